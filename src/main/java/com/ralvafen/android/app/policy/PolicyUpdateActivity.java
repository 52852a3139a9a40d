/*
 * Shows the updated privacy policy page in a WebView and waits for the page to report the user's
 * choice through a JavaScript bridge. onCreate reads the version from the intent, and initWebView2
 * sets up the client callbacks, the bridge, the user agent and the load. Bridge messages arrive on
 * handler2. One sends the version through ProxyViewModel, whose updateResult closes the screen
 * when true; the other signs the user out and closes the screen. Load, error and certificate
 * states are shown by toggling the two lines and the WebView, with loadError guarding the loaded
 * state.
 */
package com.ralvafen.android.app.policy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.databinding.PolicyUpdateActivityBinding;
import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.util2.ResourceUtil;
import app.util2.UserAgentUtils;
import app.web.JsBridge;
import app.web.ProxyViewModel;
import app.config.ApiConfig;
import app.net.api.AccountApi;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralvafen.android.R;
import com.ralvafen.android.app.webview.WebViewActivity;
import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.utils.log.DebugLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import io.reactivex.functions.Action;

public class PolicyUpdateActivity extends WebViewActivity {
    /**
     * Version text from the privacyVersion extra. It is what gets sent when the page reports
     * acceptance, and it is null if the extra is absent.
     */
    public String privacyVersion;
    public PolicyUpdateActivityBinding binding;
    /**
     * Set by main-frame and certificate errors; only accepting the certificate dialog clears it.
     */
    public boolean loadError = false;
    public ProxyViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PolicyUpdateActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        readPrivacyVersion();
        initWebView2();
    }

    @Override
    public void setupContent() {
        // The view model must exist before a bridge message reaches onShareResult, which calls it
        // directly.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ProxyViewModel.class);
        viewModel.updateResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true result closes the screen; false keeps the user on the page.
                if (aBoolean) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onShareResult(String result) {
        // The result text is not passed on; the update carries the version read from the intent.
        viewModel.updateProxy(privacyVersion);
    }

    @Override
    public void onBackPressed() {
        // Back only steps through the WebView history. With no history the key does nothing, so
        // this screen cannot be left with back.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        }
    }

    public String getUpdateUrl() {
        return ApiConfig.baseUrl + ApiConfig.privacyUpdatePath();
    }

    public final void readPrivacyVersion() {
        Intent intent = getIntent();
        privacyVersion = intent.getStringExtra("privacyVersion");
    }

    /**
     * The callbacks follow those of PolicyActivity, but they toggle topLine and bottomLine and
     * there is no agreement bar.
     */
    public final void initWebView2() {
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page that finishes after an error keeps the error lines.
                if (!loadError) {
                    binding.bottomLine.setVisibility(View.GONE);
                    binding.topLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                binding.topLine.setVisibility(View.GONE);
                binding.bottomLine.setVisibility(View.VISIBLE);
                binding.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page switches to the error layout.
                if (request.isForMainFrame()) {
                    loadError = true;
                    binding.topLine.setVisibility(View.VISIBLE);
                    binding.bottomLine.setVisibility(View.GONE);
                    binding.webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On M and later the overload above handles errors, and its super call can forward
                // main-frame errors here. This one therefore returns early to avoid doing the work
                // twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                loadError = true;
                binding.topLine.setVisibility(View.VISIBLE);
                binding.bottomLine.setVisibility(View.GONE);
                binding.webView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The error layout is shown until the user chooses; accepting clears loadError and
                // restores the WebView before proceed.
                loadError = true;
                binding.topLine.setVisibility(View.VISIBLE);
                binding.bottomLine.setVisibility(View.GONE);
                binding.webView.setVisibility(View.GONE);
                // Let the user decide whether to continue despite the certificate error
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(ResourceUtil.getString(R.string.str_ssl));
                builder.setPositiveButton(ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadError = false;
                        binding.topLine.setVisibility(View.GONE);
                        binding.bottomLine.setVisibility(View.VISIBLE);
                        binding.webView.setVisibility(View.VISIBLE);
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(ResourceUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        binding.topLine.setVisibility(View.VISIBLE);
                        binding.bottomLine.setVisibility(View.GONE);
                        binding.webView.setVisibility(View.GONE);
                        // Cancel keeps the error layout, and loadError stays true.
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All links load inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Older versions detect an error page by its title, for example 404 Not Found, and
                // swap in a blank page.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        binding.webView.loadUrl("about:blank");
                        DebugLog.d("oversea", "onReceivedTitle: oversea");
                    }
                }
            }
        });
        // The bridge is exposed to page scripts as AndroidJs and posts its messages to handler2.
        // handler2 is a field initializer, so it already exists here.
        JsBridge jsBridge = new JsBridge(this);
        binding.webView.addJavascriptInterface(jsBridge, "AndroidJs");
        jsBridge.setHandler(handler2);
        WebSettings webSettings = binding.webView.getSettings();
        String ua = UserAgentUtils.getUserAgent(this);
        // The user agent becomes a fixed prefix, then the value from UserAgentUtils, then a space
        // and a semicolon.
        ua = "DeepTing_Android" + ua + " ;";
        webSettings.setUserAgentString(ua);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        binding.webView.loadUrl(getUpdateUrl());
    }

    // Receives the messages posted by the JavaScript bridge
    public final Handler handler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is bound to the main looper, so these cases can touch views and finish
            // the activity from whatever thread the bridge posts on. Code 106 passes msg.obj as
            // text to onShareResult, and a null obj becomes the text null. Code 107 signs out, and
            // other codes are ignored.
            switch (msg.what) {
                case 106:
                    onShareResult(String.valueOf(msg.obj));
                    break;
                case 107:
                    logoutAndFinish();
                    break;
            }
        }
    };

    /**
     * Shows loading, requests the login info, and signs out locally whether the request succeeds
     * or fails. doFinally hides loading in both cases, and each branch ends by finishing the
     * screen.
     */
    public void logoutAndFinish() {
        showLoading();
        AccountApi.getInstance().getLoginInfo().map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(disposable -> {

                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                }).subscribe(new DefaultObserver<LoginRes>() {
                    @Override
                    public void onSuccess(LoginRes loginInfo) {
                        // Clears the stored email and sessionId, the user session and the Google
                        // sign-in before finishing.
                        SpHelper.put("email", "");
                        SpHelper.put("sessionId", "");
                        UserSessionManager.getInstance().logout();
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(PolicyUpdateActivity.this.getString(R.string.default_web_client_id))
                                .requestEmail()
                                .build();
                        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mWeakReference.get(), gso);
                        mGoogleSignInClient.signOut();
                        PolicyUpdateActivity.this.finish();
                    }

                    @Override
                    public void onFailure(UseCaseException e) {
                        // Same local sign-out as on success, so a network failure still ends the
                        // session.
                        SpHelper.put("email", "");
                        SpHelper.put("sessionId", "");
                        UserSessionManager.getInstance().logout();
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(PolicyUpdateActivity.this.getString(R.string.default_web_client_id))
                                .requestEmail()
                                .build();
                        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mWeakReference.get(), gso);
                        mGoogleSignInClient.signOut();
                        PolicyUpdateActivity.this.finish();
                    }
                });
    }
}
