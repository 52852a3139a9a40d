/*
 * Binds a layout whose root is a LinearLayout to four child views found by id, passing them to the
 * ActivitySettingBinding constructor. The layout has no bound expressions, so the dirty-flag
 * methods only record whether a rebind was asked for. invalidateAll sets a bit, executeBindings
 * clears it, and hasPendingBindings reports whether any bit is still set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.TJItemLayout;

public class AccountItemBinding extends ActivitySettingBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is taken by the
     * root, so the ids use slots 1 to 4.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.it_account, 2);
        sViewsWithIds.put(R.id.test_H5, 3);
        sViewsWithIds.put(R.id.it_chang_lan, 4);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;

    public AccountItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {

        // The 5 is the size of the slot array: the root at index 0 plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public AccountItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing is observed. Views are passed by slot, not in map
        // order: it_account (slot 2) comes first, then it_chang_lan (4), iv_back (1) and test_H5
        // (3). A view of another type in the layout fails on its cast with ClassCastException.
        super(bindingComponent, root, 0
            , (TJItemLayout) bindings[2]
            , (TJItemLayout) bindings[4]
            , (ImageView) bindings[1]
            , (TJItemLayout) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Replaces the all-ones start value with a single bit and schedules one pass of
        // executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // no bound expressions; only the dirty flags are cleared
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // With no observables registered, no localFieldId can arrive, so this always reports no
        // change.
        return false;
    }

    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
