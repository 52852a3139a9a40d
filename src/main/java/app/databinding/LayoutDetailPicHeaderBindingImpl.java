/*
 * Builds a LayoutDetailPicHeaderBinding for a header with two images. Two ids are mapped to slots,
 * the library fills a three-slot array from the view tree, and the constructor hands both
 * ImageViews to the superclass, whose parameter order differs from the slot order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public class LayoutDetailPicHeaderBindingImpl extends LayoutDetailPicHeaderBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 2 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.second_image, 1);
        sViewsWithIds.put(R.id.first_image, 2);
    }

    public LayoutDetailPicHeaderBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public LayoutDetailPicHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes first_image before second_image, so slot 2 is passed first and slot
        // 1 second, the reverse of the table above.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            );
        // The root's plain tag is cleared before setRootTag links the root to this binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
