/*
 * Holds the two views of the activity_deepting_info layout that have ids, a back ImageView and a
 * version TextView. ActivityDeeptingInfoBindingImpl passes them in from slots 1 and 2, and both
 * fields are final.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.activity_deepting_info; its fields are assigned once, in the constructor.
 */
public abstract class ActivityDeeptingInfoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView tvVersion;

    public ActivityDeeptingInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView btnBack, TextView tvVersion) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.tvVersion = tvVersion;
    }
}
