/*
 * Holds typed references to the activity_home layout's views: a DrawerLayout, two FrameLayouts, a
 * menu image and a menu container. It also offers static inflate helpers. inflate passes the
 * library's default component to inflateWithComponent, which inflates R.layout.activity_home
 * without a parent and returns the binding the library creates for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralvafen.android.R;

public abstract class ActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final RelativeLayout menuLayout;

  @NonNull
  public final FrameLayout drawerContent;

  /**
   * contentFrame and drawerContent are both FrameLayout, so only their position in this parameter
   * list decides which view each field gets.
   */
  public ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, FrameLayout contentFrame, ImageView menuButton,
      RelativeLayout menuLayout, FrameLayout drawerContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.contentFrame = contentFrame;
    this.menuButton = menuButton;
    this.menuLayout = menuLayout;
    this.drawerContent = drawerContent;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHomeBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      Object component) {
    // The parent is null and attachToRoot is false, so the root comes back detached. The caller
    // must place binding.getRoot() itself, for example with setContentView.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_home, null, false, component);
  }
}
