/*
 * Loading indicator that a tap outside never closes; newInstance sets whether the back key may
 * cancel it and what runs when it does, and LoadingManager calls it with false and null.
 */
package com.ralvafen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.ralvafen.android.R;

/**
 * A small modal loading indicator.
 */
public class TJLoadingDialog extends Dialog {

    public TJLoadingDialog(@NonNull Context context) {
        super(context, R.style.TjLoadingDialog);
        setContentView(R.layout.base_dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    public static TJLoadingDialog newInstance(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        TJLoadingDialog dialog = new TJLoadingDialog(context);
        dialog.setCancelable(cancelable);
        // A null listener leaves cancelling without a callback.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
