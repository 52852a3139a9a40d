/*
 * Keeps a list of dashed-underline specs, each a character range with a colour and a width, and
 * draws them over the text after the normal EditText drawing. addDashLine stores a copy and
 * invalidates. onDraw clamps each range to the current text and draws one segment per layout line
 * the range covers, so a range that wraps gets a separate piece on each line.
 */
package com.ralvafen.android.customui.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that draws dashed underlines under character ranges, across line breaks.
 */
public class AttachDashUnderLineEditText extends AppCompatEditText {

    /**
     * Holds copies, so later edits to a caller's params object do not change lines already added.
     */
    private final List<DashLineParams> dashLines = new ArrayList<>();
    /**
     * The paint and path are shared and reset for each segment.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public AttachDashUnderLineEditText(Context context) {
        this(context, null);
    }

    public AttachDashUnderLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Adds a line for the params' current values; the params object may be reused afterwards. */
    public void addDashLine(DashLineParams params) {
        dashLines.add(params.copy());
        invalidate();
    }

    public void clearDashLines() {
        dashLines.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first so the underlines lie on top.
        super.onDraw(canvas);
        Layout layout = getLayout();
        // The layout is null before the first layout pass, so there is nothing to place the lines
        // against.
        if (layout == null || dashLines.isEmpty()) {
            return;
        }
        int length = getText() == null ? 0 : getText().length();
        for (DashLineParams line : dashLines) {
            // Offsets are clamped to the current length, so ranges survive deletions; start 5 and
            // end 40 on 20 characters draw 5..20. An end before the start gives an empty range,
            // which is skipped.
            int start = Math.max(0, Math.min(line.startOffset, length));
            int end = Math.max(start, Math.min(line.endOffset, length));
            if (start == end) {
                continue;
            }
            paint.setColor(line.lineColor);
            paint.setStrokeWidth(line.lineWidth);
            // Dashes are 3 widths on and 2 off; width 2 gives 6 px dashes with 4 px gaps.
            paint.setPathEffect(new DashPathEffect(new float[]{line.lineWidth * 3, line.lineWidth * 2}, 0));
            // The first and last lines use the exact offsets, and lines between them span their
            // full width.
            for (int l = layout.getLineForOffset(start); l <= layout.getLineForOffset(end); l++) {
                float from = l == layout.getLineForOffset(start) ? layout.getPrimaryHorizontal(start) : layout.getLineLeft(l);
                float to = l == layout.getLineForOffset(end) ? layout.getPrimaryHorizontal(end) : layout.getLineRight(l);
                // Raised by one line width from the line bottom so the stroke stays within that
                // line.
                float y = layout.getLineBottom(l) - line.lineWidth;
                path.reset();
                // Layout coordinates are relative to the text area, so the padding offsets move
                // them into view coordinates.
                path.moveTo(getCompoundPaddingLeft() + from, getExtendedPaddingTop() + y);
                path.lineTo(getCompoundPaddingLeft() + to, getExtendedPaddingTop() + y);
                canvas.drawPath(path, paint);
            }
        }
    }

    public static class DashLineParams {
        private int startOffset;
        private int endOffset;
        /**
         * These defaults apply unless the setters change them.
         */
        private int lineColor = 0xFF0000FF;
        private float lineWidth = 2;

        public void setStartOffset(int startOffset) {
            this.startOffset = startOffset;
        }

        public void setEndOffset(int endOffset) {
            this.endOffset = endOffset;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public void setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
        }

        /**
         * Field-by-field copy used by addDashLine.
         */
        DashLineParams copy() {
            DashLineParams p = new DashLineParams();
            p.startOffset = startOffset;
            p.endOffset = endOffset;
            p.lineColor = lineColor;
            p.lineWidth = lineWidth;
            return p;
        }
    }
}
