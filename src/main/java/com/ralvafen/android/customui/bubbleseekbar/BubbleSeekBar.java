/*
 * Draws a track, a filled part up to the progress, a thumb, and optionally a bubble with the
 * rounded value above the thumb. applyConfig copies non-default fields from a BubbleConfigBuilder
 * and clamps the progress. onMeasure sizes the height for the thumb and bubble. trackX maps a
 * value to an x position for both drawing and touch, and each touch sets the progress from the
 * finger position.
 */
package com.ralvafen.android.customui.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.bubble.BubbleConfigBuilder;

/**
 * Horizontal seek bar whose thumb carries a bubble with the current value. Its look and range come
 * from a BubbleConfigBuilder.
 */
public class BubbleSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float progress;
    private int trackColor = 0xFFC5C5C5;
    private int progressColor = 0xFF2F6BFF;
    private int thumbColor = 0xFF2F6BFF;
    /**
     * The constructor sets defaults of 8 dp and 12 sp; applyConfig may replace them.
     */
    private int thumbRadius;
    private int bubbleColor = 0xFF2F6BFF;
    private int bubbleTextColor = 0xFFFFFFFF;
    private int bubbleTextSize;
    private boolean showBubble = true;
    private boolean touchToSeek = true;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        thumbRadius = Math.round(8 * d);
        bubbleTextSize = Math.round(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void applyConfig(BubbleConfigBuilder config) {
        // The range is replaced only if max exceeds min, so trackX never divides by a zero or
        // negative span.
        if (config.maxValue > config.minValue) {
            min = config.minValue;
            max = config.maxValue;
        }
        // Progress is clamped to the range now in effect; 150 with range 0..100 becomes 100.
        progress = Math.max(min, Math.min(max, config.progress));
        // Zero counts as unset for colours and sizes, which then keep their current value.
        if (config.trackStrokeColor != 0) {
            trackColor = config.trackStrokeColor;
        }
        if (config.thumbColor != 0) {
            thumbColor = config.thumbColor;
            // One thumb colour sets both the thumb and the filled part of the track.
            progressColor = config.thumbColor;
        }
        if (config.thumbRadius > 0) {
            thumbRadius = config.thumbRadius;
        }
        if (config.bubbleColor != 0) {
            bubbleColor = config.bubbleColor;
        }
        if (config.textColor != 0) {
            bubbleTextColor = config.textColor;
        }
        if (config.bubbleTextSize > 0) {
            bubbleTextSize = config.bubbleTextSize;
        }
        // Either flag turns the bubble on; with neither, it is off.
        showBubble = config.showBubble || config.alwaysShowBubble;
        touchToSeek = config.touchToSeek;
        // requestLayout is needed because the thumb size and the bubble change the measured
        // height.
        requestLayout();
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb diameter, plus, with a bubble, twice the text size and one more
        // thumb radius, plus padding; thumb radius 24 and text 36 give 48 + 72 + 24 = 144.
        int height = thumbRadius * 2 + (showBubble ? bubbleTextSize * 2 + thumbRadius : 0) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float trackX(float value) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // Linear map inset by the thumb radius so the thumb stays inside the padding; at width
        // 200, radius 10 and no padding, min maps to 10, max to 190, and 50 of 0..100 to 100.
        return left + (right - left) * (value - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Track and thumb share one line, one thumb radius above the bottom padding, with the
        // bubble above it.
        float cy = getHeight() - getPaddingBottom() - thumbRadius;
        float x = trackX(progress);
        // The track is half the thumb radius thick.
        paint.setStrokeWidth(thumbRadius / 2f);
        paint.setColor(trackColor);
        canvas.drawLine(trackX(min), cy, trackX(max), cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(trackX(min), cy, x, cy, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, cy, thumbRadius, paint);
        if (showBubble) {
            // The label is the progress rounded to a whole number; 42.6 shows 43.
            String text = String.valueOf(Math.round(progress));
            paint.setTextSize(bubbleTextSize);
            float bubbleRadius = bubbleTextSize;
            float by = cy - thumbRadius - bubbleRadius;
            paint.setColor(bubbleColor);
            canvas.drawCircle(x, by, bubbleRadius, paint);
            paint.setColor(bubbleTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // Ascent is negative, so this centres the text vertically on the bubble's centre.
            canvas.drawText(text, x, by - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With seeking off or the view disabled, events go to the default View handling.
        if (!touchToSeek || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        float left = trackX(min);
        float right = trackX(max);
        // The finger x is mapped back onto the track and clamped to 0..1, so dragging past either
        // end pins the value; every event kind, down included, moves the progress.
        float fraction = Math.max(0, Math.min(1, (event.getX() - left) / (right - left)));
        // Range 0..100 with fraction 0.25 gives 25. No listener is told; the value is read with
        // getProgress.
        progress = min + (max - min) * fraction;
        invalidate();
        return true;
    }
}
