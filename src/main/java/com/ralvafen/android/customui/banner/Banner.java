/*
 * Hosts a paging image banner: every constructor inflates a layout into this ConstraintLayout,
 * looks up the pager and attaches an adapter built over the shared items list. setImages refills
 * that same list, tells the adapter, and moves the pager far from page zero. Auto-play and click
 * handling are passed through to the pager and the adapter.
 */
package com.ralvafen.android.customui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import core.common.app.module.banner.BannerAdapter;
import core.common.app.widget.banner.BannerItem;
import core.common.app.widget.banner.BannerPageTransformer;

import com.ralvafen.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * T must implement BannerItem so any list of such items can be handed to the adapter.
 */
public class Banner<T extends BannerItem> extends ConstraintLayout {
    public MyViewPager viewPager;
    public BannerAdapter adapter;
    /**
     * This list is given to the adapter at construction and again in setImages, so both refer to
     * this one instance.
     */
    public List<T> items=new ArrayList<>();


    public Banner(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public Banner(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Banner(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Final because constructors call it, so a subclass cannot override it and run before its own
     * fields are set. Passing this as root attaches the inflated children directly to the banner.
     */
    public final void initView(Context context){
        ViewGroup.inflate(context, R.layout.banner_layout,this);
        viewPager=findViewById(R.id.myBanner);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // rebuilt while paging.
        viewPager.setOffscreenPageLimit(3);

        // The adapter is built while items is still empty; pages appear only after setImages fills
        // it.
        adapter=new BannerAdapter<T>(context,items);

        viewPager.setPageTransformer(false,new BannerPageTransformer());
        viewPager.setAdapter(adapter);

    }

    public void startAutoPlay(){
        // viewPager is null only if the inflated layout has no view with that id, so these calls
        // then do nothing.
        if (viewPager!=null){
            viewPager.setAutoPlaying(true);
        }
    }
    public void stopAutoPlay(){
        if (viewPager!=null){
            viewPager.setAutoPlaying(false);
        }
    }

    public MyViewPager getMyBanner() {
        return viewPager;
    }

    /**
     * Clones this layout's current constraints, changes only the pager's ratio, and reapplies
     * them; ratio uses ConstraintLayout's format, such as "16:9".
     */
    public void setConstraintDimensionRatio(String ratio){
        ConstraintSet constraintSet = new ConstraintSet();

        constraintSet.clone(this);

        // 修改子视图的dimensionRatio
        constraintSet.setDimensionRatio(R.id.myBanner, ratio); // 注意：这里的参数需要是一个有效的dimensionRatio格式

        // 应用新的约束集
        constraintSet.applyTo(this);
    }

    public void setImages(List<T> imageResId){
        // A null argument leaves the banner empty instead of throwing.
        items.clear();
        if (imageResId!=null) items.addAll(imageResId);
        adapter.setItems(items);
        // 刷新页面
        adapter.notifyDataSetChanged();
        // Jumps to a page that is a multiple of the item count, for example page 3000 for 3 items;
        // with zero or one item the current page is left unchanged.
        if (items.size()>1) viewPager.setCurrentItem(1000*items.size());
    }

    public void setOnBannerItemClickListener(BannerAdapter.OnBannerItemClickListener clickListener){
        adapter.setOnBannerItemClickListener(clickListener);
    }
}
