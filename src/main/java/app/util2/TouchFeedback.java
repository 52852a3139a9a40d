/*
 * Dims a view to 80 percent opacity while it is pressed and restores full opacity on release or
 * cancel.
 */
package app.util2;

import android.view.MotionEvent;
import android.view.View;

import common.log.Logger;

/**
 * View添加按压透明度反馈。
 */

public class TouchFeedback {
    public static final String TAG = "TouchFeedback";

    public static String getTag(){
        return TouchFeedback.TAG;
    }

    public static void setTouchAlphaFeedback(View view) {
        if (view == null) return;
        // Replaces any touch listener already set on the view; movement events leave the alpha
        // unchanged.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.debug(getTag(), "ACTION_DOWN");
                        v.setAlpha(0.8f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Logger.debug(getTag(), "ACTION_UP");
                        v.setAlpha(1.0f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and press
                // handling still runs.
                return false;
            }
        });
    }
}
