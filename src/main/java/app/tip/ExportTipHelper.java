package app.tip;

import android.app.Activity;

import app.util2.SpUtils2;

import com.ralvafen.android.R;
import com.ralvafen.base.utils.ToastUtils;

/**
 * Points the user to the share button of the detail screen, until the button has been used once
 * (the screen then stores KEY_SHOWN).
 */
public class ExportTipHelper {
    public static final String KEY_SHOWN = "export_has_show";

    public Activity activity;

    public ExportTipHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || SpUtils2.getBoolean(activity, KEY_SHOWN, false)) {
            return;
        }
        ToastUtils.showToast(activity.getString(R.string.export_tip));
    }
}
