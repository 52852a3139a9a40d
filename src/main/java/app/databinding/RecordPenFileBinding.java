/*
 * Gives typed access to the device storage screen: back image, title, management text, storage
 * text with progress bar, file total, file list, and a bottom bar with select-all and delete.
 * Besides the views it carries one bound variable, title, which the subclass keeps in step with
 * tvTitle through setTitle and its dirty-flag rebinding.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of R.layout.activity_device_storage; its fields are assigned once, in the constructor.
 */
public abstract class RecordPenFileBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBackImg;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvManagement;

    @NonNull
    public final TextView tvStorage;

    @NonNull
    public final ProgressBar pbStorage;

    @NonNull
    public final TextView tvFileTotal;

    @NonNull
    public final RecyclerView rvFiles;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llSelectAll;

    @NonNull
    public final CheckBox cbSelectAll;

    @NonNull
    public final TextView tvDelete;

    /**
     * Last value given to setTitle; stays null until then, and the subclass writes it into tvTitle
     * when bindings run.
     */
    public String title;

    /**
     * The views arrive in the same order as the slot table of RecordPenFileBindingImpl, slot 1 to
     * 11, and each lands in the field of the same name.
     */
    public RecordPenFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBackImg, TextView tvTitle, TextView tvManagement, TextView tvStorage,
            ProgressBar pbStorage, TextView tvFileTotal, RecyclerView rvFiles, LinearLayout llBottom,
            LinearLayout llSelectAll, CheckBox cbSelectAll, TextView tvDelete) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBackImg = ivBackImg;
        this.tvTitle = tvTitle;
        this.tvManagement = tvManagement;
        this.tvStorage = tvStorage;
        this.pbStorage = pbStorage;
        this.tvFileTotal = tvFileTotal;
        this.rvFiles = rvFiles;
        this.llBottom = llBottom;
        this.llSelectAll = llSelectAll;
        this.cbSelectAll = cbSelectAll;
        this.tvDelete = tvDelete;
    }

    /**
     * Implementations store the value and schedule tvTitle to show it.
     */
    public abstract void setTitle(String title);
}
