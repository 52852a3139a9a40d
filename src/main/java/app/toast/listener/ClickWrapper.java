/*
 * Routes clicks on a view to a toast click listener: the constructor registers this wrapper on the
 * view, and each click passes the toast and the clicked view to listener.
 */
package app.toast.listener;

import android.view.View;

import com.ralvafen.base.view.xtoast.OnClickListener;
import com.ralvafen.base.view.xtoast.XToast;

public final class ClickWrapper implements View.OnClickListener {

  public final XToast toast;
  public final OnClickListener listener;

  public ClickWrapper(XToast toast, View view, OnClickListener listener) {
    this.toast = toast;
    this.listener = listener;
    view.setOnClickListener(this);
  }

  @Override
  public final void onClick(View v) {
   listener.onClick(toast, v);
  }
}
