/*
 * Base for animated loading indicators: subclasses build the animators and draw each frame, and
 * this class creates the animators once and starts or stops them as an Animatable. Subclasses
 * register update listeners with putListener while building. startAnimators attaches those
 * listeners only at start time, and stopAnimators strips them, so every start re-attaches them.
 * Frame sizes come from bounds, which onBoundsChange keeps current.
 */
package app.ui.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class LoadingDrawable extends Drawable implements Animatable {
  public Paint paint;
  public ArrayList<ValueAnimator> animators;
  public HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners =
      new HashMap<>();
  /**
   * Makes ensureAnimators call createAnimators at most once per instance, even when it returns
   * null.
   */
  public boolean initialized;
  public int alpha = 0xFF;
  public static final Rect ZERO_BOUNDS_RECT = new Rect();

  /**
   * Stays a shared empty rect until the first bounds change, so the size getters return 0 before
   * layout.
   */
  public Rect bounds = ZERO_BOUNDS_RECT;

  public LoadingDrawable() {
    paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
  }

  public void putListener(
      ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
    this.listeners.put(animator, listener);
  }

  public final void ensureAnimators() {
    if (!initialized) {
      animators = createAnimators();
      initialized = true;
    }
  }

  public abstract ArrayList<ValueAnimator> createAnimators();

  public int getHeightPx() {
    return bounds.height();
  }

  @Override public void draw(Canvas canvas) {
    drawContent(canvas, paint);
  }

  public abstract void drawContent(Canvas canvas, Paint paint);

  public int getWidthPx() {
    return bounds.width();
  }

  /**
   * Treats the first animator's state as the state of the whole set; an empty list reads as not
   * started. The caller must ensure animators is non-null.
   */
  public final boolean isFirstAnimatorStarted() {
    Iterator<ValueAnimator> iterator = animators.iterator();
    if (iterator.hasNext()) {
      return iterator.next().isStarted();
    }
    return false;
  }

  @Override public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  @Override public int getAlpha() {
    return this.alpha;
  }

  @Override public void setColorFilter(ColorFilter cf) {}

  @Override public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  public void invalidate() {
    invalidateSelf();
  }

  public void setPaintColor(int paintColor) {
    this.paint.setColor(paintColor);
  }

  @Override public void start() {
    ensureAnimators();
    if (animators == null) {
      return;
    }
    // Skips a second start, so listeners are not attached twice to animators that are already
    // running.
    if (isFirstAnimatorStarted()) {
      return;
    }
    startAnimators();
    invalidateSelf();
  }

  @Override public void stop() {
    stopAnimators();
  }

  @Override public boolean isRunning() {
    if (animators == null) {
      return false;
    }
    Iterator<ValueAnimator> iterator = animators.iterator();
    if (iterator.hasNext()) {
      return iterator.next().isRunning();
    }
    return false;
  }

  public final void startAnimators() {
    for (int i = 0; i < animators.size(); i++) {
      ValueAnimator animator = animators.get(i);
      if (listeners.get(animator) != null) {
        animator.addUpdateListener(listeners.get(animator));
      }
      animator.start();
    }
  }

  public final void stopAnimators() {
    if (animators != null) {
      for (ValueAnimator animator : animators) {
        if (animator != null && animator.isStarted()) {
          // Removing the listeners before end() keeps the jump to the final value from writing
          // into subclass state and triggering a redraw.
          animator.removeAllUpdateListeners();
          animator.end();
        }
      }
    }
  }

  public void setBoundsRect(int x1, int y1, int x2, int y2) {
    // Copies the values into a new Rect, so the shared empty rect is never mutated and later edits
    // to the caller's rect do not carry over.
    bounds = new Rect(x1, y1, x2, y2);
  }

  @Override public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    applyBounds(bounds);
  }

  public void applyBounds(Rect bound) {
    setBoundsRect(bound.left, bound.top, bound.right, bound.bottom);
  }
}
