/*
 * Inflates the translation layout into this view and keeps its text view, so a caller can set text
 * and then measure the block.
 */
package com.ralvafen.android.app.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Off-screen copy of a transcript row's translation block, measured to learn its height.
 */
public class ItemTransView extends RelativeLayout {

    public TextView transText;

    public ItemTransView(Context context) {
        this(context, null);
    }

    public ItemTransView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as root the layout's children are attached here, so the returned view is
        // this one and tv_trans is found inside it.
        View inflate = View.inflate(context, R.layout.item_trans_content, this);
        transText = inflate.findViewById(R.id.tv_trans);
    }

    public void setTransContent(String content) {
        transText.setText(content);
    }
}
