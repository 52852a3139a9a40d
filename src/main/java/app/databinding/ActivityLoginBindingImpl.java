/*
 * Builds an ActivityLoginBinding from an inflated activity_login tree. mapBindings walks the views
 * once and files each mapped id into its slot. The second constructor casts slots 1 to 10 to the
 * parent's widget types in slot order, then tags the root with this binding and schedules the
 * first binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 10 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.et_email, 2);
        sViewsWithIds.put(R.id.progress_email, 3);
        sViewsWithIds.put(R.id.et_password, 4);
        sViewsWithIds.put(R.id.iv_clear, 5);
        sViewsWithIds.put(R.id.iv_eye, 6);
        sViewsWithIds.put(R.id.progress_password, 7);
        sViewsWithIds.put(R.id.txt_reset_password, 8);
        sViewsWithIds.put(R.id.txt_next, 9);
        sViewsWithIds.put(R.id.tv_sign_up, 10);
    }

    public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 11 is the root plus ten id slots. Adding an id to the table means raising
        // this count to the highest slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (EditText) bindings[2]
            , (ProgressBar) bindings[3]
            , (EditText) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ProgressBar) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            );
        setRootTag(root);
        // Flags every binding dirty and requests a rebind, even though no variable has been set.
        invalidateAll();
    }
}
