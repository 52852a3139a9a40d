/*
 * Holds a paragraph's translated text; clone copies the field shallowly, yet callers must still
 * catch CloneNotSupportedException.
 */
package com.ralvafen.android.entity.response;

/**
 * The translation of a paragraph.
 */
public class TranslateParagraph implements Cloneable {
    private String paraghStr;

    public String getParaghStr() {
        return paraghStr;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
