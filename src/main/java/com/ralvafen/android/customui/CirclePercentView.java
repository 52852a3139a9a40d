/*
 * Draws a progress ring: a full background circle, then an arc from the top whose sweep is the
 * stored percentage, with the number centred inside. setPercentage clamps the value and
 * invalidates. onDraw recomputes the geometry from the current size on every frame.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top by a percentage, the number in its middle.
 */
public class CirclePercentView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int percentage;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp; onDraw insets the ring by half of it.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FF333333"));
        // scaledDensity makes the 11 sp text follow the user's font size setting.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPercentage(int percentage) {
        // Clamped to 0..100 so the sweep stays within one full turn.
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The half-stroke inset keeps the ring inside the view; a view that is not square gives an
        // oval.
        float inset = ringPaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.parseColor("#FFE5E5E5"));
        canvas.drawArc(rect, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#FF2F6BFF"));
        // Angle -90 is the top; the sweep is 3.6 degrees per percent, so 25 gives 90 degrees.
        canvas.drawArc(rect, -90, 360f * percentage / 100, false, ringPaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs vertically.
        float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percentage + "%", rect.centerX(), baseline, textPaint);
    }
}
