/*
 * Builds a message dialog on the common layout whose title and message views hide themselves when
 * given empty text. Every button setup goes through one private setButtons that takes two
 * Runnables. A null cancel label hides the cancel button, leaving a single-button dialog. The
 * public overloads adapt three listener interfaces to those Runnables and differ only in method
 * names.
 */
package com.ralvafen.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Message dialog: a title, a text, an optional check box and one or two buttons. A button closes
 * the dialog and then tells its listener.
 */
public class CommonDialog extends Dialog {

    private final TextView titleText;
    private final TextView contentText;
    private final CheckBox checkBox;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_common);
        titleText = findViewById(R.id.tv_common_title);
        contentText = findViewById(R.id.tv_common_content);
        checkBox = findViewById(R.id.cb_common_check);
        cancelButton = findViewById(R.id.tv_common_cancel);
        confirmButton = findViewById(R.id.tv_common_confirm);
    }

    /**
     * Used for both title and message. Null or empty text sets GONE, so the row takes no space.
     */
    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        showText(titleText, title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessage(String message) {
        showText(contentText, message);
    }

    public void setContentText(String content) {
        setMessage(content);
    }

    public void setMessageColor(int color) {
        contentText.setTextColor(color);
    }

    /** Title size in sp. */
    public void setTextSize(int size) {
        // The one-argument setTextSize takes scaled pixels, so 18 gives an 18sp title. The message
        // size is not changed.
        titleText.setTextSize(size);
    }

    public void setCheckBoxVisible(boolean visible) {
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives the box's current state. The button callbacks run after dismiss and can still read it.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    private void setButtons(String cancel, String confirm, Runnable onCancel, Runnable onConfirm) {
        // The hidden cancel button keeps its click handler, but it cannot be tapped while GONE.
        cancelButton.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            onCancel.run();
        });
        confirmButton.setOnClickListener(v -> {
            dismiss();
            onConfirm.run();
        });
    }

    /**
     * The listener must not be null. The method references are bound here, and binding one to null
     * throws at once.
     */
    public void setButtons(String cancel, String confirm, OnButtonClickListener listener) {
        setButtons(cancel, confirm, listener::onCancel, listener::onConfirm);
    }

    public void setButtons(String left, String right, ButtonListener listener) {
        setButtons(left, right, listener::onLeftClick, listener::onRightClick);
    }

    public void setSingleButton(String text, ButtonListener listener) {
        // With the cancel button hidden, only onRightClick can be reached.
        setButtons(null, text, listener::onLeftClick, listener::onRightClick);
    }

    public void setConfirmButton(String text, ButtonClickListener listener) {
        setButtons(null, text, listener::onCancel, listener::onConfirm);
    }

    public interface OnButtonClickListener {
        void onCancel();

        void onConfirm();
    }

    public interface ButtonClickListener extends OnButtonClickListener {
    }

    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }
}
