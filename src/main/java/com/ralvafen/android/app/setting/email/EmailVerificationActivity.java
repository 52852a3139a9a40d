/*
 * Second step of changing the account email: it shows the new address passed in the "email" extra
 * and checks the code the user types against it. onCreate creates the email-change presenter and
 * registers this view before initView, so the input listener and the resend button can call it.
 * The presenter answers through showEmailChanged, which calls
 * ActivityCacheManagers.removeAllActivity, or through showEmailExists or showInvalidCode. Resend
 * requests a fresh code for the same address.
 */
package com.ralvafen.android.app.setting.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.account.email2.EmailChangePresenter;
import app.account.email2.EmailChangePresenterImpl;
import app.account.email2.EmailChangeView;
import app.databinding.ActivityEmailVerificationBinding;
import app.ui.dialog.ToastHelper;

import com.ralvafen.android.R;
import com.ralvafen.base.manager.ActivityCacheManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.common.view.SeparatedEditText;

public class EmailVerificationActivity extends BaseMvpActivity
    implements EmailChangeView, View.OnClickListener {
    public EmailChangePresenter presenter;

    /**
     * Set from the extra that ModifyEmailActivity's onCodeSent adds. It is null if the extra is
     * absent.
     */
    public String email;
    public ActivityEmailVerificationBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEmailVerificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActivityCacheManagers.addActivity(mWeakReference);
        presenter = EmailChangePresenterImpl.create();
        presenter.register(this);
        readEmail();
        initView();
    }

    public final void readEmail() {
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
    }

    public final void initView(){
        binding.ivBack.setOnClickListener(this);
        binding.txtResend.setOnClickListener(this);
        binding.emailText.setText(email);
        binding.codeInput.setShowCursor(false);
        binding.codeInput.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override public void textCompleted(CharSequence cs) {
                // Only a completed code is verified, paired with the address it was sent to.
                presenter.verifyEmailCode(email, cs.toString());
            }

            @Override public void textChanged(CharSequence cs) {

            }
        });
        // Shown on entry because the previous screen requested the code before opening this one.
        showCodeSent();
    }

    @Override
    public void showEmailChanged() {
        ActivityCacheManagers.removeAllActivity();
    }

    @Override
    public void showCodeSent() {
        ToastHelper.show(this, R.string.verification_send);
    }

    @Override
    public void showEmailExists() {
        ToastHelper.show(this, R.string.modify_email_same_error);
    }

    @Override
    public void showInvalidCode() {
        binding.codeInput.setErrorStatus(true);
        // After one second of error display the input is cleared so the user can retype.
        binding.codeInput.postDelayed(new Runnable() {
            @Override public void run() {
                resetCodeInput();
            }
        }, 1000);
        ToastHelper.show(this, R.string.verification_error);
    }

    private void resetCodeInput(){
        binding.codeInput.clearText();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_resend:
                presenter.requestEmailCode(email);
                break;
        }
    }

}
