/*
 * A simpler empty view with one inflated layout holding loading, empty and error panels. Each show
 * call hides all three before revealing one. Padding and title top-margin setters let the host
 * place the empty and error panels, and the retry text forwards taps to EmptyViewNewRetryListener.
 * Unlike AiChapterOverviewEmptyView, it keeps no state code and runs no animator.
 */
package com.ralvafen.android.app.audio.ai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvafen.android.R;

public class AiChapterOverviewEmptyViewNew extends RelativeLayout {

    public interface EmptyViewNewRetryListener {
        void retry();
    }

    public LinearLayout loadingLayout;
    public LinearLayout emptyLayout;
    public LinearLayout errorLayout;
    public TextView emptyContentText;
    public TextView retryText;

    public EmptyViewNewRetryListener listener;
    public TextView errorTitleText;
    public TextView emptyTitleText;


    public AiChapterOverviewEmptyViewNew(Context context) {
        super(context);
        init(context);
    }

    public AiChapterOverviewEmptyViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AiChapterOverviewEmptyViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Called from every constructor; panels and titles are looked up once here, and the setters
     * below rely on them.
     */
    public final void init(Context context) {
        View view = inflate(context, R.layout.item_ai_chapter_overview_empty_new, this);

        loadingLayout = view.findViewById(R.id.ll_loading);
        emptyLayout = view.findViewById(R.id.ll_empty);
        errorLayout = view.findViewById(R.id.ll_error);

        errorTitleText = view.findViewById(R.id.tv_error_title);
        emptyTitleText = view.findViewById(R.id.tv_empty_title);

        emptyContentText = view.findViewById(R.id.tv_empty_content);
        retryText = view.findViewById(R.id.tv_retry);
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.retry();
                }
            }
        });
    }

    /**
     * Leaves no panel visible; each show method calls this first so only one panel ends up shown.
     */
    public final void hideAllStates() {
        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
    }

    public void showEmptyState() {
        hideAllStates();

        errorLayout.setVisibility(VISIBLE);
    }

    /**
     * Each padding setter changes only its own panel and ignores calls while that panel is
     * missing.
     */
    public void setEmptyPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        if (null != emptyLayout) {
            emptyLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    public void setErrorPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        if (null != errorLayout) {
            errorLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    public void showLoading() {
        hideAllStates();
        loadingLayout.setVisibility(VISIBLE);
    }

    public void setEmptyState(String content) {
        hideAllStates();

        emptyContentText.setText(content);
        emptyLayout.setVisibility(VISIBLE);
    }

    /**
     * The title's layout params are cast to LinearLayout.LayoutParams, so the title must sit in a
     * LinearLayout; setLayoutParams makes the new margin take effect on the next layout.
     */
    public void setEmptyStateTopMargin(int topMargin) {
        if (null != emptyTitleText) {
            LinearLayout.LayoutParams emptyTitleTextLp = (LinearLayout.LayoutParams) emptyTitleText.getLayoutParams();
            emptyTitleTextLp.topMargin = topMargin;
            emptyTitleText.setLayoutParams(emptyTitleTextLp);
        }
    }

    public void setErrorStateTopMargin(int topMargin) {
        if (null != errorTitleText) {
            LinearLayout.LayoutParams errorTitleTextLp = (LinearLayout.LayoutParams) errorTitleText.getLayoutParams();
            errorTitleTextLp.topMargin = topMargin;
            errorTitleText.setLayoutParams(errorTitleTextLp);
        }
    }

    public void setListener(EmptyViewNewRetryListener listener) {
        this.listener = listener;
    }
}
