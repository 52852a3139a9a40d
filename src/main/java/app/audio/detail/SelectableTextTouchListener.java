/*
 * Forwards touches that land beside a selectable or editable TextView in a RecyclerView row to
 * that TextView, with coordinates clamped into its bounds. A drag in the row margin therefore
 * still reaches the text. On ACTION_DOWN it picks the target and stores its bounds in tempRect.
 * Later events are translated with those bounds and forwarded until the gesture ends, or until
 * scrolling or a drag below the list cancels it. It never intercepts, so the RecyclerView keeps
 * scrolling normally.
 */
package app.audio.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 将 RecyclerView 中的触摸事件转发给可选中文本的 TextView
 */
public class SelectableTextTouchListener implements RecyclerView.OnItemTouchListener {

    public TextView selectedTextView;
    /**
     * Shared scratch rectangle: after ACTION_DOWN it holds the target's bounds in RecyclerView
     * coordinates, which translateEvent reads. findTouchedTextView and getChildRectInParent
     * overwrite it.
     */
    public Rect tempRect = new Rect();

    /**
     * Bit 1 hides the keyboard whenever the list scrolls, and bit 4 hides it when the finger moves
     * below the list; the default 4 turns on only the latter.
     */
    public int scrollFlags = 4;

    /**
     * When false, every callback returns at once and nothing is forwarded.
     */
    public boolean enabled = true;

    /**
     * Does nothing unless the context is an Activity with a focused view, whose window token is
     * used to close the soft keyboard.
     */
    public static final void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) return;
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Probes the row under the touch at the list's horizontal centre, so any height within a row
     * finds it. If no row is there, a touch below the last row uses the last row and a touch above
     * the first row uses the first row. A touch in a gap between rows gives null.
     */
    public TextView findTouchedTextView(RecyclerView recyclerView, MotionEvent e) {
        float x = recyclerView.getWidth() / 2;
        float y = e.getY();
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            if (recyclerView.getChildCount() == 0) return null;

            child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            tempRect = getChildRectInParent(recyclerView, child);
            if (!(y > tempRect.bottom)) {
                child = recyclerView.getChildAt(0);
                tempRect = getChildRectInParent(recyclerView, child);
                if (!(y < tempRect.top)) {
                    child = null;
                }
            }
        }

        if (child == null) return null;

        TextView selected = findSelectableTextView(child);

        if (selected != null) {
            tempRect.set(0, 0, selected.getWidth(), selected.getHeight());
            recyclerView.offsetDescendantRectToMyCoords(selected, tempRect);
            // A touch inside the TextView itself returns null, leaving that event to normal
            // dispatch.
            if (tempRect.contains((int) e.getX(), (int) e.getY())) return null;
        }

        return selected;
    }

    /**
     * Depth-first search that skips views that are not visible or are disabled, together with
     * their children. It returns an EditText, or a TextView that is an editor or has selectable
     * text. Children are searched in order and the first match wins.
     */
    public TextView findSelectableTextView(View itemView) {
        if (itemView.getVisibility() != View.VISIBLE) return null;
        if (!itemView.isEnabled()) return null;

        if (itemView instanceof EditText) {
            return (EditText) itemView;

        } else if (itemView instanceof TextView) {
            TextView textView = (TextView) itemView;
            if (textView.onCheckIsTextEditor()) return textView;
            if (textView.isTextSelectable()) return textView;

            return null;

        } else if (itemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) itemView;
            for (int index = 0, size = group.getChildCount(); index < size; index++) {
                TextView selectable = findSelectableTextView(group.getChildAt(index));
                if (selectable != null) {
                    return selectable;
                }
            }
        }

        return null;
    }

    /**
     * Returns the shared tempRect itself rather than a new Rect, so callers that assign the result
     * to tempRect keep the same object.
     */
    public Rect getChildRectInParent(RecyclerView parent, View child) {
        tempRect.set(0, 0, child.getWidth(), child.getHeight());
        parent.offsetDescendantRectToMyCoords(child, tempRect);
        return tempRect;
    }

    /**
     * Clamps the point into the target: left of it gives 0 and right of it gives its width,
     * otherwise the point is shifted to the target's own coordinates. For example, with bounds
     * 40..340, x 10 gives 0, x 100 gives 60 and x 400 gives the width. The copy must be recycled
     * by the caller.
     */
    public MotionEvent translateEvent(MotionEvent event) {
        MotionEvent ev = MotionEvent.obtain(event);
        float x = event.getX();
        float y = event.getY();

        if (x < tempRect.left) x = 0;
        else if (x > tempRect.right) x = selectedTextView.getWidth();
        else x -= tempRect.left;

        if (y < tempRect.top) y = 0;
        else if (y > tempRect.bottom) y = selectedTextView.getHeight();
        else y -= tempRect.top;

        ev.setLocation(x, y);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        if (!enabled) return false;

        boolean needHideKeyboard = false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectedTextView = findTouchedTextView(recyclerView, event);
                if (selectedTextView != null)
                    tempRect = getChildRectInParent(recyclerView, selectedTextView);
                break;

            case MotionEvent.ACTION_MOVE:
                int scrollState = recyclerView.getScrollState();
                // needHideKeyboard is true when scrolling while bit 1 is set, or when the finger
                // is below the list's height while bit 4 is set.
                needHideKeyboard = (((scrollFlags & 1) != 0 && scrollState != RecyclerView.SCROLL_STATE_IDLE))
                        || ((scrollFlags & 4) != 0 && event.getY() > recyclerView.getHeight());

                // Once the list scrolls, or the keyboard must be hidden, the target gets an
                // ACTION_CANCEL so it drops its touch state, and forwarding stops for the rest of
                // the gesture.
                if (selectedTextView != null && (needHideKeyboard || scrollState != RecyclerView.SCROLL_STATE_IDLE)) {
                    MotionEvent ev = translateEvent(event);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    selectedTextView.dispatchTouchEvent(ev);
                    ev.recycle();
                    selectedTextView = null;
                }

                if (needHideKeyboard) {
                    hideKeyboard(recyclerView.getContext());
                }
                break;
        }

        // Every event of the gesture is forwarded in translated form, including the ACTION_DOWN
        // that chose the target.
        if (selectedTextView != null) {
            MotionEvent ev = translateEvent(event);
            selectedTextView.dispatchTouchEvent(ev);
            ev.recycle();
        }

        // The target is cleared at the end of the gesture, so the next ACTION_DOWN picks a new
        // one.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            selectedTextView = null;
        }

        return false;    // 不拦截触摸事件传递
    }

    /**
     * RecyclerView calls this only after onInterceptTouchEvent returns true, which never happens
     * here.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        if (!enabled) return;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (!enabled) return;
    }
}
