/*
 * Shows the progress of a translation as a pill that changes width. showTranslating grows it from
 * 32 dp to the width of its text and plays a Lottie animation. showSuccess and showFailed grow it
 * from 73 dp to their own text width, switch background colour and icon, and after a pause fade it
 * out through animateHide, which ends in reset. The busy flag orders these steps: a call that
 * finds it set re-posts itself to the handler every 1000 ms, and MSG_RESET, reset or the pause
 * runnables clear it. editModel hides the view, and pendingShow decides whether leaving edit mode
 * resets it or shows it again.
 */
package com.ralvafen.android.customui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.bubble.DimensionUtils;
import app.util2.ResourceUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;
import com.ralvafen.base.utils.log.DebugLog;

public class TransStatusView extends FrameLayout {

    public Context context;
    public View rootView;
    public LottieAnimationView statusAnimation;
    public ImageView statusIcon;
    public TextView statusText;

    /**
     * Target width for the grow animations, written by measureWrapWidth just before each one
     * starts.
     */
    public int wrapWidth;
    /**
     * True while a transition runs; while it is set, hide, success and failure calls retry later
     * instead of starting.
     */
    public boolean busy;
    public boolean editModel;
    /**
     * True at start and after reset; showTranslating clears it, marking that a status is in
     * progress.
     */
    public boolean pendingShow = true;
    public RadiosImageView backgroundView;

    public TransStatusView(@NonNull Context context) {
        this(context, null);
    }

    public TransStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final int MSG_SUCCESS = 100, MSG_FAILED = 101, MSG_HIDE_DELAYED = 103, MSG_RESET = 102;

