/*
 * Shows a logout confirmation on the home confirm layout, with its title, message and confirm text
 * taken from resources.
 */
package com.ralvafen.android.customui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Asks before logging out; only the confirm button reaches the listener.
 */
public class LogOutDialog extends Dialog {

    /**
     * Public and also settable through setOnConfirmListener. It is read at click time, so setting
     * it any time before the click works.
     */
    public OnConfirmListener onConfirmListener;

    public LogOutDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_home_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.logout_dialog_title);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.logout_dialog_message);
        TextView confirm = findViewById(R.id.tv_dialog_confirm);
        confirm.setText(R.string.logout);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so the listener finds it already
            // dismissed and need not close it.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
