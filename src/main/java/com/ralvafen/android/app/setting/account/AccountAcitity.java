/*
 * Settings screen for the account. It shows the email stored under the "email" preference and
 * sends taps to the email-change flow, the account-deletion flow, or back. onCreate binds the
 * layout and registers the screen with ActivityCacheManagers before initViews wires the listeners,
 * so binding is set before any view is touched.
 */
package com.ralvafen.android.app.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityAccountBinding;
import app.config2.SpHelper;

import com.ralvafen.android.R;
import com.ralvafen.android.app.setting.delete.DeleteAccountTipActivity;
import com.ralvafen.android.app.setting.email.ModifyEmailActivity;
import com.ralvafen.base.manager.ActivityCacheManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;

public class AccountAcitity extends BaseMvpActivity
    implements View.OnClickListener {

  public ActivityAccountBinding binding;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_account);
    ActivityCacheManagers.addActivity(mWeakReference);
    initViews();
  }

  public final void initViews() {
    // Read once, during onCreate. An empty string is shown when no email has been stored.
    binding.emailAddressItem.setContent(SpHelper.getString("email",""));

    binding.deleteAccountItem.setOnClickListener(this);
    binding.emailAddressItem.setOnClickListener(this);
    binding.ivBack.setOnClickListener(this);
  }

  public final void openModifyEmail() {
    Intent intent=new Intent(AccountAcitity.this, ModifyEmailActivity.class);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // A click on any other view falls through the switch and does nothing.
    switch (id) {
      case R.id.it_emailAddress:
        openModifyEmail();
        break;
      case R.id.it_deleteAccount:
        Intent intent=new Intent(AccountAcitity.this, DeleteAccountTipActivity.class);
        startActivity(intent);
        break;
      case R.id.iv_back:
        finish();
        break;
    }
  }
}
