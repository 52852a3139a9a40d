package com.ralvafen.common.view.bottomdialog;

import android.view.View;

/**
 * A tap on a row of a TJ bottom dialog page.
 */
public interface OnTJItemListener {
    void itemClick(int index, BaseItemData itemData, View view);
}
