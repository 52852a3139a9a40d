/*
 * Routes touch events on a view to a toast touch listener, passing the toast, view and event
 * straight through.
 */
package app.toast.listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.ralvafen.base.view.xtoast.OnTouchListener;
import com.ralvafen.base.view.xtoast.XToast;

public final class TouchWrapper implements View.OnTouchListener {

  public final XToast toast;
  public final OnTouchListener listener;

  public TouchWrapper(XToast toast, View view, OnTouchListener listener) {
    this.toast = toast;
    this.listener = listener;
    view.setFocusable(true);
    view.setEnabled(true);
    view.setClickable(true);
    view.setOnTouchListener(this);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View v, MotionEvent event) {
   // The listener's boolean is returned unchanged, so true from it marks the touch as consumed.
   return listener.onTouch(toast, v, event);
  }
}
