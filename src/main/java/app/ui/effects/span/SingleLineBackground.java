/*
 * Fills one band behind a span that starts and ends on the same line, spanning the span's padded
 * start and end x and the line's padded top and bottom.
 */
package app.ui.effects.span;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;

/**
 * Description : 单行文本背景Span
 */
public class SingleLineBackground extends LineSpanBase {

    public ColorDrawable background;
    public int color;
    public int horizontalInset;
    public int verticalInset;

    public SingleLineBackground(int horizontalInset, int verticalInset, int backgroundColor) {
        super(horizontalInset, verticalInset);
        this.horizontalInset = horizontalInset;
        this.verticalInset = verticalInset;
        this.color = backgroundColor;
        background = new ColorDrawable(backgroundColor);
    }

    @Override
    public void drawBackground(Canvas canvas, Layout layout, int lineStart, int lineEnd, int startLeft, int endRight) {
        int top = getLineTopWithPadding(layout, lineStart);
        int bottom = getLineBottomWithPadding(layout, lineStart);
        // startLeft exceeds endRight for right-to-left text, so min and max put the edges in
        // order.
        final int left = Math.min(startLeft, endRight);
        final int right = Math.max(startLeft, endRight);

        background.setBounds(left, top, right, bottom);
        background.draw(canvas);
    }

}
