/*
 * First step of changing the account email: the user types a new address, which is checked against
 * the stored one and against CommonUtils.isValidEmail. Only a well-formed address is sent to the
 * new-email presenter to request a code. A successful request comes back through onCodeSent, which
 * opens EmailVerificationActivity with that address. The error tip below the input holds both the
 * format and same-address messages and is hidden again as soon as the text changes.
 */
package com.ralvafen.android.app.setting.email;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.account.email2.NewEmailPresenter;
import app.account.email2.NewEmailPresenterImpl;
import app.account.email2.NewEmailView;
import app.config2.CommonUtils;
import app.config2.SpHelper;
import app.databinding.ActivityModifyEmailBinding;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;
import com.ralvafen.base.manager.ActivityCacheManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;

public class ModifyEmailActivity extends BaseMvpActivity
    implements NewEmailView, View.OnClickListener {

  /**
   * Keys for showErrorTip, compared with TextUtils.equals. They choose only the message text.
   */
  public static String PASSCODE_FORMAT_ERROR_CODE = "10001";
  public static String CODE_SAME_ERROR_CODE = "10002";

  public NewEmailPresenter presenter;
  public ActivityModifyEmailBinding binding;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityModifyEmailBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    ActivityCacheManagers.addActivity(mWeakReference);
    presenter = NewEmailPresenterImpl.create();
    presenter.register(this);
    initListeners();
  }

  public final void initListeners() {
    binding.ivBack.setOnClickListener(this);
    binding.txtNext.setOnClickListener(this);
    binding.emailInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 用户输入时隐藏错误提示
        binding.errorTip.setVisibility(View.GONE);
      }

      @Override public void afterTextChanged(Editable s) {
        // The stored-email check runs on the raw text, while submitEmail trims it. Typing the
        // stored address shows the same-address tip but still enables Next, and an empty field
        // disables Next.
        if (!TextUtils.isEmpty(s.toString())) {
          // 输入的邮箱与原邮箱相同时提示错误
          if (TextUtils.equals(s.toString(), fetchOriginalEmail())) {
            showErrorTip(CODE_SAME_ERROR_CODE);
          } else {
            //重新输入后设为可点状态时需要隐藏错误信息
            binding.errorTip.setVisibility(View.GONE);
          }
          binding.txtNext.setEnabled(true);
        } else {
          binding.txtNext.setEnabled(false);
        }
      }
    });
  }

  public final CharSequence fetchOriginalEmail() {
    return SpHelper.get("email", "");
  }

  public final void showErrorTip(String code) {
    if (TextUtils.equals(code, PASSCODE_FORMAT_ERROR_CODE)) {
      binding.errorTip.setText(ResourceUtil.getString(R.string.modify_email_format_error));
    } else if (TextUtils.equals(code, CODE_SAME_ERROR_CODE)) {
      binding.errorTip.setText(ResourceUtil.getString(R.string.modify_email_same_error));
    }
    // The tip is made visible for any code. An unknown code leaves whatever text the tip held
    // before.
    binding.errorTip.setVisibility(View.VISIBLE);
  }

  @Override
  public void onCodeSent(String email) {
    Intent intent=new Intent(ModifyEmailActivity.this,EmailVerificationActivity.class);
    intent.putExtra("email",email);
    startActivity(intent);
  }

  @Override
  public void showEmailExists() {
    showErrorTip(CODE_SAME_ERROR_CODE);
  }

  @Override public void onClick(View v) {
    final int id = v.getId();
    if (id == R.id.iv_back) {
      finish();
    } else if (id == R.id.txt_next) {
      submitEmail();
    }
  }


  public final void submitEmail() {
    // The format is checked on the device first, so malformed input never reaches the presenter.
    if (!CommonUtils.isValidEmail(getInputEmail())) {
      showErrorTip(PASSCODE_FORMAT_ERROR_CODE);
    } else {
      presenter.requestNewEmailCode(getInputEmail());
    }
  }

  public String getInputEmail() {
    return binding.emailInput.getText().toString().trim();
  }
}
