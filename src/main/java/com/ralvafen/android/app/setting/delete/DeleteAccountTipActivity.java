/*
 * First step of account deletion: Next asks the delete-code presenter to send a verification code,
 * and showCodeSent, the presenter's answer, opens the code entry screen. onCreate empties
 * ActivityCacheManagers before registering itself, so the registry that the later deletion screens
 * add to starts from this screen. The confirm screen's cancel acts on that registry.
 */
package com.ralvafen.android.app.setting.delete;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.account.security.DeleteAccountCodeContract;
import app.account.security.DeleteAccountCodePresenter;
import app.account.security.DeleteAccountCodeView;
import app.databinding.ActivityDeleteAccountTipBinding;

import com.ralvafen.android.R;
import com.ralvafen.base.manager.ActivityCacheManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;

public class DeleteAccountTipActivity extends BaseMvpActivity
    implements DeleteAccountCodeView, View.OnClickListener {
    public DeleteAccountCodeContract presenter;
    public ActivityDeleteAccountTipBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_delete_account_tip);
        ActivityCacheManagers.clear();
        ActivityCacheManagers.addActivity(mWeakReference);
        presenter = DeleteAccountCodePresenter.create();
        presenter.register(this);
        binding.ivBack.setOnClickListener(this);
        binding.txtNext.setOnClickListener(this);
    }

    @Override
    public void showCodeSent() {
        Intent intent =
            new Intent(DeleteAccountTipActivity.this, DeleteAccountCodeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.txt_next) {
            // Nothing opens here; the next screen starts only when the presenter calls
            // showCodeSent.
            presenter.requestDeleteCode();
        }
    }
}
