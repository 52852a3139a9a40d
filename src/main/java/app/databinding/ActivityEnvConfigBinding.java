/*
 * Holds the four views of the activity_env_config layout that have ids: a back ImageView, a
 * CheckBox, a RecyclerView and a next TextView. ActivityEnvConfigBindingImpl passes them from
 * slots 1 to 4. The static inflate method builds the layout and its binding in one call.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;

/**
 * Binding of R.layout.activity_env_config; its fields are assigned once, in the constructor.
 */
public abstract class ActivityEnvConfigBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView txtNext;

    public ActivityEnvConfigBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBack, CheckBox checkBox, RecyclerView recyclerView, TextView txtNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.checkBox = checkBox;
        this.recyclerView = recyclerView;
        this.txtNext = txtNext;
    }

    @NonNull
    public static ActivityEnvConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and attachToParent set to false, so the returned root belongs to no
        // hierarchy until the caller adds it. The default DataBindingComponent is used.
        return inflateInternal(inflater, R.layout.activity_env_config, null, false, DataBindingUtil.getDefaultComponent());
    }
}
