/*
 * Scales and fades ViewPager pages according to their distance from the centered page.
 */
package core.common.app.widget.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the banner pages beside the current one.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position is 0 for the centered page and ±1 for each neighbour. Example: 0.5 gives scale
        // 0.95 and alpha 0.85; anything past one page is clamped to 0.9 and 0.7.
        float offset = Math.min(1, Math.abs(position));
        float scale = 1 - (1 - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - 0.3f * offset);
    }
}
