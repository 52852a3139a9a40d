package com.ralvafen.base.view.xtoast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A toast drawn in a window of the activity: a layout, a duration, texts set by view id.
 */
public class XToast {
    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private int duration;
    private boolean showing;

    public XToast(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public XToast setView(int layoutId) {
        contentView = LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
        return this;
    }

    /**
     * Names the view the toast's text goes to; a layout without a view of that id gives its root
     * the id.
     */
    public XToast setRootViewId(int id) {
        if (contentView.findViewById(id) == null) {
            contentView.setId(id);
        }
        return this;
    }

    public XToast setText(int viewId, int stringId) {
        ((TextView) contentView.findViewById(viewId)).setText(stringId);
        return this;
    }

    /**
     * How long the toast stays, in milliseconds; 0 keeps it until cancel.
     */
    public XToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public XToast show() {
        if (contentView == null || showing || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        windowManager.addView(contentView, params);
        showing = true;
        if (duration > 0) {
            handler.postDelayed(this::cancel, duration);
        }
        return this;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (showing) {
            showing = false;
            try {
                windowManager.removeViewImmediate(contentView);
            } catch (IllegalArgumentException ignored) {
                // the activity window is already gone and took the toast with it
            }
        }
    }
}
