package com.ralvafen.common.view.bottomdialog.viewpagerofbottomsheet;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet whose content holds a ViewPager of scrolling pages. The sheet's behaviour follows
 * the nested scrolling of one child only, so onPageChange leaves it on for the current page's
 * views and off for the others, then lays the sheet out again for the behaviour to find it.
 */
public abstract class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public View mRootView;
    public Activity mActivity;

    public abstract int setLayoutId();

    public void initView() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mRootView = inflater.inflate(setLayoutId(), container, false);
        initView();
        return mRootView;
    }

    public void onPageChange(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"
        Fragment current = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page.getView() != null) {
                setNestedScrolling(page.getView(), page == current);
            }
        }
        if (mRootView != null && mRootView.getParent() instanceof View) {
            ((View) mRootView.getParent()).requestLayout();
        }
    }

    private static void setNestedScrolling(View view, boolean enabled) {
        ViewCompat.setNestedScrollingEnabled(view, enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setNestedScrolling(group.getChildAt(i), enabled);
            }
        }
    }
}
