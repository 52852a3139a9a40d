/*
 * Finishes email sign-up by asking for a password for an address and validation code that arrive
 * either as query parameters of a VIEW deep link or as intent extras. The next button is enabled
 * once the raw password reaches eight characters. A tap on it passes the trimmed password, email
 * and code to the registration presenter, which answers through onRegisterSuccess. Focus on the
 * password field fills a progress bar, and losing focus cancels that animation and empties it. The
 * agreement text carries clickable spans that open the policy screen for terms of use or privacy,
 * and back returns to login.
 */
package com.ralvafen.android.app.login.register;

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

import app.api.AppRepository;
import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.ResultConsumer;
import app.databinding.ActivityCompleteAccountBinding;
import app.account.email.EmailRegisterPresenter;
import app.account.email.EmailRegisterContract;
import app.account.email.EmailRegisterView;
import app.util2.ResourceUtil;
import app.config2.SpHelper;
import language.LanguageStore;

import com.ralvafen.android.R;
import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.lan.LanguageSettingActivity;
import com.ralvafen.android.app.login.login.LoginActivity;
import com.ralvafen.android.app.policy.PolicyActivity;
import com.ralvafen.android.entity.response.TransLanguageResp;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/** 创建账号页面 */
public class CompleteAccountActivity extends BaseMvpActivity implements EmailRegisterView, EasyPermissions.PermissionCallbacks, View.OnClickListener {
    public String email;
    /**
     * Either may stay null when neither the link nor the extras supply it; both go to the
     * presenter unchanged.
     */
    public String validateCode;
    public boolean passwordVisible = false;
    /**
     * The latest fill animation, kept so focus loss can cancel it; null until the password field
     * first gains focus.
     */
    private ValueAnimator progressAnimator;

    public EmailRegisterContract presenter;
    public ActivityCompleteAccountBinding binding;

    // ==========================Event handling==========================
    private void onPasswordFocusChange(View v, boolean isFocused) {
        if (isFocused){
            // 获得焦点(显示进度条)
            showProgress(binding.progressPassword);
        } else {
            // 丢失焦点(隐藏进度条)
            if (progressAnimator != null) {
                // Cancelling first stops a running fill from setting progress again after the
                // reset to 0 below.
                progressAnimator.cancel();
            }
            binding.progressPassword.setProgress(0);
        }
    }

