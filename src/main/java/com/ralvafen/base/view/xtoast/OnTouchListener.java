/*
 * Touch callback that also receives the XToast whose view was touched.
 */
package com.ralvafen.base.view.xtoast;

import android.view.MotionEvent;
import android.view.View;

public interface OnTouchListener {
    boolean onTouch(XToast toast, View view, MotionEvent event);
}
