/*
 * Binds the recording screen layout, whose root is a FrameLayout, by locating seventeen child
 * views by id and passing them to RecordPageBaseBinding. Nothing is bound to data. The dirty-flag
 * methods only mark a rebind as requested (invalidateAll), clear it (executeBindings) and report
 * it (hasPendingBindings). Only the root's tag is cleared, because every other view is located by
 * id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;
import com.ralvafen.android.customui.preview.PreviewPictureView;

public class RecordPageBinding extends RecordPageBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so the ids fill slots 1 to 17. For example, change_language goes to
        // slot 13, which the constructor casts to TextView and passes as titleText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topFrameLayout, 1);
        sViewsWithIds.put(R.id.bigLL, 2);
        sViewsWithIds.put(R.id.frameLayoutTitle, 3);
        sViewsWithIds.put(R.id.fl_title, 4);
        sViewsWithIds.put(R.id.normalHeaderRl, 5);
        sViewsWithIds.put(R.id.layout_wavefrom, 6);
        sViewsWithIds.put(R.id.cidaiji_icon, 7);
        sViewsWithIds.put(R.id.lottie_default, 8);
        sViewsWithIds.put(R.id.lottie_recording, 9);
        sViewsWithIds.put(R.id.lottie_record_error, 10);
        sViewsWithIds.put(R.id.recordTime, 11);
        sViewsWithIds.put(R.id.img_more, 12);
        sViewsWithIds.put(R.id.change_language, 13);
        sViewsWithIds.put(R.id.img_lan, 14);
        sViewsWithIds.put(R.id.line, 15);
        sViewsWithIds.put(R.id.dynamicLayout, 16);
        sViewsWithIds.put(R.id.pp_preview, 17);
    }
    // views
    @NonNull
    public final FrameLayout rootLayout;

    public RecordPageBinding(DataBindingComponent bindingComponent, @NonNull View root) {

        // 18 slots: the root plus the seventeen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * More slot examples: lottie_record_error (10) becomes defaultLottie, lottie_recording (9)
     * becomes recordingLottie, and pp_preview (17) becomes previewView. A layout view of another
     * type fails on its cast with ClassCastException.
     */
    public RecordPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fields are filled by slot, not by id name, and slot order differs from parameter order:
        // headerLayout takes slot 3 and topFrameLayout slot 1. Adding or renumbering an id means
        // changing both the map and these casts.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (TextView) bindings[13]
            , (ImageView) bindings[8]
            , (FrameLayout) bindings[16]
            , (FrameLayout) bindings[4]
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[12]
            , (ImageView) bindings[14]
            , (LinearLayout) bindings[6]
            , (View) bindings[15]
            , (ImageView) bindings[7]
            , (LottieAnimationView) bindings[10]
            , (LottieAnimationView) bindings[9]
            , (ConstraintLayout) bindings[5]
            , (PreviewPictureView) bindings[17]
            , (TextView) bindings[11]
            , (FrameLayout) bindings[1]
            );
        // The root stays in its own field here, since the base constructor takes only the
        // children.
        this.rootLayout = (FrameLayout) bindings[0];
        // Only the root's tag is cleared; the children were found by id, not by tag.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Overwrites the all-ones start value of dirtyFlags with one bit and schedules a single
        // executeBindings pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // no bound expressions; only the dirty flags are cleared
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until that first executeBindings pass clears the bit.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (local field count 0), so no id can match and the result
        // is always false.
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
