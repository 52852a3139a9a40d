/*
 * A consent screen whose only way out is its accept button. Tapping it stores AI_POLICY_ACCEPTED
 * as true in preferences through SpUtils2, then closes the screen with a slide-out-to-bottom exit.
 */
package com.ralvafen.android.app.audio.ai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import core.global.app.constant.SpConstants;
import app.databinding.ActivityAiPolicyBinding;

import com.ralvafen.android.R;
import com.ralvafen.base.mvp.BaseMvpActivity;
import app.util2.SpUtils2;

/**
 * @Description: AI使用协议
 */

public class AiPolicyActivity extends BaseMvpActivity {

    public ActivityAiPolicyBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityAiPolicyBinding) DataBindingUtil.setContentView(mWeakReference.get(), R.layout.activity_ai_policy);
        setupAcceptButton();
    }

    public final void setupAcceptButton() {
        binding.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils2.putBoolean((Context) mWeakReference.get(), SpConstants.AI_POLICY_ACCEPTED, true);
                finish();
                // Must follow finish(): 0 means no enter animation for the screen revealed
                // underneath, while this one slides out downward.
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        });
    }

    /**
     * No call to super, so the back key is swallowed and the screen cannot be dismissed without
     * accepting.
     */
    @Override
    public void onBackPressed() {
        //not allowed to back
    }
}
