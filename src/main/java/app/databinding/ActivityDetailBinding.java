/*
 * Holds typed references to the views of a detail screen and stores each one in a public final
 * field. The views include many image buttons, several layout containers, two RecyclerViews, a
 * vertical seek bar, a player control view, a speed popup and a picture preview view. Nothing here
 * looks views up. A subclass casts entries of a mapped view array into this constructor's
 * parameters, so the parameter order here must match the argument order there. After construction
 * the fields never change; callers read them to attach listeners and adapters.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.ralvafen.android.customui.CustomPlayerControlView;
import com.ralvafen.android.customui.SearchResultView;
import com.ralvafen.android.customui.SpeedSettingPop;
import com.ralvafen.android.customui.deeptingseekbar.DeepVerticalSeekBar;
import com.ralvafen.android.customui.preview.PreviewPictureView;
import com.ralvafen.android.customui.searchview.DeeptingSearchView;

/**
 * Abstract, so it is only built through a subclass that supplies every view. Each field is final
 * and assigned exactly once, in the constructor below.
 */
public abstract class ActivityDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout appBarLayout;

  @NonNull
  public final DeepVerticalSeekBar seekBar;

  @NonNull
  public final DeeptingSearchView searchView;

  @NonNull
  public final FrameLayout saveEditResultLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView backCurrentButton;

  @NonNull
  public final ImageView revokeButton;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ImageView dismissButton;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView translationButton;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final CustomPlayerControlView playerView;

  @NonNull
  public final SpeedSettingPop speedSettingPop;

  @NonNull
  public final PreviewPictureView previewPictureView;

  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final LinearLayout audioListLayout;

  @NonNull
  public final RelativeLayout controllerLayout;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final RelativeLayout editModelLayout;

  @NonNull
  public final RelativeLayout locationLayout;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final RelativeLayout searchModelLayout;

  @NonNull
  public final RelativeLayout toolbarLayout;

  /**
   * This is a separate view from the binding's own root. The subclass shown fills it from slot 1
   * of its view array, while the binding root is slot 0.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RecyclerView audioListView;

  @NonNull
  public final RecyclerView listView;

  /**
   * The constructor also stores this same argument in searchResultView, so both fields point at
   * one view. Any listener or state set through either field is visible through the other.
   */
  @NonNull
  public final SearchResultView speakerView;

  /** The same view as speakerView (ssv_speaker), under the name the search code uses. */
  @NonNull
  public final SearchResultView searchResultView;

  @NonNull
  public final TextView saveEditResultText;

  @NonNull
  public final TextView searchCountText;

  /**
   * Each parameter is stored in the field of the same name. The one exception is that speakerView
   * fills both speakerView and searchResultView; there is no parameter of its own for
   * searchResultView. There are nine ImageView and nine RelativeLayout parameters, so a swapped
   * argument still compiles and silently puts the wrong view into a field.
   */
  public ActivityDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout appBarLayout, DeepVerticalSeekBar seekBar, DeeptingSearchView searchView,
      FrameLayout saveEditResultLayout, ImageView backButton, ImageView backCurrentButton,
      ImageView revokeButton, ImageView searchButton, ImageView shareButton,
      ImageView dismissButton, ImageView editButton, ImageView moreButton,
      ImageView translationButton, View divider, LinearLayout backLayout,
      RelativeLayout searchLayout, CustomPlayerControlView playerView,
      SpeedSettingPop speedSettingPop, PreviewPictureView previewPictureView,
      XRefreshView refreshView, LinearLayout audioListLayout, RelativeLayout controllerLayout,
      RelativeLayout editLayout, RelativeLayout editModelLayout, RelativeLayout locationLayout,
      RelativeLayout progressLayout, LinearLayout searchContainer,
      RelativeLayout searchModelLayout, RelativeLayout toolbarLayout, RelativeLayout rootView,
      RecyclerView audioListView, RecyclerView listView, SearchResultView speakerView,
      TextView saveEditResultText, TextView searchCountText) {
    // Java requires the base constructor to run before any field is set. _localFieldCount is the
    // number of observable fields the base class tracks, and the subclass shown passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.seekBar = seekBar;
    this.searchView = searchView;
    this.saveEditResultLayout = saveEditResultLayout;
    this.backButton = backButton;
    this.backCurrentButton = backCurrentButton;
    this.revokeButton = revokeButton;
    this.searchButton = searchButton;
    this.shareButton = shareButton;
    this.dismissButton = dismissButton;
    this.editButton = editButton;
    this.moreButton = moreButton;
    this.translationButton = translationButton;
    this.divider = divider;
    this.backLayout = backLayout;
    this.searchLayout = searchLayout;
    this.playerView = playerView;
    this.speedSettingPop = speedSettingPop;
    this.previewPictureView = previewPictureView;
    this.refreshView = refreshView;
    this.audioListLayout = audioListLayout;
    this.controllerLayout = controllerLayout;
    this.editLayout = editLayout;
    this.editModelLayout = editModelLayout;
    this.locationLayout = locationLayout;
    this.progressLayout = progressLayout;
    this.searchContainer = searchContainer;
    this.searchModelLayout = searchModelLayout;
    this.toolbarLayout = toolbarLayout;
    this.rootView = rootView;
    this.audioListView = audioListView;
    this.listView = listView;
    this.speakerView = speakerView;
    // This assigns the speakerView argument a second time, which makes searchResultView an alias
    // rather than a separate view.
    this.searchResultView = speakerView;
    this.saveEditResultText = saveEditResultText;
    this.searchCountText = searchCountText;
  }
}
