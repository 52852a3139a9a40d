/*
 * Holds the register check-email layout's icon and two text views, and inflates that layout with
 * no parent, leaving attachment to the caller.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityRegisterCheckEmailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDesc;

  /**
   * Keeps the three views passed in; nothing here reads or changes them.
   */
  public ActivityRegisterCheckEmailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivIcon, TextView tvTitle, TextView tvDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvDesc = tvDesc;
  }

  @NonNull
  public static ActivityRegisterCheckEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default binding component; inflateWithComponent does the inflation
    // and the cast.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterCheckEmailBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, Object bindingComponent) {
    // With no parent given, the root view gets no layout params from a container.
    return (ActivityRegisterCheckEmailBinding)ViewDataBinding.inflateInternal(inflater, com.ralvafen.android.R.layout.activity_register_check_email, null, false, bindingComponent);
  }
}
