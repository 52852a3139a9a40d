/*
 * Callback for the index of the page that became current.
 */
package com.ralvafen.common.view.bottomdialog;

public interface OnTJPageChangeListener {
    void onPageChange(int index);
}
