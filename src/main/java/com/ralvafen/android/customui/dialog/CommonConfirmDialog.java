/*
 * Builds a two-button confirmation dialog on the shared common layout. The title and content views
 * keep the layout's own visibility until their setters make them visible. Clicks go to one
 * optional listener held in a mutable field, which the click handlers read at click time, so it
 * can be set or replaced after construction.
 */
package com.ralvafen.android.customui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Confirm dialog with a title, a text and two buttons. The listener gets the dialog and decides
 * when to close it; without a listener a button just closes it.
 */
public class CommonConfirmDialog extends Dialog {

    private final TextView titleText;
    private final TextView contentText;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private OnDialogClickListener listener;

    public CommonConfirmDialog(Context context) {
        super(context, R.style.UiDialog);
        setContentView(R.layout.dialog_common);
        titleText = findViewById(R.id.tv_common_title);
        contentText = findViewById(R.id.tv_common_content);
        cancelButton = findViewById(R.id.tv_common_cancel);
        confirmButton = findViewById(R.id.tv_common_confirm);
        // Once a listener is set, closing the dialog is its job. This handler does not dismiss, so
        // a listener that never calls dismiss on the passed dialog leaves it open.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(this);
            } else {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
        // A null or empty title still makes the view visible.
        titleText.setVisibility(View.VISIBLE);
    }

    public void setContentText(String content) {
        contentText.setText(content);
        contentText.setVisibility(View.VISIBLE);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
