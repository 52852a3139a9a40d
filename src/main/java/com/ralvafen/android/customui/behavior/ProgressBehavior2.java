/*
 * Shows and hides the child through a VerticalSeekbarController, created on the first
 * layoutDependsOn call and driven by the base class rule on vertical scroll. The first content
 * scroll only clears firstScroll and has no other effect.
 */
package com.ralvafen.android.customui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.motion.VerticalSeekbarController;

/**
 * 进度条滚动行为
 */
public class ProgressBehavior2 extends BaseBehavior {

    public ProgressBehavior2(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final View child, final View dependency) {
        if(needsSetup) {
            visibilityHelper = VerticalSeekbarController.create(child);
            needsSetup = false;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public void onContentScrolled(final View dependency) {
        if(firstScroll) {
            firstScroll = false;
            //Do nothing
        }
    }
}
