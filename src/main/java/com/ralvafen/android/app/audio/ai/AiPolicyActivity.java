package com.ralvafen.android.app.audio.ai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import b.k.f_2;

import core.global.app.constant.SpConstants;
import core.global.app.databinding.ActivityAiPolicyBinding;

import com.ralvafen.android.R;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.SpUtils;

/**
 * @Description: AI使用协议
 */

public class AiPolicyActivity extends BaseMvpActivity {

    public ActivityAiPolicyBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityAiPolicyBinding) f_2.j(mWeakReference.get(), R.layout.activity_ai_policy);
        setupAcceptButton();
    }

    public final void setupAcceptButton() {
        binding.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before finish so later checks see the policy accepted.
                SpUtils.putBoolean((Context) mWeakReference.get(), SpConstants.AI_POLICY_ACCEPTED, true);
                finish();
                // No enter animation; the screen slides out downward.
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        });
    }

    /**
     * Back is ignored, so accepting is the only way to leave.
     */
    @Override
    public void onBackPressed() {
        //not allowed to back
    }
}
