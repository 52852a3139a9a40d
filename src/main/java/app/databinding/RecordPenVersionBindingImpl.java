/*
 * Builds a RecordPenVersionBinding from the inflated version screen. The id table maps six views
 * to slots 1 to 6, the library fills a seven-slot array from the view tree, and the second
 * constructor casts each slot in order and passes the views to the superclass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public class RecordPenVersionBindingImpl extends RecordPenVersionBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 6 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_img, 1);
        sViewsWithIds.put(R.id.tv_current_version, 2);
        sViewsWithIds.put(R.id.layout_no_update, 3);
        sViewsWithIds.put(R.id.layout_new_version, 4);
        sViewsWithIds.put(R.id.tv_update_info, 5);
        sViewsWithIds.put(R.id.tv_start_update, 6);
    }

    public RecordPenVersionBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public RecordPenVersionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order equals the superclass's parameter order here, so slot 3 layout_no_update
        // becomes layoutNoUpdate and slot 4 layout_new_version becomes layoutNewVersion; a view of
        // another type in the layout throws ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        setRootTag(root);
        invalidateAll();
    }
}
