/*
 * Toggle view drawn as a pill with a white knob at one end. A click flips opened, redraws, then
 * calls toggleToOn or toggleToOff for the new state, while setOpened from code changes the state
 * without calling the listener.
 */
package com.ralvafen.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a tap flips it and tells the listener the new state.
 */
public class SwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            // Flipped before the callback, so the branch below and the listener see the new state.
            setOpened(!opened);
            if (listener != null) {
                if (opened) {
                    listener.toggleToOn(this);
                } else {
                    listener.toggleToOff(this);
                }
            }
        });
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 44 by 24 dp, e.g. 132 by 72 px at density 3, but resolveSize yields to an exact
        // or smaller parent limit.
        setMeasuredDimension(resolveSize(Math.round(44 * d), widthMeasureSpec), resolveSize(Math.round(24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(opened ? Color.parseColor("#FF2F6BFF") : Color.parseColor("#FFC5C5C5"));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits one radius in from the chosen end; its radius is two pixels less
        // than half the height, leaving a margin.
        float cx = opened ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
