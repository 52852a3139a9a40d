/*
 * Holds typed references to twelve views of one layout, plus four String values that feed four of
 * its text views. The subclass constructor passes the views in, and the four abstract setters are
 * the way to change the values. The implementing subclass records each change as a dirty bit and
 * writes the text on the next binding pass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.customui.BatteryView;

/**
 * Binding of R.layout.activity_record_manage; its fields are assigned once, in the constructor.
 */
public abstract class ActivityRecordManageBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backImg;

    @NonNull
    public final BatteryView batteryView;

    @NonNull
    public final TextView tvSn;

    @NonNull
    public final TextView tvRemaining;

    @NonNull
    public final RelativeLayout reDeviceStorage;

    @NonNull
    public final LinearLayout llVersion;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvNewVersion;

    @NonNull
    public final RelativeLayout reShutdownTime;

    @NonNull
    public final TextView tvShutdownTime;

    @NonNull
    public final RelativeLayout rlHelp;

    @NonNull
    public final TextView btDisconnect;

    /**
     * Read by executeBindings for tvRemaining. Set it through setRemaining: assigning the field
     * directly sets no dirty bit, so the view keeps its old text until a full rebind.
     */
    public String remaining;

    public String sn;

    public String version;

    public String shutdownTime;

    /**
     * _localFieldCount goes unchanged to ViewDataBinding, which sizes its tracking of observed
     * fields from it. The views must come in the listed order, and each is stored once in a final
     * field.
     */
    public ActivityRecordManageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backImg, BatteryView batteryView, TextView tvSn, TextView tvRemaining,
            RelativeLayout reDeviceStorage, LinearLayout llVersion, TextView tvVersion,
            TextView tvNewVersion, RelativeLayout reShutdownTime, TextView tvShutdownTime,
            RelativeLayout rlHelp, TextView btDisconnect) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.batteryView = batteryView;
        this.tvSn = tvSn;
        this.tvRemaining = tvRemaining;
        this.reDeviceStorage = reDeviceStorage;
        this.llVersion = llVersion;
        this.tvVersion = tvVersion;
        this.tvNewVersion = tvNewVersion;
        this.reShutdownTime = reShutdownTime;
        this.tvShutdownTime = tvShutdownTime;
        this.rlHelp = rlHelp;
        this.btDisconnect = btDisconnect;
    }

    /**
     * Implementations store the value, mark its dirty bit and request a rebind, so the text
     * changes on the next pass, not at once.
     */
    public abstract void setRemaining(String remaining);

    public abstract void setSn(String sn);

    public abstract void setVersion(String version);

    public abstract void setShutdownTime(String shutdownTime);
}
