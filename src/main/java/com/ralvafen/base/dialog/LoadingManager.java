package com.ralvafen.base.dialog;

import android.app.Activity;

/**
 * The one loading dialog of the app: show puts it over an activity, dismiss takes it down,
 * whichever instance newInstance handed out.
 */
public class LoadingManager {
    private static final LoadingManager INSTANCE = new LoadingManager();

    private TJLoadingDialog dialog;
    private Activity owner;

    public static LoadingManager newInstance() {
        return INSTANCE;
    }

    public synchronized void show(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && owner == activity) {
            return;
        }
        dismiss();
        owner = activity;
        dialog = TJLoadingDialog.newInstance(activity, false, null);
        dialog.show();
    }

    public synchronized void dismiss() {
        if (dialog != null && dialog.isShowing() && !owner.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
