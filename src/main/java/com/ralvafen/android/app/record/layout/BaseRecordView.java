/*
 * A base LinearLayout for the record screen that holds the shared child views (buttons, recognised
 * and translated text lists, tips view, Lottie animations) and the methods that drive them.
 * Subclasses inflate their own XML and assign these fields. A record state, starting at -1 and
 * then set to stateRecording or statePaused, lets animateRecordState and setLottieStatus ignore a
 * repeated request for the state already in place. NetworkUtils decides whether the recording or
 * the error animation shows, and the tips animation follows whichever one is visible. Several
 * methods skip their work when an optional field is null.
 */
package com.ralvafen.android.app.record.layout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.TouchFeedback;
import com.ralvafen.base.utils.NetworkUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;
import com.ralvafen.android.customui.CustomerRecycleView;
import com.ralvafen.base.utils.log.DebugLog;

public class BaseRecordView extends LinearLayout {

    public final String tag = "BaseRecordView";
    /**
     * Stored by setTouch and read by resetTouch.
     */
    public boolean touch = false;

    public CustomerRecycleView contentText;
    public CustomerRecycleView translateContentText;
    public LinearLayout scrollView, translateScrollView;
    public View backButton;
    public LottieAnimationView tipsAnimation;
    public View tipsView,oneHourTips;
    public ImageView startButton,saveAudioButton,defaultImage,floatWindowButton;
    public RecyclerView picRecyclerView;

    public View cameraButton, transMargin,transMarginView;
    public final int tipsRequestCode = 501;
    public final int recordRequestCode = 503;
    public int gravity = Gravity.CENTER;
    public int state = 1;
    public boolean visible = true;
    /**
     * -1 means neither recording nor paused, so the first call to animateRecordState or
     * setLottieStatus with either flag passes the duplicate guard.
     */
    public int recordState = -1;
    public final int stateRecording = 1, statePaused = 2;
    public LottieAnimationView recordingAnimation,errorAnimation;
    public View signView, signLayout;
    public TextView signNumView, createTimeView, audioDurationView, titleView;
    public ImageView audioDurationIcon;
    public LinearLayout.LayoutParams translateParams;
    /**
     * The last animator started by animateRecordState, kept so the next accepted call can cancel
     * it while it runs.
     */
    public ValueAnimator animator;

    public LinearLayout linearScroll;

    public BaseRecordView(Context context) {
        super(context);
    }

    public BaseRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Empty here; resetRecordView calls it after resetTouch.
     */
    public void onInitLayout() {

    }


