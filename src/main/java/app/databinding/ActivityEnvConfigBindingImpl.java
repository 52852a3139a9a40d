/*
 * Builds an ActivityEnvConfigBinding from an inflated activity_env_config tree. mapBindings sorts
 * the four mapped views into slots 1 to 4 of a five-slot array. The second constructor casts them
 * in that same order into the parent's fields, then tags the root and schedules a first binding
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;

public class ActivityEnvConfigBindingImpl extends ActivityEnvConfigBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 4 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.check_box, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.txt_next, 4);
    }

    public ActivityEnvConfigBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ActivityEnvConfigBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here must follow the parent constructor's parameters: ImageView, CheckBox,
        // RecyclerView, TextView. Swapping two slots would make a cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (CheckBox) bindings[2]
            , (RecyclerView) bindings[3]
            , (TextView) bindings[4]
            );
        setRootTag(root);
        invalidateAll();
    }
}
