package app.ui.effects.span;

import android.graphics.Canvas;
import android.text.Layout;

/**
 * Description : SpanBase
 */
public abstract class LineSpanBase {

    public int horizontalPadding;
    public int verticalPadding;

    /**
     * verticalPadding grows every line's fill upward and downward. horizontalPadding is kept for
     * subclasses.
     */
    public LineSpanBase(int hPadding, int vPadding) {
        horizontalPadding = hPadding;
        verticalPadding = vPadding;
    }

    public int getLineBottomWithPadding(Layout layout, int line) {
        // For example, a visible bottom of 120 with verticalPadding 4 gives 124.
        return LayoutLines.getVisibleLineBottom(layout, line) + verticalPadding;

    }

    public int getLineTopWithPadding(Layout layout, int line) {
        return LayoutLines.getVisibleLineTop(layout, line) - verticalPadding;
    }

    /**
     * Draws the background before the rest of the text
     *
     * @param canvas Canvas to draw on
     * @param layout Text layout of the text at the simple styling
     * @param lineStart Line where the span starts
     * @param lineEnd Line where the span ends
     * @param startLeft Start x depending on text direction
     * @param endRight End x depending on text direction
     */
    public abstract void drawBackground(Canvas canvas, Layout layout,
                                       int lineStart, int lineEnd, int startLeft, int endRight);

}
