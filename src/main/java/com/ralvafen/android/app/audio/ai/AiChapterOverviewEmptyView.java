/*
 * A RelativeLayout that switches among loading, text-empty, animated-empty and error panels
 * inflated from one layout, recording the shown panel in currentState. Each show method first
 * calls resetState, which hides every panel and stops the loading spinner, then reveals one panel;
 * showLoading also starts an endless rotation of the loading icon. Taps on the retry text go to
 * EmptyViewRetryListener, and detaching from the window stops the spinner.
 */
package com.ralvafen.android.app.audio.ai;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvafen.android.R;

public class AiChapterOverviewEmptyView extends RelativeLayout {

    public interface EmptyViewRetryListener {
        void retry();
    }

    public LinearLayout loadingLayout;
    public LinearLayout emptyLayout;
    public LinearLayout errorLayout;
    public TextView emptyContentText;
    public ObjectAnimator rotateAnimator;
    public AiEmptyAnimView animView;
    /**
     * Written by each show method, reset to 0 by resetState, read through getCurrentState.
     */
    public int currentState = 0; // 0:无状态 1:加载中 2:空状态 3:动画空状态 4:错误状态
    public EmptyViewRetryListener listener;
    public TextView retryText;
    public ImageView loadingIcon;

    public AiChapterOverviewEmptyView(Context context) {
        super(context);
        init(context);
    }

    public AiChapterOverviewEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AiChapterOverviewEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Builds the spinner only if none exists yet: a 1.5 s linear 0–360° rotation of loadingIcon
     * that restarts forever.
     */
    public final void initAnimator() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
            rotateAnimator.setDuration(1500);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
    }

    /**
     * Every constructor calls this; the layout is inflated into this view, and the animator is
     * created only after loadingIcon is found.
     */
    public final void init(Context context) {
        View view = inflate(context, R.layout.item_ai_chapter_overview_empty, this);

        loadingLayout = view.findViewById(R.id.ll_loading);
        emptyLayout = view.findViewById(R.id.ll_empty);
        errorLayout = view.findViewById(R.id.ll_error);
        animView = view.findViewById(R.id.view_ai_empty_anim);

        emptyContentText = view.findViewById(R.id.tv_empty_content);
        retryText = view.findViewById(R.id.tv_retry);
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.retry();
                }
            }
        });

        loadingIcon = view.findViewById(R.id.iv_loading);
        initAnimator();
    }

    /**
     * Returns to state 0 with no panel visible and the spinner halted, so the next show method
     * starts from a clean slate.
     */
    public final void resetState() {
        currentState = 0;

        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        animView.setVisibility(GONE);

        if (null != loadingIcon) {
            // 清除动画
            loadingIcon.clearAnimation();

            stopAnimator();
        }
    }

    public void showError() {
        resetState();

        currentState = 4;
        errorLayout.setVisibility(VISIBLE);
    }

    public void showLoading() {
        resetState();

        currentState = 1;
        loadingLayout.setVisibility(VISIBLE);
        startAnimator();
    }

    /**
     * Passed on only while the animated empty panel is visible; otherwise the flag is ignored.
     */
    public void setAnimPlaying(boolean isPlaying) {
        if (null != animView && animView.getVisibility() == VISIBLE) {
            animView.showIcons(isPlaying);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Both start and stop check isRunning, so repeated calls do nothing extra; cancel leaves the
     * icon at its current angle.
     */
    public void startAnimator() {
        if (rotateAnimator != null && !rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    public void stopAnimator() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Stops the endless rotation once the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 确保在视图分离时清除动画
        if (null != loadingIcon) {
            loadingIcon.clearAnimation();

            stopAnimator();
        }
    }

    public void setEmptyState(String content) {

        resetState();

        currentState = 2;
        emptyContentText.setText(content);
        emptyLayout.setVisibility(VISIBLE);
    }

    /**
     * The int overload uses state 3 and shows animView with the given resource; the String
     * overload uses state 2 and the text panel.
     */
    public void setEmptyState(int res) {
        resetState();

        currentState = 3;

        if (null != animView) {
            animView.setRes1(res);
            animView.setVisibility(VISIBLE);
        }
    }

    public void setListener(EmptyViewRetryListener listener) {
        this.listener = listener;
    }
}
