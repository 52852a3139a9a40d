/*
 * Builds a text input dialog on the common layout. The edit field is shown, given the note
 * filters, filled with the starting text and fully selected. A text watcher keeps confirm enabled
 * only while the trimmed text is not empty. Both buttons dismiss first and then report to one
 * optional listener. setDialogTitle, setButtonText, setCallback and EditCallback are alternate
 * names that lead to the same code.
 */
package com.ralvafen.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.customedittext.CustomEditText;

/**
 * Input dialog for a name: a title, the text to edit and confirm/cancel buttons. Confirm is
 * enabled while the trimmed text is not empty and hands it to the listener; both buttons close
 * the dialog.
 */
public class BaseEditTextDialog extends Dialog {

    private final TextView titleText;
    private final CustomEditText input;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private OnInputListener listener;

    public BaseEditTextDialog(Context context, String text, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_common);
        titleText = findViewById(R.id.tv_common_title);
        input = findViewById(R.id.et_common_input);
        cancelButton = findViewById(R.id.tv_common_cancel);
        confirmButton = findViewById(R.id.tv_common_confirm);
        input.setVisibility(View.VISIBLE);
        input.applyNoteFilters();
        input.setText(text);
        // With the whole text selected, the first typed character replaces the starting text.
        input.selectAll();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // The watcher runs only on later changes, so this line sets the button for the starting
        // text. For example, a null or all-space starting text leaves confirm disabled.
        confirmButton.setEnabled(!TextUtils.isEmpty(input.getText().toString().trim()));
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The listener gets the trimmed text, so "  Memo " arrives as "Memo". It is never
                // empty, because confirm is disabled then.
                listener.onConfirm(input.getText().toString().trim());
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
        // A null or empty title hides the view instead of leaving a blank row.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setButtons(String confirmText, String cancelText) {
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
    }

    public void setButtonText(String confirmText, String cancelText) {
        setButtons(confirmText, cancelText);
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void setCallback(EditCallback callback) {
        setOnInputListener(callback);
    }

    public void requestInputFocus() {
        input.requestFocus();
        // Putting the cursor at the end clears the select-all done in the constructor.
        input.setSelection(input.getText().length());
    }

    public void showKeyboard() {
        requestInputFocus();
        if (getWindow() != null) {
            // Asks the window to keep the keyboard visible when it has focus. The showSoftInput
            // call below also requests it directly for the focused field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface OnInputListener {
        void onConfirm(String text);

        void onCancel();
    }

    public interface EditCallback extends OnInputListener {
    }
}
