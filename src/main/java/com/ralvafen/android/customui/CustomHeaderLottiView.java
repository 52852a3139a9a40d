/*
 * Builds a horizontal header in code, holding a spinner and a status line, and drives it from the
 * refresh view's callbacks. Each state callback sets the text and, where needed, the spinner
 * visibility. onHeaderMove fades the text with the pull distance, and getHeaderHeight reports the
 * measured height.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallback;
import com.ralvafen.android.R;

/**
 * Pull-to-refresh header of the transcript list: a spinner while refreshing and a line telling the
 * state (pull, release, refreshing, done).
 */
public class CustomHeaderLottiView extends LinearLayout implements IHeaderCallback {

    private final ProgressBar progress;
    private final TextView stateText;

    public CustomHeaderLottiView(Context context) {
        this(context, null);
    }

    public CustomHeaderLottiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The spinner is 24 dp square. Padding is 16 dp above and below, and half of that between
        // the spinner and the text.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(size, size));
        stateText = new TextView(context);
        stateText.setPadding(pad / 2, 0, 0, 0);
        addView(stateText);
        // Starting in the normal state hides the spinner and shows the pull prompt before any
        // callback arrives.
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        progress.setVisibility(View.GONE);
        stateText.setText(R.string.ui_pull_to_refresh);
    }

    @Override
    public void onStateReady() {
        // Spinner visibility is left as it is; only the text changes from pull to release.
        stateText.setText(R.string.ui_release_to_refresh);
    }

    @Override
    public void onStateRefreshing() {
        progress.setVisibility(View.VISIBLE);
        stateText.setText(R.string.ui_refreshing);
    }

    @Override
    public void onStateFinish(boolean success) {
        progress.setVisibility(View.GONE);
        // The text depends on whether the refresh succeeded; the spinner is hidden either way.
        stateText.setText(success ? R.string.ui_refresh_done : R.string.ui_refresh_failed);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        // Values above 1 are capped so the text stays fully opaque past a full pull; 0.4 gives 40
        // % opacity.
        stateText.setAlpha((float) Math.min(1, headerMovePercent));
    }

    @Override
    public int getHeaderHeight() {
        // This is the measured height, so it is 0 until the header has been measured.
        return getMeasuredHeight();
    }
}
