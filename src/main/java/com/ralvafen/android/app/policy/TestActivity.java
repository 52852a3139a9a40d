/*
 * Opens whatever URL the testUrl extra names in the shared web screen. Like the rules screen, it
 * runs page-requested scripts through ScriptViewModel and returns each non-null response to the
 * page via callJavascript.
 */
package com.ralvafen.android.app.policy;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.web.script.ScriptViewModel;

import com.ralvafen.android.R;
import com.ralvafen.android.app.webview.BaseWebActivity;
import com.ralvafen.android.entity.WebResponse;
import com.ralvafen.base.utils.log.DebugLog;

public class TestActivity extends BaseWebActivity {
    public ScriptViewModel viewModel;
    public final String tag3 = TestActivity.class.getSimpleName();

    /**
     * Empty until onCreate overwrites it from the intent.
     */
    public String testUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The URL must be known before the base class starts loading
        testUrl = getIntent().getStringExtra("testUrl");
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getUrl() {
        // Null when the extra is absent, because getStringExtra returns null for a missing key.
        return testUrl;
    }

    @Override
    public void onLoginResult(String script) {
        DebugLog.e(tag3, "h5LoadNativeHttp-->" + script);
        viewModel.runScript(script);
    }

    @Override
    public void setupContent() {
        // Unlike the rules screen, the toolbar here shows the rule_title string.
        setupToolbar(getString(R.string.rule_title));
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ScriptViewModel.class);
        viewModel.responses.observe(this, response -> showResponse(response));
    }

    private void showResponse(WebResponse response) {
        if (response == null) {
            return;
        }
        callJavascript(response.getMethod(), response.getResponse());
    }
}
