/*
 * Turns an inflated view tree into an ActivitySetLanBinding. mapBindings fills a seven-slot array
 * with the root and the six views listed in sViewsWithIds. The second constructor casts slots 1 to
 * 6 in order, passes them to the superclass, sets the root tag and calls invalidateAll.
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
import com.ralvafen.common.view.bar.TitleBar;

public class ActivitySetLanBindingImpl extends ActivitySetLanBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 6 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.onboarding_first_view, 2);
        sViewsWithIds.put(R.id.onboarding_second_view, 3);
        sViewsWithIds.put(R.id.non_onboarding_view, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.confirm_button, 6);
    }

    public ActivitySetLanBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, the root plus six ids. Moving an id to slot 7 or above would need this
        // count raised too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public ActivitySetLanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TitleBar) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[6]
            );
        // Tags the root with this binding, so the library can return it for that view later.
        setRootTag(root);
        invalidateAll();
    }
}
