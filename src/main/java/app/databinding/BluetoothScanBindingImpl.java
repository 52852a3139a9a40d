/*
 * Creates the bluetooth-scan binding from an inflated view tree. The first constructor asks
 * mapBindings for an eleven-slot array keyed by sViewsWithIds, with the root in slot 0. The second
 * casts slots 1 to 10 to their view types and passes them to BluetoothScanBinding in slot order.
 * It then sets the root tag and calls invalidateAll last.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;
import com.ralvafen.android.customui.ScanErrorView;

public class BluetoothScanBindingImpl extends BluetoothScanBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 10 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_close, 1);
        sViewsWithIds.put(R.id.scan_layout, 2);
        sViewsWithIds.put(R.id.loading_layout, 3);
        sViewsWithIds.put(R.id.first_loading_animation, 4);
        sViewsWithIds.put(R.id.second_loading_animation, 5);
        sViewsWithIds.put(R.id.device_recycler_view, 6);
        sViewsWithIds.put(R.id.scan_error_view, 7);
        sViewsWithIds.put(R.id.tv_research, 8);
        sViewsWithIds.put(R.id.bluetooth_off_layout, 9);
        sViewsWithIds.put(R.id.tv_use_notify, 10);
    }

    public BluetoothScanBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root and the ten ids. Slot 0 is filled but not passed on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public BluetoothScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 as the local field count registers no observable objects. A cast to the wrong
        // view type fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (LinearLayout) bindings[2]
            , (FrameLayout) bindings[3]
            , (LottieAnimationView) bindings[4]
            , (LottieAnimationView) bindings[5]
            , (RecyclerView) bindings[6]
            , (ScanErrorView) bindings[7]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[10]
            );
        setRootTag(root);
        invalidateAll();
    }
}
