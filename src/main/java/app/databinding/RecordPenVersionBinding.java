/*
 * Gives typed access to the version screen's views: back image, current version text, a panel for
 * no update and a panel for a new version with its info text and start button. The subclass passes
 * the views in the order of its slot table.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.activity_record_pen_version; its fields are assigned once, in the constructor.
 */
public abstract class RecordPenVersionBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backImg;

    @NonNull
    public final TextView tvCurrentVersion;

    @NonNull
    public final LinearLayout layoutNoUpdate;

    @NonNull
    public final LinearLayout layoutNewVersion;

    @NonNull
    public final TextView tvUpdateInfo;

    @NonNull
    public final TextView tvStartUpdate;

    /**
     * Each view lands in the field of the same name; the parameter order must stay in step with
     * the slot casts in RecordPenVersionBindingImpl.
     */
    public RecordPenVersionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backImg, TextView tvCurrentVersion, LinearLayout layoutNoUpdate,
            LinearLayout layoutNewVersion, TextView tvUpdateInfo, TextView tvStartUpdate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImg = backImg;
        this.tvCurrentVersion = tvCurrentVersion;
        this.layoutNoUpdate = layoutNoUpdate;
        this.layoutNewVersion = layoutNewVersion;
        this.tvUpdateInfo = tvUpdateInfo;
        this.tvStartUpdate = tvStartUpdate;
    }
}
