/*
 * Wraps an inflated activity_device_sync_list tree in an ActivityDeviceSyncListBinding.
 * mapBindings puts the root and the two mapped views into a three-slot array. The second
 * constructor casts slot 1 to RecyclerView and slot 2 to TextView, then tags the root and requests
 * a bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;

public class ActivityDeviceSyncListBindingImpl extends ActivityDeviceSyncListBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 2 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.btn_action, 2);
    }

    public ActivityDeviceSyncListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ActivityDeviceSyncListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , (TextView) bindings[2]
            );
        setRootTag(root);
        // This is called after the parent constructor has set every field, so any pass it triggers
        // finds the views in place.
        invalidateAll();
    }
}
