/*
 * Holds typed references to a title bar's views: an avatar image, four linear containers, a
 * TitleBar widget and a text view. Its constructor calls the data binding base constructor and
 * then stores each argument in the matching field. No inflate helper is declared, so any instance
 * must be built with its views passed in constructor order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.common.view.bar.TitleBar;

public abstract class TitleBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout llTypePhone;

  @NonNull
  public final LinearLayout llTypeAlbum;

  @NonNull
  public final LinearLayout llTypeAnother;

  @NonNull
  public final LinearLayout llChooseLan;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvSelectLan;

  /**
   * Four LinearLayout parameters in a row; their order decides which view becomes llTypePhone
   * through llChooseLan.
   */
  public TitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, LinearLayout llTypePhone, LinearLayout llTypeAlbum,
      LinearLayout llTypeAnother, LinearLayout llChooseLan, TitleBar titleBar,
      TextView tvSelectLan) {
    // Passes the component, root and observable field count to the base class before any field is
    // set.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.llTypePhone = llTypePhone;
    this.llTypeAlbum = llTypeAlbum;
    this.llTypeAnother = llTypeAnother;
    this.llChooseLan = llChooseLan;
    this.titleBar = titleBar;
    this.tvSelectLan = tvSelectLan;
  }
}
