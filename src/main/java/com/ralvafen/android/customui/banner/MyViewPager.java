/*
 * Advances the page every 3 seconds through a self-rescheduling runnable while auto-play is on and
 * the view is attached. schedule removes a pending run before posting, so at most one is queued. A
 * touch down removes it; up or cancel posts it again, restarting the full interval.
 */
package com.ralvafen.android.customui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that turns to the next page every few seconds while auto-play is on; a touch holds
 * it until the finger lifts.
 */
public class MyViewPager extends ViewPager {

    private static final long INTERVAL = 3000;

    private boolean autoPlaying;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Skips turning with no adapter or a single page but still reschedules, so auto-play
            // resumes if pages arrive later.
            if (autoPlaying && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            schedule();
        }
    };

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        // Nothing is posted while detached; onAttachedToWindow calls schedule again.
        if (autoPlaying && isAttachedToWindow()) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(next);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach so no turn is pending while off screen.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
