/*
 * Shows the app's version name and closes the screen when the back button is tapped.
 */
package com.ralvafen.android.app.mine;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityDeeptingInfoBinding;

import com.ralvafen.android.R;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.AppUtils;

public class DeeptingInfoActivity extends BaseMvpActivity {

    public ActivityDeeptingInfoBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_deepting_info);
        setupViews();
    }

    public final void setupViews() {
        String versionName = AppUtils.getVersionName(this);
        // The version name gets a "v " prefix, so a version name of 2.3 is shown as "v 2.3".
        binding.tvVersion.setText("v "+versionName);
        binding.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
