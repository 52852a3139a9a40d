/*
 * Shows an information dialog on the common layout with the cancel button hidden and the confirm
 * button only closing it. The nested builder gathers the title and message and passes both to the
 * private constructor, so the texts are fixed once built. build does not show the dialog; the
 * caller still has to call show.
 */
package com.ralvafen.android.customui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Information dialog with a title, a message and an OK button, built with
 * MessageDialog.with(context).setTitle(..).setMessage(..).build().
 */
public class MessageDialog extends Dialog {

    private MessageDialog(Context context, String title, String message) {
        super(context, R.style.UiDialog);
        setContentView(R.layout.dialog_common);
        TextView titleText = findViewById(R.id.tv_common_title);
        TextView messageText = findViewById(R.id.tv_common_content);
        titleText.setText(title);
        // Both views are made visible even when the builder left the title or message null.
        titleText.setVisibility(View.VISIBLE);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_common_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_common_confirm).setOnClickListener(v -> dismiss());
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialog build() {
            return new MessageDialog(context, title, message);
        }
    }
}
