/*
 * Click callback that also receives the XToast whose view was clicked.
 */
package com.ralvafen.base.view.xtoast;

import android.view.View;

public interface OnClickListener {
    void onClick(XToast toast, View view);
}
