/*
 * Slides a view vertically with 300 ms setY animations, choosing the direction by mode. In
 * MODE_SLIDE_UP, hide moves it to minus its height, above the parent top, and show moves it to y
 * 0; in MODE_SLIDE_DOWN, hide moves it below its starting y by its height plus margins and show
 * returns it there. state becomes 1001 on hide and 1000 on show as soon as the animation starts.
 */
package app.ui.motion;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewSlider implements Collapsible {
  public View view;
  public int state = 1000; 
  public int mode = MODE_SLIDE_UP;
  public float offset;
  public float startY = 0;
  public static int MODE_SLIDE_UP = 1011;
  public static int MODE_SLIDE_DOWN = 1012;
  public boolean enabled = true;
  public float margins;

  public static ViewSlider create(View view) {
    return new ViewSlider(view);
  }

  public ViewSlider(View view) {
    this.view = view;
    // startY and margins are read once here; the cast throws unless the view carries
    // CoordinatorLayout layout params.
    startY = view.getY();
    margins = ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).topMargin + ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
  }

  @Override
  public void setOffset(float offset) {
    this.offset = offset;
  }

  @Override
  public void setMode(int mode) {
    this.mode = mode;
  }

  public final void slideDown() {
    // Example: with startY 1000, height 150 and margins 20, the view ends at 1170, its own height
    // plus margins below the start.
    ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), startY + view.getHeight() + margins);
    animator.setDuration(300);
    animator.addUpdateListener(animation -> animateSlide(animation));
    animator.start();
    state = 1001;
  }

  public final void slideUp() {
    ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), -1 * view.getHeight());
    animator.setDuration(300);
    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            view.setY((float) animation.getAnimatedValue());
          }
        });
    animator.start();
    state = 1001;
  }

  @Override
  public int getState() {
    return state;
  }

  @Override
  public void hide() {
    if (!enabled) return;
    // A mode matching neither constant makes hide and show do nothing.
    if (mode == ViewSlider.MODE_SLIDE_UP) {
      slideUp();
    } else if (mode == MODE_SLIDE_DOWN) {
      slideDown();
    }
  }

  public final void restorePosition() {
    ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), startY);
    animator.setDuration(300);
    animator.addUpdateListener(animation -> animateRestore(animation));
    animator.start();
    state = 1000;
  }

  public final void moveToTop() {
    // Goes to y 0 regardless of startY, unlike restorePosition.
    ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), 0);
    animator.setDuration(300);
    animator.addUpdateListener(animation -> animateToTop(animation));
    animator.start();
    state = 1000;
  }

  @Override
  public void show() {
    if (!enabled) return;
    if (mode == ViewSlider.MODE_SLIDE_UP) {
      moveToTop();
    } else if (mode == ViewSlider.MODE_SLIDE_DOWN) {
      restorePosition();
    }
  }

  private void animateSlide(ValueAnimator animator) {
    float value = (float) animator.getAnimatedValue();
    view.setY(value);
  }

  private void animateRestore(ValueAnimator animator) {
    float value = (float) animator.getAnimatedValue();
    view.setY(value);
  }

  private void animateToTop(ValueAnimator animator) {
    float value = (float) animator.getAnimatedValue();
    view.setY(value);
  }
}
