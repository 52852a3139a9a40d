/*
 * Animates a TextView counting up from 0 to a target number over 300 ms, showing each frame
 * rounded to a whole number.
 */
package app.ui.effects;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Description : 文本数字递增动画
 */
public class TextNumberAnimator {

    /**
     * 动画显示文本数字
     */
    public static void animateNumber(final TextView view, final double target) {
        // The TextView is the animator's only value; the evaluator writes the text as a side
        // effect, and no update listener is attached.
        final ValueAnimator anim = ValueAnimator.ofObject(new NumberEvaluator(target), view);
        anim.setDuration(300);

        anim.start();
    }

    /**
     * 缓动方法
     */
    public static class NumberEvaluator implements TypeEvaluator {
        public double target = 0;

        public NumberEvaluator(double t) {
            super();
            target = t;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            TextView item = (TextView) endValue;
            // For example, target 42 at fraction 0.25 gives 10.5, which the #0 pattern's default
            // half-even rounding prints as 10.
            double num = target * fraction;

            DecimalFormat df = new DecimalFormat("#0");
            item.setText(df.format(num));

            return startValue;
        }
    }

}
