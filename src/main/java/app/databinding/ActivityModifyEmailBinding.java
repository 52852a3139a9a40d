/*
 * Holds the five views of the email-change screen layout and gives static entry points that
 * inflate that layout into a binding. The class is abstract and only stores the views its subclass
 * hands to the constructor. inflateInternal builds the concrete binding for
 * R.layout.activity_modify_email, and the result is cast back to this type. Both inflate overloads
 * use no parent view and never attach the inflated view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.customedittext.CustomEditText;

public abstract class ActivityModifyEmailBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final CustomEditText emailInput;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView errorTip;
    @NonNull
    public final TextView txtNext;
    /**
     * _localFieldCount is passed up to ViewDataBinding unchanged. Each view argument is kept as
     * the matching final field, so the subclass decides which layout view fills which field.
     */
    public ActivityModifyEmailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout container
        , CustomEditText emailInput
        , ImageView ivBack
        , TextView errorTip
        , TextView txtNext
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.emailInput = emailInput;
        this.ivBack = ivBack;
        this.errorTip = errorTip;
        this.txtNext = txtNext;
    }

    @NonNull
    public static ActivityModifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the component from DataBindingUtil.getDefaultComponent(); the overload below takes an explicit one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so the root's XML layout params are not resolved against a
     * container. The caller must attach the returned binding's root view itself.
     */
    @Deprecated
    @NonNull
    public static ActivityModifyEmailBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        return ((ActivityModifyEmailBinding)inflateInternal(inflater, R.layout.activity_modify_email, null, false, component));
    }

}
