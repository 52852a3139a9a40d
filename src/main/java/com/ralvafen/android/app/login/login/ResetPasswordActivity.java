/*
 * Loads the account reset-email page, built on the configured base URL, in the shared web activity
 * with an empty toolbar title.
 */
package com.ralvafen.android.app.login.login;

import app.config.ApiConfig;

import com.ralvafen.android.app.webview.BaseWebActivity;

public class ResetPasswordActivity extends BaseWebActivity {
    @Override
    public String getUrl() {
        return ApiConfig.baseUrl + "overseasApp/account/send-reset-email.html";
    }

    @Override
    public void setupContent() {
        setupToolbar("");
    }
}
