/*
 * Second step of account deletion: the user types the emailed verification code, and a completed
 * code goes to the password-reset presenter for checking. onCreate binds the layout, registers the
 * screen, creates the presenter and registers this view with it before initView, so the input
 * listener has a presenter to call. The presenter answers through showResetPage with the accepted
 * code, which is forwarded to the confirm screen as "validateCode", or through showInvalidCode.
 */
package com.ralvafen.android.app.setting.delete;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.account.security.PasswordResetContract;
import app.account.security.PasswordResetPresenter;
import app.account.security.PasswordResetView;
import app.analytics.AnalyticsUtils;
import app.config2.SpHelper;
import app.databinding.ActivityDeleteAccountCodeBinding;
import app.ui.dialog.ToastHelper;

import com.ralvafen.android.R;
import com.ralvafen.base.manager.ActivityCacheManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.common.view.SeparatedEditText;

import java.util.HashMap;

public class DeleteAccountCodeActivity extends BaseMvpActivity
    implements PasswordResetView, View.OnClickListener {

  public PasswordResetContract presenter;
  public ActivityDeleteAccountCodeBinding binding;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_delete_account_code);
    ActivityCacheManagers.addActivity(mWeakReference);
    presenter = PasswordResetPresenter.create();
    presenter.register(this);
    initView();
  }

  public final void initView() {
    binding.emailText.setText(SpHelper.getString("email", ""));

    binding.codeInput.setShowCursor(false);
    binding.codeInput.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
      // Only the completed code is sent for verification; partial input reaching textChanged is
      // ignored.
      @Override public void textCompleted(CharSequence cs) {
        presenter.verifyCode(cs.toString());
      }

      @Override public void textChanged(CharSequence cs) {

      }
    });

    binding.ivBack.setOnClickListener(this);
    binding.txtResend.setOnClickListener(this);

    // The toast is shown on entry because DeleteAccountTipActivity opens this screen from its own
    // showCodeSent, after the code was requested.
    showCodeSent();
  }

  private void clearCodeInput() {
    binding.codeInput.clearText();
  }

  @Override
  public void showCodeSent() {
    ToastHelper.show(mWeakReference.get(), R.string.verification_send);
  }

  @Override
  public void showResetPage(String code) {
    Intent intent=new Intent(DeleteAccountCodeActivity.this, DeleteAccountConfirmActivity.class);
    intent.putExtra("validateCode",code);
    startActivity(intent);
  }

  @Override
  public void showInvalidCode() {
    binding.codeInput.setErrorStatus(true);
    // The input stays in its error state for one second, then the typed code is cleared for a new
    // attempt.
    binding.codeInput.postDelayed(new Runnable() {
      @Override public void run() {
        clearCodeInput();
      }
    }, 1000);

    ToastHelper.show(DeleteAccountCodeActivity.this, R.string.verification_error);
  }

  @Override public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.iv_back) {
      finish();
    } else if (id == R.id.txt_resend) {
      // The resend is logged before the new code is requested.
      AnalyticsUtils.logEventWithParams(new HashMap<>(), "H01000006");
      presenter.requestCode();
    }
  }
}
