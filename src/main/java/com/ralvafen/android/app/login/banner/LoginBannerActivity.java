/*
 * Drives the entry screen shown before sign-in: it plays a one-shot Lottie animation, shows the
 * current API environment label, and routes taps to email login, registration or environment
 * settings. Google sign-in runs as a chain: a confirmation dialog, the Google sign-in intent under
 * request code 10002, onActivityResult, then the presenter's third-party login call, whose outcome
 * returns through onLoginSuccess or onLoginFailed. On success the user goes either to the home
 * screen or, on a global first login, through a language preload into language settings. An intent
 * extra can ask for a one-time import-failed dialog, and a sticky EventBus event refreshes the
 * environment label while the screen is started.
 */
package com.ralvafen.android.app.login.banner;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsUtils;
import app.api.AppRepository;
import app.databinding.LoginBannerBinding;
import language.LanguageStore;
import login.ThirdPartLoginPresenter;
import login.ThirdPartLoginView;
import login.thirdparty.ThirdPartLoginPresenterImpl;
import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.ResultConsumer;
import app.data.media.UserSessionManager;
import app.util2.AnalyticsHelper;
import app.util2.ResourceUtil;
import app.config2.SpHelper;
import app.config.ApiConfig;

import com.appsflyer.AppsFlyerLib;
import com.ralvafen.android.R;
import com.ralvafen.android.app.config.EnvConfigActivity;
import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.lan.LanguageSettingActivity;
import com.ralvafen.android.app.login.login.LoginActivity;
import com.ralvafen.android.app.login.register.RegisterEmailActivity;
import com.ralvafen.android.entity.event.RefreshEnvEvent;
import com.ralvafen.android.entity.response.DefaultLanguageType;
import com.ralvafen.android.entity.response.LanguageType;
import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.android.entity.response.TransLanguageResp;
import com.ralvafen.android.utils.ui.dialog.BaseCornorDialog;
import com.ralvafen.base.dialog.TipDialog;
import com.ralvafen.base.dialog.TjDialog;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.DaoSessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the presenter's view, the EasyPermissions result receiver and the shared click handler;
 * the presenter is registered with this activity in onCreate, before any login can be requested.
 */
