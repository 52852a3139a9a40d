/*
 * Settings screen that inflates its view binding, registers itself with ActivityCacheManagers
 * through mWeakReference, and listens for clicks on four items. Clicks are sent by view id to
 * finish the screen, open the account page, or open a dialog. In that dialog a test URL is edited,
 * saved under the testUrl preference and passed to TestActivity.
 */
package com.ralvafen.android.app.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.databinding.ActivitySettingBinding;
import app.util2.SpUtils2;

import com.ralvafen.android.R;
import com.ralvafen.android.app.policy.TestActivity;
import com.ralvafen.android.app.setting.account.AccountAcitity;
import com.ralvafen.base.manager.ActivityCacheManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;

/**
 * 设置页
 */
public class SettingActivity extends BaseMvpActivity implements View.OnClickListener  {

    public ActivitySettingBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // mWeakReference is inherited from the base class and is also used as the context when
        // starting activities below.
        ActivityCacheManagers.addActivity(mWeakReference);
        binding.arrowIcon.setOnClickListener(this);
        binding.cacheItem.setOnClickListener(this);
        binding.aboutItem.setOnClickListener(this);
        binding.versionItem.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only the iv_back, it_account and test_H5 ids are handled, and a click with any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.it_account) {
            startActivity(new Intent(mWeakReference.get(), AccountAcitity.class));
        } else if (id == R.id.test_H5) {
            showTestUrlDialog();
        }
    }



    /**
     * 添加测试 URL 的提示框
     */
    public final void showTestUrlDialog() {
        // The last saved URL, or an empty string when none is stored, fills the field with the
        // cursor placed at its end.
        String testUrl = SpUtils2.getStringWithDefault(this, "testUrl", "");
        final EditText editText = new EditText(this);
        if (!TextUtils.isEmpty(testUrl)) {
            editText.setText(testUrl);
            editText.setSelection(testUrl.length());
        }

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("URL").setView(editText).setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = editText.getText().toString();
                // Pressing the button with an empty entry closes the dialog without saving or
                // navigating. A non-empty entry is saved first, so the next dialog shows it, and
                // is then sent as the testUrl extra.
                if (!TextUtils.isEmpty(url)) {
                    SpUtils2.putString(SettingActivity.this, "testUrl", url);
                    Intent intent = new Intent(mWeakReference.get(), TestActivity.class);
                    intent.putExtra("testUrl", url);
                    startActivity(intent);
                }
            }
        }).create();
        dialog.show();
    }
}
