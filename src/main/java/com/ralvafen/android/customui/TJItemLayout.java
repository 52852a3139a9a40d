/*
 * Inflates a row layout into itself, fills the title and content from the itemTitle and
 * itemContent XML attributes, and lets setContent change the value later.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Settings row: a title on the left, an optional value and an arrow on the right.
 */
public class TJItemLayout extends LinearLayout {

    private final TextView titleText;
    private final TextView contentText;

    public TJItemLayout(Context context) {
        this(context, null);
    }

    public TJItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tj_item, this, true);
        titleText = findViewById(R.id.tv_item_title);
        contentText = findViewById(R.id.tv_item_content);
        // Marked clickable so a click listener on the row receives taps on the whole row.
        setClickable(true);
        // With attrs null, as from the one-argument constructor, both strings come back null and
        // the texts stay empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TJItemLayout);
        titleText.setText(ta.getString(R.styleable.TJItemLayout_itemTitle));
        setContent(ta.getString(R.styleable.TJItemLayout_itemContent));
        // The TypedArray has to be recycled once its values are read.
        ta.recycle();
    }

    public void setContent(String content) {
        contentText.setText(content);
    }
}
