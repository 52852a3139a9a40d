/*
 * Draws a TextView's text with a horizontal linear gradient from startColor to endColor. The
 * colours come from the GradientTextView styleable attributes at construction and from the setters
 * later. onSizeChanged builds the gradient once the width is known, and the setters rebuild it
 * only after that. The shader is set on the TextView's own text paint, so the inherited drawing in
 * onDraw picks it up.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvafen.android.R;


/**
 * ClassName: GradientTextView.java
 * Description:实现渐变色的文字
 */
public class GradientTextView extends AppCompatTextView {

    public Paint paint;
    public int viewWidth;
    public LinearGradient gradient;
    /**
     * Stays 0, fully transparent, when the view is built without attributes, until a setter
     * changes it.
     */
    public int startColor;
    public int endColor;

    public GradientTextView(Context context) {
        super(context);
        readAttributes(null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }


    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Stores the text paint before anything else, because the gradient methods use it even when
     * attrs is null and no colours are read.
     */
    public final void readAttributes(AttributeSet attrs) {
        paint = getPaint();
        if(null!=attrs){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientTextView);
            // Each colour has its own default when unset.
            startColor = typedArray.getColor(R.styleable.GradientTextView_gradientStartColor, Color.parseColor("#ff1E64FF"));
            endColor= typedArray.getColor(R.styleable.GradientTextView_gradientEndColor,Color.parseColor("#ffC71EFF"));
            //别忘了回收哦
            typedArray.recycle();
        }

    }

    /**
     * Does nothing until onSizeChanged has set a positive width, so a colour set before layout is
     * only stored and is picked up by the first gradient onSizeChanged builds. Unlike
     * onSizeChanged, it redraws at once.
     */
    public final void updateGradient() {
        if(viewWidth>0){
            //创建渐变对象
            gradient = new LinearGradient(0, 0, viewWidth, 0,
                    new int[]{startColor, endColor},
                    null,
                    Shader.TileMode.CLAMP);
            //设置渐变渲染器
            paint.setShader(gradient);
            invalidate();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from x = 0 to this width and CLAMP fills beyond it: in a 300 px wide
        // view the left edge is startColor, x = 150 is an even blend and x = 300 is endColor.
        viewWidth = getMeasuredWidth();
        //创建渐变对象
        gradient = new LinearGradient(0, 0, viewWidth, 0,
                new int[]{startColor, endColor},
                null,
                Shader.TileMode.CLAMP);

        //设置渐变渲染器
        paint.setShader(gradient);
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        updateGradient();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        updateGradient();
    }
}
