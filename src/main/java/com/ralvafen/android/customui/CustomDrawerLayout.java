/*
 * A DrawerLayout that does not claim touches landing inside the ViewPager given through
 * setmViewPager, so swipes on the pager are not taken as drawer drags. Until a pager is set,
 * interception falls through to DrawerLayout as usual.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

public class CustomDrawerLayout extends DrawerLayout {

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tests raw screen coordinates against the view's on-screen rectangle, with edge pixels
     * counted as outside because the comparisons are strict. Returns false whenever viewPager is
     * null, whatever view is passed, which sends onInterceptTouchEvent to the drawer before a
     * pager is set.
     */
    public final boolean isPointInView(float x, float y, View view) {
        if (viewPager == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        return x > left && x < right && y > top && y < bottom;
    }

    // Touches inside the view pager are left to the pager instead of the drawer.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            boolean pointInView = isPointInView((int) ev.getRawX(), (int) ev.getRawY(), viewPager);
            return pointInView ? false : super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // Any exception while testing or intercepting means the drawer does not take the
            // gesture.
            return false;
        }
    }

    public ViewPager viewPager;

    public void setmViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

    }

}
