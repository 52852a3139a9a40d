/*
 * Runs the email sign-in screen. onCreate binds the layout, registers the presenter and wires
 * listeners that keep the next button enabled only while both trimmed fields hold text. A tap on
 * next sends the credentials to the presenter and logs an analytics event. The presenter answers
 * through onLoginSuccess, which logs sign-in analytics. It then either opens home, removing the
 * other tracked activities, or, on a global first login, fetches and stores transcription
 * languages before moving to language setting. Focus on either field animates its progress bar up,
 * losing focus animates it back down, and denied storage permissions routed through
 * EasyPermissions close the screen.
 */
package com.ralvafen.android.app.login.login;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import app.analytics.AnalyticsUtils;
import app.api.AppRepository;
import app.config.ApiConfig;
import app.databinding.ActivityLoginBinding;
import language.LanguageStore;
import login.LoginPresenter;
import login.LoginView;
import login.email.LoginPresenterImpl;
import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.ResultConsumer;
import app.data.media.UserSessionManager;
import app.util2.AnalyticsHelper;
import app.util2.ResourceUtil;

import com.appsflyer.AppsFlyerLib;
import com.ralvafen.android.R;
import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.lan.LanguageSettingActivity;
import com.ralvafen.android.app.login.register.RegisterEmailActivity;
import com.ralvafen.android.entity.response.DefaultLanguageType;
import com.ralvafen.android.entity.response.LanguageType;
import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.android.entity.response.TransLanguageResp;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/** 登录页面 */
public class LoginActivity extends BaseMvpActivity implements LoginView, EasyPermissions.PermissionCallbacks, View.OnClickListener {
    /**
     * Set in onCreate before bindListeners; the listeners, watchers and helpers all reach their
     * views through it, so none of them can run earlier.
     */
    public ActivityLoginBinding binding;
    public LoginPresenter presenter;
    /**
     * Starts false, so the first tap on the eye icon shows the password; togglePasswordVisibility
     * flips it and then applies the matching input type and icon.
     */
    public boolean passwordVisible = false;

    /**
     * Gaining focus fills the email bar from 0 to 100 and losing it empties it again; each change
     * starts its own animator.
     */
    private void onEmailFocusChange(View v, boolean isFocused) {
        if (isFocused){
            // 获得焦点
            showProgress(binding.progressEmail);
        } else {
            // 丢失焦点
            hideProgress(binding.progressEmail);
        }
    }

    private void onPasswordFocusChange(View v, boolean isFocused) {
        if (isFocused){
            // 获得焦点
            showProgress(binding.progressPassword);
        } else {
            // 丢失焦点
            hideProgress(binding.progressPassword);
        }
    }

