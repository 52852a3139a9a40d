/*
 * Draws a horizontal row of dot images, one per item, where the dot at currentPosition shows
 * selectDrawable and the rest show normalDrawable. When the view is inflated with XML attributes,
 * initAttributes reads count, both drawables and the margin, then builds the dots and selects
 * position 0. buildIndicators and setSize recreate every dot with the normal drawable, so
 * setCurrentPosition has to be called afterwards to show a selection again.
 */
package com.ralvafen.android.customui.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util2.ResourceUtil;

import com.ralvafen.android.R;

/**
 * 指示器
 */
public class IndexView extends LinearLayout {

	public Context context;

	public int count = 1;
	public int currentPosition = 0;
	public Drawable normalDrawable;
	public Drawable selectDrawable;
	public int itemMargin = 10;

	public IndexView(Context context) {
		super(context);
		this.context = context;

		initAttributes(null);
	}
	
	public IndexView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		initAttributes(attrs);
	}

	public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		initAttributes(attrs);
	}

	/**
	 * Drops every child and adds count new ImageViews. The first dot gets no left margin and each
	 * later one gets itemMargin px, so count 3 with margin 10 gives margins 0, 10, 10. A count of
	 * 0 or less leaves the row empty.
	 */
	public void buildIndicators() {
		this.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView v = new ImageView(context);
			v.setImageDrawable(normalDrawable);

			LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.leftMargin = itemMargin;
			}

			v.setLayoutParams(lp);
			this.addView(v);
		}
	}

	/**
	 * Without attrs only the default drawables are set, and no dots exist until setSize or
	 * buildIndicators runs.
	 */
	public final void initAttributes(AttributeSet attrs){
		if (attrs == null) {
			normalDrawable = ResourceUtil.getDrawable(R.drawable.circle_index_white);
			selectDrawable = ResourceUtil.getDrawable(R.drawable.circle_index_select);
		} else {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.IndexView);
			this.count = ta.getInteger(R.styleable.IndexView_indexCount, 1);
			this.normalDrawable = ta.getDrawable(R.styleable.IndexView_indexNormalDrawable);
			this.selectDrawable = ta.getDrawable(R.styleable.IndexView_indexSelectDrawable);
			// The margin is read as a plain integer and used directly as pixels, with a default of
			// 10.
			this.itemMargin = ta.getInteger(R.styleable.IndexView_indexMargin, 10);
			if (normalDrawable == null) {
				normalDrawable = context.getResources().getDrawable(R.drawable.circle_index_white);
			}
			if (selectDrawable == null) {
				selectDrawable = context.getResources().getDrawable(R.drawable.circle_index_select);
			}
			ta.recycle();
			buildIndicators();
			setCurrentPosition(0);
		}

	}

	/**
	 * Walks the first count children and casts each one to ImageView, so the children must come
	 * from buildIndicators for the current count. A position outside 0 to count-1, such as -1,
	 * leaves every dot in the normal drawable.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;

		for (int i=0; i<count; i++) {
			if (currentPosition != i) {
				((ImageView) getChildAt(i)).setImageDrawable(normalDrawable);
			} else {
				((ImageView) getChildAt(i)).setImageDrawable(selectDrawable);
			}
		}

		invalidate();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setSize(int count) {
		this.count = count;
		buildIndicators();
	}
}
