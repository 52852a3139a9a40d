package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.customedittext.CustomEditText;

/**
 * Holds the views of R.layout.activity_modify_email and declares no variables. Every field is
 * final and assigned once in the constructor.
 */
public abstract class ActivityModifyEmailBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final CustomEditText emailInput;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView confirmText;
    public ActivityModifyEmailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout container
        , CustomEditText emailInput
        , ImageView backIcon
        , TextView titleText
        , TextView confirmText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.emailInput = emailInput;
        this.backIcon = backIcon;
        this.titleText = titleText;
        this.confirmText = confirmText;
    }

    @NonNull
    public static ActivityModifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the component from b.k.f_2.g(); the overload below takes an explicit one.
        return inflate(inflater, b.k.f_2.g());
    }
    @Deprecated
    @NonNull
    public static ActivityModifyEmailBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        // No parent view is passed, and the result is cast, so the layout must map to this binding
        // type.
        return ((ActivityModifyEmailBinding)y(inflater, R.layout.activity_modify_email, null, false, component));
    }

}
