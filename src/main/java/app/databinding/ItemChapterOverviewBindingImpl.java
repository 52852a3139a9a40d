/*
 * Maps the root and two text views of an inflated layout into a three-slot array. Slots 1 and 2,
 * cast to TextView, go to ItemChapterOverviewBinding; the root is then tagged and invalidateAll is
 * called.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public class ItemChapterOverviewBindingImpl extends ItemChapterOverviewBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 2 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_tab, 1);
        sViewsWithIds.put(R.id.second_tab, 2);
    }

    public ItemChapterOverviewBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus first_tab and second_tab.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ItemChapterOverviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Both slots hold TextViews, so swapping slots 1 and 2 would compile yet bind firstTab to
        // the second tab view.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        setRootTag(root);
        invalidateAll();
    }
}
