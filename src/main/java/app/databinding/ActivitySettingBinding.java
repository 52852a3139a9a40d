/*
 * Holds typed references to the activity_setting layout's views: three item rows of one custom
 * type and an arrow image. It inflates that layout through the data binding library. inflate
 * forwards the default component, and inflation always uses no parent and no attaching, so the
 * caller must place the returned root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.TJItemLayout;

public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final com.ralvafen.android.customui.TJItemLayout cacheItem;

  @NonNull
  public final com.ralvafen.android.customui.TJItemLayout aboutItem;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final com.ralvafen.android.customui.TJItemLayout versionItem;

  /**
   * cacheItem, aboutItem and versionItem share a type, so swapping their arguments compiles but
   * swaps the rows each field refers to.
   */
  public ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TJItemLayout cacheItem, TJItemLayout aboutItem, ImageView arrowIcon,
      TJItemLayout versionItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cacheItem = cacheItem;
    this.aboutItem = aboutItem;
    this.arrowIcon = arrowIcon;
    this.versionItem = versionItem;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      Object component) {
    // The returned binding's root has no parent. Attach it with setContentView or addView before
    // it can be shown.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }
}
