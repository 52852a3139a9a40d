/*
 * Base for CoordinatorLayout behaviors that show or hide their child as a sibling scrolls
 * vertically. Each nested pre-scroll first runs the subclass hook onContentScrolled. Each nested
 * scroll then calls show or hide on visibilityHelper, depending on the sign of the consumed
 * vertical distance. Subclasses create visibilityHelper once, guarded by needsSetup, and it must
 * exist before the first scroll reaches onNestedScroll; firstScroll is left for subclasses to run
 * one-time work.
 */
package com.ralvafen.android.customui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.motion.Collapsible;

/**
 * 滚动基类
 */
public abstract class BaseBehavior extends CoordinatorLayout.Behavior<View> {
    public Collapsible visibilityHelper;
    public final int touchSlop;
    public boolean firstScroll = true;
    public boolean needsSetup = true;

    public BaseBehavior(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout,
                                       @NonNull final View child, @NonNull final View directTargetChild, @NonNull final View target,
                                       final int axes, final int type) {
        // Returning false for scrolls without the vertical axis means CoordinatorLayout sends this
        // behavior no further callbacks for that scroll.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull final CoordinatorLayout coordinatorLayout,
                                  @NonNull final View child, @NonNull final View target, final int dx, final int dy,
                                  @NonNull final int[] consumed, final int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        onContentScrolled(child);
    }

    @Override
    public void onNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout,
                               @NonNull final View child, @NonNull final View target, final int dxConsumed,
                               final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type);
        //Show the view when the user scrolls up, hide it when the user scrolls down
        if (Math.abs(dyConsumed) > 2) {
            // Only reached when the consumed distance exceeds 2 px either way, so dy 3 may hide
            // and dy -3 may show. show() runs only while getState() returns 1001 and hide() only
            // while it returns 1000; any other state leaves the view as it is.
            if (dyConsumed < 0) {
                if (visibilityHelper.getState() == 1001) {
                    visibilityHelper.show();
                }
            } else if (dyConsumed > 0) {
                if (visibilityHelper.getState() == 1000) {
                    visibilityHelper.hide();
                }
            }
        }
    }

    /**
     * Receives the behavior's own child view, not the scrolling target, despite the parameter
     * name.
     */
    public abstract void onContentScrolled(View dependency);
}
