/*
 * Builds one equal-width text item per speed, highlights the selected one, and slides itself up
 * from below or back down. A tap stores the speed, recolours the items, reports the label and
 * hides the panel. state records showing or hidden, so a second dismiss is ignored. show, dismiss
 * and hidePop only forward to showPop or dismissPop.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Panel of playback speeds that slides up over the player. A tap picks a speed ("1.5x"), reports
 * it and closes the panel. getState() is 3 while it shows and 5 while it is hidden.
 */
public class SpeedSettingPop extends LinearLayout {

    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;
    /**
     * Child order matches this array; markSelected relies on child i showing SPEEDS[i].
     */
    private static final String[] SPEEDS = {"0.5x", "1.0x", "1.25x", "1.5x", "2.0x"};

    private OnSpeedChangeListener onSpeedChange;
    private String speed = "1.0x";
    /**
     * Starts hidden, but the constructor does not set the view's visibility.
     */
    private int state = STATE_HIDDEN;

    public SpeedSettingPop(Context context) {
        this(context, null);
    }

    public SpeedSettingPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        for (String s : SPEEDS) {
            TextView item = new TextView(context);
            item.setText(s);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(v -> {
                // The label itself is stored and reported, e.g. "1.5x".
                speed = s;
                markSelected();
                if (onSpeedChange != null) {
                    onSpeedChange.onSpeedChange(s);
                }
                // Dismissing comes after reporting, so the listener sees the change while the
                // panel still shows.
                dismissPop();
            });
            // Width 0 with weight 1 splits the row equally among the five items.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        markSelected();
    }

    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // Uses an exact string match, so a label not in SPEEDS highlights nothing.
            item.setTextColor(SPEEDS[i].equals(speed) ? Color.parseColor("#FF2F6BFF") : Color.parseColor("#FF333333"));
        }
    }

    public void setOnSpeedChange(OnSpeedChangeListener listener) {
        onSpeedChange = listener;
    }

    public int getState() {
        return state;
    }

    public void show() {
        showPop();
    }

    public void showPop() {
        state = STATE_EXPANDED;
        setVisibility(VISIBLE);
        // Starts one own height below its place and slides up to 0 over 200 ms.
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(200).start();
    }

    public void dismiss() {
        dismissPop();
    }

    public void hidePop() {
        dismissPop();
    }

    public void dismissPop() {
        // The guard makes repeated dismissals a no-op, so the slide-out does not restart.
        if (state == STATE_HIDDEN) {
            return;
        }
        state = STATE_HIDDEN;
        // The view becomes GONE only after sliding out, so the motion stays visible.
        animate().translationY(getHeight()).setDuration(200).withEndAction(() -> setVisibility(GONE)).start();
    }

    public interface OnSpeedChangeListener {
        void onSpeedChange(String speed);
    }
}
