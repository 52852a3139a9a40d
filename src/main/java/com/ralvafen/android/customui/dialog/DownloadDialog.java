/*
 * Shows a download progress dialog on the common layout that an outside touch does not close. The
 * title view holds the message and the content view holds the percentage; the confirm button is
 * hidden and the spinner shown. The stop button and back both cancel the dialog, and this class
 * wraps the cancel listener so its own download listener fires first and any caller listener after
 * it.
 */
package com.ralvafen.android.customui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

import java.lang.ref.WeakReference;

/**
 * Download progress: a message, the percentage done and a button that stops the download. The
 * button (or back) tells the listener and cancels the dialog, which also reaches an
 * OnCancelListener.
 */
public class DownloadDialog extends Dialog {

    private final TextView messageText;
    private final TextView progressText;
    private OnDownloadListener listener;

    public DownloadDialog(WeakReference<Activity> activityRef) {
        // The activity reference is read again below for a string, so it must still hold the
        // activity when the constructor runs.
        super(activityRef.get(), R.style.UiDialog);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        messageText = findViewById(R.id.tv_common_title);
        progressText = findViewById(R.id.tv_common_content);
        messageText.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setGravity(android.view.Gravity.CENTER);
        findViewById(R.id.pb_common_loading).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_common_confirm).setVisibility(View.GONE);
        setMessage(activityRef.get().getString(R.string.ui_downloading));
        setProgressText("0");
        findViewById(R.id.tv_common_cancel).setOnClickListener(v -> cancel());
        // Installs the wrapper even with no caller listener, so the download listener is reached
        // on cancel from the start.
        setOnCancelListener(null);
    }

    @Override
    public void setOnCancelListener(OnCancelListener cancelListener) {
        // Each call replaces the whole wrapper, so only the latest caller listener is kept.
        // Passing null keeps just the download listener.
        super.setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onConfirm();
            }
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        });
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /** Percentage done, e.g. "12". */
    public void setProgressText(String percent) {
        progressText.setText(percent + "%");
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadListener {
        void onConfirm();
    }
}
