/*
 * Builds a MineBinding from the inflated account screen. A static table maps the layout's 25 view
 * ids to array slots; the first constructor has the library walk the view tree and fill a 26-slot
 * array, and the second casts each slot to its view type and passes the views to MineBinding in
 * slot order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.TJItemLayout;
import com.ralvafen.common.view.bar.TitleBar;

public class MineBindingImpl extends MineBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 25 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.scroll_view, 2);
        sViewsWithIds.put(R.id.tv_email, 3);
        sViewsWithIds.put(R.id.rl_basic, 4);
        sViewsWithIds.put(R.id.tv_basic_name, 5);
        sViewsWithIds.put(R.id.tv_basic_minutes, 6);
        sViewsWithIds.put(R.id.tv_basic_total, 7);
        sViewsWithIds.put(R.id.progress_basic, 8);
        sViewsWithIds.put(R.id.tv_basic_reset_date, 9);
        sViewsWithIds.put(R.id.upgrade_pro, 10);
        sViewsWithIds.put(R.id.rl_pro, 11);
        sViewsWithIds.put(R.id.tv_pro_name, 12);
        sViewsWithIds.put(R.id.tv_pro_minutes, 13);
        sViewsWithIds.put(R.id.tv_pro_total, 14);
        sViewsWithIds.put(R.id.progress_pro, 15);
        sViewsWithIds.put(R.id.tv_pro_reset_date, 16);
        sViewsWithIds.put(R.id.upgrade, 17);
        sViewsWithIds.put(R.id.it_language, 18);
        sViewsWithIds.put(R.id.it_setting, 19);
        sViewsWithIds.put(R.id.it_feedback, 20);
        sViewsWithIds.put(R.id.it_contactus, 21);
        sViewsWithIds.put(R.id.it_rate, 22);
        sViewsWithIds.put(R.id.it_about, 23);
        sViewsWithIds.put(R.id.it_test, 24);
        sViewsWithIds.put(R.id.it_logout, 25);
    }

    public MineBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 26 slots: the root in slot 0 and 25 id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    public MineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts go in slot order from 1 to 25, which is also MineBinding's parameter order, so
        // slot 4 rl_basic becomes rlBasic and slot 18 it_language becomes itLanguage; a type
        // mismatch in the layout throws ClassCastException here.
        super(bindingComponent, root, 0
            , (TitleBar) bindings[1]
            , (NestedScrollView) bindings[2]
            , (TextView) bindings[3]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (ProgressBar) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (ProgressBar) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TJItemLayout) bindings[18]
            , (TJItemLayout) bindings[19]
            , (TJItemLayout) bindings[20]
            , (TJItemLayout) bindings[21]
            , (TJItemLayout) bindings[22]
            , (TJItemLayout) bindings[23]
            , (TJItemLayout) bindings[24]
            , (TJItemLayout) bindings[25]
            );
        // Links the root to this binding, so the library can return it for that view later.
        setRootTag(root);
        invalidateAll();
    }
}
