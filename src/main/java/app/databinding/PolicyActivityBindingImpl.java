/*
 * Builds a PolicyActivityBinding for the policy screen with back button, dividers, progress bar,
 * web view, content area, agree checkbox and title. The library fills a nine-slot array from the
 * view tree using the id table, and the constructor casts each slot and passes the views to the
 * superclass in its own parameter order, not in slot order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.MediumBoldTextView;
import com.ralvafen.base.view.TjWebview;

public class PolicyActivityBindingImpl extends PolicyActivityBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 8 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.top_divider, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.web_view, 4);
        sViewsWithIds.put(R.id.bottom_divider, 5);
        sViewsWithIds.put(R.id.rl_content, 6);
        sViewsWithIds.put(R.id.agree_check_box, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
    }

    public PolicyActivityBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root and the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public PolicyActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass, so slots are taken out of order: 7
        // agree_check_box, 1 iv_back, 2 top_divider, 5 bottom_divider, 3 progress_bar, 6
        // rl_content, 8 tv_title, then 4 web_view. Moving an argument without moving its slot
        // number puts a view in the wrong field or fails the cast.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[7]
            , (ImageView) bindings[1]
            , (View) bindings[2]
            , (View) bindings[5]
            , (ProgressBar) bindings[3]
            , (RelativeLayout) bindings[6]
            , (MediumBoldTextView) bindings[8]
            , (TjWebview) bindings[4]
            );
        setRootTag(root);
        invalidateAll();
    }
}
