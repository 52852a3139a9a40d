package com.ralvafen.common.view.bottomdialog;

/**
 * An item a TJ bottom dialog shows: a title and a selected state.
 */
public interface ITJItemData {
    void setSelect(boolean select);

    boolean isSelect();

    String getTitleStr();
}
