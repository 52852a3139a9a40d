/*
 * Digit-only EditText capped at six characters whose own text and cursor are hidden, while onDraw
 * paints six rounded boxes with one character each. A TextWatcher clears the error flag on every
 * edit and forwards the text to the listener, adding textCompleted at six characters.
 * setErrorStatus and setShowCursor store a flag and redraw.
 */
package com.ralvafen.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Verification-code input drawn as a row of boxes, one character each. The listener hears every
 * change and, once every box is filled, the whole code.
 */
public class SeparatedEditText extends AppCompatEditText {

    /**
     * Box count and also the LengthFilter limit, so the text never outgrows the boxes.
     */
    private static final int BOXES = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private boolean showCursor = true;
    private boolean error;
    private TextChangedListener listener;

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOXES)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setBackground(null);
        // Transparent text and no cursor leave only what onDraw paints visible, while the view
        // still holds and edits the text.
        setTextColor(Color.TRANSPARENT);
        setCursorVisible(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FF333333"));
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, clearText included, drops the red error state.
                error = false;
                if (listener != null) {
                    listener.textChanged(s);
                    // Fires on each edit that leaves exactly six characters, after textChanged;
                    // deleting and retyping the last digit fires it again.
                    if (s.length() == BOXES) {
                        listener.textCompleted(s);
                    }
                }
            }
        });
    }

    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
        invalidate();
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        setText("");
    }

    /** Draws the boxes red until the text changes. */
    public void setErrorStatus(boolean error) {
        this.error = error;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        // E.g. width 900, height 120, stroke 6, gap 24: (900 - 120) / 6 = 130 against 120 - 6 =
        // 114, so each box is 114.
        float size = Math.min((getWidth() - gap * (BOXES - 1)) / BOXES, getHeight() - boxPaint.getStrokeWidth());
        // Centres the row; with those numbers (900 - 684 - 120) / 2 = 48.
        float left = (getWidth() - size * BOXES - gap * (BOXES - 1)) / 2;
        float top = (getHeight() - size) / 2;
        CharSequence text = getText() == null ? "" : getText();
        for (int i = 0; i < BOXES; i++) {
            box.set(left, top, left + size, top + size);
            // The box after the last character marks the cursor while focused; with six characters
            // none does.
            boolean current = i == text.length() && isFocused();
            // Error red wins over cursor blue, which also needs showCursor.
            boxPaint.setColor(error ? Color.parseColor("#FFFA5151")
                    : current && showCursor ? Color.parseColor("#FF2F6BFF") : Color.parseColor("#FFC5C5C5"));
            canvas.drawRoundRect(box, 6, 6, boxPaint);
            if (i < text.length()) {
                // Baseline that centres the glyph's ascent-to-descent span in the box.
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), baseline, textPaint);
            }
            left += size + gap;
        }
    }

    public interface TextChangedListener {
        void textChanged(CharSequence changeText);

        void textCompleted(CharSequence text);
    }
}
