/*
 * Loads the rules page and lets its scripts ask the app to run requests. onLoginResult hands each
 * script to ScriptViewModel, and each response the view model publishes is passed back into the
 * page through callJavascript with the response's method and body. Null responses are skipped, and
 * the toolbar title is left empty.
 */
package com.ralvafen.android.app.policy;

import androidx.lifecycle.ViewModelProvider;

import app.web.script.ScriptViewModel;
import app.config.ApiConfig;

import com.ralvafen.android.app.webview.BaseWebActivity;
import com.ralvafen.android.entity.WebResponse;
import com.ralvafen.base.utils.log.DebugLog;

public class RuleActivity extends BaseWebActivity {
    public ScriptViewModel viewModel;
    public final String tag2 = RuleActivity.class.getSimpleName();

    @Override
    public String getUrl() {
        return ApiConfig.baseUrl + ApiConfig.rulePath();
    }

    @Override
    public void onLoginResult(String script) {
        DebugLog.e(tag2, "h5LoadNativeHttp-->" + script);
        viewModel.runScript(script);
    }

    @Override
    public void setupContent() {
        setupToolbar("");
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
