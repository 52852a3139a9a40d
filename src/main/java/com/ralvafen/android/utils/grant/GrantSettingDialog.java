package com.ralvafen.android.utils.grant;

import android.app.Activity;

import com.ralvafen.android.R;

/**
 * Sends the user to the system settings after a permission was refused; each button closes the
 * dialog before it reaches the listener.
 */
public class GrantSettingDialog extends GrantExplainDialog {

    public GrantSettingDialog(Activity activity, int themeResId) {
        super(activity, themeResId, R.string.grant_setting_title, R.string.grant_setting_confirm);
    }
}
