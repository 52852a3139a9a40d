/*
 * Draws a colored background behind each ColorSpan in laid-out text, to be called before the text
 * is drawn. For each span it finds the start and end lines and pads the start and end x outward in
 * reading direction. It then hands drawing to a single-line or multi-line background.
 */
package app.ui.effects.span;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;

/**
 * Description : 多行文本绘制
 */
public class SpanDrawer {

    public int horizontalPadding;
    public int verticalPadding;

    public SpanDrawer(int hPadding, int vPadding) {
        horizontalPadding = hPadding;
        verticalPadding = vPadding;
    }

    public void drawSpans(Canvas canvas, Spanned text, Layout layout) {
        final ColorSpan[] spans = text.getSpans(0, text.length(), ColorSpan.class);

        for (ColorSpan span : spans) {
            final int spanStart = text.getSpanStart(span);
            final int spanEnd = text.getSpanEnd(span);
            final int startLine = layout.getLineForOffset(spanStart);
            final int endLine = layout.getLineForOffset(spanEnd);
            final int direction = layout.getParagraphDirection(startLine);
            final int startLeft;
            float startHorizontal = layout.getPrimaryHorizontal(spanStart);
            // Direction is 1 for left-to-right and -1 for right-to-left, so padding widens the
            // span either way; for example, left-to-right with padding 6 turns a span from x 40 to
            // 100 into 34 to 106.
            startLeft = (int) (startHorizontal + (direction * -1) * horizontalPadding);
            float endHorizontal = layout.getPrimaryHorizontal(spanEnd);
            final int endRight = (int) (endHorizontal + layout.getParagraphDirection(endLine) * horizontalPadding);

            LineSpanBase background;

            if (startLine == endLine) {
                // A new background object is built for each span on every call.
                background = new SingleLineBackground(horizontalPadding, verticalPadding, span.getColor());
            } else {
                background = new MultiLineBackground(horizontalPadding, verticalPadding, span.getColor());
            }

            background.drawBackground(canvas, layout, startLine, endLine, startLeft, endRight);
        }
    }

}
