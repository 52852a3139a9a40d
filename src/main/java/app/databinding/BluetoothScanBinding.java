/*
 * Holds typed references to ten views of R.layout.activity_bluetooth_scan: containers, two Lottie
 * animation views, a device list, an error view and text views. The constructor the subclass calls
 * stores each one in a final field, so the references stay fixed for the life of the binding. This
 * class adds no bindable variables or setters.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.customui.ScanErrorView;

/**
 * Binding of R.layout.activity_bluetooth_scan; its fields are assigned once, in the constructor.
 */
public abstract class BluetoothScanBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout rlClose;

    @NonNull
    public final LinearLayout scanLayout;

    @NonNull
    public final FrameLayout loadingLayout;

    @NonNull
    public final LottieAnimationView firstLoadingAnimation;

    @NonNull
    public final LottieAnimationView secondLoadingAnimation;

    @NonNull
    public final RecyclerView deviceRecyclerView;

    @NonNull
    public final ScanErrorView scanErrorView;

    @NonNull
    public final TextView tvResearch;

    @NonNull
    public final LinearLayout bluetoothOffLayout;

    @NonNull
    public final TextView tvUseNotify;

    /**
     * The two LottieAnimationView parameters and the two LinearLayout parameters share types, so
     * passing them in the wrong order still compiles. The subclass must pass slots 1 to 10 in
     * exactly this order.
     */
    public BluetoothScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout rlClose, LinearLayout scanLayout, FrameLayout loadingLayout,
            LottieAnimationView firstLoadingAnimation, LottieAnimationView secondLoadingAnimation,
            RecyclerView deviceRecyclerView, ScanErrorView scanErrorView, TextView tvResearch,
            LinearLayout bluetoothOffLayout, TextView tvUseNotify) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlClose = rlClose;
        this.scanLayout = scanLayout;
        this.loadingLayout = loadingLayout;
        this.firstLoadingAnimation = firstLoadingAnimation;
        this.secondLoadingAnimation = secondLoadingAnimation;
        this.deviceRecyclerView = deviceRecyclerView;
        this.scanErrorView = scanErrorView;
        this.tvResearch = tvResearch;
        this.bluetoothOffLayout = bluetoothOffLayout;
        this.tvUseNotify = tvUseNotify;
    }
}
