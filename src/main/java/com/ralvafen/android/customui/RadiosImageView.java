/*
 * Paints a rounded pill behind the image in onDraw, using a colour kept in its own paint, which
 * setBackgroundColor sets instead of the view background.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view drawn on a rounded pill of its background colour; the colour can be animated through
 * the "BackgroundColor" property.
 */
public class RadiosImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RadiosImageView(Context context) {
        this(context, null);
    }

    public RadiosImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the paint colour is set; super is not called, so the view's background drawable is
        // left unchanged.
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // The radius is half the shorter side, so the ends are fully round; a 200 x 60 view gets
        // radius 30.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The pill is drawn before super so the image lies on top of it.
        super.onDraw(canvas);
    }
}
