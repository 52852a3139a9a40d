/*
 * Shows a one-button notice on the home confirm layout, hiding the cancel button so only confirm
 * remains.
 */
package com.ralvafen.android.customui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Tells the user the transcription minutes were reset; setOnConfirm sets what the confirm button
 * runs.
 */
public class QuatoResetDialog extends Dialog {

    /**
     * Public, and also set by the chainable setOnConfirm. It is read when the button is clicked.
     */
    public Runnable onConfirm;

    public QuatoResetDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_home_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.quota_reset_title);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.quota_reset_message);
        findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.tv_dialog_confirm);
        confirm.setText(R.string.got_it);
        confirm.setOnClickListener(v -> {
            // The dialog closes before the action runs, and it closes even when no action is set.
            dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }
        });
    }

    public QuatoResetDialog setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }
}
