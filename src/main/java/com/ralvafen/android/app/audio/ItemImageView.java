/*
 * A RelativeLayout that inflates the image-item layout into itself and keeps its image view so the
 * image area can be sized to the screen. setIvImage only sets dimensions and does not use its
 * RspImage argument.
 */
package com.ralvafen.android.app.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.bubble.DimensionUtils;

import com.ralvafen.android.R;
import com.ralvafen.android.TJApplication;
import com.ralvafen.android.entity.response.RspImage;

public class ItemImageView extends RelativeLayout {

    public Context context;

    public ImageView imageView;

    /**
     * context is assigned only in this one-argument constructor; the other two leave it null.
     */
    public ItemImageView( Context context) {
        this( context,null);
        this.context = context;
    }

    public ItemImageView( Context context, AttributeSet attrs) {
        this( context,attrs,0);
    }

    public ItemImageView( Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr);
        initView( context);
    }

    /**
     *  初始化视图
     */
    public final void initView( Context context) {
        // Inflating with this as the root attaches the layout's views to this view.
        View inflate = View.inflate( context, R.layout.item_images_list, this);
        imageView = inflate.findViewById(R.id.iv_detail_img);
    }

    /**
     * 设置图片区域的尺寸
     */
    public void setIvImage( RspImage image) {
        if (imageView!=null){

            // The cast requires the image's parent in the layout to be a ConstraintLayout.
            ConstraintLayout.LayoutParams layoutParams =(ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = DimensionUtils.getScreenWidth(TJApplication.getInstance())- DimensionUtils.appDp2px(48);
            // Integer 4:3 box: on a 1080 px wide screen at 3x density, 48dp is 144 px, so the
            // width is 936 and the height is 936*3/4 = 702.
            layoutParams.height =layoutParams.width*3/4;
            imageView.setLayoutParams(layoutParams);
        }
    }
}
