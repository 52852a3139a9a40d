/*
 * Fills the ActivityRegisterEmailBinding fields from an inflated view tree. The first constructor
 * has mapBindings place the root in slot 0 and each id listed in sViewsWithIds in its slot. The
 * second casts slots 1 to 10 to their view types in that same order and passes them up. It then
 * sets the root tag, so the binding can be found from the root view, and calls invalidateAll last.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public class ActivityRegisterEmailBindingImpl extends ActivityRegisterEmailBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 10 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.et_email, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.tv_error, 4);
        sViewsWithIds.put(R.id.cb_check, 5);
        sViewsWithIds.put(R.id.tv_privacy, 6);
        sViewsWithIds.put(R.id.cb_check_user, 7);
        sViewsWithIds.put(R.id.tv_terms, 8);
        sViewsWithIds.put(R.id.loadButton, 9);
        sViewsWithIds.put(R.id.txt_login, 10);
    }

    public ActivityRegisterEmailBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots, one more than the highest id slot, 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public ActivityRegisterEmailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A layout view whose type differs from the cast, such as a non-EditText under et_email,
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (EditText) bindings[2]
            , (ProgressBar) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            );
        setRootTag(root);
        invalidateAll();
    }
}
