/*
 * Turns gestures on a chapter row's title into row actions, reading adapter, holder, chapter and
 * position from the ChapterTouchListener that created it. A single tap, unless throttled, toggles
 * the chapter through animateChapter, and a long press is forwarded as performLongClick on the
 * title.
 */
package com.ralvafen.android.app.audio.ai;

import android.view.GestureDetector;
import android.view.MotionEvent;

import core.shared.app.util.ClickThrottle;

public class ChapterGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ChapterTouchListener touchListener;

    public ChapterGestureListener(ChapterTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returns true even when throttled, so the tap counts as handled either way.
        if (ClickThrottle.isThrottled(500L)) {
            return true;
        }

        touchListener.adapter.animateChapter(
                (AiChapterOverviewAdapter.ChapterViewHolder) touchListener.viewHolder,
                touchListener.chapter, touchListener.position);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        ((AiChapterOverviewAdapter.ChapterViewHolder) touchListener.viewHolder).titleText.performLongClick();
    }
}
