/*
 * Inflates a bar with a "current/all" label and previous and next buttons. Both counts are fields;
 * each setter stores its value and rewrites the label. Button clicks go to one listener.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Bar under a search: "current / all" matches with previous and next buttons.
 */
public class SearchResultView extends LinearLayout {

    private final TextView countText;
    /**
     * Both counts start at 0, so the label reads "0/0" until they are set.
     */
    private int allCount;
    private int currentCount;
    private OnButtonClickListener listener;

    public SearchResultView(Context context) {
        this(context, null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_result, this, true);
        countText = findViewById(R.id.tv_search_result_count);
        // Both click handlers read the listener at click time; with none set, a click does
        // nothing.
        findViewById(R.id.tv_search_previous).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreviousClick();
            }
        });
        findViewById(R.id.tv_search_next).setOnClickListener(v -> {
            if (listener != null) {
                listener.onNextClick();
            }
        });
        // Shows the initial counts right after inflating.
        showCount();
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
        // Either count can be set alone; the other keeps its last value.
        showCount();
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        showCount();
    }

    private void showCount() {
        // Counts are shown as given; current 3 and all 12 show "3/12".
        countText.setText(currentCount + "/" + allCount);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onPreviousClick();

        void onNextClick();
    }
}
