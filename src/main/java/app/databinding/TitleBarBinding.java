package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.common.view.bar.TitleBar;

/**
 * Binding for a title bar layout with no inflate helper of its own. Fields are final and are
 * assigned once in the constructor.
 */
public abstract class TitleBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout firstItemLayout;

  @NonNull
  public final LinearLayout secondItemLayout;

  @NonNull
  public final LinearLayout thirdItemLayout;

  @NonNull
  public final LinearLayout fourthItemLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView titleText;

  /**
   * Four LinearLayout parameters in a row; their order decides which view becomes firstItemLayout
   * through fourthItemLayout.
   */
  public TitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, LinearLayout firstItemLayout, LinearLayout secondItemLayout,
      LinearLayout thirdItemLayout, LinearLayout fourthItemLayout, TitleBar titleBar,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.firstItemLayout = firstItemLayout;
    this.secondItemLayout = secondItemLayout;
    this.thirdItemLayout = thirdItemLayout;
    this.fourthItemLayout = fourthItemLayout;
    this.titleBar = titleBar;
    this.titleText = titleText;
  }
}
