package com.ralvafen.android.customui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * Player controls of the detail screen, laid out by app:controller_layout_id; the screen wires
 * its own play, pause, skip and speed views found in that layout.
 */
public class CustomPlayerControlView extends PlayerControlView {

    public CustomPlayerControlView(Context context) {
        super(context);
    }

    public CustomPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
