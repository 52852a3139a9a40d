/*
 * Wraps an inflated activity_delete_account_code tree in an ActivityDeleteAccountCodeBinding. Its
 * id table matches the one ActivityEmailVerificationBindingImpl uses, in both ids and slots. Here,
 * though, the slots are passed to the parent in plain slot order, 1 to 4.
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
import com.ralvafen.common.view.SeparatedEditText;

public class ActivityDeleteAccountCodeBindingImpl extends ActivityDeleteAccountCodeBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 4 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.email_text, 2);
        sViewsWithIds.put(R.id.code_input, 3);
        sViewsWithIds.put(R.id.txt_resend, 4);
    }

    public ActivityDeleteAccountCodeBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 5 is the root plus four id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ActivityDeleteAccountCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 must hold a SeparatedEditText, and slots 1, 2 and 4 must hold the ImageView and
        // TextViews, or the casts throw ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (SeparatedEditText) bindings[3]
            , (TextView) bindings[4]
            );
        setRootTag(root);
        invalidateAll();
    }
}
