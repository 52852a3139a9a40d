/*
 * Inflates its layout into itself and switches between a loading indicator and an empty-message
 * block. showLoading and showEmpty each set both views' visibility, so exactly one of them shows.
 * setEmptyTxt changes the message on its own.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Placeholder of the transcript list: a spinner while it loads, or a message with a retry button.
 */
public class NotesDetailEmptyView extends FrameLayout {

    private final View loadingView;
    private final View emptyLayout;
    private final TextView emptyText;

    public NotesDetailEmptyView(Context context) {
        this(context, null);
    }

    public NotesDetailEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this with true makes the inflated views children, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_notes_detail_empty, this, true);
        loadingView = findViewById(R.id.pb_empty_loading);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyText = findViewById(R.id.tv_empty);
        // The view starts in loading mode.
        showLoading();
    }

    public void setEmptyTxt(String text) {
        // Only the text changes; visibility stays as it is.
        emptyText.setText(text);
    }

    public void showEmpty() {
        loadingView.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
    }
}
