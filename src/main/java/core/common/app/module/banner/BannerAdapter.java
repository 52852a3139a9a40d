/*
 * Supplies ViewPager pages for a list of BannerItem images. getCount decides whether the banner
 * loops. instantiateItem maps a pager position to a list index, builds an ImageView, loads the
 * item's URL with Glide and wires a click callback. destroyItem removes the view again. The view
 * is itself the page key, which is what isViewFromObject checks. A null list is replaced by an
 * empty one, so items is never null.
 */
package core.common.app.module.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import core.common.app.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a banner, one image per item. With more than one item the pages loop: page n shows
 * item n modulo the item count.
 */
public class BannerAdapter<T extends BannerItem> extends PagerAdapter {

    private final Context context;
    private List<T> items;
    private OnBannerItemClickListener clickListener;

    public BannerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // With two or more items the count is Integer.MAX_VALUE, so swiping practically never
        // reaches an end. With zero or one item there is no loop, and with zero instantiateItem is
        // never called.
        return items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the whole
        // check.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: with 3 items, pager position 7 shows item 7 % 3 = 1.
        int index = position % items.size();
        T item = items.get(index);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(item.getUrl()).into(image);
        // The listener is read when the click happens, so a listener set after the page was built
        // still receives it. It gets the list index, not the pager position.
        image.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onBannerItemClick(index, item);
            }
        });
        // The view must be added to the container here, because the pager only shows views the
        // adapter attaches.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position, BannerItem item);
    }
}
