/*
 * Two-button confirm dialog on the dialog_common layout; the views are looked up once in the
 * constructor and kept in final fields so the setters can restyle them later. setButtonTexts and
 * setRightButtonColor only forward to setButtons and setConfirmColor, so either name gives the
 * same result.
 */
package com.ralvafen.android.utils.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Rounded confirm dialog: title, message, a cancel button on the left and a confirm button on
 * the right. A button closes the dialog and then tells the listener.
 */
public class BaseCornorDialog extends Dialog {

    private final TextView messageText;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private DialogActionListener listener;

    public BaseCornorDialog(Context context, String title, String message, String confirmText, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_common);
        TextView titleText = findViewById(R.id.tv_common_title);
        messageText = findViewById(R.id.tv_common_content);
        cancelButton = findViewById(R.id.tv_common_cancel);
        confirmButton = findViewById(R.id.tv_common_confirm);
        titleText.setText(title);
        // An empty or null title hides the title row rather than leaving a blank gap; for example,
        // title "" gives GONE and "Delete?" gives VISIBLE.
        titleText.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        // The cancel text stays whatever the layout holds until setButtons is called.
        confirmButton.setText(confirmText);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirmButton.setOnClickListener(v -> {
            // Dismiss runs first, so the dialog is already closing when the listener runs; with no
            // listener, a tap only closes it.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    /** Button texts, and the gravity of the message. */
    public void setButtons(String cancelText, String confirmText, int messageGravity) {
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        // Takes a Gravity constant such as Gravity.CENTER.
        messageText.setGravity(messageGravity);
    }

    public void setButtonTexts(String cancelText, String confirmText, int messageGravity) {
        setButtons(cancelText, confirmText, messageGravity);
    }

    public void setConfirmColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setRightButtonColor(int color) {
        setConfirmColor(color);
    }

    public void setActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public interface DialogActionListener {
        void onCancel();

        void onConfirm();
    }
}
