// Stand-in for XRefreshView's com.andview.refreshview.callback.IHeaderCallback (not served here):
// the states a custom refresh header is told about.
package com.andview.refreshview.callback;

public interface IHeaderCallback {

    void onStateNormal();

    /** Pulled far enough: releasing now refreshes. */
    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    int getHeaderHeight();
}
