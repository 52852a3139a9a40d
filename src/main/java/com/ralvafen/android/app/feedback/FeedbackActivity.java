/*
 * Collects an email address and a feedback text, hands both to a presenter, and on success closes
 * itself and posts a sticky FeedBackEvent. onCreate inflates the binding, registers the activity,
 * creates the presenter and registers this view with it. Only then does it set up the keyboard
 * listener and the views, because both read binding. The email field is prefilled from the stored
 * "email" value. This activity is the click handler for the back and send controls.
 */
package com.ralvafen.android.app.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import app.databinding.FeedbackBinding;
import app.feedback.FeedbackPresenter;
import app.feedback.FeedbackPresenterImpl;
import app.feedback.FeedbackView;
import app.config2.SpHelper;

import com.ralvafen.common.utils.view.ActivityChecker;
import core.kit.common.util.ui.SoftKeyboardStateWatcher;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.event.FeedBackEvent;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 视图类 - 反馈
 */
public class FeedbackActivity extends BaseMvpActivity implements FeedbackView, View.OnClickListener {

    public FeedbackBinding binding;
    public FeedbackPresenter presenter;
    public SoftKeyboardStateWatcher keyboardHelper;

    /**
     * Text shown before anything is typed, in the same "length/1000" form that afterTextChanged
     * builds.
     */
    public String counterText = "0/1000";

    /**
     * Both getters trim, so surrounding spaces never reach the presenter.
     */
    public String getEmail() {
        return binding.etEmail.getText().toString().trim();
    }

    public String getContent() {
        return binding.etContent.getText().toString().trim();
    }

 
    /**
     * Watches the root content view and must run after binding is set, since the callbacks scroll
     * binding.scrollView.
     */
    public final void initKeyboardListener() {
        keyboardHelper =  new SoftKeyboardStateWatcher(findViewById(android.R.id.content));
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                // 弹出键盘时，向上滚动距离
                binding.scrollView.smoothScrollBy(0, keyboardHeight);
                Log.d("twq", "onSoftKeyboardOpened: " + keyboardHeight);
            }

            @Override
            public void onSoftKeyboardClosed() {
                binding.scrollView.smoothScrollBy(0, 0);
            }
        });
    }

    public final void initViews() {
        // Defaults to an empty string, so the field stays blank when no email was stored.
        String email = SpHelper.get("email", "");
        binding.etEmail.setText(email);

        binding.tvCount.setText(counterText);

        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so "  hi" shows "4/1000"; 1000 is a fixed display
                // total.
                String counter = String.valueOf(s.toString().length()) + "/" + "1000";
                binding.tvCount.setText(counter);
                // The send control is enabled exactly when the raw text is non-empty, whitespace
                // included.
                binding.txtSendFeedback.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        binding.ivBack.setOnClickListener(this);
        binding.txtSendFeedback.setOnClickListener(this);
    }

    public final void submitFeedback() {
        // The presenter reports back through the FeedbackView callback onFeedbackSuccess.
        presenter.submitFeedback(getEmail(), getContent());
    }

    @Override
    public void onFeedbackSuccess() {
        ActivityChecker.hideSoftInput(binding.etEmail);
        finish();

        // Sticky, so a subscriber that registers after this activity has finished still receives
        // the event.
        EventBus.getDefault().postSticky(new FeedBackEvent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.txt_sendFeedback) {
            submitFeedback();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // mWeakReference comes from the base class.
        ActivityManagers.addActivity(mWeakReference);

        presenter = FeedbackPresenterImpl.newInstance();
        presenter.register(this);

        initKeyboardListener();
        initViews();
    }
}
