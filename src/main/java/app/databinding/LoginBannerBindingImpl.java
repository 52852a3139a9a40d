/*
 * Builds the login banner binding from an inflated tree. mapBindings fills an 8-slot array using
 * the id table, with slot 0 being the root, and the second constructor casts the slots into the
 * parent's parameters. No fields are observed, so mDirtyFlags is the only state. markDirty,
 * hasPendingBindings and executeBindings each touch mDirtyFlags only while synchronized on this.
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

public class LoginBannerBindingImpl extends LoginBannerBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids take slots 1 to 7 and slot 0 is the root, which is why mapBindings below is sized 8. For
     * example, R.id.txt_env at 7 becomes the envText argument.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lottie_bg, 1);
        sViewsWithIds.put(R.id.fg_google, 2);
        sViewsWithIds.put(R.id.iv_google, 3);
        sViewsWithIds.put(R.id.ll_login, 4);
        sViewsWithIds.put(R.id.txt_register, 5);
        sViewsWithIds.put(R.id.txt_login, 6);
        sViewsWithIds.put(R.id.txt_env, 7);
    }
    // views
    @NonNull
    public final RelativeLayout mRootView;

    /**
     * Collects the views under root into an 8-slot array and delegates to the array constructor.
     */
    public LoginBannerBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the parent's parameter order, not the slot numbers. Slot 2 goes first as
     * rootLayout, and slot 1 goes fourth as lottieView.
     */
    public LoginBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            );
        // Slot 0 is the root itself, cast to RelativeLayout; a root of another class throws here.
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        // Stores this binding on root, so the library can return it later for that view.
        setRootTag(root);
        // Flags start as all ones, markDirty narrows them to 0x1, and executeBindings() clears them to zero.
        markDirty();
    }

    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, and true again after each
     * markDirty.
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

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no fields are observed and so no change can require a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Resets the flag under the same lock that markDirty and hasPendingBindings use. No view
        // is updated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
