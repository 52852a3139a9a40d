/*
 * Gives typed access to ten views of R.layout.activity_register_email and a way to inflate that
 * layout. inflate builds the view tree through the data binding library with no parent and returns
 * the binding the library creates for it. That binding's constructor fills the final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

/**
 * Binding of R.layout.activity_register_email; its fields are assigned once, in the constructor.
 */
public abstract class ActivityRegisterEmailBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final ImageView cbCheck;

    @NonNull
    public final TextView tvPrivacy;

    @NonNull
    public final ImageView cbCheckUser;

    @NonNull
    public final TextView tvTerms;

    @NonNull
    public final TextView loadButton;

    @NonNull
    public final TextView txtLogin;

    /**
     * Views arrive already cast and in this exact order; the subclass passes slots 1 to 10 of its
     * mapped array straight through.
     */
    public ActivityRegisterEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBack, EditText etEmail, ProgressBar progressBar, TextView tvError,
            ImageView cbCheck, TextView tvPrivacy, ImageView cbCheckUser, TextView tvTerms,
            TextView loadButton, TextView txtLogin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.etEmail = etEmail;
        this.progressBar = progressBar;
        this.tvError = tvError;
        this.cbCheck = cbCheck;
        this.tvPrivacy = tvPrivacy;
        this.cbCheckUser = cbCheckUser;
        this.tvTerms = tvTerms;
        this.loadButton = loadButton;
        this.txtLogin = txtLogin;
    }

    @NonNull
    public static ActivityRegisterEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root stays unattached and, per
        // LayoutInflater, gets no layout params from a parent, so the caller must add it to a
        // window or container. The default DataBindingComponent applies.
        return inflateInternal(inflater, R.layout.activity_register_email, null, false, DataBindingUtil.getDefaultComponent());
    }
}
