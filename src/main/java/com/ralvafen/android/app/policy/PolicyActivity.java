/*
 * Shows either the privacy policy or the terms of use in a WebView, and lets the user withdraw
 * consent from the same screen. onCreate inflates the binding, loadPolicyUrl picks the URL and
 * title from the intent, and initViews wires the WebView callbacks and starts the load. The top
 * and bottom dividers, the WebView and the agreement bar are switched between a loading, a loaded
 * and an error state, and errorShown keeps a failed load from later looking loaded. Unchecking the
 * agreement box leads through a confirm dialog to a server update, then a device disconnect when
 * one is known, then a local sign-out.
 */
package com.ralvafen.android.app.policy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import app.databinding.PolicyActivityBinding;
import app.bluetooth.DeviceManager;
import app.bluetooth.DisconnectCallback;
import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.util2.AnalyticsHelper;
import app.util2.ResourceUtil;
import app.config.ApiConfig;
import app.net.api.AccountApi;
import com.ble.sdk.AppSession;

import com.ralvafen.android.R;
import com.ralvafen.android.app.webview.WebViewActivity;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.android.entity.event.DeviceResetEvent;
import com.ralvafen.android.entity.request.UpdateProxyReq;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.android.utils.ui.dialog.BaseCornorDialog;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.utils.log.DebugLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class PolicyActivity extends WebViewActivity implements View.OnClickListener {
    /**
     * True when the intent carries the about extra; only then is the agreement bar ever made
     * visible.
     */
    public boolean about;
    public PolicyActivityBinding binding;
    public String policyUrl;
    /**
     * Raw value of the policy_url extra. Only the exact text privacy selects the privacy policy;
     * anything else, null included, selects the terms.
     */
    public String policyType;
    /**
     * Set by any main-frame or certificate error and cleared by retry or by accepting the
     * certificate dialog, so a later onPageFinished does not hide the error dividers.
     */
    public boolean errorShown = false;

    /**
     * Must run after the binding exists and before initViews, which loads policyUrl. For example,
     * policy_url=privacy gives baseUrl plus privacyPath and a title formatted with the privacy
     * policy name, while a missing extra gives baseUrl plus termsPath.
     */
    public final void loadPolicyUrl() {
        policyType = getIntent().getStringExtra("policy_url");
        about = getIntent().getBooleanExtra("about", false);
        // The agreement bar is only shown when opened from the about page
        if (about) {
            binding.contentLayout.setVisibility(View.VISIBLE);
        } else {
            binding.contentLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals(policyType, "privacy")) {
            policyUrl = ApiConfig.baseUrl + ApiConfig.privacyPath();
            binding.titleText.setText(String.format(getString(R.string.policy_agree_to), getString(R.string.privacy_policy_title)));
        } else {
            policyUrl = ApiConfig.baseUrl + ApiConfig.termsPath();
            binding.titleText.setText(String.format(getString(R.string.policy_agree_to), getString(R.string.terms_of_use)));
        }
    }

    public final void initViews() {
        binding.closeIcon.setOnClickListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        // The box is checked before the listener is attached, so this initial state does not open
        // the withdraw dialog.
        binding.agreeCheckBox.setChecked(true);
        binding.agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChecked);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a clean load hides both dividers; after an error, the layout set by the
                // error callbacks stays.
                if (!errorShown) {
                    binding.bottomDivider.setVisibility(View.GONE);
                    binding.topDivider.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Loading state: the bottom divider is shown and the top one hidden, and the
                // WebView is made visible again after any earlier error hid it.
                binding.topDivider.setVisibility(View.GONE);
                binding.bottomDivider.setVisibility(View.VISIBLE);
                binding.webView.setVisibility(View.VISIBLE);
                if (about) {
                    binding.contentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On M and later the request-based overload below handles errors, and its super
                // call can forward main-frame errors here. This legacy overload therefore returns
                // early to avoid handling them twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                binding.topDivider.setVisibility(View.VISIBLE);
                binding.bottomDivider.setVisibility(View.GONE);
                binding.webView.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.GONE);
                errorShown = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures, such as a missing image, are ignored; only a failed page
                // load switches to the error layout.
                if (request.isForMainFrame()) {
                    binding.topDivider.setVisibility(View.VISIBLE);
                    binding.bottomDivider.setVisibility(View.GONE);
                    binding.webView.setVisibility(View.GONE);
                    binding.contentLayout.setVisibility(View.GONE);
                    errorShown = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The error layout is shown first. It stays if the activity is finishing, because
                // no dialog is shown then.
                errorShown = true;
                binding.topDivider.setVisibility(View.VISIBLE);
                binding.bottomDivider.setVisibility(View.GONE);
                binding.webView.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.GONE);
                if (!isFinishing()) {
                    // Let the user decide whether to continue despite the certificate error
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setMessage(ResourceUtil.getString(R.string.str_ssl));
                    builder.setPositiveButton(ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting restores the loading layout and clears the flag before
                            // proceed, so the continued load can end in the loaded state.
                            errorShown = false;
                            binding.topDivider.setVisibility(View.GONE);
                            binding.bottomDivider.setVisibility(View.VISIBLE);
                            binding.webView.setVisibility(View.VISIBLE);
                            if (about) {
                                binding.contentLayout.setVisibility(View.VISIBLE);
                            }
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton(ResourceUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            binding.topDivider.setVisibility(View.VISIBLE);
                            binding.bottomDivider.setVisibility(View.GONE);
                            binding.webView.setVisibility(View.GONE);
                            binding.contentLayout.setVisibility(View.GONE);
                            // Cancel leaves the error layout and errorShown set; the retry button
                            // is the way back.
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigated link is loaded in this same WebView rather than handed to
                // another app.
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
                // Older versions have no main-frame error callback, so an error page is detected
                // by its title instead. For example, 404 Not Found or Internal Server Error
                // matches, and the page is replaced with a blank one.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        binding.webView.loadUrl("about:blank");
                        DebugLog.d("oversea", "onReceivedTitle: oversea");
                    }
                }
            }
        });

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // Starts the first load; policyUrl must already have been set by loadPolicyUrl.
        binding.webView.loadUrl(policyUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Retry clears the error flag and the dividers; onPageStarted then makes the WebView
            // visible again for the reloaded page.
            case R.id.btn_retry:
                errorShown = false;
                binding.topDivider.setVisibility(View.GONE);
                binding.bottomDivider.setVisibility(View.VISIBLE);
                binding.webView.reload();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before loadPolicyUrl and initViews touch its views.
        binding = PolicyActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadPolicyUrl();
        initViews();
    }

    private void onAgreeChecked(CompoundButton compoundButton, boolean b) {
        // Only unchecking reacts. Re-checking, including the programmatic setChecked in onCancel,
        // does nothing.
        if (!b) {
            showWithdrawDialog();
        }
    }

    /**
     * Builds the withdraw text by formatting withdraw_privacy with the chosen policy name in both
     * of its placeholders, then shows a two-button dialog.
     */
    public final void showWithdrawDialog() {
        String withdrawPrivacy = ResourceUtil.getString(R.string.withdraw_privacy);
        String withdrawPrivacyContent = "";
        if (TextUtils.equals(policyType, "privacy")) {
            withdrawPrivacyContent = String.format(withdrawPrivacy, ResourceUtil.getString(R.string.privacy_policy_title), ResourceUtil.getString(R.string.privacy_policy_title));
        } else {
            withdrawPrivacyContent = String.format(withdrawPrivacy, ResourceUtil.getString(R.string.terms_of_use), ResourceUtil.getString(R.string.terms_of_use));
        }
        BaseCornorDialog dialog = new BaseCornorDialog(mWeakReference.get(), getString(R.string.withdraw_policy_title), withdrawPrivacyContent,
                ResourceUtil.getString(R.string.guiyuetuichu), R.style.MyDialog);
        dialog.setButtons(ResourceUtil.getString(R.string.record_back_cancel), getString(R.string.guiyuetuichu), Gravity.CENTER);
        dialog.setActionListener(new BaseCornorDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                // Confirming logs the disagree event and starts the server update that ends in
                // sign-out.
                Bundle bundle = AnalyticsHelper.getInstance().createBundle("disagree_privacy_policy");
                AnalyticsHelper.getInstance().logAccount(bundle);
                updateProxy();
            }

            @Override
            public void onCancel() {
                // Cancelling puts the box back to checked, so the screen again shows agreement.
                binding.agreeCheckBox.setChecked(true);
                Bundle bundle = AnalyticsHelper.getInstance().createBundle("agree_privacy_policy");
                AnalyticsHelper.getInstance().logAccount(bundle);
            }
        });
        dialog.show();
    }

    /**
     * Sends an update request of type 2. checkSuccess and getData run before the result reaches
     * the observer, so a failed response arrives in onFailure. On the success path, the loading
     * indicator shown on subscribe is hidden in logout.
     */
    public final void updateProxy() {

        UpdateProxyReq req = new UpdateProxyReq();
        req.setType("2");
        AccountApi.getInstance().updateProxy(req)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingOnSubscribe)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        handleAgreement();
                    }

                    @Override
                    public void onFailure(UseCaseException e) {
                        PolicyActivity.this.showError(e);
                    }
                });
    }

    private void showLoadingOnSubscribe(Disposable disposable) throws Exception {
        showLoading();
    }

    public final void handleAgreement() {
        // With known device info the device is disconnected first; either way the session ends in
        // logout.
        if (DeviceManager.getInstance().getDeviceInfo() != null) {
            registerLoginCallback();
        } else {
            logout();
        }
    }

    public final void registerLoginCallback() {
        // logout runs whether the disconnect succeeds or fails, so a failed disconnect never keeps
        // the user signed in.
        DeviceManager.getInstance().disconnectDevice(new DisconnectCallback() {
            @Override
            public void onSuccess() {
                logout();
            }

            @Override
            public void onFailure() {
                logout();
            }
        });
    }

    public final void logout() {
        // Clears local state in sequence: events telling listeners the device is disconnected and
        // reset, the stored device info, the session, the stored email and sessionId, the user
        // session, and finally the Google sign-in.
        hideLoading();
        EventBus.getDefault().post(new DeviceConnectedEvent(false, false));
        EventBus.getDefault().post(new DeviceResetEvent());
        DeviceManager.getInstance().setDeviceInfo(null);
        AppSession.getInstance().clearSession();
        SpHelper.put("email", "");
        SpHelper.put("sessionId", "");
        UserSessionManager.getInstance().logout();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mWeakReference.get(), gso);
        mGoogleSignInClient.signOut();
    }
}
