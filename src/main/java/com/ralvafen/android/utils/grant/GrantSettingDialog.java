package com.ralvafen.android.utils.grant;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Sends the user to the system settings after a permission was refused; each button closes the
 * dialog before it reaches the listener.
 */
public class GrantSettingDialog extends Dialog {

    public OnButtonClickListener listener;

    public GrantSettingDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_home_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.grant_setting_title);
        TextView confirm = findViewById(R.id.tv_dialog_confirm);
        confirm.setText(R.string.grant_setting_confirm);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setContentText(String content) {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(content);
    }

    public interface OnButtonClickListener {
        void onCancel();

        void onConfirm();
    }
}
