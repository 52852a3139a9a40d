package com.ralvafen.common.utils.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

public class ActivityChecker {

    /**
     * True when the activity is gone or going, or the list is still laying out or scrolling, so a
     * tap on it should be ignored.
     */
    public static boolean isBusy(Activity activity, RecyclerView list) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return list != null && (list.isComputingLayout() || list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
