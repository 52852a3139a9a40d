/*
 * A frame of four icons that can take their images from XML attributes and slide them in sideways
 * with a staggered overshoot animation. initView reads the attributes first, then inflates the
 * layout and finds the four ImageViews. It applies each drawable that was set, so any image left
 * unset keeps whatever the layout supplies. showIcons starts the slide only when all four views
 * exist and the frame is visible. slideIcons defers the work through post, so the animation is
 * built on the view's message queue rather than inside the caller.
 */
package com.ralvafen.android.app.audio.ai;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import core.global.app.Styleable;

import com.ralvafen.android.R;

public class AiEmptyAnimView extends FrameLayout {

    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;
    public Drawable drawable1;
    public Drawable drawable2;
    public Drawable drawable3;
    public Drawable drawable4;

    public AiEmptyAnimView(@NonNull Context context) {
        this(context, null);
    }

    public AiEmptyAnimView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiEmptyAnimView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Reads styleable indices 0 to 3 into the four drawable fields. An attribute missing from XML
     * yields null, and the finally block recycles the TypedArray even if a read throws.
     */
    public final void loadAttributes(AttributeSet attributeSet) {
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, Styleable.AiEmptyAnimView);
        try {
            drawable1 = a.getDrawable(0);
            drawable2 = a.getDrawable(1);
            drawable3 = a.getDrawable(2);
            drawable4 = a.getDrawable(3);
        } finally {
            a.recycle();
        }
    }

    public final void initView(AttributeSet attrs) {
        // The attributes are loaded before inflation, but they can only be applied after the
        // findViewById calls below.
        loadAttributes(attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_ai_empty_anim, this, true);

        icon1 = findViewById(R.id.iv_empty_1);
        icon2 = findViewById(R.id.iv_empty_2);
        icon3 = findViewById(R.id.iv_empty_3);
        icon4 = findViewById(R.id.iv_empty_4);
        if (drawable1 != null) {
            icon1.setImageDrawable(drawable1);
        }
        if (drawable2 != null) {
            icon2.setImageDrawable(drawable2);
        }
        if (drawable3 != null) {
            icon3.setImageDrawable(drawable3);
        }
        if (drawable4 != null) {
            icon4.setImageDrawable(drawable4);
        }
    }

    /**
     * Every icon is shifted by 80 dp and animated back to translationX 0 over 500 ms. For example,
     * at density 3 the start offset is 240 px and the icons enter from the right. With reverse it
     * is -240 px and they enter from the left.
     */
    public final void slideIcons(final boolean reverse, final ImageView... icons) {
        AiEmptyAnimView.this.post(new Runnable() {
            @Override
            public void run() {
                // Create the container for all animations.
                AnimatorSet animatorSet = new AnimatorSet();
                AnimatorSet.Builder builder = null;
                float viewWidth = getResources().getDisplayMetrics().density * 80;
                if (reverse) {
                    viewWidth = -viewWidth;
                }
                // Each icon i starts after i × 50 ms, so with four icons the last one begins at
                // 150 ms and finishes at 650 ms.
                for (int i = 0; i < icons.length; i++) {
                    ImageView imageView = icons[i];
                    // Offset views before sliding them in.
                    imageView.setTranslationX(viewWidth);

                    // moving
                    ObjectAnimator animation = ObjectAnimator.ofFloat(
                            imageView, "translationX", 0);
                    animation.setDuration(500);
                    animation.setInterpolator(new OvershootInterpolator(1.5f));
                    animation.setStartDelay(i * 50L);

                    // The first animation becomes the anchor of play(), and the others join it
                    // with with(), so they share one start apart from their own delays. With no
                    // icons the builder stays null and an empty set is started.
                    if (builder == null) {
                        builder = animatorSet.play(animation);
                    } else {
                        builder.with(animation);
                    }
                }

                // Execute the sequence.
                animatorSet.start();
            }
        });

    }

    public void showIcons(boolean reverse) {
        if (icon1 != null && icon2 != null && icon3 != null && icon4 != null && getVisibility() == VISIBLE) {
            // The order passed is 1, 2, 4, 3, so icon3 gets the longest delay and icon4 the third.
            slideIcons(reverse, icon1, icon2, icon4, icon3);
        }
    }

    /**
     * Stores the drawable as well as showing it, so drawable1 matches what icon1 displays even if
     * this runs before the view is found.
     */
    public void setRes1(int res){
        Drawable drawable = ContextCompat.getDrawable(getContext(), res);
        this.drawable1 = drawable;
        if(icon1 != null){
            icon1.setImageDrawable(drawable);
        }
    }
}