    public final void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            // 显示密码时
            binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            binding.ivEye.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_open,null));
        } else {
            // 隐藏密码时
            binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            binding.ivEye.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_close,null));
        }
        // Changing the input type can swap the typeface and move the cursor, so both are set again
        // after each switch.
        binding.etPassword.setTypeface(Typeface.SANS_SERIF);
        binding.etPassword.setSelection(binding.etPassword.getText().toString().length());
    }

    public final void submitRegistration() {
        // The password is trimmed but the button counts raw characters, so "  abcdefg " (10
        // characters) enables next and sends the 7-character "abcdefg".
        presenter.submitRegistration(getPassword(), email, validateCode);
    }

    public final String getPassword() {
        return binding.etPassword.getText().toString().trim();
    }

    /**
     * Deep link values come first: extras are read only when the link left email empty, and then
     * both fields come from extras, replacing any code the link gave.
     */
    public final void parseIntentParams() {
        Intent intent = getIntent();
        // A VIEW intent without data, or without an email parameter, falls through to the extras.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                email = uri.getQueryParameter("email");
                validateCode = uri.getQueryParameter("validateCode");
            }
        }
        if (TextUtils.isEmpty(email)) {
            email = getIntent().getStringExtra("email");
            validateCode = getIntent().getStringExtra("validateCode");
        }
    }

    public final void initViews() {

        binding.ivClear.setOnClickListener(this);
        binding.ivEye.setOnClickListener(this);
        binding.txtNext.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);

        // Shows the address resolved by parseIntentParams, which onCreate runs before this method.
        binding.tvEmail.setText(email);

       binding.etPassword.addTextChangedListener(new TextWatcher() {

           @Override
           public void onTextChanged(CharSequence seq, int start, int before, int count) {
           }

           @Override
           public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
           }

           @Override
           public void afterTextChanged(Editable seq) {
             // Eight raw characters is the threshold: seven keeps next disabled, eight enables it.
             if (seq.toString().length() >= 8){
                 binding.txtNext.setEnabled(true);
             } else {
                 binding.txtNext.setEnabled(false);
             }

             // The clear icon shows while any text is present, even text too short to enable next.
             if (TextUtils.isEmpty(seq.toString())){
                 binding.ivClear.setVisibility(View.GONE);
             } else {
                 binding.ivClear.setVisibility(View.VISIBLE);
             }
           }

       });

        binding.etPassword.setOnFocusChangeListener((v, isFocused) -> onPasswordFocusChange(v,isFocused));

        // Each link's range is found by searching the localized agreement text for the localized
        // title, using its first occurrence.
        String agreeLoginPrivacy = getResources().getString(R.string.agree_login_privacy);
        SpannableString spannableString = new SpannableString(agreeLoginPrivacy);

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The key "privacy" or "terms_of_use" travels to PolicyActivity in the policy_url
                // extra.
                openPolicyPage(CompleteAccountActivity.this, "privacy", PolicyActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF1464FF);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                // Both spans draw in a fixed link color, bold, without underline or shadow.
                ds.setFakeBoldText(true);
            }
        };

        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPolicyPage(CompleteAccountActivity.this, "terms_of_use", PolicyActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF1464FF);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                ds.setFakeBoldText(true);
            }
        };

        int termsOfUseIn = agreeLoginPrivacy.indexOf(getString(R.string.terms_of_use));
        int termsOfUseEnd = termsOfUseIn + getString(R.string.terms_of_use).length();
        int privacyPolicyIn = agreeLoginPrivacy.indexOf(getString(R.string.privacy_policy_title));
        int privacyPolicyEnd = privacyPolicyIn + getString(R.string.privacy_policy_title).length();
        spannableString.setSpan(termsClick, termsOfUseIn, termsOfUseEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyClick, privacyPolicyIn, privacyPolicyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.txtPrivacy.setText(spannableString);
        // A transparent highlight hides the tap flash, and LinkMovementMethod delivers taps on the
        // text to each span's onClick.
        binding.txtPrivacy.setHighlightColor(getResources().getColor(R.color.transparent));
        binding.txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void showProgress(ProgressBar progressBar) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation ->
                progressBar.setProgress((Integer) (animation.getAnimatedValue()))); // 根据ValueAnimator的值更新ProgressBar，使其从全不可见逐渐变为可见
        // Only the newest animator is kept, so a focus loss cancels the latest fill; an older one
        // still running is no longer referenced here.
        progressAnimator = valueAnimator;
        valueAnimator.start();
    }

    /**
     * 打开使用条款和隐私政策页面
     * @param url 政策链接
     * @param cls 政策Activity
     */
    public final void openPolicy(String url, Class cls) {
        Intent intent = new Intent(mWeakReference.get(), cls);
        intent.putExtra("policy_url", url);
        startActivity(intent);
    }

    public static ActivityCompleteAccountBinding getBinding(CompleteAccountActivity activity) {
        return activity.binding;
    }

    /**
     * Forwarder the span handlers call with CompleteAccountActivity.this.
     */
    public static void openPolicyPage(CompleteAccountActivity activity, String url, Class cls) {
        activity.openPolicy(url, cls);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCompleteAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActivityManagers.addActivity(mWeakReference);
        // The presenter is registered before initViews attaches the click listeners, so a tap on
        // next always finds it set.
        presenter = EmailRegisterPresenter.newInstance();
        presenter.register(this);
        // parseIntentParams must come before initViews, which writes the email into its view.
        parseIntentParams();
        initViews();
    }

    // ==========================Interface method==========================

    @Override
    public void onRegisterSuccess() {
        // When no transcription language is stored, the user picks one next from the fetched list,
        // as after a first login. This screen and the stack stay as they are in that case; a
        // failed fetch leaves the user here. Otherwise the user goes to home and other activities
        // are cleared.
        String lan = SpHelper.get("trans_language", "");
        // An empty stored value, including a key never written, counts as no language chosen.
        if (TextUtils.isEmpty(lan)) {
            addDisposable(AppRepository.getInstance().getTransLanguages().subscribe(new ResultConsumer<TransLanguageResp>() {
                @Override
                public void onSuccess(TransLanguageResp transLanguageResp) {
                    // Only the list is stored; the response's default languages are not read on
                    // this path.
                    new LanguageStore().saveLanguages(CompleteAccountActivity.this, transLanguageResp.getLanguageTypes());
                    Intent intent = new Intent(CompleteAccountActivity.this, LanguageSettingActivity.class);
                    intent.putExtra("from", LanguageSettingActivity.fromLoginTag);
                    startActivity(intent);
                }

                @Override
                public void onError(String errCode, String errMessage) {
                }
            }, new NetworkErrorHandler() {
                @Override
                public void onLoadFailed() {
                }
            }));
        } else {
            Intent intent = new Intent(CompleteAccountActivity.this, HomeActivity.class);
            startActivity(intent);
            // Clears the other tracked activities once home has been started.
            ActivityManagers.removeOtherActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back opens a fresh login screen, then unregisters and finishes this one, instead
                // of returning to whatever lies below.
                startActivity(new Intent(this, LoginActivity.class));
                ActivityManagers.removeActivity(mWeakReference);
                finish();
                break;
            case R.id.iv_eye:
                togglePasswordVisibility();
                break;
            case R.id.iv_clear:
                binding.etPassword.setText("");
                break;
            case R.id.txt_next:
                submitRegistration();
                break;
        }
    }

    /***
     *   =========================  Permission callback method ===============================
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into calls to onPermissionsGranted or
        // onPermissionsDenied here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // True when some permission was denied with "don't ask again"; the dialog then points the
        // user to app settings.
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

        // A denied read or write storage permission closes the screen, whether or not the dialog
        // was shown.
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
