/*
 * Draws a loading wheel: a faint full rim circle and a quarter-circle bar whose start angle
 * follows a repeating animator. startLoading shows the wheel, creates a single animator on first
 * use and starts it. The animator sweeps the angle from 0 to 360 once per second and redraws on
 * each frame. setIsShow(false) and detaching from the window cancel it. While hidden, onDraw draws
 * nothing.
 */
package com.ralvafen.android.customui.loadanim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Progress wheel: a rim circle with a bar turning round it while loading.
 */
public class LoadingAnimLayout extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float angle;
    private boolean show;

    public LoadingAnimLayout(Context context) {
        this(context, null);
    }

    public LoadingAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3dp in pixels; for example, 3 * 2.0 gives 6 px on a density 2.0 screen.
        float width = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x332F6BFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFF2F6BFF);
    }

    public void setProgressWheelBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setProgressWheelRimColor(int color) {
        rimPaint.setColor(color);
        invalidate();
    }

    public void startLoading() {
        setIsShow(true);
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                angle = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        // isStarted stops a second startLoading call from restarting the sweep at 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /** Shows the wheel, or hides it and stops its turning. */
    public void setIsShow(boolean show) {
        this.show = show;
        if (!show && animator != null) {
            animator.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show) {
            return;
        }
        // Insetting the oval by a full stroke width keeps the stroke, which is centred on the
        // oval's edge, inside the view.
        float inset = rimPaint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(rect, 0, 360, false, rimPaint);
        // Subtracting 90 moves 0 degrees from 3 o'clock to 12 o'clock, so at angle 0 the 90-degree
        // bar runs from the top to 3 o'clock.
        canvas.drawArc(rect, angle - 90, 90, false, barPaint);
    }
}