    /**
     * Runs progress from 100 down to 0 over 500 ms; because it always starts at 100, a bar caught
     * halfway through filling jumps to full before it empties.
     */
    public final void hideProgress(ProgressBar progressBar) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(100, 0);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation ->
                progressBar.setProgress((Integer) (animation.getAnimatedValue())));
        valueAnimator.start();
    }

    public final void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            // Each variation is combined with TYPE_CLASS_TEXT, since a variation flag alone
            // carries no input class.
            binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            binding.ivEye.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_open,null));
        } else {
            binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            binding.ivEye.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_close,null));
        }
        // Changing the input type can swap the typeface and move the cursor, so after each switch
        // the sans-serif face is set again and the cursor goes to the end of the text.
        binding.etPassword.setTypeface(Typeface.SANS_SERIF);
        binding.etPassword.setSelection(binding.etPassword.getText().toString().length());
    }

    public String getEmail() {
        return binding.etEmail.getText().toString().trim();
    }

    public String getPassword() {
        // Also trimmed, so spaces at either end of a password are never sent, and a password of
        // only spaces keeps next disabled.
        return binding.etPassword.getText().toString().trim();
    }

    public final void startLanguageSetting() {
        // The "from" extra carries the login tag; finishing afterwards takes this screen off the
        // back stack, so back from language setting does not return here.
        Intent intent = new Intent(this, LanguageSettingActivity.class);
        intent.putExtra("from", LanguageSettingActivity.fromLoginTag);
        startActivity(intent);
        finish();
    }

    public final void setupSignUpLink() {
        // Only the sign-up word inside this sentence becomes a link; it is found by searching the
        // whole localized sentence for the localized sign-up string.
        String noHaveAccountText = getResources().getString(R.string.not_have_an_account);
        SpannableString spannableString = new SpannableString(noHaveAccountText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openRegisterEmail(LoginActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drawn in a fixed link color with no underline and no shadow each time the span
                // is painted.
                ds.setColor(0xFF1464FF);
                ds.setUnderlineText(false);//去掉下划线
                ds.clearShadowLayer();
            }
        };

        // If a translation lacks the sign-up word, indexOf returns -1. With a seven-character word
        // the span would run from -1 to 6, setSpan throws for the negative start, and the catch
        // below leaves plain text without a link.
        int signUpStartIndex = noHaveAccountText.indexOf(getString(R.string.xingui_sign_up));
        int signUpEndIndex = signUpStartIndex + getString(R.string.xingui_sign_up).length();

        try {
            spannableString.setSpan(clickableSpan, signUpStartIndex, signUpEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        binding.tvSignUp.setText(spannableString);
        // A transparent highlight hides the tap flash, and LinkMovementMethod is what passes taps
        // on the text to the span's onClick.
        binding.tvSignUp.setHighlightColor(getResources().getColor(R.color.transparent));
        binding.tvSignUp.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void bindListeners() {
        // All five views share this activity's onClick, which branches on view id.
        binding.ivBack.setOnClickListener(this);
        binding.ivClear.setOnClickListener(this);
        binding.ivEye.setOnClickListener(this);
        binding.txtNext.setOnClickListener(this);
        binding.txtResetPassword.setOnClickListener(this);

        binding.etEmail.setOnFocusChangeListener((v, isFocused) -> onEmailFocusChange(v,isFocused));
        binding.etPassword.setOnFocusChangeListener((v, isFocused) -> onPasswordFocusChange(v,isFocused));

        // Password changes re-check the next button and show the clear icon only while the raw,
        // untrimmed text is non-empty, so "   " keeps next disabled yet shows the icon.
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(getEmail()) || TextUtils.isEmpty(getPassword())){
                    binding.txtNext.setEnabled(false);
                } else {
                    binding.txtNext.setEnabled(true);
                }

                if (TextUtils.isEmpty(s.toString())){
                    binding.ivClear.setVisibility(View.GONE);
                } else {
                    binding.ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // The email watcher only re-checks the button, since the clear icon empties the password
        // field alone.
        binding.etEmail.addTextChangedListener(emailWatcher);

        setupSignUpLink();
    }

    public final void submitLogin() {
        // The submit event is logged on every tap, right after the request is handed over and
        // before any result, so it is recorded whatever the outcome.
        presenter.login(getEmail(), getPassword());
        String type = "email";
        HashMap<String, Object> data = new HashMap();
        data.put("type",type);
        AnalyticsUtils.logEventWithParams(data,"H01000003");
    }

    /**
     * Created with the activity, before onCreate, but its callback reads binding only when the
     * email text changes, and it is attached in bindListeners after binding is set.
     */
    public TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(getEmail()) || TextUtils.isEmpty(getPassword())){
                binding.txtNext.setEnabled(false);
            } else {
                binding.txtNext.setEnabled(true);
            }
        }
    };

    /**
     * Fetches the transcription language list and ends at language setting on an error code, on a
     * network failure and on a non-null response; only the success path stores data first.
     */
    public final void fetchLanguageSettings() {
        addDisposable(AppRepository.getInstance().getTransLanguages().subscribe(new ResultConsumer<TransLanguageResp>() {

            @Override
            public void onError(String errCode, String errMessage) {
                startLanguageSetting();
            }

            @Override
            public void onSuccess(TransLanguageResp transLanguageResp) {
                if (transLanguageResp != null) {
                    List<LanguageType> languageTypes = transLanguageResp.getLanguageTypes();
                    DefaultLanguageType defaultLanguageType = transLanguageResp.getDefaultLanguageType();
                    LanguageStore languageStore = new LanguageStore();
                    // The whole list is stored before the defaults are matched against it.
                    languageStore.saveLanguages(LoginActivity.this, languageTypes);
                    LanguageType systemLanguageType = null;
                    LanguageType userLanguageType = null;
                    // Defaults are matched by transcript language; a blank default leaves its
                    // match null, and when several entries share a code the last one wins.
                    for (int i = 0; i < languageTypes.size(); i++) {
                        if (!TextUtils.isEmpty(defaultLanguageType.getSystemLanguageType()) && languageTypes.get(i).getTranscriptLanguage().equals(defaultLanguageType.getSystemLanguageType())) {
                            systemLanguageType = languageTypes.get(i);
                        }
                        if (!TextUtils.isEmpty(defaultLanguageType.getUserLanguageType()) && languageTypes.get(i).getTranscriptLanguage().equals(defaultLanguageType.getUserLanguageType())) {
                            userLanguageType = languageTypes.get(i);
                        }
                    }
                    // Each default is saved only if an entry matched it; a default missing from
                    // the list has its save skipped.
                    if (userLanguageType != null) {
                        languageStore.saveUserLanguage(LoginActivity.this, userLanguageType);
                    }
                    if (systemLanguageType != null) {
                        languageStore.saveSystemLanguage(LoginActivity.this, systemLanguageType);
                    }
                    startLanguageSetting();
                }
            }
        }, new NetworkErrorHandler() {
            @Override
            public void onLoadFailed() {
                startLanguageSetting();
            }
        }));
    }

    /**
     * =================================Event handling=======================================
     */
    public final void showProgress(ProgressBar progressBar) {
        // Counterpart of hideProgress: 0 up to 100 over 500 ms, restarting from 0 on every focus
        // gain.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            progressBar.setProgress((Integer) (animation.getAnimatedValue()));
            // 根据ValueAnimator的值更新ProgressBar，使其从全不可见逐渐变为可见
        });
        valueAnimator.start();
    }

    /**
     * 打开注册Email页面
     */
    public final void navigateToRegisterEmail() {
        // Uses the base class weak reference as the context. It unregisters this activity from
        // ActivityManagers, pairing with addActivity in onCreate, and finishes, so registration
        // replaces login rather than stacking on it.
        Intent intent = new Intent(mWeakReference.get(), RegisterEmailActivity.class);
        startActivity(intent);
        ActivityManagers.removeActivity(mWeakReference);
        finish();
    }

    /**
     * Static forwarder taking the activity explicitly; the sign-up span calls it with
     * LoginActivity.this.
     */
    public static void openRegisterEmail(LoginActivity activity) {
        activity.navigateToRegisterEmail();
    }

    public static ActivityLoginBinding getBinding(LoginActivity activity) {
        // Null until onCreate has run on that activity.
        return activity.binding;
    }

    public static void launchLanguageSetting(LoginActivity activity) {
        activity.startLanguageSetting();
    }

    /**
     * View操作方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before bindListeners touches any view.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // Paired with removeActivity in navigateToRegisterEmail.
        ActivityManagers.addActivity(mWeakReference);
        presenter = LoginPresenterImpl.newInstance();
        // Registered before bindListeners, so the presenter is ready by the time next can be
        // tapped.
        presenter.register(this);
        bindListeners();
    }

    /**
     * =========================== Interface method ====================================
     */

    @Override
    public void onLoginSuccess(LoginRes loginRes) {
        // The first-login event needs a non-null result flagged isFirstLogin; the sign-in event
        // below is logged on every success.
        if (loginRes != null && loginRes.isFirstLogin()){
            String type = "email";
            HashMap<String, Object> data = new HashMap();
            data.put("type",type);
            AnalyticsUtils.logEventWithParams(data,"H01000001");
        }
        // Sets the AppsFlyer customer user id to the hashed id from UserSessionManager once
        // sign-in has succeeded.
        AppsFlyerLib.getInstance().setCustomerUserId(UserSessionManager.getInstance().getHashedUserId());
        String type = "email";
        HashMap<String, Object> data = new HashMap();
        data.put("type",type);
        AnalyticsUtils.logEventWithParams(data,"H01000002");
        // The same sign-in is also sent through AnalyticsHelper as a "sign_in" bundle with from
        // set to email.
        Bundle accountEventBundle = AnalyticsHelper.getInstance().createBundle("sign_in");
        accountEventBundle.putString("from", "email");
        AnalyticsHelper.getInstance().logAccount(accountEventBundle);

        // A global first login goes through fetchLanguageSettings, which finishes this screen on
        // its way to language setting. Otherwise home opens, other tracked activities are removed
        // and this one finishes.
        if (loginRes.isGlobalFirstLogin()) {
            fetchLanguageSettings();
        } else {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            ActivityManagers.removeOtherActivity();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here fall through without action.
        switch (v.getId()) {
            case R.id.iv_back:
                LoginActivity.this.finish();
                break;
            case R.id.iv_eye:
                togglePasswordVisibility();
                break;
            case R.id.iv_clear:
                // Emptying the password fires its watcher, which disables next and hides the clear
                // icon.
                binding.etPassword.setText("");
                break;
            case R.id.txt_reset_password:
                try {
                    // Opens the same page ResetPasswordActivity loads, here through ACTION_VIEW in
                    // another app; a failure to start, such as no app handling the URL, is caught
                    // and leaves the user on this screen.
                    String emailUrl = ApiConfig.baseUrl + "overseasApp/account/send-reset-email.html";
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(emailUrl);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.txt_next:
                submitLogin();
                break;

        }
    }

    /***
     *   =========================  Permission callback method ===============================
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Despite its name, the flag is true when some permission was denied with "don't ask
        // again", which leaves the settings dialog as the only way to grant it.
        boolean hasPermission = EasyPermissions.somePermissionPermanentlyDenied(this, perms);
        if (hasPermission) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(ResourceUtil.getString(R.string.getpermisson_some))
                    .setPositiveButton(getString(R.string.xuke))
                    .setRationale(ResourceUtil.getString(R.string.home_sdcard_permission_setting))
                    .setRequestCode(10001)
                    .build()
                    .show();
        }

        // A denied read or write storage permission finishes the screen, whether or not the
        // settings dialog was just shown.
        for (String perm : perms) {
            if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, perm) || TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, perm)) {
                finish();
                return;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

}
