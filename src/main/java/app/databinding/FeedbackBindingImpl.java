/*
 * Fills a FeedbackBinding from an inflated view tree. mapBindings places the root and seven
 * id-tagged views in an eight-slot array. The second constructor casts every slot, the root
 * included, and passes them to the superclass. It then tags the root with the binding and calls
 * invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.customedittext.CustomEditText;

public class FeedbackBindingImpl extends FeedbackBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 7 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.scroll_view, 2);
        sViewsWithIds.put(R.id.et_content, 3);
        sViewsWithIds.put(R.id.tv_count, 4);
        sViewsWithIds.put(R.id.et_email, 5);
        sViewsWithIds.put(R.id.ll_attachment, 6);
        sViewsWithIds.put(R.id.txt_sendFeedback, 7);
    }

    public FeedbackBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root in slot 0 and the ids in 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public FeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. The root comes first,
        // then slots 3 and 5, the two CustomEditText views, then slot 1. Example: et_email is slot
        // 5 and goes third.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (CustomEditText) bindings[3]
            , (CustomEditText) bindings[5]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[6]
            , (ScrollView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            );
        setRootTag(root);
        invalidateAll();
    }
}
