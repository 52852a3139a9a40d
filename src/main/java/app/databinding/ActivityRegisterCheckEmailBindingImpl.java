/*
 * Maps a layout's root and three id-tagged views into array slots. Slots 1 to 3, cast to their
 * view types, go to the ActivityRegisterCheckEmailBinding constructor. The root is then tagged
 * with this binding and invalidateAll is called.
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

public class ActivityRegisterCheckEmailBindingImpl extends ActivityRegisterCheckEmailBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 3 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.txt_openEmail, 3);
    }

    public ActivityRegisterCheckEmailBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root in slot 0 and the three ids. mapBindings walks the view tree once
        // to fill them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ActivityRegisterCheckEmailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 as the local field count means this binding tracks no observable object.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        setRootTag(root);
        invalidateAll();
    }
}
