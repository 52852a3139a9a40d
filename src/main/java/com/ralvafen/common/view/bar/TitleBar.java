/*
 * Inflates view_title_bar into itself and keeps its back button, title and line views for the
 * setters below, which change only their text, typeface, visibility or icon.
 */
package com.ralvafen.common.view.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.widget.title.bar.listener.OnTitleBarClickListener;

import com.ralvafen.android.R;

/**
 * Title bar: back button, centred title and a bottom line. Without a click listener the back
 * button closes the activity it is in.
 */
public class TitleBar extends LinearLayout {

    private final ImageView backButton;
    private final TextView titleText;
    private final View line;
    private OnTitleBarClickListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true the layout's views become children of this bar, so the
        // findViewById calls below search them; an id missing from that layout leaves its field
        // null.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        backButton = findViewById(R.id.title_bar_back);
        titleText = findViewById(R.id.title_bar_title);
        line = findViewById(R.id.title_bar_line);
        backButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleBold(boolean bold) {
        titleText.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setBackButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, whereas the line below uses GONE and
        // frees its space.
        backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setLineVisible(boolean visible) {
        line.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackIcon(int resId) {
        backButton.setImageResource(resId);
    }

    public void setTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }
}
