/*
 * EditText with preset InputFilter chains for different kinds of input. Each method that calls
 * setFilters replaces the whole filter array, so only the most recent call's filters are active.
 * Android runs the filters in array order, each one seeing the previous one's output.
 * SlashInputFilter, FileNameInputFilter and EmojiInputFilter therefore act before the length limit
 * counts characters.
 */
package com.ralvafen.android.customui.customedittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import app.notes.dialog.SlashInputFilter;
import app.ui.filter.BlankInputFilter;
import app.ui.filter.EmojiInputFilter;
import app.ui.filter.FileNameInputFilter;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {

    public int maxLength = Integer.MAX_VALUE;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void applyBaseFilters() {
        // Emoji filtering only, with no length limit.
        InputFilter[] filters = new InputFilter[]{
                new EmojiInputFilter() // 过滤表情
        };
        setFilters(filters);
    }

    public void setMaxFilters(int length) {
        InputFilter[] filters = new InputFilter[]{
                new EmojiInputFilter(), // 过滤表情
                new InputFilter.LengthFilter(length)
        };
    setFilters(filters);
    }


    public void setNameFilters(int length) {
        // Same chain as setMaxFilters, with SlashInputFilter run first.
        InputFilter[] filters = new InputFilter[]{
                new SlashInputFilter(),
                new EmojiInputFilter(), // 过滤表情
                new InputFilter.LengthFilter(length)
        };
        setFilters(filters);
    }

    public void setEmptyFilters(int length) {
        // BlankInputFilter runs last, after the length limit.
        InputFilter[] filters = new InputFilter[]{
                new EmojiInputFilter(), // 过滤表情
                new InputFilter.LengthFilter(length),
                new BlankInputFilter()
        };
        setFilters(filters);
    }

    public void setSpecialCharacterFilters(InputFilter[] inputFilters) {
        // The caller's array replaces everything, so the emoji filter is dropped unless the caller
        // includes it.
        setFilters(inputFilters);
    }

    public void applyNoteFilters() {
        // Fixed cap of 130 characters, applied after file-name and emoji filtering.
        InputFilter[] filters = new InputFilter[]{
                new FileNameInputFilter(),
                new EmojiInputFilter(), // 过滤表情
                new InputFilter.LengthFilter(130)
        };
        setFilters(filters);
    }
}
