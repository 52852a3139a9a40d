/*
 * Animates a view's width, and the width and height of its rl_play child, between the show and
 * hide targets given to setSizes, recording 1000 in state after show and 1001 after hide. Each of
 * the two reused ValueAnimators drives one of those views, and a request made while its animator
 * is still running is ignored. Until setSizes is called, all targets are 0.
 */
package app.ui.motion;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.ralvafen.android.R;

public class PlayControlAnimator implements Collapsible {
  public int showWidth;
  public int hideWidth;
  public int showHeight;
  public boolean enabled = true;
  public ValueAnimator widthAnimator = new ValueAnimator();
  public ValueAnimator sizeAnimator = new ValueAnimator();
  public int duration = 200;
  public int state = 1000;
  public final View view;
  /**
   * Looked up once in the constructor; it may be null, in which case only the outer view animates.
   */
  public final RelativeLayout playLayout;

  public PlayControlAnimator(View view) {
    this.view = view;
    this.playLayout = view.findViewById(R.id.rl_play);
  }

  public final void animateWidth(final View view, int duration, final int targetWidth) {
    if (widthAnimator.isRunning()) {
      return;
    }
    // Starts from the current measured width, so the animation begins where the last layout left
    // the view.
    runWidthAnimation(view, duration, targetWidth, view.getMeasuredWidth());
  }

  public final void animateSize(final View view, int duration, final int targetWidth) {
    if (sizeAnimator.isRunning()) {
      return;
    }
    runSizeAnimation(view, duration, targetWidth, view.getMeasuredWidth());
  }

  public final void runWidthAnimation(final View view, int duration, int end, int start) {
    widthAnimator.setIntValues(start, end);
    // The animator is reused, so listeners from earlier calls are removed; otherwise they would
    // keep writing to whichever view they captured.
    widthAnimator.removeAllUpdateListeners();
    widthAnimator.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
              @Override
              public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // setIntValues makes the animated value an Integer; the params are changed in
                // place, so requestLayout is needed for the new width to take effect.
                layoutParams.width = (int) animation.getAnimatedValue();
                view.requestLayout();
              }
            });
    widthAnimator.setInterpolator(new LinearInterpolator());
    widthAnimator.setDuration(duration);
    widthAnimator.start();
  }

  public final void runSizeAnimation(
          final View view, int duration, int end, int start) {
    sizeAnimator.setIntValues(start, end);
    sizeAnimator.removeAllUpdateListeners();
    sizeAnimator.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
              @Override
              public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                layoutParams.height = (int) animation.getAnimatedValue();
                view.requestLayout();
              }
            });
    sizeAnimator.setInterpolator(new LinearInterpolator());
    sizeAnimator.setDuration(duration);
    sizeAnimator.start();
  }

  @Override
  public void setOffset(float offset) {}

  @Override
  public void setMode(int mode) {}

  public void setSizes(int showWidth, int hideWidth, int showHeight) {
    this.showWidth = showWidth;
    this.hideWidth = hideWidth;
    this.showHeight = showHeight;
  }

  @Override
  public int getState() {
    return state;
  }

  @Override
  public void hide() {
    if (view == null || !enabled) {
      return;
    }
    animateWidth(view, duration, hideWidth);
    if (playLayout != null) {
      // playLayout shrinks to a hideWidth square, the same value used for the outer width.
      animateSize(playLayout, duration, hideWidth);
    }
    state = 1001;
  }

  @Override
  public void show() {
    if (view == null || !enabled) {
      return;
    }
    animateWidth(view, duration, showWidth);
    if (playLayout != null) {
      // Example: after setSizes(300, 80, 120), show widens the view to 300 px and grows playLayout
      // to 120 by 120 over 200 ms.
      animateSize(playLayout, duration, showHeight);
    }
    state = 1000;
  }
}
