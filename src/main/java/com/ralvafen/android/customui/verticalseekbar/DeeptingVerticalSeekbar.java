package com.ralvafen.android.customui.verticalseekbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.ralvafen.android.customui.deeptingseekbar.DeepVerticalSeekBar;

/**
 * The detail screen's vertical playback bar (dcs_seekbar) with its colours and an animated hide and
 * show: animateTo(alpha, horizontal shift as a share of the width, scale).
 */
public class DeeptingVerticalSeekbar extends DeepVerticalSeekBar {

    public static final int THUMB_COLOR = Color.parseColor("#FF2F6BFF");
    public static final int PROGRESS_COLOR = Color.parseColor("#FFECF2FE");
    public static final int TRACK_COLOR = Color.parseColor("#FFFFC229");

    public static final float HIDDEN_PRIMARY = 0f;
    public static final float HIDDEN_SECONDARY = 1f;
    public static final float HIDDEN_TERTIARY = 0.8f;
    public static final float SHOWN_PRIMARY = 1f;
    public static final float SHOWN_SECONDARY = 0f;
    public static final float SHOWN_TERTIARY = 1f;

    public DeeptingVerticalSeekbar(Context context) {
        super(context);
    }

    public DeeptingVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateTo(float alpha, float shift, float scale) {
        animate().cancel();
        animate().alpha(alpha).translationX(shift * getWidth()).scaleX(scale).scaleY(scale).setDuration(250).start();
    }
}
