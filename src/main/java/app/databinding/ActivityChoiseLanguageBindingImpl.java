/*
 * Wraps an inflated activity_choise_language layout in an ActivityChoiseLanguageBinding that holds
 * no view fields. mapBindings fills only the root slot, and the constructor then tags the root and
 * schedules a bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

public class ActivityChoiseLanguageBindingImpl extends ActivityChoiseLanguageBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This is null because no view in this layout is looked up by id.
     */
    public static final SparseIntArray sViewsWithIds = null;

    public ActivityChoiseLanguageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public ActivityChoiseLanguageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        setRootTag(root);
        invalidateAll();
    }
}
