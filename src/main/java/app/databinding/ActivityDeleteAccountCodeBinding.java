/*
 * Holds the four views of the activity_delete_account_code layout that have ids: a back ImageView,
 * an email TextView, a SeparatedEditText and a resend TextView.
 * ActivityDeleteAccountCodeBindingImpl supplies them from slots 1 to 4 in that order, and the
 * fields stay fixed after the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.common.view.SeparatedEditText;

/**
 * Binding of R.layout.activity_delete_account_code; its fields are assigned once, in the constructor.
 */
public abstract class ActivityDeleteAccountCodeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final SeparatedEditText codeInput;

    @NonNull
    public final TextView txtResend;

    public ActivityDeleteAccountCodeBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivBack, TextView emailText, SeparatedEditText codeInput,
            TextView txtResend) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.emailText = emailText;
        this.codeInput = codeInput;
        this.txtResend = txtResend;
    }
}
