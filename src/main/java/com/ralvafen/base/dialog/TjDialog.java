/*
 * Provides a dialog styled with R.style.TjDialog whose content is the base_dialog_tj layout, and a
 * Builder that only stores settings until create or a subclass calls build. build inflates the
 * layout, fills or hides the title, message and two buttons, applies colors and wires both buttons
 * to click. Subclasses such as TipDialog reuse build by passing in their own dialog instance,
 * which build returns with its own type. onStart resizes the window each time the dialog starts.
 */
package com.ralvafen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralvafen.android.R;

/**
 * A dialog with title, message and a left (Cancel by default) and right button, built with a
 * Builder. A null title or left text hides that part; a button without listener dismisses.
 */
public class TjDialog extends Dialog {

    public TjDialog(@NonNull Context context) {
        super(context, R.style.TjDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // The width is 80 % of the screen and the height follows the content, e.g. a 1080 px
            // wide screen gives an 864 px wide dialog.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        protected final Context context;
        private String title;
        private CharSequence message;
        private boolean boldTitle;
        private boolean canceledOnTouchOutside;
        /**
         * Tells a setLeftButton call with null text apart from no call at all: only the first
         * hides the left button, while without any call it keeps the layout's own text.
         */
        private boolean leftSet;
        private String leftText;
        private DialogInterface.OnClickListener leftListener;
        /**
         * A color resource id, where 0 means unset and the layout's color stays.
         */
        private int leftColor;
        private String rightText;
        private int rightColor;
        private DialogInterface.OnClickListener rightListener;

        public Builder(Context context) {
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

        public Builder setSpannableMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * true shows the title in bold.
         */
        public Builder setWeight(boolean bold) {
            this.boldTitle = bold;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setLeftButton(String text, DialogInterface.OnClickListener listener) {
            this.leftSet = true;
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setLeftButton(String text, int colorRes, DialogInterface.OnClickListener listener) {
            this.leftColor = colorRes;
            return setLeftButton(text, listener);
        }

        public Builder setRightButton(String text, DialogInterface.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setRightButton(String text, int colorRes, DialogInterface.OnClickListener listener) {
            this.rightColor = colorRes;
            return setRightButton(text, listener);
        }

        public TjDialog create() {
            return build(new TjDialog(context));
        }

        protected <T extends TjDialog> T build(T dialog) {
            dialog.setContentView(R.layout.base_dialog_tj);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            TextView titleView = dialog.findViewById(R.id.base_tj_title);
            // Only null hides the title; an empty string leaves an empty but visible title view.
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setTypeface(null, boldTitle ? Typeface.BOLD : Typeface.NORMAL);
            }
            TextView messageView = dialog.findViewById(R.id.base_tj_message);
            messageView.setText(message);
            TextView left = dialog.findViewById(R.id.base_tj_left);
            // There are three cases: set with null text hides the button and divider, non-null
            // text replaces the layout text, and never set keeps the layout text.
            if (leftSet && leftText == null) {
                left.setVisibility(View.GONE);
                dialog.findViewById(R.id.base_tj_divider).setVisibility(View.GONE);
            } else if (leftText != null) {
                left.setText(leftText);
            }
            if (leftColor != 0) {
                left.setTextColor(ContextCompat.getColor(context, leftColor));
            }
            // The left button reports BUTTON_NEGATIVE to its listener and the right one reports
            // BUTTON_POSITIVE.
            left.setOnClickListener(v -> click(dialog, leftListener, DialogInterface.BUTTON_NEGATIVE));
            TextView right = dialog.findViewById(R.id.base_tj_right);
            // Unlike the left button, the right one cannot be hidden: null or empty text keeps the
            // layout's text.
            if (!TextUtils.isEmpty(rightText)) {
                right.setText(rightText);
            }
            if (rightColor != 0) {
                right.setTextColor(ContextCompat.getColor(context, rightColor));
            }
            right.setOnClickListener(v -> click(dialog, rightListener, DialogInterface.BUTTON_POSITIVE));
            return dialog;
        }

        /**
         * A listener replaces the dismiss, so it must close the dialog itself, as showErrorDialog
         * does.
         */
        private static void click(TjDialog dialog, DialogInterface.OnClickListener listener, int which) {
            if (listener != null) {
                listener.onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        }
    }
}
