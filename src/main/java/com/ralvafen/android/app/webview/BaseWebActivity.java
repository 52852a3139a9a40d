/*
 * Base activity for screens that show a single web page. Subclasses supply the URL through getUrl
 * and extra setup through setupContent. onCreate inflates the shared layout, registers with
 * EventBus, configures and loads the WebView, and only then calls setupContent. Page scripts reach
 * native code through a JsBridge exposed as "AndroidJs", which is given mHandler; the handler runs
 * on the main looper and dispatches by message code. The sslError flag links the WebViewClient
 * callbacks with reloadPage: while it is set, onPageFinished leaves the error view showing. A
 * GoogleSuccessEvent reloads the page and dismisses the subscription dialog, and onDestroy clears
 * pending messages, destroys the WebView and unregisters.
 */
package com.ralvafen.android.app.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.main.dialog.SubscriptionDialog;

import app.util2.ResourceUtil;
import app.util2.UserAgentUtils;
import app.web.JsBridge;
import app.billing.subscribe.GoogleSubscribeManager;

import com.ralvafen.android.R;
import com.ralvafen.android.app.policy.PolicyActivity;
import com.ralvafen.android.entity.event.GoogleSuccessEvent;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.HttpHeaderUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseWebActivity extends BaseMvpActivity {

  /**
   * Uses the runtime subclass name, so log lines show the concrete screen.
   */
  public final String tag = getClass().getSimpleName();
  public WebView mWebView;
  /**
   * Set by any main-frame load error, not only SSL errors; cleared by reloadPage or by accepting
   * the SSL dialog.
   */
  public boolean sslError = false;
  /**订阅弹窗*/
  public SubscriptionDialog subscriptionDialog;
  public View ivError;
  public View ivLoading;
  public Toolbar toolbar;

  /**
   * Bound to the main looper, so messages from the bridge are handled on the UI thread.
   */
  @SuppressLint("HandlerLeak")
  public final Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Payloads pass through String.valueOf, so a null obj arrives as the text "null". Code 104
      // carries no payload, and -2 only shows the no-network toast.
      if (msg.what == 101) {
        onLoginResult(String.valueOf(msg.obj));
      } else if (msg.what == 106) {
        onShareResult(String.valueOf(msg.obj));
      } else if (msg.what == 102) {
        callJsWithLanguage(String.valueOf(msg.obj));
      }else if (msg.what == 103){
        /** orderCode  */
        showToastFromMessage(BaseWebActivity.this, String.valueOf(msg.obj));
      }else if (msg.what == 104){
        /** 显示Google订阅弹窗  */
        showSubscriptionDialogFromMessage(BaseWebActivity.this);
      }else if (msg.what == 105){
        /** 打开隐私协议和用户协议  */
        openPolicyPage(String.valueOf(msg.obj));
      }else if (-2 == msg.what) {
        ToastUtils.showToast(getString(R.string.status_no_network));
      }
    }
  };

  public static View getErrorView(BaseWebActivity activity) {
    return activity.ivError;
  }

  public static View getLoadingView(BaseWebActivity activity) {
    return activity.ivLoading;
  }

  public static boolean hasSslError(BaseWebActivity activity) {
    return activity.sslError;
  }

  /**
   * Returns the value just stored, so a caller can set the flag and test it in one expression.
   */
  public static boolean setSslError(BaseWebActivity activity, boolean sslError) {
    activity.sslError = sslError;
    return sslError;
  }

  public static SubscriptionDialog setSubscriptionDialog(BaseWebActivity activity, SubscriptionDialog dialog) {
    activity.subscriptionDialog = dialog;
    return dialog;
  }


    /**
     * Passes the order code from message 103 to GoogleSubscribeManager.createOrder; no toast is
     * shown here.
     */
    public final void showToast(String orderCode) {
        GoogleSubscribeManager.getInstance().createOrder(orderCode);
    }

    /**
     * Called from onCreate after initWebView, so the WebView, the overlays and the page load are
     * already set up.
     */
    public abstract void setupContent();

  /**
   * Read once, in initWebView, as the first URL to load.
   */
  public abstract String getUrl();

  /**
   * Empty default for message 101; subclasses override it to handle the token.
   */
  public void onLoginResult(String token) {

  }

  public void onShareResult(String url) {

  }

  /**
   * Builds a JSON object with a single language field; for example, method "setLang" with language
   * "en" runs javascript:setLang({"language":"en"}).
   */
  public void callJsWithLanguage(String methodName) {
    String lang = HttpHeaderUtils.getH5LanguageHeader();

    Map<String, Object> hashMap = new HashMap<>();
    hashMap.put("language", lang);
    String json = new Gson().toJson(hashMap);
    callJavascript(methodName, json);
  }

  /**
   * Must run after setContentView, because it looks up webview, iv_error, iv_loading and btn_retry
   * in the inflated layout.
   */
  public void initWebView() {
    mWebView = findViewById(R.id.webview);
    ivError = findViewById(R.id.iv_error);
    ivLoading = findViewById(R.id.iv_loading);
    Button btnRetry = findViewById(R.id.btn_retry);

    WebSettings webSettings = mWebView.getSettings();
    // 设置js可用
    webSettings.setJavaScriptEnabled(true);
    // 设置缓存
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    //设置 自适应屏幕，两者合用
    webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
    webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
    // 缩放操作
    webSettings.setSupportZoom(false); //支持缩放，默认true
    webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
    // 其他细节操作
    webSettings.setDomStorageEnabled(true); //开启Dom Storage(通过DOM 给Web内容在客户端本地提供一个存储区域Key/Value对。)

    webSettings.setSavePassword(false);

    /** 拼接用户代理标识 */
    String userAgent = "SampleApp_Android" + UserAgentUtils.getAgentInfo(this) + " ;";
    webSettings.setUserAgentString(userAgent);

    // js通信
    JsBridge jsBridge = new JsBridge(this);
    // Registered before loadUrl, so the first page already sees the AndroidJs object.
    mWebView.addJavascriptInterface(jsBridge, "AndroidJs");
    jsBridge.setHandler(mHandler);

    // The clients are installed before the first load so that its start, finish and error
    // callbacks are caught.
    setupWebViewClient();
    setupChromeClient();
    mWebView.loadUrl(getUrl());
    btnRetry.setOnClickListener(this::onRetryClicked);
  }

  public void callJavascript(String backUrl, String arg1) {
    DebugLog.e(tag, "loadJs-->" + arg1);
    // The first argument is a JavaScript function name, and arg1 is inserted unquoted, so it must
    // already be a valid expression such as JSON.
    String call = "javascript:" + backUrl + "(" + arg1 + ")";

    // The result returned by the script is ignored.
    mWebView.evaluateJavascript(call, value -> {
      //js返回的结果
    });
  }

  public void setupToolbar(String getIntentTitle) {
    toolbar = findViewById(R.id.toolbar);
    // Layouts without a toolbar are left untouched; a null or empty title becomes an empty string.
    if (toolbar == null) {
      return;
    }
    String title = TextUtils.isEmpty(getIntentTitle) ? "" : getIntentTitle;
    setSupportActionBar(toolbar);//需要将主页面ToolBar以SUPPORT的方式支持
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    TextView textView = toolbar.findViewById(R.id.tv_title);
    textView.setText(title);
    toolbar.setNavigationIcon(R.drawable.icon_back_select);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Routes through onBackPressed, so the arrow steps back through web history before it
        // closes the screen.
        onBackPressed();
      }
    });
  }

  private void onRetryClicked(View v) {
    reloadPage();
  }

  public static void showToastFromMessage(BaseWebActivity activity, String msg){
    activity.showToast(msg);
  }

  public static void showSubscriptionDialogFromMessage(BaseWebActivity activity){
    activity.showSubscriptionDialog();
  }

  /**
   * 展示Google订阅弹窗
   */
  public final void showSubscriptionDialog() {
    // Created lazily; the dismiss listener clears the field, so the next request builds a fresh
    // dialog.
    if (null == subscriptionDialog) {
      subscriptionDialog = new SubscriptionDialog(4);
      subscriptionDialog.setDismissListener(new SubscriptionDialog.DismissListener() {
        @Override
        public void dismiss() {
          subscriptionDialog = null;
        }
      });
    }
    // Checking isAdded as well as isShowing prevents a second show while an earlier show
    // transaction is still pending.
    if (subscriptionDialog != null && (subscriptionDialog.isShowing() || subscriptionDialog.isAdded())) {
      return;
    }
    subscriptionDialog.show(getSupportFragmentManager(), "googleSubscription");

  }

  /**
   * 打开隐私政策或用户协议页面
   */
  public void openPolicyPage(String policyJson) {
    String policyUrl = "";
    // Only "privacy" and "service" are mapped; any other key leaves policyUrl empty and opens
    // nothing.
    if (policyJson.equals("privacy")){/** 隐私 */
      policyUrl = "privacy";
    }else if (policyJson.equals("service")){/** 用户 */
      policyUrl = "terms_of_use";
    }
    if (!TextUtils.isEmpty(policyUrl)) {
      Intent intent = new Intent(mWeakReference.get(), PolicyActivity.class);
      intent.putExtra("policy_url", policyUrl);
      intent.putExtra("about", false);
      startActivity(intent);
    }
  }

  public void reloadPage() {
    // The flag is cleared before reloading so that onPageFinished is allowed to hide the overlays
    // again.
    sslError = false;
    ivError.setVisibility(View.GONE);
    ivLoading.setVisibility(View.VISIBLE);
    mWebView.reload();
  }

  public final void setupChromeClient() {
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
      }
    });
  }

  public void setupWebViewClient() {
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // When an error was recorded during this load, the error view stays visible even though
        // the page reports it has finished.
        super.onPageFinished(view, url);
        boolean hasSslError = hasSslError(BaseWebActivity.this);
        if (!hasSslError) {
          getLoadingView(BaseWebActivity.this).setVisibility(View.GONE);
          getErrorView(BaseWebActivity.this).setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Shows the loading view for every navigation; this does not clear sslError.
        super.onPageStarted(view, url, favicon);
        getErrorView(BaseWebActivity.this).setVisibility(View.GONE);
        getLoadingView(BaseWebActivity.this).setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures switch to the error view; failed sub-resources are ignored.
        if (request.isForMainFrame()) {
          sslError = true;
          getErrorView(BaseWebActivity.this).setVisibility(View.VISIBLE);
          getLoadingView(BaseWebActivity.this).setVisibility(View.GONE);
          mWebView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
      }

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
        // The error state is shown immediately, and the dialog then lets the user continue despite
        // the certificate problem or cancel the load.
        sslError = true;
        getErrorView(BaseWebActivity.this).setVisibility(View.VISIBLE);
        getLoadingView(BaseWebActivity.this).setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        //有SSL问题是否要继续加载

        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        builder.setMessage(ResourceUtil.getString(R.string.str_ssl));
        builder.setPositiveButton(ResourceUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Accepting clears the flag and restores the WebView before proceed, so the page's
            // finish callback can hide the overlays.
            sslError = false;
            getErrorView(BaseWebActivity.this).setVisibility(View.GONE);
            getLoadingView(BaseWebActivity.this).setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            sslErrorHandler.proceed();
          }
        });
        builder.setNegativeButton(ResourceUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancelling keeps the error view, and the flag stays set, so the retry button is the
            // way to try again.
            getErrorView(BaseWebActivity.this).setVisibility(View.VISIBLE);
            getLoadingView(BaseWebActivity.this).setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            sslErrorHandler.cancel();
          }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog buttons run later, so the flag stays true until the user accepts.
        sslError = true;
      }
    });
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The layout is inflated before initWebView, whose lookups depend on it.
    setContentView(R.layout.activity_baseweb);
    // Registration happens before the page loads, so a purchase success event cannot be missed
    // while this screen exists.
    EventBus.getDefault().register(this);
    initWebView();
    setupContent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Pending bridge messages are dropped so that none reach the activity after it is destroyed.
    mHandler.removeCallbacksAndMessages(null);
    if (mWebView != null) {
      // The WebView is detached from its parent before destroy is called on it.
      ViewGroup parent = (ViewGroup) mWebView.getParent();
      if (parent != null) {
        parent.removeView(mWebView);
      }
      mWebView.destroy();
    }

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Delivered on the main thread because it touches the WebView and the dialog.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(GoogleSuccessEvent mEvent) {
    if (mWebView != null) {
      mWebView.reload();
    }
    if (subscriptionDialog != null && (subscriptionDialog.isShowing() || subscriptionDialog.isAdded())) {
      subscriptionDialog.dismissAllowingStateLoss();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed only when the WebView has history; otherwise the default handling
    // applies.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
      onBackPressed();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onBackPressed() {
    if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }
}
