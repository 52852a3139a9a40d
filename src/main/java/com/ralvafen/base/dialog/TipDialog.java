package com.ralvafen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.android.R;

/**
 * A message dialog with one button, built with a Builder. The title shows the code, and only when
 * showTitle(true) was set.
 */
public class TipDialog extends Dialog {

    public TipDialog(@NonNull Context context) {
        super(context, R.style.TjDialog);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        private String code;
        private String message;
        private boolean showTitle;
        private boolean cancelable = true;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * The button calls its listener with BUTTON_POSITIVE; without a listener it dismisses.
         */
        public TipDialog create() {
            TipDialog dialog = new TipDialog(context);
            dialog.setContentView(R.layout.base_dialog_tip);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            TextView title = dialog.findViewById(R.id.base_tip_title);
            if (showTitle && !TextUtils.isEmpty(code)) {
                title.setText(code);
            } else {
                title.setVisibility(View.GONE);
            }
            TextView messageView = dialog.findViewById(R.id.base_tip_message);
            messageView.setText(message);
            TextView positive = dialog.findViewById(R.id.base_tip_positive);
            if (!TextUtils.isEmpty(positiveText)) {
                positive.setText(positiveText);
            }
            positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
