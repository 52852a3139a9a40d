package com.ralvafen.common.view.bottomdialog;

/**
 * Item of a TJ bottom dialog. rightType 2 marks a row of a single choice across all pages.
 */
public class BaseItemData implements ITJItemData {
    private TJItemType itemType = TJItemType.CONTENT;
    private boolean select;
    private String titleStr;
    public int rightType;

    public TJItemType getItemType() {
        return itemType;
    }

    public void setItemType(TJItemType itemType) {
        this.itemType = itemType;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public int getRightType() {
        return rightType;
    }
}
