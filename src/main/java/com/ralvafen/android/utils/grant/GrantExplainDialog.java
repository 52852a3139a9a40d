/*
 * Permission explanation dialog built on the dialog_home_confirm layout; the protected constructor
 * lets GrantSettingDialog reuse the same layout and click handling with its own title and confirm
 * text. Callers register an OnButtonClickListener and show the dialog, and the message is set
 * separately through setContentText.
 */
package com.ralvafen.android.utils.grant;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Explains why a permission is asked for before the system request; each button closes the
 * dialog before it reaches the listener.
 */
public class GrantExplainDialog extends Dialog {

    /**
     * Public, and read only at click time, so a listener set after show still gets the click; when
     * it is null the buttons only close the dialog.
     */
    public OnButtonClickListener listener;

    public GrantExplainDialog(Activity activity, int themeResId) {
        this(activity, themeResId, R.string.grant_explain_title, R.string.grant_explain_confirm);
    }

    protected GrantExplainDialog(Activity activity, int themeResId, int titleRes, int confirmRes) {
        super(activity, themeResId);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.dialog_home_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(titleRes);
        TextView confirm = findViewById(R.id.tv_dialog_confirm);
        confirm.setText(confirmRes);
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

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
    }

    public void setContentText(CharSequence content) {
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(content);
    }

    public interface OnButtonClickListener {
        void onCancel();

        void onConfirm();
    }
}
