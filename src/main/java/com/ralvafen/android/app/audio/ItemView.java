/*
 * A RelativeLayout that inflates the note-content layout into itself and offers null-checked
 * setters for its text, speaker header and bottom area. The nested image list is hidden as soon as
 * the view is built. getRlLayout reports the speaker header's measured height, or 38dp in pixels
 * when there is no header view.
 */
package com.ralvafen.android.app.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.bubble.DimensionUtils;

import com.ralvafen.android.R;

public class ItemView extends RelativeLayout {

    public Context context;

    public TextView contentText;
    public RelativeLayout speakerLayout;
    public View bottomLayout;
    public RecyclerView imagesList;

    /**
     * context is assigned only in this one-argument constructor, after the chained constructors
     * have run; views built through the other two leave it null.
     */
    public ItemView( Context context) {
        this( context,null);
        this.context = context;
    }

    public ItemView( Context context,  AttributeSet attrs) {
        this( context,attrs,0);
    }

    public ItemView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr);
        initView( context);
    }

    /**
     *  初始化视图
     */
    public final void initView( Context context) {
        //用于加载
        View inflate = View.inflate( context, R.layout.item_note_content_edit, this);
        contentText = inflate.findViewById(R.id.txt_content);
        speakerLayout = inflate.findViewById(R.id.rl_detail_speaker);
        bottomLayout = inflate.findViewById(R.id.rl_bottom);
        imagesList = inflate.findViewById(R.id.rv_images);
        // The image list starts GONE, and nothing in this view makes it visible again.
        imagesList.setVisibility(View.GONE);
    }

    /** 获取说话人区域的高度 */
    public int getRlLayout() {
        if (speakerLayout == null) {
            return DimensionUtils.dp2px(context, 38f);
        }
        // The measured height stays 0 until this view has gone through a measure pass.
        return  speakerLayout.getMeasuredHeight();
    }

    /** 设置内容 */
    public void setContent( String  content) {
        if (contentText!=null){
            contentText.setText( content);
        }
    }

    /** 设置说话人区域是否显示 */
    public void setHide(boolean isShow) {
        if (speakerLayout!=null){
            speakerLayout.setVisibility(isShow  ?  View.VISIBLE : View.GONE);
        }
    }

    /** 设置底部空白区域是否显示 */
    public void setHideRl(boolean isShow) {
        if (bottomLayout!=null){
            bottomLayout.setVisibility(isShow ?  View.VISIBLE :  View.GONE);
        }
    }


}
