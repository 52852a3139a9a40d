/*
 * Builds a PolicyUpdateActivityBinding for a screen with a top and a bottom line, a progress bar
 * and a TjWebview. The library fills a five-slot array from the view tree using the id table, and
 * the constructor casts the slots and passes them on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.base.view.TjWebview;

public class PolicyUpdateActivityBindingImpl extends PolicyUpdateActivityBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 4 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_line, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.web_view, 3);
        sViewsWithIds.put(R.id.bottom_line, 4);
    }

    public PolicyUpdateActivityBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public PolicyUpdateActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes both lines first, so slot 1 top_line and slot 4 bottom_line come
        // before slot 2 progress_bar and slot 3 web_view.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (View) bindings[4]
            , (ProgressBar) bindings[2]
            , (TjWebview) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }
}
