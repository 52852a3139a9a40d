// Stand-in for overscroll-decor's me.everything.android.ui.overscroll.OverScrollDecoratorHelper (not served here):
// a list pulled past its start or end follows the finger a little and springs back on release.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * In this stub any orientation other than vertical counts as horizontal, and setUpOverScroll
 * returns nothing, unlike overscroll-decor, which throws for an unknown orientation and returns
 * the decorator.
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private static final float DRAG_RATIO = 3f;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private float start = Float.NaN;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                float pos = orientation == ORIENTATION_VERTICAL ? e.getY() : e.getX();
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        start = pos;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Float.isNaN(start)) {
                            start = pos;
                        }
                        float delta = pos - start;
                        boolean atStart = orientation == ORIENTATION_VERTICAL ? !rv.canScrollVertically(-1) : !rv.canScrollHorizontally(-1);
                        boolean atEnd = orientation == ORIENTATION_VERTICAL ? !rv.canScrollVertically(1) : !rv.canScrollHorizontally(1);
                        float shift = (delta > 0 && atStart) || (delta < 0 && atEnd) ? delta / DRAG_RATIO : 0;
                        if (orientation == ORIENTATION_VERTICAL) {
                            rv.setTranslationY(shift);
                        } else {
                            rv.setTranslationX(shift);
                        }
                        if (shift == 0) {
                            start = pos;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        start = Float.NaN;
                        rv.animate().translationX(0).translationY(0).setDuration(200).start();
                        break;
                    default:
                }
                // The event is never consumed here, so the list may keep scrolling while it is
                // shifted.
                return false;
            }
        });
    }
}
