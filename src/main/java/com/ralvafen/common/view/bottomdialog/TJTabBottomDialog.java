/*
 * Shows a bottom sheet with an optional title bar, a row of tabs and a ViewPager holding one
 * TJTabFragment per tab, each given the matching inner list of datas. initView fills the top
 * container in a fixed order and then builds the pages. Tab clicks move the pager, and page
 * selection updates the tab highlight and notifies pageChangeListener. Item clicks from every page
 * go through one shared callback before reaching listener. For single-choice content items, that
 * callback first clears the selection on all pages, marks the clicked item and refreshes each
 * fragment. show and dismiss maintain the isShowing flag.
 */
package com.ralvafen.common.view.bottomdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import base.widget.title.bar.listener.OnTitleBarClickListener;

import com.ralvafen.android.R;
import com.ralvafen.common.view.bar.TitleBar;
import com.ralvafen.common.view.bottomdialog.viewpagerofbottomsheet.ViewPagerBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Tj tab bottom dialog.
 *
 * @param <T> the type parameter
 */
public class TJTabBottomDialog<T extends BaseItemData> extends ViewPagerBottomSheetDialogFragment {

    private LinearLayout llTop;
    private ViewPager viewPager;
    /**
     * One inner list per tab, in tab order. initViewPage reads datas.get(i) for each tab index, so
     * it needs at least as many inner lists as there are tabs.
     */
    private List<List<T>> datas;
    private String title;
    /**
     * When this is null, both the tab row and the pages are skipped.
     */
    private List<ITJItemData> tabStr;
    private OnTJItemListener listener;
    private OnTJPageChangeListener pageChangeListener;

    /**
     * Rebuilt by initViewPage and read live by TabPagerAdapter, so the adapter's page count always
     * equals this list's size.
     */
    private List<TJTabFragment> fragments;
    private TJItemTabView tabView;
    // 是否显示中
    private boolean isShowing = false;

    /**
     * The T j tab bottom dialog.
     *
     * @param datas   the datas
     * @param title   the title
     * @param tabStr  the tab str
     */
    public TJTabBottomDialog( List<List<T>> datas, String title, List<ITJItemData> tabStr) {
        this.datas = datas;
        this.title = title;
        this.tabStr = tabStr;
    }

