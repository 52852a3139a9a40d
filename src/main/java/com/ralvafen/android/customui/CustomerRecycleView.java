/*
 * Extends RecyclerView to call one registered callback when a downward scroll leaves no more room
 * to scroll down.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports each scroll that ends at the bottom of its content.
 */
public class CustomerRecycleView extends RecyclerView {

    /**
     * Only one callback is kept; a new one replaces it, and null turns reporting off.
     */
    private OnBottomCallback onBottomCallback;

    public CustomerRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public CustomerRecycleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomCallback(OnBottomCallback callback) {
        onBottomCallback = callback;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 limits reports to downward scrolls, and canScrollVertically(1) being false means
        // the end of the content is reached. Each such scroll step reports again.
        if (onBottomCallback != null && dy > 0 && !canScrollVertically(1)) {
            onBottomCallback.onBottom();
        }
    }

    public interface OnBottomCallback {
        void onBottom();
    }
}