    /**
     * With visible true, exactly one of the two record animations shows: the recording one when
     * the network is up, the error one otherwise. With visible false, both are hidden. The tips
     * animation is then resynced only if the tips view is showing, and tipsView must be non-null.
     */
    public void setRecordingVisible(boolean visible) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable();
        if (recordingAnimation != null && errorAnimation != null) {
            if (visible) {
                errorAnimation.setVisibility(isNetOK ? GONE : VISIBLE);
                recordingAnimation.setVisibility(isNetOK ? VISIBLE : GONE);
            } else {
                errorAnimation.setVisibility(GONE);
                recordingAnimation.setVisibility(GONE);
            }
        }
        if (tipsView.getVisibility() == View.VISIBLE) {
            updateTipsAnimation();
        }
    }

    /**
     * Each accepted call replaces the animator with a linear one, running 0 to 1 for recording or
     * 1 to 0 for pause over duration ms; its listeners only log. For example, setPlayOrPause(true)
     * twice sets stateRecording and starts a 180 ms animator, then returns at the guard.
     * synchronized serialises access to recordState and animator on this view.
     */
    public final synchronized void animateRecordState(boolean isRecording, long duration) {
        if (isRecording && recordState == stateRecording) {
            DebugLog.e("RecordActivity", " 已录音");
            return;
        }
        if (!isRecording && recordState == statePaused) {
            DebugLog.e("RecordActivity", " 已暂停");
            return;
        }

        // A running animator is cancelled so only one runs at a time; cancel calls its
        // onAnimationCancel and onAnimationEnd listeners.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (isRecording) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            // The state changes when the animator is created, not when it ends, so an opposite
            // call that comes quickly is accepted and cancels this one.
            recordState = stateRecording;
        } else {
            animator = ValueAnimator.ofFloat(1f, 0f).setDuration(duration);
            recordState = statePaused;
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                DebugLog.e(tag, "update: " + value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                DebugLog.e(tag, "onStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DebugLog.e(tag, "onEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                DebugLog.e(tag, "onCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Does nothing here; RecordLandLayout overrides it to choose the start button image.
     */
    public void setBottomImgAndBg(boolean isRecording) {

    }

    public void resetRecordView() {
        resetTouch();
        onInitLayout();
    }

    public void resetTouch() {
        if (touch) {
        }
    }

    /***
     * 点击事件监听
     */
    public void setClickListeners(OnClickListener listener) {
        // One listener serves every view here, so it must tell them apart by view. The start,
        // tips, save, camera and back views are used without null checks; the float window button,
        // sign layout and title are optional.
        startButton.setOnClickListener(listener);
        tipsView.setOnClickListener(listener);
        saveAudioButton.setOnClickListener(listener);
        cameraButton.setOnClickListener(listener);

        if (floatWindowButton != null) {
            floatWindowButton.setOnClickListener(listener);
            TouchFeedback.setTouchAlphaFeedback(floatWindowButton);
        }
        if (signLayout != null) {
            signLayout.setOnClickListener(listener);
            TouchFeedback.setTouchAlphaFeedback(signLayout);
        }
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
        backButton.setOnClickListener(listener);
        TouchFeedback.setTouchAlphaFeedback(startButton);
        TouchFeedback.setTouchAlphaFeedback(saveAudioButton);
    }

    public void showScrollView() {
        setScrollViewVisibility(VISIBLE);
    }

    public void clickStartRecord() {
        // Simulates a tap, so the listener from setClickListeners handles it as a real tap.
        startButton.performClick();
    }

    public boolean getCameraVisible() {
        // Camera availability is read from the enabled flag that setCameraEnable writes.
        return cameraButton.isEnabled();
    }

    public CustomerRecycleView getEditTextName() {
        return contentText;
    }

    /**
     * 获取识别文本控件
     */
    public LinearLayout getRecordScrollView() {
        return scrollView;
    }

    /**
     * 获取标题
     */
    public String getRecordTitleText() {
        return titleView.getText().toString();
    }

    /**
     * 获取标题控件
     */
    public TextView getRecordTitleView() {
        return titleView;
    }

    public int getTipsLaunchIntimeRecordVisibility() {
        // Returns a View visibility constant, not a boolean.
        return tipsView.getVisibility();
    }

    public CustomerRecycleView getTranslateEditTextName() {
        return translateContentText;
    }

    public LinearLayout getTranslateScrollView() {
        return translateScrollView;
    }

    public RecyclerView getmPicRecyclerView() {
        return picRecyclerView;
    }

    public void switchRecordAnimation(boolean isNetOK) {
        // Returns while both record animations are hidden. A network change therefore only swaps
        // which one shows and never reveals them after setRecordingVisible(false). Unlike
        // setRecordingVisible, this does not null-check them.
        if (errorAnimation.getVisibility() == GONE && recordingAnimation.getVisibility() == GONE) {
            return;
        }
        errorAnimation.setVisibility(isNetOK ? GONE : VISIBLE);
        recordingAnimation.setVisibility(isNetOK ? VISIBLE : GONE);
        if (tipsView.getVisibility() == View.VISIBLE) {
            updateTipsAnimation();
        }
    }

    public final void updateTipsAnimation() {
        // If either record animation is missing, the tips animation is hidden.
        if (recordingAnimation == null || errorAnimation == null) {
            if (tipsAnimation != null) {
                tipsAnimation.setVisibility(GONE);
            }
            return;
        }
        if (recordingAnimation.getVisibility() == View.VISIBLE
                || errorAnimation.getVisibility() == View.VISIBLE) {
            if (tipsAnimation != null) {
                tipsAnimation.setVisibility(View.VISIBLE);
                // Playback starts only if it is not already animating, so a running animation is
                // not restarted from the beginning.
                if (!tipsAnimation.isAnimating()) {
                    tipsAnimation.playAnimation();
                }
            }
        } else {
            if (tipsAnimation != null) {
                tipsAnimation.setVisibility(View.GONE);
            }
        }
    }

    public void setCameraEnable(boolean enable) {
        cameraButton.setEnabled(enable);
    }


    /***
     * 继续录音
     */
    public void setContinueRecord(boolean needAnim) {
        // Restores the recognised and translated text areas and hides the launch tips. The
        // push-bottom-out animation is started on the tips view after it is set GONE, and only
        // when needAnim is true.
        setScrollViewVisibility(VISIBLE);
        contentText.setVisibility(VISIBLE);
        translateContentText.setVisibility(VISIBLE);
        tipsView.setVisibility(GONE);
        if (needAnim) {
            Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.layout_push_bottom_out);
            tipsView.startAnimation(hideAnimation);
        }
    }

    /**
     * Applies the same duplicate guard and state update as animateRecordState, but starts no
     * animator.
     */
    public synchronized void setLottieStatus(boolean isRecording) {
        DebugLog.e("setLottieStatus", " setLottieStatus");
        if (isRecording && recordState == stateRecording) {
            DebugLog.e("RecordActivity", " 已录音");
            return;
        }
        if (!isRecording && recordState == statePaused) {
            DebugLog.e("RecordActivity", " 已暂停");
            return;
        }

        if (isRecording) {
            recordState = stateRecording;
        } else {
            recordState = statePaused;
        }
    }

    public void setPlayOrPause(boolean isPlay) {
        // The play/pause transition uses a fixed 180 ms duration.
        animateRecordState(isPlay, 180);
    }

    public void setRecordTextVisibility(int visibility) {
        contentText.setVisibility(visibility);
    }

    public void setRecordTitleText(String temp) {
        titleView.setText(temp);
    }

    /**
     * The original and translated scroll views always share one visibility.
     */
    public void setScrollViewVisibility(int visibility) {
        scrollView.setVisibility(visibility);
        translateScrollView.setVisibility(visibility);
    }

    public void setStartRecordClickable(boolean flag) {
        startButton.setClickable(flag);
    }

    public void setStartRecordSelect(boolean isSelect) {
        startButton.setSelected(isSelect);
    }


    public void setTipsLaunchIntimeRecordVisibility(boolean toShow) {
        // Only switches between GONE and VISIBLE; an INVISIBLE tips view is left unchanged by
        // either flag.
        if (toShow && tipsView.getVisibility() == GONE) {
            tipsView.setVisibility(VISIBLE);
        }

        if (!toShow && tipsView.getVisibility() == VISIBLE) {
            tipsView.setVisibility(GONE);
        }
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }
}
