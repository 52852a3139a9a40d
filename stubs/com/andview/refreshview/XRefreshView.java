// Stand-in for XRefreshView's com.andview.refreshview.XRefreshView (not served here): pull down to refresh
// with a custom header, pull up at the end of the content to load more.
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.andview.refreshview.callback.IHeaderCallback;

public class XRefreshView extends ViewGroup {

    private View headerView;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadMore;
    private boolean autoRefresh;
    private boolean moveForHorizontal;
    private boolean refreshing;
    private boolean loadingMore;
    private int pinnedTime = 1000;
    private int offset;
    private float downX, downY;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPinnedTime(int time) {
        pinnedTime = time;
    }

    /** With true, a drag that is mostly sideways stays with the content (e.g. a horizontal list). */
    public void setMoveForHorizontal(boolean enabled) {
        moveForHorizontal = enabled;
    }

    public void setPullRefreshEnable(boolean enabled) {
        pullRefreshEnable = enabled;
    }

    public void setPullLoadEnable(boolean enabled) {
        pullLoadEnable = enabled;
    }

    /** With true, reaching the end of the content loads more without a pull. */
    public void setAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
    }

    /** With true, refreshing starts as soon as the view is laid out. */
    public void setAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
        if (enabled && getWidth() > 0) {
            post(this::startRefresh);
        }
    }

    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, 0);
        callback().onStateNormal();
    }

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
    }

    public void stopRefresh(boolean success) {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        callback().onStateFinish(success);
        postDelayed(() -> {
            animateTo(0);
            callback().onStateNormal();
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    private IHeaderCallback callback() {
        return headerView instanceof IHeaderCallback ? (IHeaderCallback) headerView : NO_HEADER;
    }

    private int headerHeight() {
        int h = callback().getHeaderHeight();
        return h > 0 ? h : (headerView != null ? headerView.getMeasuredHeight() : 0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), child == headerView
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (headerView != null) {
            headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
        }
        View content = content();
        if (content != null) {
            content.layout(0, offset, width, offset + (b - t));
        }
        if (autoRefresh && !refreshing && changed) {
            autoRefresh = false;
            post(this::startRefresh);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (moveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                View content = content();
                if (dy > touchSlop && pullRefreshEnable && (content == null || !content.canScrollVertically(-1))) {
                    return true;
                }
                if (dy < -touchSlop && content != null && !content.canScrollVertically(1)) {
                    // In this stub, loading more starts only here, on an upward drag past the end
                    // of the content, even with autoLoadMore set, and no footer is shown. The
                    // library also loads more automatically when the content is simply scrolled to
                    // its end, and it shows a footer that stopLoadMore updates.
                    loadMore();
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || !pullRefreshEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int old = offset;
                offset = Math.round(Math.max(0, ev.getY() - downY) / 2);
                int height = headerHeight();
                callback().onHeaderMove(height == 0 ? 0 : offset / (double) height, offset, offset - old);
                if (listener != null) {
                    listener.onHeaderMove(height == 0 ? 0 : offset / (double) height, offset);
                }
                if (offset >= height) {
                    callback().onStateReady();
                } else {
                    callback().onStateNormal();
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headerView != null && offset >= headerHeight()) {
                    startRefresh();
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        animateTo(headerHeight());
        callback().onStateRefreshing();
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    private void loadMore() {
        if ((pullLoadEnable || autoLoadMore) && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onLoadMore(autoLoadMore);
        }
    }

    private void animateTo(int target) {
        ValueAnimator animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            offset = (Integer) a.getAnimatedValue();
            requestLayout();
        });
        animator.start();
    }

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** A listener with empty callbacks, to override only the ones needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    /**
     * Without a custom header, this stub has no header at all, so releasing a pull never starts a
     * refresh. The library instead supplies its own default header.
     */
    private static final IHeaderCallback NO_HEADER = new IHeaderCallback() {
        @Override
        public void onStateNormal() {
        }

        @Override
        public void onStateReady() {
        }

        @Override
        public void onStateRefreshing() {
        }

        @Override
        public void onStateFinish(boolean success) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        }

        @Override
        public int getHeaderHeight() {
            return 0;
        }
    };
}
