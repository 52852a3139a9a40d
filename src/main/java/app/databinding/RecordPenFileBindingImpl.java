/*
 * Builds a RecordPenFileBinding and keeps its title variable bound to tvTitle. The constructors
 * map eleven ids into a twelve-slot array and cast the slots in order; then a dirty-flag scheme,
 * guarded by synchronized(this), records what changed. setTitle and invalidateAll set flag bits
 * and call requestRebind, the library's way to schedule executeBindings, which takes and clears
 * the flags and updates tvTitle only if a relevant bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;

public class RecordPenFileBindingImpl extends RecordPenFileBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 11 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back_img, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_management, 3);
        sViewsWithIds.put(R.id.tv_storage, 4);
        sViewsWithIds.put(R.id.pb_storage, 5);
        sViewsWithIds.put(R.id.tv_file_total, 6);
        sViewsWithIds.put(R.id.rv_files, 7);
        sViewsWithIds.put(R.id.ll_bottom, 8);
        sViewsWithIds.put(R.id.ll_select_all, 9);
        sViewsWithIds.put(R.id.cb_select_all, 10);
        sViewsWithIds.put(R.id.tv_delete, 11);
    }

    public RecordPenFileBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root plus eleven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public RecordPenFileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (ProgressBar) bindings[5]
            , (TextView) bindings[6]
            , (RecyclerView) bindings[7]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[9]
            , (CheckBox) bindings[10]
            , (TextView) bindings[11]
            );
        setRootTag(root);
        // Runs after the field initializer has set dirtyFlags to all ones, and replaces it with
        // 0x2, so the first executeBindings writes title, still null, into tvTitle.
        invalidateAll();
    }

    // dirty flag: one bit per variable, 0x2 for a full rebind
    public long dirtyFlags = 0xffffffffffffffffL;

    /**
     * Setting 0x2 marks everything for rebinding and drops any earlier bits.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from construction or a setTitle call until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * The field is written first, then bit 0x1 is set, so the rebind that follows reads the new
     * value.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    /**
     * Flags are copied and cleared under the lock, so a setTitle arriving during the update sets a
     * fresh bit for the next pass instead of being lost. Mask 0x3 covers both bits: after
     * setTitle("A") the flags are 0x1 and tvTitle gets "A"; after construction they are 0x2 and it
     * gets the current title.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
}
