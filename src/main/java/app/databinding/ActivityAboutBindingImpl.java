/*
 * Builds an ActivityAboutBinding from an about layout that is already inflated. The first
 * constructor walks the view tree with mapBindings, using the id-to-slot table below, and hands
 * the filled array to the second. The second casts each slot to its view type, tags the root with
 * this binding and schedules a first bind.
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

public class ActivityAboutBindingImpl extends ActivityAboutBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 5 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.it_about, 2);
        sViewsWithIds.put(R.id.it_open, 3);
        sViewsWithIds.put(R.id.it_privacyPolicy, 4);
        sViewsWithIds.put(R.id.it_use, 5);
    }

    public ActivityAboutBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 6 covers the root plus the five id slots, 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TJItemLayout) bindings[2]
            , (TJItemLayout) bindings[3]
            , (TJItemLayout) bindings[4]
            , (TJItemLayout) bindings[5]
            );
        setRootTag(root);
        invalidateAll();
    }
}
