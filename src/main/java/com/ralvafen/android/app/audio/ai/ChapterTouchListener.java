/*
 * Attached to a chapter row's title on each bind, it keeps that bind's adapter, holder, chapter
 * and position. It passes every touch event to a GestureDetector driven by ChapterGestureListener,
 * which reads those fields back to act on the row.
 */
package com.ralvafen.android.app.audio.ai;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import core.shared.app.data.ai.chapter.ChapterItem;

public class ChapterTouchListener implements View.OnTouchListener {
    public final AiChapterOverviewAdapter adapter;
    public final RecyclerView.ViewHolder viewHolder;
    public final ChapterItem chapter;
    public final int position;
    public GestureDetector gestureDetector;

    public ChapterTouchListener(AiChapterOverviewAdapter adapter, RecyclerView.ViewHolder viewHolder,
                                ChapterItem chapter, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.chapter = chapter;
        this.position = position;
        // The detector takes the title view's context, so viewHolder must be a ChapterViewHolder
        // or the cast throws.
        this.gestureDetector = new GestureDetector(
                ((AiChapterOverviewAdapter.ChapterViewHolder) viewHolder).titleText.getContext(),
                new ChapterGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
