/*
 * Builds a two-choice dialog on the common layout with fixed texts: the confirm view is the keep
 * button and the cancel view is the drop button. Clicks go to the public listener field, which is
 * read at click time.
 */
package com.ralvafen.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Asked when edit mode of a transcript is closed without saving: keep editing (onConfirm) or drop
 * the edits (cancel).
 */
public class EditDetailDialog extends Dialog {

    public OnEditDetailListener listener;

    public interface OnEditDetailListener {
        void onConfirm();

        void cancel();
    }

    public EditDetailDialog(Activity activity) {
        super(activity, R.style.TjDialog);
        setContentView(R.layout.dialog_common);
        TextView title = findViewById(R.id.tv_common_title);
        TextView content = findViewById(R.id.tv_common_content);
        TextView keepButton = findViewById(R.id.tv_common_confirm);
        TextView dropButton = findViewById(R.id.tv_common_cancel);
        title.setText(R.string.edit_detail_title);
        title.setVisibility(View.VISIBLE);
        content.setText(R.string.edit_detail_message);
        content.setVisibility(View.VISIBLE);
        keepButton.setText(R.string.edit_detail_keep);
        dropButton.setText(R.string.edit_detail_drop);
        keepButton.setOnClickListener(v -> {
            // With a listener set, the dialog stays open. The listener receives no dialog, so it
            // needs its own reference to close it.
            if (listener != null) {
                listener.onConfirm();
            } else {
                dismiss();
            }
        });
        // listener.cancel is the interface method, not Dialog.cancel, so it does not trigger a
        // dialog cancel listener.
        dropButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
            } else {
                dismiss();
            }
        });
    }

    public void setOnEditDetailListener(OnEditDetailListener listener) {
        this.listener = listener;
    }
}
