// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshHeader (not served here):
// the view shown above the content while it is pulled down and while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /** The header is pulled or springs back: percent is offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Refreshing starts; the header stays open at its height. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing ends; returns how many milliseconds the header stays before it closes. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
