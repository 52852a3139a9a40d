/*
 * Shows a titleless dialog whose text is formatted with the gift duration passed through its
 * arguments. Each of the three controls reports its option number to the listener and then
 * dismisses the dialog, and the dismissal itself reports onDismissed. The listener is a plain
 * field set after creation, unlike the duration, which lives in the arguments.
 */
package com.ralvafen.android.app.gift;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralvafen.android.R;

/**
 * The new user's gift of free transcription minutes. The listener hears which control closed it:
 * 0 the close icon, 1 "later", 2 "start"; onDismissed follows in every case.
 */
public class NewUserGiftDialog extends DialogFragment {

    public static final String KEY_GIFT_DURATION = "gift_duration";

    public NewUserGiftListener listener;

    public static NewUserGiftDialog newInstance(String giftDuration) {
        NewUserGiftDialog dialog = new NewUserGiftDialog();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle, so the duration is still there when the framework
        // recreates the fragment.
        args.putString(KEY_GIFT_DURATION, giftDuration);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(NewUserGiftListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_user_gift, container, false);
        // With no arguments or no stored value the duration is an empty string, so the text is
        // still formatted.
        String duration = getArguments() == null ? "" : getArguments().getString(KEY_GIFT_DURATION, "");
        ((TextView) view.findViewById(R.id.tv_gift_content)).setText(getString(R.string.new_user_gift_content, duration));
        view.findViewById(R.id.iv_gift_close).setOnClickListener(v -> select(0));
        view.findViewById(R.id.tv_gift_later).setOnClickListener(v -> select(1));
        view.findViewById(R.id.tv_gift_start).setOnClickListener(v -> select(2));
        return view;
    }

    /**
     * The listener hears the option before dismissal starts; dismissAllowingStateLoss still closes
     * the dialog after the activity's state has been saved.
     */
    public final void select(int option) {
        if (listener != null) {
            listener.onOptionSelected(option);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every dismissal, including ones not started by select, so onDismissed can
        // arrive without onOptionSelected.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public boolean isPopupShown() {
        // False before the dialog exists and after it has gone.
        return getDialog() != null && getDialog().isShowing();
    }

    public interface NewUserGiftListener {
        void onOptionSelected(int selector);

        void onDismissed();
    }
}
