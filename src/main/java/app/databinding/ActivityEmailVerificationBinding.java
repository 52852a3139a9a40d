/*
 * Holds the email verification layout's views as final fields and inflates that layout into a new
 * binding. inflate passes DataBindingUtil's default component to inflateWithComponent, which
 * inflates with no parent and attachToRoot false, so the caller must attach the root view itself.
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

import com.ralvafen.android.customui.MediumBoldTextView;
import com.ralvafen.common.view.SeparatedEditText;

public abstract class ActivityEmailVerificationBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SeparatedEditText codeInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MediumBoldTextView txtResend;

  @NonNull
  public final TextView emailText;

  /**
   * Stores the five views it is given unchanged; the super call records the binding component, the
   * root view and the count of observed fields.
   */
  public ActivityEmailVerificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, SeparatedEditText codeInput,
      ImageView ivBack, MediumBoldTextView txtResend, TextView emailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.codeInput = codeInput;
    this.ivBack = ivBack;
    this.txtResend = txtResend;
    this.emailText = emailText;
  }

  @NonNull
  public static ActivityEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmailVerificationBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, Object bindingComponent) {
    // The cast succeeds only when this layout's binding class is ActivityEmailVerificationBinding.
    return (ActivityEmailVerificationBinding)ViewDataBinding.inflateInternal(inflater, com.ralvafen.android.R.layout.activity_email_verification, null, false, bindingComponent);
  }
}
