/*
 * An ImageView that can be moved in one call from a PointF; the three constructors only pass their
 * arguments on to ImageView.
 */
package com.ralvafen.android.app.notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class MoveImageView extends ImageView {

    public MoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies the point into the view's X and Y properties, which place its left and top edges
     * relative to its parent, translation included.
     */
    public void setMPointF(PointF pointF) {
        setX(pointF.x);
        setY(pointF.y);
    }


    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveImageView(Context context) {
        super(context);
    }
}
