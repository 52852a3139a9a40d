package com.ralvafen.common.view.bottomdialog;

/**
 * Kind of an item in a TJ bottom dialog: a tab of the tab row, or a row of a page.
 */
public enum TJItemType {
    TAB,
    CONTENT
}
