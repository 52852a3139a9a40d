/*
 * Holds typed references to the activity_login_banner layout's views, including a Lottie animation
 * view, two linear containers, an image and three text views. It inflates that layout through the
 * data binding library, without attaching it. The constructor stores each argument in the field of
 * the same name. The subclass below fills it from its id table.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;

public abstract class LoginBannerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView googleIcon;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView registerText;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextView envText;

  /**
   * registerText, loginText and envText are all TextView, and rootLayout and loginLayout are both
   * LinearLayout. Argument order alone decides which view each of these fields gets.
   */
  public LoginBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, ImageView googleIcon, LinearLayout loginLayout,
      LottieAnimationView lottieView, TextView registerText, TextView loginText,
      TextView envText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.googleIcon = googleIcon;
    this.loginLayout = loginLayout;
    this.lottieView = lottieView;
    this.registerText = registerText;
    this.loginText = loginText;
    this.envText = envText;
  }

  @NonNull
  public static LoginBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoginBannerBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      Object component) {
    // Inflates R.layout.activity_login_banner with no parent, so the caller must attach the
    // returned root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_login_banner, null, false, component);
  }
}
