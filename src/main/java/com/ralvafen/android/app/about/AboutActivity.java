/*
 * Shows the about screen and sends each of its five tappable items to another screen. onCreate
 * inflates the data-bound layout and registers the activity itself as the click listener for every
 * item. onClick then picks the action by view id: back finishes, one item opens the info screen,
 * one opens a web view with a URL and title, and two open the policy screen with different type
 * strings.
 */
package com.ralvafen.android.app.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.config.ApiConfig;

import app.databinding.ActivityAboutBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.app.mine.DeeptingInfoActivity;
import com.ralvafen.android.app.policy.PolicyActivity;
import com.ralvafen.android.app.webview.WebViewActivity;
import com.ralvafen.base.mvp.BaseMvpActivity;

/**
 * @description: 应用的关于页面
 */
public class AboutActivity extends BaseMvpActivity implements View.OnClickListener {


    public ActivityAboutBinding binding;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be assigned before the listener calls below, because every view they
        // touch comes from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        binding.ivBack.setOnClickListener( this);
        binding.itAbout.setOnClickListener( this);
        binding.itOpen.setOnClickListener( this);
        binding.itPrivacyPolicy.setOnClickListener( this);
        binding.itUse.setOnClickListener( this);
    }

    @Override
    public void onClick( View v) {
        // When isFastDoubleClick() reports true the click is dropped and none of the branches
        // below run.
        if (isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.it_about) {
            openDeeptingInfo();
        } else if (i == R.id.it_open) {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            // URL and title travel as string extras under these exact keys, so renaming a key
            // changes what the receiving screen gets.
            intent.putExtra("intent_url", ApiConfig.getOpenSourceUrl());
            intent.putExtra("intent_title", getString(R.string.open_source_disclaimer));
            startActivity(intent);
        } else if (i == R.id.it_privacyPolicy) {
            // Both policy items open the same screen and differ only in the type string passed
            // under "policy_url".
            openPolicy( "privacy", PolicyActivity.class);
        } else if (i == R.id.it_use) {
            openPolicy( "terms_of_use", PolicyActivity.class);
        }
    }

    /**
     * 打开我们的介绍页面
     */
    public final void openDeeptingInfo() {
        Intent intent = new Intent(AboutActivity.this, DeeptingInfoActivity.class);
        startActivity(intent);
    }
    /**
     * The context comes from the base class's mWeakReference rather than from this, and the
     * "about" extra is always true here.
     */
    public final void openPolicy(String type, Class cls) {
        Intent intent = new Intent(mWeakReference.get(), cls);
        intent.putExtra("policy_url", type);
        intent.putExtra("about", true);
        startActivity(intent);
    }
}
