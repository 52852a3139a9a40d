/*
 * Draws a battery icon: a rounded outline, a cap on its right edge, and an inner bar whose width
 * follows the level. setBettery and setCharging store their value and invalidate. onDraw then
 * reads both fields to choose the fill colour and width.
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
 * Battery outline filled to the level: green while charging, red at 20 % and below, else grey.
 */
public class BatteryView extends View {

    /**
     * One paint serves the outline, the cap and the fill; onDraw sets style and colour again
     * before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int level;
    private boolean charging;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Level in percent, 0 to 100. */
    public void setBettery(int level) {
        // Clamped to 0..100 so the fill never passes the body; e.g. 130 becomes 100 and -5 becomes
        // 0.
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is 2 dp thick; at density 3 that is 6 px.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        // The cap takes one twelfth of the width; a 144 px view gets a 12 px cap and a 132 px
        // body.
        float capWidth = getWidth() / 12f;
        float bodyRight = getWidth() - capWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#FF5F6B7D"));
        // Insetting by half the stroke keeps the whole stroke inside the view bounds.
        rect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRoundRect(rect, stroke, stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        // The cap spans the middle third of the height and is still filled in the outline colour.
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        // Charging is checked first, so a charging battery at 10 % gets the charging colour, not
        // the low colour.
        paint.setColor(charging ? Color.parseColor("#FF43A047")
                : level <= 20 ? Color.parseColor("#FFFA5151") : Color.parseColor("#FF9AA3B2"));
        float inner = stroke * 2;
        // The fill starts two strokes in and covers level percent of the remaining width; with
        // stroke 6, body right 132 and level 50, the right edge is 12 + (132 - 24) * 0.5 = 66.
        rect.set(inner, inner, inner + (bodyRight - inner * 2) * level / 100f, getHeight() - inner);
        canvas.drawRect(rect, paint);
    }
}
