/*
 * Holds the media info item layout's views as final fields and inflates that layout into a new
 * binding. Unlike the screen bindings, inflate takes a parent and an attachToRoot flag and passes
 * both through to inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ItemMediaInfoBinding extends ViewDataBinding {
  @NonNull
  public final View viewTop;

  @NonNull
  public final ImageView ivOne;

  @NonNull
  public final ImageView ivTwo;

  @NonNull
  public final ImageView ivThree;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final View viewEnd;

  /**
   * Stores the thirteen views unchanged; viewTop, viewBottom and viewEnd are typed only as View.
   */
  public ItemMediaInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View viewTop, ImageView ivOne, ImageView ivTwo, ImageView ivThree, LinearLayout llContainer,
      View viewBottom, RelativeLayout rlContainer, LottieAnimationView lottieView,
      ConstraintLayout clRoot, TextView tvTitle, TextView tvSubtitle, TextView tvDesc,
      View viewEnd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewTop = viewTop;
    this.ivOne = ivOne;
    this.ivTwo = ivTwo;
    this.ivThree = ivThree;
    this.llContainer = llContainer;
    this.viewBottom = viewBottom;
    this.rlContainer = rlContainer;
    this.lottieView = lottieView;
    this.clRoot = clRoot;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvDesc = tvDesc;
    this.viewEnd = viewEnd;
  }

  @NonNull
  public static ItemMediaInfoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default binding component for the inflation.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMediaInfoBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // With a non-null root and attachToRoot false, root supplies layout params but the view is not
    // added to it, so the caller adds it; with attachToRoot true, the view is added during
    // inflation.
    return (ItemMediaInfoBinding)ViewDataBinding.inflateInternal(inflater, com.ralvafen.android.R.layout.item_media_info, root, attachToRoot, bindingComponent);
  }
}
