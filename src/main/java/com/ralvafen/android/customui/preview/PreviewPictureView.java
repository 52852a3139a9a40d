/*
 * Shows a pageable image viewer built on a ViewPager2, with a tappable image area and location
 * area laid over it. Callers fill the images list through addImage, setImageList or
 * setImageStrList and open a page with showPage. The position field tracks the current page, and
 * both the location click and the delete dialog act on it. Each page change resets the zoom of the
 * page just left, reaching the pager's inner RecyclerView by reflection. Touch dispatch stops
 * pager swiping for any gesture that moves more vertically than horizontally.
 */
package com.ralvafen.android.customui.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.preview.ImagePreviewAdapter;
import app.util2.PhotoViewHelper;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.base.dialog.TjDialog;
import com.github.chrisbanes.photoview.PhotoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PreviewPictureView extends ConstraintLayout {
    public Context context;
    public ViewPager2 pager;
    public RelativeLayout imageLayout; // 图片区域
    public RelativeLayout locationLayout; // 位置区域
    /**
     * Handed to the adapter once in setupPager. Every mutation below notifies the adapter only
     * when it already exists.
     */
    public List<RspImage> images = new ArrayList<>();
    public ImagePreviewAdapter adapter;
    /**
     * Starts at 0, so the first page selection resets page 0. The -1 guard in onPageSelected skips
     * the reset only if something sets this field to -1.
     */
    public int lastPosition = 0;
    /**
     * Written by onPageSelected and showPage. Every images.get(position) here assumes it is inside
     * the list.
     */
    public int position; // 当前页位置
    public PictureListener pictureListener;
    public ClickListener clickListener;

    public PreviewPictureView(Context context) {
        this(context, null);
    }

    public PreviewPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_preview_picture, this);
        pager = v.findViewById(R.id.vp_image);
        imageLayout = v.findViewById(R.id.rl_image);
        locationLayout = v.findViewById(R.id.rl_location);
        bindClickListeners();
        // The adapter field is still null during construction, so the pager is set up here.
        if (adapter == null) {
            setupPager();
        }
        // Because inflate was given this view as its root, v is this view. A click that no child
        // consumes therefore hides the viewer at once, without the fade.
        v.setOnClickListener(v1 -> setVisibility(GONE));
    }

    /**
     * 绑定控件的点击事件监听器。
     */
    public final void bindClickListeners() {
        imageLayout.setOnClickListener(this::onImageAreaClick);
        locationLayout.setOnClickListener(this::onLocationClick);
    }

    /**
     * 初始化 ViewPager 并配置适配器及页面监听。
     */
    public final void setupPager() {
        adapter = new ImagePreviewAdapter(context, images);
        pager.setAdapter(adapter);
        // Keeps neighbouring pages attached, so resetZoom can still find the previous page with
        // findViewByPosition right after a swipe.
        pager.setOffscreenPageLimit(1);
        adapter.setClickListener((position, item, photoView) -> {
            // The tapped page gets the same refreshAttacher treatment that resetZoom gives a page
            // left behind, before the viewer fades.
            if (photoView != null) PhotoViewHelper.refreshAttacher(photoView);
            hideWithFade();
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                PreviewPictureView.this.position = position;
                // 清除上一个页面的缩放
                if (lastPosition != -1) {
                    // Resets the page being left, not the page being entered.
                    resetZoom(lastPosition);
                }
                lastPosition = position;

                if (pictureListener != null) {
                    // images.get assumes the list and the pager agree on the page count.
                    pictureListener.onPageChanged(position, images.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 图片区域点击事件处理。
     */
    private void onImageAreaClick(View view) {
        if (clickListener != null) {
            clickListener.onAreaClick();
        }
    }

    /**
     * 位置区域点击事件处理。
     */
    private void onLocationClick(View view) {
        if (pictureListener != null) {
            RspImage item = images.get(position);
            pictureListener.onLocate(position, item);
        }
    }

    /**
     * 带动画的隐藏视图。
     */
    public final void hideWithFade() {
        // Animates alpha from 1 to 0 over 100 ms and sets GONE in onAnimationEnd. Alpha stays at 0
        // afterwards.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(100);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    public int touchStartX;
    public int touchStartY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) ev.getX();
                touchStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int disX = Math.abs(touchStartX - moveX);
                int disY = Math.abs(touchStartY - moveY);
                // For example, a down at (100,100) followed by a move to (110,140) gives disX=10
                // and disY=40, so swiping turns off. Only UP or CANCEL turns it back on, so it
                // stays off for the rest of that gesture.
                if (disX < disY) pager.setUserInputEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStartX = 0;
                touchStartY = 0;
                pager.setUserInputEnabled(true);
                break;
        }
        // The event is always passed on, so child views such as the zoomable pages still receive
        // every gesture.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 添加一张图片。
     */
    public void addImage(String mPath) {
        RspImage message = new RspImage();
        // Strings starting with "http" are stored as remote paths, and anything else as a local
        // path. A null mPath throws here.
        if (mPath.startsWith("http") || mPath.startsWith("https")) {
            message.setPath(mPath);
        } else {
            message.setLocalPath(mPath);
        }
        images.add(message);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新 ViewPager 的内容。
     */
    public void refreshPager() {
        int currentItem = pager.getCurrentItem();
        if (pager.getAdapter() != null) {
            try {
                // Forces ViewPager2's private current index to 0, so that the following
                // setCurrentItem is not treated as a move to the page already shown and the pager
                // lays out currentItem again.
                Field mCurrentItem = ViewPager2.class.getDeclaredField("mCurrentItem");
                mCurrentItem.setAccessible(true);
                mCurrentItem.set(pager, 0);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // With smoothScroll false the pager jumps straight to the saved page, with no
            // animation.
            pager.setCurrentItem(currentItem, false);
        }
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * 重置图片列表。
     */
    public void setImageList(List<RspImage> images) {
        // The caller's list is copied into the field list, because the adapter was built around
        // the field's list object.
        this.images.clear();
        this.images.addAll(images);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置图片列表。
     */
    public void setImageStrList(List<String> images) {
        this.images.clear();
        List<RspImage> imageList = new ArrayList<>();
        // Each string is classified the same way as in addImage. The new items are collected first
        // and then appended in one addAll.
        for (int i = 0; i < images.size(); i++) {
            RspImage message = new RspImage();
            if (images.get(i).startsWith("http") || images.get(i).startsWith("https")) {
                message.setPath(images.get(i));
            } else {
                message.setLocalPath(images.get(i));
            }
            imageList.add(message);
        }
        this.images.addAll(imageList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setPictureListener(PictureListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    public void setViewClick(ClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * 重置指定页面的缩放状态。
     */
    public final void resetZoom(int position) {
        try {
            Field mRecyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            mRecyclerViewField.setAccessible(true);
            // Assumes the page's item view is itself a PhotoView. Any failure is caught and only
            // printed, including reflection errors or a view of another type.
            PhotoView zoomableView = (PhotoView) ((RecyclerView) mRecyclerViewField.get(pager))
                    .getLayoutManager()
                    .findViewByPosition(position);
            PhotoViewHelper.refreshAttacher(zoomableView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPageChanged fires on page selection and onLocate on a location-area click. onDelete fires
     * from the delete dialog before the item leaves the list.
     */
    public interface PictureListener {
        void onPageChanged(int position, RspImage message);

        void onLocate(int position, RspImage message);

        void onDelete(int position, RspImage message);
    }

    public void setImageAreaVisible(boolean isVisible) {
        imageLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setLocationVisible(boolean isVisible) {
        locationLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void showPage(int index) {
        pager.setCurrentItem(index, false);
        // Set directly as well, because ViewPager2 gives no page-selected callback when index is
        // already the current item.
        position = index;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void showDeleteDialog() {
        new TjDialog.Builder(context)
                .setTitle(context.getString(R.string.detail_image_delete))
                .setMessage(" ")
                .setWeight(false)
                .setRightButton(context.getString(R.string.delete), R.color.color_v3_FA5151, (d, w) -> {
                    d.dismiss();
                    try {
                        // 获取当前图片
                        RspImage image = images.get(position);
                        if (pictureListener != null) {
                            pictureListener.onDelete(position, image);
                        }
                        // Removes by object, which takes out the first element equal to image.
                        // notifyItemRemoved then reports the index that was captured in position.
                        images.remove(image);
                        // 刷新界面
                        adapter.notifyItemRemoved(position);
                        // After the last image is deleted the viewer hides itself. An empty list
                        // or an out-of-range position throws inside the try and is only printed.
                        if (images.size() == 0) {
                            // 没有图片了 隐藏大图
                            setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setLeftButton(context.getString(R.string.cancel), (d, w) -> d.dismiss())
                .create()
                .show();
    }

    public interface ClickListener {
        void onAreaClick();
    }
}
