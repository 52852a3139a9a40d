/*
 * Drawable that paints a rounded rectangle or circle, filled with a solid color or a horizontal
 * gradient, over a drop shadow. The shadow comes from a shadow layer on a transparent paint and is
 * drawn first. The fill is drawn over it inside a rectangle inset from the bounds by the shadow
 * radius and offsets. apply builds one through Builder and installs it as a view background.
 */
package app.ui.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

/**
 * Description : 圆角阴影Drawable
 */
public class RoundShadowDrawable extends Drawable {
    public Paint shadowPaint;
    public Paint fillPaint;
    public RectF bounds;

    public int[] colors;
    public int radius;
    public int shadowRadius;
    public int shape;

    public int dx;
    public int dy;

    public RoundShadowDrawable(int shape, int[] colors, int radius, int shadowColor, int shadowRadius, int dx, int dy) {
        this.shape = shape;
        this.colors = colors;
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.dx = dx;
        this.dy = dy;

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAntiAlias(true);
        // The paint itself is transparent, so only its shadow layer shows.
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    public static void apply(View view, int color, int radius,
                             int shadowColor, int shadowRadius,
                             int dx, int dy) {
        RoundShadowDrawable drawable = new RoundShadowDrawable.Builder()
                .setColor(color)
                .setRadius(radius)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .setDx(dx)
                .setDy(dy)
                .build();
        // Hardware acceleration does not draw shadow layers on shapes on many API levels, so the
        // view switches to software rendering.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (colors != null) {
            if (colors.length == 1) {
                fillPaint.setColor(colors[0]);
            } else {
                // Several colors give a left-to-right gradient across the inset bounds, spaced
                // evenly because the positions are null.
                fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2, bounds.right, bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
            }
        }

        // Shape 1 draws a rounded rectangle. Any other value draws a circle centred in the bounds
        // whose diameter is the shorter side; for example, 164 by 86 gives radius 43.
        if (shape == 1) {
            canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the shadow paint; the fill paint keeps its own.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Left, top and right are inset by the shadow radius and shifted against the offsets,
        // while the bottom keeps the full bound; for example, bounds 0,0,200,100 with shadowRadius
        // 18, dx 0 and dy 4 give 18,14,182,100.
        bounds = new RectF(
                left + shadowRadius - dx,
                top + shadowRadius - dy,
                right - shadowRadius - dx,
                bottom);
    }

    /**
     * Defaults are corner radius 12, a semi-transparent black shadow with radius 18, no offset and
     * shape 1; with no shape setter, built drawables are always rounded rectangles.
     */
    public static class Builder {
        public int[] colors;
        public int radius = 12;
        public int shadowColor = Color.parseColor("#4d000000");
        public int shadowRadius = 18;
        public int dx = 0;
        public int dy = 0;
        public int shape = 1;

        public Builder() {
            colors = new int[1];
            colors[0] = Color.TRANSPARENT;
        }

        /**
         * Overwrites the single entry; build passes this same array on, so a later setColor also
         * changes drawables already built from this builder.
         */
        public RoundShadowDrawable.Builder setColor(int color) {
            this.colors[0] = color;
            return this;
        }

        public RoundShadowDrawable.Builder setDx(int dx) {
            this.dx = dx;
            return this;
        }

        public RoundShadowDrawable.Builder setDy(int dy) {
            this.dy = dy;
            return this;
        }

        public RoundShadowDrawable.Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public RoundShadowDrawable.Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public RoundShadowDrawable.Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public RoundShadowDrawable build() {
            return new RoundShadowDrawable(this.shape, this.colors, this.radius, this.shadowColor, this.shadowRadius, this.dx, this.dy);
        }
    }
}
