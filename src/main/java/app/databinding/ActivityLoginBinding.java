/*
 * Holds typed references to the ten views of the activity_login layout that have ids: two
 * EditTexts, two ProgressBars, three ImageViews and three TextViews. ActivityLoginBindingImpl
 * passes them in from slots 1 to 10 in constructor order, and the final fields keep those
 * instances for the binding's life.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.activity_login; its fields are assigned once, in the constructor.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final ProgressBar progressEmail;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivEye;

    @NonNull
    public final ProgressBar progressPassword;

    @NonNull
    public final TextView txtResetPassword;

    @NonNull
    public final TextView txtNext;

    @NonNull
    public final TextView tvSignUp;

    /**
     * The parameter order is the slot order of the Impl's bindings array; for example, etEmail is
     * slot 2 and tvSignUp is slot 10. Reordering the parameters here means reordering the Impl's
     * casts too.
     */
    public ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBack, EditText etEmail, ProgressBar progressEmail, EditText etPassword,
            ImageView ivClear, ImageView ivEye, ProgressBar progressPassword,
            TextView txtResetPassword, TextView txtNext, TextView tvSignUp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.etEmail = etEmail;
        this.progressEmail = progressEmail;
        this.etPassword = etPassword;
        this.ivClear = ivClear;
        this.ivEye = ivEye;
        this.progressPassword = progressPassword;
        this.txtResetPassword = txtResetPassword;
        this.txtNext = txtNext;
        this.tvSignUp = tvSignUp;
    }
}