    /**
     * Bound to the looper of the thread that builds the view; each retry and the delayed busy
     * clear arrive here as messages.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    showSuccess();
                    break;
                case MSG_FAILED:
                    showFailed();
                    break;
                case MSG_HIDE_DELAYED:
                    animateHide();
                    break;
                case MSG_RESET:
                    busy = false;
                    break;
                default:
                    break;
            }
        }
    };

    public TextView getTvStatus() {
        return statusText;
    }

    /**
     * Inflates with this view as parent, so the looked-up children belong to it; the other methods
     * use these fields without null checks.
     */
    public final void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_trans_status_view, this);
        rootView = view.findViewById(R.id.rootView);
        statusIcon = view.findViewById(R.id.iv_status);
        statusAnimation = view.findViewById(R.id.lottie_status);
        backgroundView = view.findViewById(R.id.status_bg);
        statusText = view.findViewById(R.id.tvStatus);
    }

    // Measures how wide a status view showing the given text needs to be.
    public final void measureWrapWidth(String text) {
        DimensionUtils.init();
        int measureHeightSize = DimensionUtils.getHeight();
        TransStatusView viewWrap = new TransStatusView(getContext());
        if (viewWrap.getTvStatus() != null) {
            viewWrap.getTvStatus().setText(text);
        }
        viewWrap.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(measureHeightSize, View.MeasureSpec.EXACTLY));
        DebugLog.d("initWrapWidth ", "width == " + this.wrapWidth);
        wrapWidth = viewWrap.getMeasuredWidth();
    }

    /**
     * Rounds to the nearest pixel: 32 dp at density 2.75 is 88 + 0.5, which truncates to 88 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Writes the animated int into rootView's layout width and asks for a new layout; showFailed
     * uses this, the other animations do the same inline.
     */
    private void updateWidth(ValueAnimator animation) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = (int) animation.getAnimatedValue();
        rootView.requestLayout();
    }

    /**
     * If another transition is running, it tries again after 1000 ms through MSG_HIDE_DELAYED.
     * Otherwise it fades alpha from 1 to 0 over 200 ms, and at the end reset hides the view and
     * clears busy.
     */
    public final void animateHide() {
        if (busy) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_DELAYED, 1000);
            return;
        }
        busy = true;
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(TransStatusView.this, "alpha", 1f, 0f);
        animatorAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessageDelayed(MSG_RESET, 1000);
                reset();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorAlpha.setDuration(200);
        animatorAlpha.start();
    }

    /**
     * Returns to the starting state: grey background, icon and animation hidden, view gone, width
     * back to the 32 dp that showTranslating grows from. Alpha goes back to 1 so the next show is
     * not invisible after the fade.
     */
    public final void reset() {
        backgroundView.setBackgroundColor(Color.parseColor("#F5595959"));
        statusIcon.setVisibility(GONE);
        TransStatusView.this.setVisibility(GONE);
        TransStatusView.this.setAlpha(1.0f);
        pendingShow = true;
        busy = false;
        statusAnimation.setVisibility(GONE);
        statusIcon.setVisibility(GONE);
        statusAnimation.pauseAnimation();
        statusText.setText("");
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        int width = TransStatusView.dpToPx(context, 32);
        layoutParams.width = width;
        rootView.requestLayout();
    }

    /**
     * pendingShow is cleared before the early return, so a call skipped in edit mode still makes
     * leaving edit mode show the view. It does not check busy; it takes it over.
     */
    public void showTranslating() {
        pendingShow = false;
        if (TransStatusView.this.getVisibility() == VISIBLE || editModel) {
            return;
        }
        // Drops any queued MSG_RESET, so an earlier queued reset cannot clear busy in the middle
        // of this transition.
        handler.removeMessages(MSG_RESET);
        busy = true;
        TransStatusView.this.setVisibility(VISIBLE);
        backgroundView.setBackgroundColor(Color.parseColor("#F5595959"));
        statusIcon.setVisibility(GONE);
        measureWrapWidth(ResourceUtil.getString(R.string.txt_translating));

        ValueAnimator translateAnimator = ValueAnimator.ofInt(TransStatusView.dpToPx(context, 32), wrapWidth).setDuration(150);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                rootView.requestLayout();
            }
        });
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // busy stays set for 1000 ms after the pill reaches full width, so a result
                // arriving sooner retries through the handler.
                handler.sendEmptyMessageDelayed(MSG_RESET, 1000);
                statusAnimation.setVisibility(VISIBLE);
                statusAnimation.playAnimation();
                statusText.setText(ResourceUtil.getString(R.string.txt_translating));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateAnimator.start();
    }

    public void resetState() {
        reset();
    }

    /**
     * It runs even while the view is hidden if edit mode is on. The grow always starts from 73 dp,
     * not from the current width.
     */
    public void showSuccess() {
        DebugLog.e("trans", "成功");
        if (TransStatusView.this.getVisibility() != VISIBLE && !editModel) {
            return;
        }
        if (busy) {
            handler.sendEmptyMessageDelayed(MSG_SUCCESS, 1000);
            return;
        }
        busy = true;
        measureWrapWidth(ResourceUtil.getString(R.string.txt_translation_completed));

        ValueAnimator translateAnimator = ValueAnimator.ofInt(TransStatusView.dpToPx(context, 73), wrapWidth).setDuration(200);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                rootView.requestLayout();
            }
        });

        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animates the background ARGB value from grey to green over 300 ms;
                // ObjectAnimator finds setBackgroundColor through the property name.
                ObjectAnimator colorAnim = ObjectAnimator.ofArgb(backgroundView, "BackgroundColor", 0xF5595959, 0xF513C25F);
                colorAnim.setDuration(300);
                colorAnim.start();
                statusAnimation.pauseAnimation();
                statusAnimation.setVisibility(GONE);

                statusIcon.setImageResource(R.drawable.icon_trans_success);
                statusIcon.setVisibility(VISIBLE);

                statusText.setText(ResourceUtil.getString(R.string.txt_translation_completed));
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        TransStatusView.this.animateHide();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateAnimator.start();
    }

    /**
     * Unlike showSuccess, it returns whenever the view is hidden, edit mode or not. The red
     * background is set at once rather than animated, and the result stays 1500 ms before the
     * fade.
     */
    public void showFailed() {
        DebugLog.e("trans", "失败");
        if (TransStatusView.this.getVisibility() != VISIBLE) {
            return;
        }
        if (busy) {
            handler.sendEmptyMessageDelayed(MSG_FAILED, 1000);
            return;
        }
        busy = true;
        measureWrapWidth(ResourceUtil.getString(R.string.txt_translation_failed));

        ValueAnimator translateAnimator = ValueAnimator.ofInt(TransStatusView.dpToPx(context, 73), wrapWidth).setDuration(250);
        translateAnimator.addUpdateListener(animation -> updateWidth(animation));

        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backgroundView.setBackgroundColor(Color.parseColor("#F5FF4754"));
                statusAnimation.pauseAnimation();
                statusAnimation.setVisibility(View.GONE);

                statusIcon.setImageResource(R.drawable.icon_trans_fail);
                statusIcon.setVisibility(View.VISIBLE);

                statusAnimation.pauseAnimation();
                statusAnimation.setVisibility(View.GONE);

                statusText.setText(ResourceUtil.getString(R.string.txt_translation_failed));
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        TransStatusView.this.animateHide();
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateAnimator.start();
    }

    /**
     * Entering edit mode only hides the view. Leaving it resets when nothing was shown since the
     * last reset, and otherwise makes the view visible again.
     */
    public void setEditModel(boolean editModel) {
        this.editModel = editModel;
        if (editModel) {
            TransStatusView.this.setVisibility(GONE);
        } else {
            if (pendingShow) {
                resetState();
            } else {
                TransStatusView.this.setVisibility(VISIBLE);
            }
        }
    }

}
