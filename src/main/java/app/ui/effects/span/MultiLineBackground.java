/*
 * Fills the background of a span that covers several lines. The first line gets a band from the
 * span start to the line's end edge, the lines between get full-width bands, and the last line
 * gets a band from its starting edge to the span end. Each band is widened by the horizontal inset
 * and stretched vertically by LineSpanBase's padding.
 */
package app.ui.effects.span;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;

/**
 * Description : 多行文本背景Span
 */
public class MultiLineBackground extends LineSpanBase {

    public int horizontalInset;
    public int verticalInset;
    public Drawable fillDrawable;

    public MultiLineBackground(int horizontalInset, int verticalInset, int backgroundColor) {
        super(horizontalInset, verticalInset);
        this.horizontalInset = horizontalInset;
        this.verticalInset = verticalInset;
        fillDrawable = new ColorDrawable(backgroundColor);
    }

    @Override
    public void drawBackground(Canvas canvas, Layout layout, int lineStart, int lineEnd, int startLeft, int endRight) {
        // Paragraph direction is taken from the first line and also used for the last line.
        final int direction = layout.getParagraphDirection(lineStart);
        // For right-to-left text the first line ends at its left edge; otherwise it ends at its
        // right edge. The edge is extended by horizontalInset, as for the middle lines.
        final int lineEndOffset = (int) (-1 == direction
                ? layout.getLineLeft(lineStart) - horizontalInset
                : layout.getLineRight(lineStart) + horizontalInset);

        int top = getLineTopWithPadding(layout, lineStart);
        int bottom = getLineBottomWithPadding(layout, lineStart);
        // 1、Fill in the first line
        fillFirstLine(canvas, startLeft, top, lineEndOffset, bottom);

        // 2、Fill middle lines
        for (int i = lineStart + 1; i < lineEnd; i++) {
            top = getLineTopWithPadding(layout, i);
            bottom = getLineBottomWithPadding(layout, i);
            // Lines in the middle are filled from the line's left to right edge plus the inset,
            // whatever the direction.
            final int l = (int) layout.getLineLeft(i) - horizontalInset;
            final int r = (int) layout.getLineRight(i) + horizontalInset;
            fillDrawable.setBounds(l, top, r, bottom);
            fillDrawable.draw(canvas);
        }

        // 3、Fill the last line
        final int lastLineStart = (int) (-1 == direction
                ? layout.getLineRight(lineEnd) + horizontalInset
                : layout.getLineLeft(lineEnd) - horizontalInset);

        top = getLineTopWithPadding(layout, lineEnd);
        bottom = getLineBottomWithPadding(layout, lineEnd);
        // The last band runs from the edge where the line begins in reading order, the right edge
        // for right-to-left text, to endRight.
        fillLastLine(canvas, lastLineStart, top, endRight, bottom);
    }

    public final void fillLastLine(Canvas canvas, int left, int top, int right, int bottom) {
        // Drawable bounds must be ordered, and for right-to-left text the start x is the larger
        // one, so the edges are swapped; for example, left 300 and right 120 give bounds 120 to
        // 300.
        if (left > right) {
            fillDrawable.setBounds(right, top, left, bottom);
            fillDrawable.draw(canvas);
        } else {
            fillDrawable.setBounds(left, top, right, bottom);
            fillDrawable.draw(canvas);
        }
    }

    public final void fillFirstLine(Canvas canvas, int left, int top, int right, int bottom) {
        // Ordered as in fillLastLine; for right-to-left text startLeft lies to the right of the
        // line's left edge.
        if (left > right) {
            fillDrawable.setBounds(right, top, left, bottom);
            fillDrawable.draw(canvas);
        } else {
            fillDrawable.setBounds(left, top, right, bottom);
            fillDrawable.draw(canvas);
        }
    }

}
