/*
 * Holds the two views of the activity_device_sync_list layout that have ids, a RecyclerView and an
 * action TextView. ActivityDeviceSyncListBindingImpl passes them in from slots 1 and 2, and the
 * final fields keep those same instances for the binding's life.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of R.layout.activity_device_sync_list; its fields are assigned once, in the constructor.
 */
public abstract class ActivityDeviceSyncListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView btnAction;

    public ActivityDeviceSyncListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView, TextView btnAction) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.btnAction = btnAction;
    }
}
