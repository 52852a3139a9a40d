/*
 * Shows a short toast with the application context, posting it to the main looper when called from
 * another thread.
 */
package com.ralvafen.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvafen.base.AppGlobal;

/**
 * Short toasts through the application context, from any thread.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        // Null or empty text and a missing application are dropped silently.
        if (TextUtils.isEmpty(msg) || AppGlobal.getApplication() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppGlobal.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Off-main calls are queued on MAIN and shown later, once the main thread runs them.
            MAIN.post(() -> Toast.makeText(AppGlobal.getApplication(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}
