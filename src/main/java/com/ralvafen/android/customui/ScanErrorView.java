/*
 * Inflates its layout vertically, binds the title and retry views, and forwards retry and help
 * clicks to one listener. setVisibilityAnimated cancels any running fade before fading in or out
 * over 250 ms, so repeated calls do not stack.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Message shown when a pen scan finds nothing or fails: a title, a retry button and a help link.
 */
public class ScanErrorView extends LinearLayout {

    private final TextView titleText;
    private final TextView retryButton;
    /**
     * This may be null; both click handlers check it before calling.
     */
    private OnScanErrorClickListener listener;

    public ScanErrorView(Context context) {
        this(context, null);
    }

    public ScanErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_scan_error, this, true);
        titleText = findViewById(R.id.tv_scan_error_title);
        retryButton = findViewById(R.id.tv_scan_error_retry);
        // The listener is read at click time, so it may be set after construction.
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetryClick();
            }
        });
        findViewById(R.id.tv_scan_error_help).setOnClickListener(v -> {
            if (listener != null) {
                listener.onHelpClick();
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setButton(String text) {
        retryButton.setText(text);
    }

    public void setOnScanErrorClickListener(OnScanErrorClickListener listener) {
        this.listener = listener;
    }

    /** Changes the visibility, fading in or out when animated. */
    public void setVisibilityAnimated(int visibility, boolean animated) {
        // Cancelling first stops an earlier fade-out's end action, which would otherwise hide the
        // view after a later show.
        animate().cancel();
        if (!animated) {
            // Resetting alpha covers a fade that was cancelled midway.
            setAlpha(1f);
            setVisibility(visibility);
        } else if (visibility == VISIBLE) {
            // The view starts transparent so the fade runs from 0 to 1.
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(250).start();
        } else {
            // Visibility changes only when the fade ends. Alpha then goes back to 1, so a later
            // show without animation is opaque.
            animate().alpha(0f).setDuration(250).withEndAction(() -> {
                setVisibility(visibility);
                setAlpha(1f);
            }).start();
        }
    }

    public interface OnScanErrorClickListener {
        void onRetryClick();

        void onHelpClick();
    }
}