public class LoginBannerActivity extends BaseMvpActivity
    implements ThirdPartLoginView, EasyPermissions.PermissionCallbacks, View.OnClickListener {

  /**
   * Inflated in onCreate; every view access below assumes onCreate has already run.
   */
  public LoginBannerBinding binding;

  /**
   * Performs the server-side third-party login and reports back through onLoginSuccess or
   * onLoginFailed.
   */
  public ThirdPartLoginPresenter loginPresenter;

  /**
   * Created in initGoogleSignIn during onCreate; startGoogleSignIn relies on it being set.
   */
  public GoogleSignInClient googleSignInClient;

  /**
   * Built lazily and reused across share intents so repeated requests do not stack dialogs;
   * dismissed and cleared in onDestroy.
   */
  public TjDialog importFailedDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DebugLog.d("ShareLog", "LoginBannerActivity-----onCreate------intent----" + getIntent());
    binding = LoginBannerBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    loginPresenter = ThirdPartLoginPresenterImpl.newInstance();
    loginPresenter.register(this);
    initViews();
    // The DAO session is set up here and again after a permission grant in onPermissionsGranted.
    initDatabase();
    initGoogleSignIn();
    // 处理新的分享intent
    handleShareIntent(getIntent());
  }
  /**
   * 处理新的分享intent
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    DebugLog.d("ShareLog", "LoginBannerActivity--------onNewIntent");
    // 处理新的分享intent
    handleShareIntent(intent);
  }

  @Override
  public void onStart() {
    super.onStart();
    DebugLog.d("ShareLog", "LoginBannerActivity--------onStart");
    // EventBus throws if the same subscriber registers twice, so registration is guarded;
    // registering also delivers any pending sticky RefreshEnvEvent.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onRestart() {
    super.onRestart();
    DebugLog.d("ShareLog", "LoginBannerActivity--------onRestart");
  }

  @Override
  public void onResume() {
    super.onResume();
    DebugLog.d("ShareLog", "LoginBannerActivity--------onResume");
    DebugLog.d("ShareLog", "onResume------is_show_import_tip--------" + getIntent().getBooleanExtra("is_show_import_tip", false));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    DebugLog.d("ShareLog", "LoginBannerActivity--------onDestroy");
    // The dialog is tied to this activity, so it is dismissed and dropped here rather than left
    // attached to a destroyed window.
    if (importFailedDialog != null) {
      importFailedDialog.dismiss();
      importFailedDialog = null;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    DebugLog.d("ShareLog", "LoginBannerActivity--------onStop");
    // Paired with the registration in onStart, so environment events are only received while the
    // screen is started.
    EventBus.getDefault().unregister(this);
  }

  /** 处理来自分享的intent并显示提示 */
  public final void handleShareIntent(Intent intent) {
    DebugLog.d("ShareLog", "handleShareIntent----------"+intent.getAction()+"--------------"+intent.getData() +"-----------"+ intent.getClipData());
    DebugLog.d("ShareLog", "is_show_import_tip--------" + intent.getBooleanExtra("is_show_import_tip", false));
    // A missing extra defaults to false, so ordinary launches show no dialog.
    boolean isShowImportTip = intent.getBooleanExtra("is_show_import_tip", false);
    if (isShowImportTip) {
      // Posting to the root view defers the dialog until the layout is attached, which also covers
      // calls made from onCreate.
      binding.rootLayout.post(new Runnable() {
        @Override
        public void run() {
          // Built only once; later share intents reuse the same dialog instance.
          if (importFailedDialog == null) {
            importFailedDialog = new TjDialog.Builder(mWeakReference.get())
                    .setWeight(true)
                    .setCanceledOnTouchOutside(true)
                    .setTitle(ResourceUtil.getString(R.string.txt_import_failed_title))
                    .setMessage(ResourceUtil.getString(R.string.txt_import_failed_loggin))
                    .setLeftButton(null, null) // 只有一个按钮
                    .setRightButton(getString(R.string.ok), null)
                    .create();
          }
          // Skips show() when the dialog is already visible, for example when a new intent with
          // the flag arrives while it is still open.
          if (importFailedDialog != null && !importFailedDialog.isShowing()) {
            importFailedDialog.show();
          }
          // 消费掉intent，避免重复触发
          setIntent(new Intent());
        }
      });
    }
  }
  /**
   * 显示环境标签
   */
  public final void showEnvLabel() {
    // Falls back to ApiConfig.DEFAULT_ENV when no environment has been saved yet.
    String current = SpHelper.get(ApiConfig.ENV_KEY, ApiConfig.DEFAULT_ENV);
    binding.envText.setText(current);
  }

  public final void initGoogleSignIn() {
    // Requests an ID token for the configured web client plus the email, because
    // onGoogleSignInSuccess forwards that token to the backend.
    GoogleSignInOptions gso =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build();

    googleSignInClient = GoogleSignIn.getClient(this, gso);
  }

  public final void initViews() {
    binding.loginText.setOnClickListener(this);
    binding.registerText.setOnClickListener(this);
    binding.envText.setOnClickListener(this);
    binding.rootLayout.setOnClickListener(this);
    showEnvLabel();
    // Looping is off, so the animation plays once each time the screen is created.
    binding.lottieView.setAnimation("login2.json");
    binding.lottieView.loop(false);
    binding.lottieView.playAnimation();
  }

  /**
   * 构建第三方登录警告对话框
   *
   * @param loginType 登录类型（1: Google, 其他: Facebook）
   */
  public final void showLoginWarningDialog(String loginType) {
    // 构建对话框消息内容
    String message = getString(R.string.google_login_warning);
    // 构建对话框标题
    String title;
    // Only "1" selects the Google title; any other value, including null, gets the fixed Facebook
    // text, while the message is shared by both.
    if (TextUtils.equals(loginType, "1")) {
      title = getString(R.string.google_login_title);
    } else {
      title = "“Voxly” Wants to Use “facebook.com” to Sign In";
    }

    BaseCornorDialog dialog =
        new BaseCornorDialog(
            mWeakReference.get(),
            title,
            message,
            ResourceUtil.getString(R.string.xuke),
            R.style.MyDialog);
    dialog.setButtonTexts(
        ResourceUtil.getString(R.string.record_back_cancel), ResourceUtil.getString(R.string.str_continue), 17);
    dialog.setActionListener(
        new BaseCornorDialog.DialogActionListener() {
          // Cancelling starts no sign-in.
          @Override
          public void onCancel() {
          }

          @Override
          public void onConfirm() {
            // 继续按钮点击
            if (TextUtils.equals(loginType, "1")) {
              startGoogleSignIn();
            } else {
              onFacebookLoginConfirmed();
            }
          }
        });
    dialog.show();
  }

  public final void onFacebookLoginConfirmed() {}

  /**
   * Logs the analytics event before launching the Google account picker; the result comes back
   * through onActivityResult under request code 10002.
   */
  public final void startGoogleSignIn() {
    Map<String, Object> params = new HashMap<>();
    params.put("type", "google");
    AnalyticsUtils.logGoogleEventWithParams(params, "H01000003");
    Intent signInIntent = googleSignInClient.getSignInIntent();
    startActivityForResult(signInIntent, 10002);
  }
  /**
   * Reads the account task from the result intent. A successful task gets listeners routing to
   * onGoogleSignInSuccess, onGoogleSignInFailure or a cancellation event; an unsuccessful one
   * shows a failure dialog and logs the exception message.
   */
  public final void handleGoogleSignInResult(Intent data) {
    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
    if (task.isSuccessful()) {
      task.addOnFailureListener(e -> {
              onGoogleSignInFailure(e);
          })
          .addOnSuccessListener(account -> {
          onGoogleSignInSuccess(account);
        })
          .addOnCanceledListener(() -> {
        DebugLog.d("AuthLog", "Google：onCanceled: ");
        Map<String, Object> params = new HashMap<>();
        params.put("type", "google");
        params.put("reason", "取消登录");
        /// 埋点
        AnalyticsUtils.logGoogleEventWithParams(params, "H01000004"); });
    } else {
      DebugLog.d("SignInLog", "Google：onFailure: " + task.getException().getMessage());
      new TjDialog.Builder(LoginBannerActivity.this)
              .setTitle(ResourceUtil.getString(R.string.txt_google_login_failed_title))
              .setMessage(ResourceUtil.getString(R.string.txt_google_login_failed))
              .setRightButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              })
              .create()
              .show();
        /// 埋点
        Map<String, Object> params = new HashMap<>();
        // A null exception is written as an empty reason instead of a message.
        params.put("reason", "异常信息:" + (task.getException() == null ? "" : task.getException().getMessage()));
        params.put("type", "google");
        AnalyticsUtils.logGoogleEventWithParams(params, "H01000004");
    }
  }

  /**
   * Sends the Google account id and ID token with type "1", the same code that means Google in
   * showLoginWarningDialog and onLoginFailed.
   */
  private void onGoogleSignInSuccess(GoogleSignInAccount account) {
    DebugLog.d("AuthLog", "Google：onConnectSuccess: ");
    loginPresenter.requestThirdPartyLogin(
        account.getId(), account.getIdToken(), "1");
  }

  private void onGoogleSignInFailure(Exception e) {
    DebugLog.d("AuthLog", "Google：onFailure: ");
    // Shows the Google error dialog first, then logs the failure reason with the exception
    // message.
    onLoginFailed("1");
      // 埋点
    Map<String, Object> params = new HashMap<>();
    params.put("type", "google");
    params.put("reason", "错误码：" + e.getMessage());
    AnalyticsUtils.logGoogleEventWithParams(params, "H01000004");
  }

  /**
   * Logs the first-login event only when the server marks this login as a first one, then sets the
   * AppsFlyer customer id from the hashed user id and logs the sign-in. A global first login goes
   * through loadLanguageTypes into language settings; otherwise home opens, other activities are
   * removed and this one finishes, so back cannot return here.
   */
  @Override
  public void onLoginSuccess(LoginRes loginRes) {
    /// 埋点
    if (loginRes != null && loginRes.isFirstLogin()) {
      Map<String, Object> params = new HashMap<>();
      params.put("type", "google");
      AnalyticsUtils.logGoogleEventWithParams(params, "H01000001");
    }
    /// 埋点
    AppsFlyerLib.getInstance().setCustomerUserId(UserSessionManager.getInstance().getHashedUserId());
    Map<String, Object> params = new HashMap<>();
    params.put("type", "google");
    AnalyticsUtils.logGoogleEventWithParams(params, "H01000002");
    Bundle bundle = AnalyticsHelper.getInstance().createBundle("sign_in");
    bundle.putString("from", "google");
    AnalyticsHelper.getInstance().logAccount(bundle);
    if (loginRes.isGlobalFirstLogin()){
      loadLanguageTypes();
    }else {
      startActivity(new Intent(this, HomeActivity.class));
      ActivityManagers.removeOtherActivity();
      finish();
    }
  }

  /** 预加载语言数据 */
  public final void loadLanguageTypes() {
    // Success with a body, an API error and a load failure all end in openLanguageSettings; only a
    // null response body leaves the user on this screen.
    addDisposable(
        AppRepository.getInstance()
            .getTransLanguages()
            .subscribe(
                new ResultConsumer<TransLanguageResp>() {
                  @Override
                  public void onSuccess(TransLanguageResp languageRet) {
                    if (languageRet != null) {
                      List<LanguageType> languageTypes = languageRet.getLanguageTypes();
                      DefaultLanguageType defaultLanguageType =
                          languageRet.getDefaultLanguageType();
                      LanguageStore store = new LanguageStore();
                      store.saveLanguages(LoginBannerActivity.this, languageTypes);
                      LanguageType defaultFromLan = null, defaultToLan = null;
                      // Compares each language's transcript code with the server defaults: the
                      // system default becomes the target language and the user default the source
                      // language. With system "en", user "zh" and list [zh, en], this gives from =
                      // zh and to = en; an empty default code leaves that side unset, and with
                      // duplicate codes the last match wins.
                      for (int i = 0; i < languageTypes.size(); i++) {
                        if (!TextUtils.isEmpty(defaultLanguageType.getSystemLanguageType())
                            && languageTypes
                                .get(i)
                                .getTranscriptLanguage()
                                .equals(defaultLanguageType.getSystemLanguageType())) {
                          defaultToLan = languageTypes.get(i);
                        }
                        if (!TextUtils.isEmpty(defaultLanguageType.getUserLanguageType())
                            && languageTypes
                                .get(i)
                                .getTranscriptLanguage()
                                .equals(defaultLanguageType.getUserLanguageType())) {
                          defaultFromLan = languageTypes.get(i);
                        }
                      }
                      // A default with no match in the list saves nothing for that side.
                      if (defaultFromLan != null) {
                        store.saveUserLanguage(LoginBannerActivity.this, defaultFromLan);
                      }
                      if (defaultToLan != null) {
                        store.saveSystemLanguage(LoginBannerActivity.this, defaultToLan);
                      }
                      openLanguageSettings();
                    }
                  }

                  @Override
                  public void onError(String errorCode, String errorMessage) {
                    openLanguageSettings();
                  }
                },
                new NetworkErrorHandler() {
                  @Override
                  public void onLoadFailed() {
                    openLanguageSettings();
                  }
                }));
  }

  /** 打开语言设置页面 */
  public final void openLanguageSettings() {
    // Tags the launch as coming from login, then finishes this screen so it is not left in the
    // back stack.
    Intent intent = new Intent(LoginBannerActivity.this, LanguageSettingActivity.class);
    intent.putExtra("from", LanguageSettingActivity.fromLoginTag);
    startActivity(intent);
    finish();
  }

  public final void initDatabase() {
    DaoSessionManager.init(getApplication());
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    DebugLog.d("AuthLog", "onPermissionsGranted: " + requestCode);
    // Repeats the DAO initialisation once the requested permissions are granted.
    DaoSessionManager.init(getApplication());
  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    // 处理权限被拒绝的情况
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      // When any denial is permanent, points the user to system settings through a dialog that
      // uses request code 10001.
      new AppSettingsDialog.Builder(this)
          .setTitle(ResourceUtil.getString(R.string.getpermisson_some))
          .setPositiveButton(getString(R.string.xuke))
          .setRationale(ResourceUtil.getString(R.string.home_sdcard_permission_setting))
          .setRequestCode(10001)
          .build()
          .show();
    }

    // Finishes the screen if any denied permission is external storage read or write, even when
    // the settings dialog was just shown.
    boolean isClose = false;
    for (String permission : perms) {
      if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission)
          || TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permission)) {
        isClose = true;
        break;
      }
    }
    if (isClose) {
      finish();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the Google sign-in request code is handled; other results, including 10001 from the
    // settings dialog, are ignored.
    if (requestCode == 10002) {
      handleGoogleSignInResult(data);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the raw results so EasyPermissions calls onPermissionsGranted or
    // onPermissionsDenied on this activity.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onLoginFailed(String marketType) {
    String title;
    String str;
    // "1" maps to Google; any other market type, including null, shows the Facebook error with
    // "Facebook" formatted into the shared message.
    if (TextUtils.equals(marketType, "1")) {
      title = getString(R.string.google_login_error);
      str = String.format(getString(R.string.sign_in_error_alert_content_while_using_third_party), "Google");
    } else {
      title = getString(R.string.facebook_login_error);
      str = String.format(getString(R.string.sign_in_error_alert_content_while_using_third_party), "Facebook");
    }
    // Not cancelable, so the user has to press OK to close it.
    TipDialog dialog =
            new TipDialog.Builder(mWeakReference.get())
                    .setCancelable(false)
                    .setMessage(str)
                    .setCode(title)
                    .showTitle(true)
                    .setPositiveButton(
                            getResources().getString(R.string.base_ok),
                            (dialog1, which) -> dialog1.dismiss())
                    .create();
    dialog.show();
  }

  @Override
  public void onClick(View view) {
    // Dispatches on view id; ids not listed fall to the default branch and do nothing.
    switch (view.getId()) {
      case R.id.fg_google:
        showLoginWarningDialog("1");
        break;
      case R.id.txt_login:
        // 跳转到登录页面
        startActivity(new Intent(mWeakReference.get(), LoginActivity.class));
        break;
      case R.id.txt_register:
        // 跳转到注册页面
        startActivity(new Intent(mWeakReference.get(), RegisterEmailActivity.class));
        break;
      case R.id.txt_env:
        // 跳转到环境配置页面
        startActivity(new Intent(mWeakReference.get(), EnvConfigActivity.class));
        break;
      default:
        break;
    }
  }

  /**
   * Moves the task to the background instead of finishing, so the back key never closes this
   * screen.
   */
  @Override
  public void onBackPressed() {
    // 拦住返回键
    moveTaskToBack(true);
  }

  @Subscribe(sticky = true)
  public void onEvent(RefreshEnvEvent event) {
    // The sticky event is removed after handling, so the next registration in onStart does not
    // replay it.
    EventBus.getDefault().removeStickyEvent(event);
    showEnvLabel();
  }
}
