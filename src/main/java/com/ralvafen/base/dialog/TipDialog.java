/*
 * Builds a one-button message dialog on top of the TjDialog builder. The constructor hides the
 * left button and its divider and makes the title bold. The setters only record values. create
 * turns code, showTitle and cancelable into the base builder's title and outside-touch setting
 * before build fills the shared layout.
 */
package com.ralvafen.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * A message dialog with one button, built with a Builder. The title shows the code, and only when
 * showTitle(true) was set.
 */
public class TipDialog extends TjDialog {

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder extends TjDialog.Builder {
        private String code;
        private boolean showTitle;
        /**
         * Defaults to true, so the dialog can be dismissed by back and by outside touch unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            super(context);
            // A null left text counts as set, so build hides the left button and its divider; a
            // later setLeftButton with text would show it again.
            setLeftButton(null, null);
            setWeight(true);
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        @Override
        public Builder setMessage(String message) {
            super.setMessage(message);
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

        /**
         * The button calls its listener with BUTTON_POSITIVE; without a listener it dismisses.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            setRightButton(text, listener);
            return this;
        }

        @Override
        public TipDialog create() {
            // The title comes only from code here, so an earlier setTitle on this builder is
            // overwritten; showTitle false or an empty code gives null, which hides the title
            // view.
            setTitle(showTitle && !TextUtils.isEmpty(code) ? code : null);
            setCanceledOnTouchOutside(cancelable);
            TipDialog dialog = build(new TipDialog(context));
            // The builder setting covers outside touches, and this call on the dialog covers the
            // back key.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
