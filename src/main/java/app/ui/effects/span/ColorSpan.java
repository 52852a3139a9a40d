/*
 * Marker span holding a background color for SpanDrawer; updateDrawState leaves the paint
 * untouched, so the span does not change how the text looks.
 */
package app.ui.effects.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Description : 多行文本Span
 */
public class ColorSpan extends CharacterStyle {

    public final int color;

    public ColorSpan(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {

    }

}
