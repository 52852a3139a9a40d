/*
 * Pull-to-refresh header for SmartRefreshLayout: a centred row of a hidden spinner and a status
 * text, driven by the layout through the RefreshHeader callbacks. onMoving switches the text
 * between pull and release while dragging, onStartAnimator shows the spinner with the loading
 * text, and onFinish hides the spinner, shows the result and returns how long it stays.
 */
package com.ralvafen.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvafen.android.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The pull-to-refresh header of the notes list: a line of text that follows the pull, with a
 * spinner while refreshing.
 */
public class TjRefreshHeader extends LinearLayout implements RefreshHeader {
    private final ProgressBar progress;
    private final TextView text;

    public TjRefreshHeader(Context context) {
        this(context, null);
    }

    public TjRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 20dp in pixels, e.g. 60 at density 3.0, used as the spinner's side and, halved, as the
        // gap before the text.
        int size = Math.round(20 * getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(size, size));
        text = new TextView(context);
        text.setPadding(size / 2, 0, 0, 0);
        text.setText(R.string.base_refresh_pull);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Only while the finger is down; after release the text stays as last set until
        // onStartAnimator. A percent of 1 or more means the pull has reached the header height.
        if (isDragging) {
            text.setText(percent >= 1f ? R.string.base_refresh_release : R.string.base_refresh_pull);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progress.setVisibility(VISIBLE);
        text.setText(R.string.base_refresh_loading);
    }

    /**
     * Shows the result for half a second before the header closes.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progress.setVisibility(GONE);
        text.setText(success ? R.string.base_refresh_done : R.string.base_refresh_failed);
        return 500;
    }
}
