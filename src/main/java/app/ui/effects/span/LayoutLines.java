/*
 * Finds the vertical extent of a text line for background drawing by removing added line spacing
 * and the layout's top or bottom padding, so a fill fits the glyph rows.
 */
package app.ui.effects.span;

import android.os.Build;
import android.text.Layout;

/**
 * Description : 多行文本排版工具
 */
public class LayoutLines {

    /**
     * 获取最下面的行底部坐标
     */
    public static int getVisibleLineBottom(Layout layout, int lineIndex) {
        final int lineBottom = getLineBottomWithSpacing(layout, lineIndex);

        // Only the last line carries the layout's bottom padding.
        if ((lineIndex == layout.getLineCount() - 1)) {
            return lineBottom - layout.getBottomPadding();
        }

        return lineBottom;
    }

    public static int getLineBottomWithSpacing(Layout layout, int line) {
        final int lineBottom = layout.getLineBottom(line);
        final boolean isLastLine = line == layout.getLineCount() - 1;
        final boolean needTweakPadding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        final float spacingAdd = layout.getSpacingAdd();
        final float spacingMulti = layout.getSpacingMultiplier();
        final boolean hasLineSpacing = spacingAdd != 0 || spacingMulti != 1;

        // On KitKat and later the last line has no trailing spacing to remove, and with no spacing
        // set there is nothing to subtract either.
        if (!hasLineSpacing || (isLastLine && needTweakPadding)) {
            // We don't need to go any further.
            return lineBottom;
        }

        float spacing = spacingAdd;

        if (Float.compare(spacingMulti, 1) != 0) {
            // We need the height of the original line in order to calculate the correct spacing.
            float lineHeight = getLineHeight(layout, line);
            // For example, line height 30, spacingAdd 4 and multiplier 1.5 give 30 - 26/1.5 ≈
            // 12.67, so a bottom of 100 becomes 87 after truncation.
            spacing = lineHeight - (lineHeight - spacing) / spacingMulti;
        }

        return (int) (lineBottom - spacing);
    }

    public static int getLineHeight(Layout layout, int line) {
        // getLineTop accepts the line count as an index, so this also works for the last line.
        return layout.getLineTop(line + 1) - layout.getLineTop(line);
    }

    /**
     * 获取最上面的行顶部坐标
     */
    public static int getVisibleLineTop(Layout layout, int lineIndex) {
        final int lineTop = layout.getLineTop(lineIndex);

        if ((lineIndex == 0)) {
            return lineTop - layout.getTopPadding();
        }

        return lineTop;
    }

}
