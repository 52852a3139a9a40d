/*
 * Wires twelve views of the record-manage layout into the binding and keeps four String variables
 * in sync with four text views. Each setter stores its value, sets its own bit in dirtyFlags under
 * the object lock and calls requestRebind. executeBindings later takes and clears the bits in one
 * locked step. It then updates only the text views whose bit, or the full-rebind bit 0x10, is set.
 * The constructor ends with invalidateAll, so the first pass writes all four texts.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.BatteryView;

public class ActivityRecordManageBindingImpl extends ActivityRecordManageBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 12 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_img, 1);
        sViewsWithIds.put(R.id.battery_view, 2);
        sViewsWithIds.put(R.id.tv_sn, 3);
        sViewsWithIds.put(R.id.tv_remaining, 4);
        sViewsWithIds.put(R.id.re_device_storage, 5);
        sViewsWithIds.put(R.id.ll_version, 6);
        sViewsWithIds.put(R.id.tv_version, 7);
        sViewsWithIds.put(R.id.tv_new_version, 8);
        sViewsWithIds.put(R.id.re_shutdown_time, 9);
        sViewsWithIds.put(R.id.tv_shutdown_time, 10);
        sViewsWithIds.put(R.id.rl_help, 11);
        sViewsWithIds.put(R.id.bt_disconnect, 12);
    }

    public ActivityRecordManageBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: slot 0 for the root and 1 to 12 for the ids. The root slot is filled but
        // not passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    public ActivityRecordManageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (BatteryView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (RelativeLayout) bindings[5]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[11]
            , (TextView) bindings[12]
            );
        setRootTag(root);
        invalidateAll();
    }

    // dirty flag: one bit per variable, 0x10 for a full rebind
    public long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: any pending single-variable bits are dropped, because 0x10
            // alone already makes every text view update.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setRemaining(String remaining) {
        this.remaining = remaining;
        synchronized(this) {
            // Bit 0x1 belongs to remaining. setSn, setVersion and setShutdownTime use 0x2, 0x4 and
            // 0x8 in the same way.
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setSn(String sn) {
        this.sn = sn;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setShutdownTime(String shutdownTime) {
        this.shutdownTime = shutdownTime;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copy and clear happen in one locked step. A setter that runs while the views are
            // being updated then sets a fresh bit for the next pass instead of having it wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each mask pairs one variable's bit with 0x10. Example: after setSn alone the flags are
        // 0x2, so only 0x12 matches and only tvSn changes. After invalidateAll they are 0x10, and
        // all four masks match.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.tvRemaining, remaining);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.tvSn, sn);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.tvVersion, version);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.tvShutdownTime, shutdownTime);
        }
    }
}
