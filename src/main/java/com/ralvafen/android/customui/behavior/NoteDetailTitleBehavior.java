/*
 * Shows and hides the child through a ViewSlider, which is created for the child on the first
 * layoutDependsOn call and driven by the base class scroll rule. On the first content scroll, and
 * only then because firstScroll is cleared, the child's current Y is recorded as the slider offset
 * and MODE_SLIDE_UP is set.
 */
package com.ralvafen.android.customui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.motion.ViewSlider;

/**
 * 标题栏滚动动画
 */
public class NoteDetailTitleBehavior extends BaseBehavior {

    public NoteDetailTitleBehavior(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final View child, final View dependency) {
        if(needsSetup) {
            visibilityHelper = ViewSlider.create(child);
            needsSetup = false;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public void onContentScrolled(final View dependency) {
        if(firstScroll) {
            firstScroll = false;
            //Initialize the offset values
            visibilityHelper.setOffset(dependency.getY());
            visibilityHelper.setMode(ViewSlider.MODE_SLIDE_UP);
        }
    }
}
