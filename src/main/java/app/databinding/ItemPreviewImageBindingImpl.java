/*
 * Builds an ItemPreviewImageBinding from an inflated view. The first constructor has the library
 * gather the layout's views into a one-slot array, and the second casts slot 0, which is the root
 * itself, to PhotoView.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.ralvafen.android.R;

public class ItemPreviewImageBindingImpl extends ItemPreviewImageBinding {

    /**
     * Both tables are null because the layout includes no other layouts and the only view wanted
     * is the root, so no id needs mapping.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;

    public ItemPreviewImageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public ItemPreviewImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (PhotoView) bindings[0]
            );
        // Attaches this binding to the root view, so the library can find the binding again from
        // that view.
        setRootTag(root);
        invalidateAll();
    }
}
