/*
 * Runs the first step of email registration, in which the user enters an address and ticks two
 * agreement boxes before sending it off for activation. Three flags record email validity and the
 * two agreements. The text watcher and the checkbox clicks change them, and each change calls
 * updateNextButton, so Next is enabled only while all three are true. Pressing Next logs an
 * analytics event and passes the trimmed address to the presenter. The presenter's callbacks
 * either show the inline error, show a toast, or open CheckEmailActivity with the address.
 */
package com.ralvafen.android.app.login.register;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import app.analytics.AnalyticsUtils;
import app.databinding.ActivityRegisterEmailBinding;
import app.account.email.EmailActivationPresenter;
import app.account.email.EmailActivationView;
import app.config2.CommonUtils;

import com.ralvafen.android.R;
import com.ralvafen.android.app.login.login.LoginActivity;
import com.ralvafen.android.app.policy.PolicyActivity;
import com.ralvafen.android.entity.response.EmailActivationRes;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.ToastUtils;

import java.util.HashMap;

/**
 * Acts as the presenter's view, so the presenter must be registered before any of its callbacks
 * can arrive. It also handles clicks for every tappable control on the screen.
 */
public class RegisterEmailActivity extends BaseMvpActivity implements EmailActivationView, View.OnClickListener {

    public ActivityRegisterEmailBinding binding;
    public EmailActivationPresenter presenter;
    /**
     * Privacy-policy agreement, flipped on each tap of cbCheck.
     */
    public boolean agreePrivacy = false;
    /**
     * Terms-of-use agreement, flipped on each tap of cbCheckUser.
     */
    public boolean agreeTerms = false;
    /**
     * Recomputed after every edit of the email field.
     */
    public boolean emailValid = false;
    /**
     * Kept so that losing focus can cancel an animation that is still running; each new focus
     * replaces it.
     */
    private ValueAnimator progressAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityRegisterEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registered with the shared activity list here and removed in goToLogin before finishing.
        ActivityManagers.addActivity(mWeakReference);
        presenter = EmailActivationPresenter.newInstance();
        // Binds this view to the presenter before any input can trigger validateAndActivate.
        presenter.register(this);
        initView();
    }

    public final void initView() {
        binding.cbCheck.setOnClickListener(this);
        binding.cbCheckUser.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        binding.txtLogin.setOnClickListener(this);
        binding.loadButton.setOnClickListener(this);
        // Starts disabled because all three flags start false.
        binding.loadButton.setEnabled(false);
        binding.etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int after, int count) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Hides the "already activated" error as soon as the text changes, so it never
                // outlives the address it referred to.
                binding.tvError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable text){
                // Empty text counts as invalid without calling the validator.
                if (!TextUtils.isEmpty(text.toString()) && CommonUtils.isValidEmail(text.toString())) {
                    emailValid = true;
                } else {
                    emailValid = false;
                }
                updateNextButton();
            }
        });

        binding.etEmail.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v,hasFocus));
        binding.loadButton.setText(getResources().getString(R.string.next));
        setupAgreementText();
    }

    public final void setupAgreementText() {
        String agreeTermsStr = getResources().getString(R.string.agree_register_user);
        String agreePriStr = getResources().getString(R.string.agree_register_privacy);
        SpannableString agreeTermsSpanStr = new SpannableString(agreeTermsStr);
        SpannableString agreePriSpanStr = new SpannableString(agreePriStr);

        ClickableSpan userAgreeClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                launchPolicy("terms_of_use", PolicyActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xDB000000);
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
                ds.setFakeBoldText(true);
            }
        };

        ClickableSpan priClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                launchPolicy("privacy", PolicyActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xDB000000);
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
                ds.setFakeBoldText(true);
            }
        };

        // Assumes the title text appears inside the sentence. The span covers from its first
        // occurrence for the title's length, so a title at index 10 of length 14 spans characters
        // 10 to 23.
        int privacyStartIndex = agreePriStr.indexOf(getString(R.string.privacy_policy_title));
        agreePriSpanStr.setSpan(priClick, privacyStartIndex,
                privacyStartIndex + getString(R.string.privacy_policy_title).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.tvPrivacy.setText(agreePriSpanStr);
        // A transparent highlight stops the tapped link from getting a coloured background.
        binding.tvPrivacy.setHighlightColor(getResources().getColor(R.color.transparent));
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not react.
        binding.tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        // Same span setup as for the privacy sentence, with the same rule that the link text must
        // appear in the sentence.
        int termsStartIndex = agreeTermsStr.indexOf(getString(R.string.terms_of_use));
        agreeTermsSpanStr.setSpan(userAgreeClick, termsStartIndex,
                termsStartIndex + getString(R.string.terms_of_use).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.tvTerms.setText(agreeTermsSpanStr);
        binding.tvTerms.setHighlightColor(getResources().getColor(R.color.transparent));
        binding.tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Focus gain plays the bar from 0 to 100. Focus loss cancels the animation and resets the bar
     * to 0, so the bar is full only while the field stays focused.
     */
    private void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            animateProgress(binding.progressBar);
        } else {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            binding.progressBar.setProgress(0);
        }
    }

    /**
     * The button is enabled only when all three flags are true, checked again after every change
     * to any of them.
     */
    public final void updateNextButton() {
        if (agreePrivacy == true && emailValid == true && agreeTerms == true) {
            binding.loadButton.setEnabled(true);
        } else {
            binding.loadButton.setEnabled(false);
        }
    }

    /**
     * The address is trimmed, so surrounding spaces are never sent to the presenter.
     */
    public final String getEmail() {
        return binding.etEmail.getText().toString().trim();
    }

    public final void sendActivationCode() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "email");
        // The event is logged with type "email" before validation, so it is recorded even when
        // activation later fails.
        AnalyticsUtils.logEventWithParams(map, "H01000005");
        presenter.validateAndActivate(getEmail());
    }

    /**
     * Leaves the shared activity list and finishes this screen, so Back from the login screen does
     * not return here.
     */
    public final void goToLogin() {
        Intent mIntent = new Intent(this, LoginActivity.class);
        startActivity(mIntent);
        ActivityManagers.removeActivity(mWeakReference);
        finish();
    }

    public final void animateProgress(final ProgressBar progressBar) {
        // Moves from 0 to 100 over 500 ms and writes each frame's value straight into the bar.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(500);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            progressBar.setProgress(value);
        });
        progressAnimator = animator;
        animator.start();
    }

    /**
     * The "policy_url" extra carries a key such as "privacy" or "terms_of_use", not an address.
     */
    public final void launchPolicy(String policyType, Class<?> targetClass) {
        Intent intent = new Intent(mWeakReference.get(), targetClass);
        intent.putExtra("policy_url", policyType);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_check:
                // The icon is set from the old value and the flag is flipped afterwards, so the
                // icon always shows the new state.
                if (agreePrivacy == true) {
                    binding.cbCheck.setImageResource(R.drawable.ic_register_uncheck);
                } else {
                    binding.cbCheck.setImageResource(R.drawable.ic_register_check);
                }
                agreePrivacy = !agreePrivacy;
                updateNextButton();
                break;
            case R.id.cb_check_user:
                if (agreeTerms == true) {
                    binding.cbCheckUser.setImageResource(R.drawable.ic_register_uncheck);
                } else {
                    binding.cbCheckUser.setImageResource(R.drawable.ic_register_check);
                }
                agreeTerms = !agreeTerms;
                updateNextButton();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.loadButton:
                sendActivationCode();
                break;
            case R.id.txt_login:
                goToLogin();
                break;
        }
    }

    @Override
    public void onAlreadyActivated() {
        binding.tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(int resId) {
        ToastUtils.showToast(getString(resId));
    }

    @Override
    public void onActivationSuccess(EmailActivationRes emailActivationRes, String email) {
        Intent intent = new Intent(this, CheckEmailActivity.class);
        intent.putExtra("email_info", email);
        startActivity(intent);
    }
}
