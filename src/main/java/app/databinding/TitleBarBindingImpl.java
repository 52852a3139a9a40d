/*
 * Builds a TitleBarBinding for a layout holding a TitleBar, an avatar image, three type rows for
 * phone, album and another source, and a language chooser with its text. The library fills an
 * eight-slot array from the view tree using the id table, and the constructor casts each slot and
 * passes the views to the superclass in its parameter order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.common.view.bar.TitleBar;

public class TitleBarBindingImpl extends TitleBarBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 7 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.ll_type_phone, 3);
        sViewsWithIds.put(R.id.ll_type_album, 4);
        sViewsWithIds.put(R.id.ll_type_another, 5);
        sViewsWithIds.put(R.id.ll_choose_lan, 6);
        sViewsWithIds.put(R.id.tv_select_lan, 7);
    }

    public TitleBarBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public TitleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the TitleBar sixth, so slot 1 is passed after slots 2 to 6 and
        // before slot 7; a mismatched slot number fails the cast or fills the wrong field.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[6]
            , (TitleBar) bindings[1]
            , (TextView) bindings[7]
            );
        setRootTag(root);
        invalidateAll();
    }
}
