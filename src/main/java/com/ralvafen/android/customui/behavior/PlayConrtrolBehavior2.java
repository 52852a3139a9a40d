/*
 * Shows and hides the child panel through a PlayControlAnimator. The animator is built on the
 * first layoutDependsOn call and given the panel's width, height and offset in pixels. The child
 * depends only on RecyclerView siblings, and onContentScrolled does nothing, so the base class
 * scroll rule alone drives the panel.
 */
package com.ralvafen.android.customui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.motion.PlayControlAnimator;
import app.ui.bubble.DimensionUtils;

/**
 * 播放控制栏滚动动画
 */
public class PlayConrtrolBehavior2 extends BaseBehavior {
    public final Context context;

    public int panelWidth;
    public int panelHeight;
    public int panelOffset;

    public PlayConrtrolBehavior2(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(@NonNull final CoordinatorLayout parent, @NonNull final View child, @NonNull final View dependency) {
        if(needsSetup) {
            visibilityHelper = new PlayControlAnimator(child);
            // A width or height already set before the first layout is kept, and zero falls back
            // to 300 dp by 65 dp. panelOffset is always reset to 43 dp.
            if(panelWidth == 0) {
                panelWidth = DimensionUtils.dpToPx(context, 300.0F);
            }
            if(panelHeight == 0) {
                panelHeight = DimensionUtils.dpToPx(context, 65.0F);
            }
            panelOffset = DimensionUtils.dpToPx(context, 43.0F);
            ((PlayControlAnimator) visibilityHelper).setSizes(panelWidth, panelHeight, panelOffset);
            needsSetup = false;
        }
        return dependency instanceof RecyclerView;
    }

    @Override
    public void onContentScrolled(final View dependency) {
        //Do nothing
    }
}
