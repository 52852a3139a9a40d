/*
 * Builds the detail screen binding from an already inflated view tree. The data binding library
 * collects the tree's views into a 36-slot array, and the typed slots are then handed to the
 * parent constructor. The static id table decides which slot each view id lands in; slot 0 is the
 * root, kept in mRootView. executeBindings updates no view and onFieldChange reports no change, so
 * the dirty flag is the only state this class keeps.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public class ActivityDetailBindingImpl extends ActivityDetailBinding  {

    /**
     * This is null, so no included layouts are resolved while the views are mapped.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Ids use slots 1 to 35 and slot 0 is the
     * root, which is why mapBindings below is asked for 36 slots.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rootview, 1);
        sViewsWithIds.put(R.id.abl_app_bar, 2);
        sViewsWithIds.put(R.id.rl_toolbar, 3);
        sViewsWithIds.put(R.id.rl_edit_model, 4);
        sViewsWithIds.put(R.id.rl_edit, 5);
        sViewsWithIds.put(R.id.iv_detail_revoke, 6);
        sViewsWithIds.put(R.id.fl_save_edit_result, 7);
        sViewsWithIds.put(R.id.tv_save_edit_result, 8);
        sViewsWithIds.put(R.id.rl_search_model, 9);
        sViewsWithIds.put(R.id.ll_back, 10);
        sViewsWithIds.put(R.id.iv_back, 11);
        // The second constructor reads slot 12, casts it and passes it as the searchLayout
        // parameter. If a number here changes, the matching bindings index must change too, or the
        // wrong view reaches a field.
        sViewsWithIds.put(R.id.ll_search, 12);
        sViewsWithIds.put(R.id.dsv_search, 13);
        sViewsWithIds.put(R.id.rl_search, 14);
        sViewsWithIds.put(R.id.iv_detail_search, 15);
        sViewsWithIds.put(R.id.iv_edit, 16);
        sViewsWithIds.put(R.id.iv_translation, 17);
        sViewsWithIds.put(R.id.iv_detail_share, 18);
        sViewsWithIds.put(R.id.iv_more, 19);
        sViewsWithIds.put(R.id.line, 20);
        sViewsWithIds.put(R.id.txt_search_count, 21);
        sViewsWithIds.put(R.id.refreshview, 22);
        sViewsWithIds.put(R.id.rv_list, 23);
        sViewsWithIds.put(R.id.rl_location, 24);
        sViewsWithIds.put(R.id.iv_back_current, 25);
        sViewsWithIds.put(R.id.ssv_speaker, 26);
        sViewsWithIds.put(R.id.rl_progress, 27);
        sViewsWithIds.put(R.id.dcs_seekbar, 28);
        sViewsWithIds.put(R.id.rl_controler, 29);
        sViewsWithIds.put(R.id.popSpeedSetting, 30);
        sViewsWithIds.put(R.id.pc_audio, 31);
        sViewsWithIds.put(R.id.rl_audio_list, 32);
        sViewsWithIds.put(R.id.iv_dismiss, 33);
        sViewsWithIds.put(R.id.rv_audio_list, 34);
        sViewsWithIds.put(R.id.pp_preview, 35);
    }
    // views
    @NonNull
    public final RelativeLayout mRootView;

    /**
     * Used when starting from a root view. mapBindings walks the tree under root, fills a
     * 36-element array using sViewsWithIds, and this constructor then delegates to the array
     * constructor.
     */
    public ActivityDetailBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * Each argument is bindings[n] cast to the parent's parameter type, in the parent's parameter
     * order. A slot whose view is of another class throws ClassCastException here. The leading 0
     * is the local field count.
     */
    public ActivityDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (com.ralvafen.android.customui.deeptingseekbar.DeepVerticalSeekBar) bindings[28]
            , (com.ralvafen.android.customui.searchview.DeeptingSearchView) bindings[13]
            , (android.widget.FrameLayout) bindings[7]
            , (ImageView) bindings[11]
            , (ImageView) bindings[25]
            , (ImageView) bindings[6]
            , (ImageView) bindings[15]
            , (ImageView) bindings[18]
            , (ImageView) bindings[33]
            , (ImageView) bindings[16]
            , (ImageView) bindings[19]
            , (ImageView) bindings[17]
            , (android.view.View) bindings[20]
            , (LinearLayout) bindings[10]
            , (RelativeLayout) bindings[12]
            , (com.ralvafen.android.customui.CustomPlayerControlView) bindings[31]
            , (com.ralvafen.android.customui.SpeedSettingPop) bindings[30]
            , (com.ralvafen.android.customui.preview.PreviewPictureView) bindings[35]
            , (com.andview.refreshview.XRefreshView) bindings[22]
            , (LinearLayout) bindings[32]
            , (RelativeLayout) bindings[29]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[24]
            , (RelativeLayout) bindings[27]
            , (LinearLayout) bindings[14]
            , (RelativeLayout) bindings[9]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[34]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (com.ralvafen.android.customui.SearchResultView) bindings[26]
            , (TextView) bindings[8]
            , (TextView) bindings[21]
            );
        // Slot 0 is the mapped root itself, cast to RelativeLayout. Its view tag is then reset to
        // null.
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        // Stores this binding on the root view, so the library can hand the same binding back for
        // that view, for example through DataBindingUtil.getBinding.
        setRootTag(root);
        // Flags start as all ones. markDirty narrows them to the single bit 0x1, and hasPendingBindings() reports
        // true until executeBindings() clears them.
        markDirty();
    }

    /**
     * Sets the flag and then asks for a rebind. requestRebind runs after the lock is released, so
     * scheduling never happens while this monitor is held.
     */
    public void markDirty() {
        // Locks on this, so the write cannot interleave with the read in hasPendingBindings() or the clear in executeBindings().
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Example: right after construction mDirtyFlags is 0x1, so this returns true. One
     * executeBindings call sets it to 0, and this returns false until the next markDirty.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always false. The parent was given 0 observable fields, so there is no field change that
     * could require a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Performs no view updates. Its only effect is to reset the flags, which makes
     * hasPendingBindings return false.
     */
    @Override
    public void executeBindings() {
        // Clears every flag under the same lock used by markDirty and hasPendingBindings().
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