    /**
     * The T j tab bottom dialog.
     *
     * @param datas   the datas
     * @param title   the title
     * @param tabTitleStr  the tab title str
     */
    public TJTabBottomDialog( List<List<T>> datas, String title,String[] tabTitleStr) {
        this.datas = datas;
        this.title = title;
        // Builds plain tab items from the titles and marks only the first one selected, which
        // matches the pager's start page 0. tabTitleStr must not be null.
        tabStr=new ArrayList<>();
        for(int i=0;i<tabTitleStr.length;i++){
            BaseItemData itemData=new BaseItemData();
            itemData.setItemType(TJItemType.TAB);
            itemData.setSelect(i==0);
            itemData.setTitleStr(tabTitleStr[i]);
            tabStr.add(itemData);
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_tj_tab_bottom;
    }

    @Override
    public void initView() {
        super.initView();
        llTop = mRootView.findViewById(R.id.ll_top);
        viewPager = mRootView.findViewById(R.id.viewPager);
        // The order matters: addTitleBar calls removeAllViews on llTop, so calling it after addTab
        // would wipe out the tab row.
        addTitleBar();
        addTab();
        initViewPage();
    }

    /**
     * Add tab list.
     */
    public void addTab() {
        if (tabStr != null) {
            tabView = new TJItemTabView(mActivity);
            tabView.setTab(tabStr);
            tabView.setListener(new TJItemTabView.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // When the index differs from the current page, the ViewPager fires
                    // onPageSelected below, and that updates the tab highlight.
                    viewPager.setCurrentItem(index);
                }
            });
            llTop.addView(tabView);
        }
    }

    /**
     * Add title bar.
     */
    public void addTitleBar() {
        if (!TextUtils.isEmpty(title)) {
            llTop.removeAllViews();
            TitleBar titleBar = new TitleBar(mActivity);
            titleBar.setTitle(title);
            titleBar.setTitleBold(true);
            titleBar.setBackButtonVisible(true);
            titleBar.setLineVisible(false);
            titleBar.setBackIcon(R.drawable.ic_back);
            titleBar.setTitleBarClickListener(new OnTitleBarClickListener() {
                @Override
                public void onBackClick() {
                    dismiss();
                }

                @Override
                public void onRightClick() {
                }
            });
            llTop.addView(titleBar);
        }
    }

    /**
     * Init view page.
     */
    private void initViewPage() {
        // With no tabs or no data, no pages or page listener are set up, and changePage returns
        // early for the same cases.
        if (tabStr == null || tabStr.size() == 0) {
            return;
        }
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Calling this again rebuilds the list, so earlier fragments are not kept.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        for (int i = 0; i < tabStr.size(); i++) {
            // With three tabs but only two inner lists, i=2 throws IndexOutOfBoundsException here.
            TJTabFragment fragment = new TJTabFragment<T>(datas.get(i));
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            fragment.setListener(new OnTJItemListener() {
                @Override
                public void itemClick(int index, BaseItemData itemData, View view) {
                    // Single-choice content items: clearing every page's items before selecting
                    // this one leaves at most one selected item across all tabs. Each fragment is
                    // then refreshed so pages that are not visible redraw too.
                    if (itemData.getRightType() == 2 && itemData.getItemType() == TJItemType.CONTENT) {
                        resetItemSelect();
                        itemData.setSelect(true);
                        for (TJTabFragment fragment : fragments) {
                            fragment.refreshData();
                        }
                    }
                    onPageChange(viewPager);
                    if (listener != null) {
                        listener.itemClick(index, itemData, view);
                    }
                }
            });
            fragments.add(fragment);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // A limit equal to the page count keeps every page alive, so the refreshData calls above
        // reach fragments that are not currently shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // tabView is non-null here, because reaching this point required a non-null
                // tabStr, and addTab creates tabView in that case.
                tabView.restSelect(tabStr);
                tabView.setSelected(position, true);
                onPageChange(viewPager);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Start on the first tab, in line with the first tab item being the one marked selected.
        viewPager.setCurrentItem(0);
    }

    /**
     * Change page.
     * @param currentItem the current item
     */
    public void changePage(int currentItem){
        if (tabStr == null || tabStr.size() == 0) {
            return;
        }
        if (datas == null || datas.size() == 0) {
            return;
        }
        Log.e("RecordTranslateActivity","scrollToSelectItem===>lastPosition=========currentPage===="+currentItem+"===="+toString());
        if(viewPager!=null){
            viewPager.setCurrentItem(currentItem);
            onPageChange(viewPager);
            // The tab is synced directly as well, because the ViewPager does not report a
            // selection when currentItem is already the current page.
            if(tabStr!=null){
                if(tabView!=null){
                    tabView.restSelect(tabStr);
                    tabView.setSelected(currentItem, true);
                }
            }
        }
    }

    /**
     * 重置选项选择
     */
    private void resetItemSelect() {
        // Exceptions, such as a null datas or a null inner list, are printed and then dropped, so
        // a click still proceeds to onPageChange and listener.
        try {
            for (int i = 0; i < datas.size(); i++) {
                List<T> dataList = datas.get(i);
                for (T itemData : dataList) {
                    itemData.setSelect(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置tab选择
     */
    private void resetTabSelect() {
        for (ITJItemData itemData : tabStr) {
            itemData.setSelect(false);
        }
    }

    public void setListener(OnTJItemListener listener) {
        this.listener = listener;
    }

    public void setPageChangeListener(OnTJPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Fragment for the given page position
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating one, so each page keeps its
            // shared item-click callback.
            return fragments.get(position);
        }

        // Number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // The flag is cleared only when super.dismiss returns normally; if it throws, the
            // exception is swallowed and isShowing stays true.
            isShowing = false;
        }catch (Exception e){

        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Set after super.show, so if show throws, the flag stays false.
        isShowing = true;
    }

    /**
     * Reflects only show and dismiss calls made through this class.
     */
    public boolean isShowing() {
        return isShowing;
    }

}
