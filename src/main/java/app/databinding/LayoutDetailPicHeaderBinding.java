/*
 * Holds the two images of the layout_detail_pic_header layout and inflates it. Unlike the other
 * inflate helpers in this package, it takes a parent and an attach flag. This lets the header be
 * sized against a container, and optionally added to it, at inflation time.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public abstract class LayoutDetailPicHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  /**
   * firstImage and secondImage share a type, so swapping the arguments compiles but swaps the
   * views.
   */
  public LayoutDetailPicHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView firstImage, ImageView secondImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @NonNull
  public static LayoutDetailPicHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDetailPicHeaderBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Standard LayoutInflater rules apply. With a non-null root and attachToRoot false, root's
    // layout params size the header but it is not added. With attachToRoot true, the header is
    // added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_detail_pic_header, root, attachToRoot, component);
  }
}
