/*
 * Wraps an inflated activity_deepting_info tree in an ActivityDeeptingInfoBinding. mapBindings
 * fills a three-slot array by view id. The second constructor casts slots 1 and 2, then tags the
 * root and marks all bindings dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public class ActivityDeeptingInfoBindingImpl extends ActivityDeeptingInfoBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 2 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.tv_version, 2);
    }

    public ActivityDeeptingInfoBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ActivityDeeptingInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        // Tagging the root with this binding lets DataBindingUtil.getBinding find the binding from
        // the view later.
        setRootTag(root);
        // Flags all bindings dirty so that a binding pass is scheduled.
        invalidateAll();
    }
}
