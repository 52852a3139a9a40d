/*
 * Builds an ActivityHomeBinding from an inflated home tree whose root is a DrawerLayout.
 * mapBindings fills slots 1 to 4 from the id table. The second constructor passes the root and the
 * four views in the order the parent constructor takes them, which is not slot order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralvafen.android.R;

public class ActivityHomeBindingImpl extends ActivityHomeBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 4 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vp_fragment, 1);
        sViewsWithIds.put(R.id.menu_layout, 2);
        sViewsWithIds.put(R.id.fl_mine, 3);
        sViewsWithIds.put(R.id.menu_button, 4);
    }

    public ActivityHomeBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ActivityHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order passed is 0, 1, 4, 2, 3, so the menu_button ImageView in slot 4 goes before
        // the menu_layout RelativeLayout in slot 2. A root that is not a DrawerLayout fails the
        // first cast.
        super(bindingComponent, root, 0
            , (DrawerLayout) bindings[0]
            , (FrameLayout) bindings[1]
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[2]
            , (FrameLayout) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }
}
