/*
 * Turns an inflated account layout into an ActivityAccountBinding. mapBindings fills a four-slot
 * array from the id table. The second constructor casts slots 1 to 3 into the parent's fields,
 * then tags the root and requests a first bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.TJItemLayout;

public class ActivityAccountBindingImpl extends ActivityAccountBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 3 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.it_emailAddress, 2);
        sViewsWithIds.put(R.id.it_deleteAccount, 3);
    }

    public ActivityAccountBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 4 is the root plus three id slots. An id absent from the layout leaves its
        // slot null, so the layout must contain all three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ActivityAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TJItemLayout) bindings[2]
            , (TJItemLayout) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }
}
