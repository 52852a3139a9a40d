/*
 * Builds an ItemMediaInfoBinding from an inflated view tree. mapBindings fills a fourteen-slot
 * array, using sViewsWithIds, with the root in slot 0 and thirteen id-tagged views in slots 1 to
 * 13. The second constructor casts all thirteen id slots and passes them in the superclass
 * parameter order. It then tags the root and calls invalidateAll; slot 0 is not passed on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;

public class ItemMediaInfoBindingImpl extends ItemMediaInfoBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 13 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_top, 1);
        sViewsWithIds.put(R.id.cl_root, 2);
        sViewsWithIds.put(R.id.ll_container, 3);
        sViewsWithIds.put(R.id.iv_one, 4);
        sViewsWithIds.put(R.id.iv_two, 5);
        sViewsWithIds.put(R.id.rl_container, 6);
        sViewsWithIds.put(R.id.iv_three, 7);
        sViewsWithIds.put(R.id.lottie_view, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
        sViewsWithIds.put(R.id.tv_subtitle, 10);
        sViewsWithIds.put(R.id.tv_desc, 11);
        sViewsWithIds.put(R.id.view_bottom, 12);
        sViewsWithIds.put(R.id.view_end, 13);
    }

    public ItemMediaInfoBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots, the root plus thirteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public ItemMediaInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass parameters, not slots: view_top (1), then three ImageViews
        // (4, 5, 7), ll_container (3), view_bottom (12) and rl_container (6). lottie_view (8),
        // cl_root (2), three TextViews (9 to 11) and view_end (13) follow. Slots 1, 12 and 13 are
        // cast only to View, so any view type is accepted there.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[3]
            , (View) bindings[12]
            , (RelativeLayout) bindings[6]
            , (LottieAnimationView) bindings[8]
            , (ConstraintLayout) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (View) bindings[13]
            );
        setRootTag(root);
        invalidateAll();
    }
}
