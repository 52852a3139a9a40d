package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.item_record_file. Fields keep the one-letter names RecordFileAdapter uses:
 * B selection mark, C row, D time, E name, F size, G duration.
 */
public abstract class ItemRecordFileBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout C;

    @NonNull
    public final ImageView B;

    @NonNull
    public final TextView E;

    @NonNull
    public final TextView D;

    @NonNull
    public final TextView F;

    @NonNull
    public final TextView G;

    public ItemRecordFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout C, ImageView B, TextView E, TextView D, TextView F, TextView G) {
        super(_bindingComponent, _root, _localFieldCount);
        this.C = C;
        this.B = B;
        this.E = E;
        this.D = D;
        this.F = F;
        this.G = G;
    }
}
