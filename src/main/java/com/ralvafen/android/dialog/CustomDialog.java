/*
 * Builds its content lazily: setOptions and setMessage only store values. initView must then be
 * called to inflate the common layout and apply them. The options default to the PROGRESS style.
 */
package com.ralvafen.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Dialog laid out by its options; the PROGRESS style is a spinner with a message that only the
 * code closes.
 */
public class CustomDialog extends Dialog {

    private Options options = new Options(Style.PROGRESS);
    private String message;

    public CustomDialog(Context context) {
        super(context, R.style.UiDialog);
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void initView() {
        setContentView(R.layout.dialog_common);
        TextView messageText = findViewById(R.id.tv_common_content);
        messageText.setText(message);
        // A null message hides the text view, while an empty string still shows it.
        messageText.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (options.style == Style.PROGRESS) {
            findViewById(R.id.pb_common_loading).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_common_cancel).setVisibility(View.GONE);
            findViewById(R.id.tv_common_confirm).setVisibility(View.GONE);
            // PROGRESS hides both buttons and blocks back and outside touches, so only dismiss or
            // cancel called from code closes it.
            setCancelable(false);
        }
    }

    public enum Style {
        PROGRESS
    }

    public static class Options {
        final Style style;

        public Options(Style style) {
            this.style = style;
        }
    }
}
