/*
 * Wraps an inflated email verification tree in an ActivityEmailVerificationBinding. It maps the
 * same four ids to the same slots as ActivityDeleteAccountCodeBindingImpl. Its parent, however,
 * also takes the root view and orders the view arguments differently, so the second constructor
 * passes the slots in the order 0, 3, 1, 4, 2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.MediumBoldTextView;
import com.ralvafen.common.view.SeparatedEditText;

public class ActivityEmailVerificationBindingImpl extends ActivityEmailVerificationBinding {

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

    public ActivityEmailVerificationBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are needed: one for the root and four for the ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ActivityEmailVerificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is cast to ConstraintLayout, so the layout's root must be one. Slot 4,
        // txt_resend, must be a MediumBoldTextView rather than a plain TextView.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (SeparatedEditText) bindings[3]
            , (ImageView) bindings[1]
            , (MediumBoldTextView) bindings[4]
            , (TextView) bindings[2]
            );
        setRootTag(root);
        invalidateAll();
    }
}
