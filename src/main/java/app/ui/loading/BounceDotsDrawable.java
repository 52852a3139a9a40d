/*
 * Draws three white dots centered in the drawable's bounds and pulses each dot's opacity with its
 * own looping animator. The animator listeners write into alphas by dot index and request a
 * redraw, and drawContent reads the same array on each frame.
 */
package app.ui.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class BounceDotsDrawable extends LoadingDrawable {
  public float[] scales = new float[]{1, 1, 1, 1, 1};
  public int[] alphas = new int[]{255, 255, 255, 255, 255};

  @Override public void drawContent(Canvas canvas, Paint paint) {
    paint.setColor(Color.parseColor("#FFFFFF"));
    // Fits six diameters plus gaps into the shorter side: 120x120 bounds give a radius of
    // (120-6)/12 = 9.5.
    float radius = (Math.min(getWidthPx(), getHeightPx()) - 6 - 0) / 12f;
    // Starts one diameter plus a 3px gap left of center, so with a width of 120 the dots sit at
    // 38, 60 and 82, and the middle one is centered.
    float x = getWidthPx() / 2 - (radius * 2 + 3);
    float y = getHeightPx() / 2;
    for (int i = 0; i < 3; i++) {
      canvas.save();
      canvas.translate(x + 2 * i * radius + 3 * i, y);
      paint.setAlpha(alphas[i]);
      canvas.drawCircle(0, 0, radius, paint);
      canvas.restore();
    }
  }

  @Override public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    int[] scaleDelay = new int[]{120, 240, 360};
    int[] durations = new int[] {720, 1020, 1280};

    for (int i = 0; i < 3; i++) {
      final int index = i;
      ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
      scaleAnim.setDuration(750);
      scaleAnim.setRepeatCount(-1);
      scaleAnim.setStartDelay(scaleDelay[i]);
      putListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          scales[index] = (float) animation.getAnimatedValue();
          invalidate();
        }
      });

      // Each cycle dims from 255 to 122 and back, and the differing delays and durations keep the
      // three dots out of step.
      ValueAnimator alphaAnim = ValueAnimator.ofInt(255,210, 122, 255);
      alphaAnim.setDuration(durations[i]);
      alphaAnim.setRepeatCount(-1);
      alphaAnim.setStartDelay(scaleDelay[i]);
      putListener(alphaAnim, new  ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          alphas[index] = (int) animation.getAnimatedValue();
          invalidate();
        }
      });
      animators.add(alphaAnim);
    }
    return animators;
  }
}
