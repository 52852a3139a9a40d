/*
 * Holds the two views of the activity_delete_account_tip layout that have ids, a back ImageView
 * and a next TextView. ActivityDeleteAccountTipBindingImpl passes them from slots 1 and 2, and the
 * fields stay fixed after construction.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.activity_delete_account_tip; its fields are assigned once, in the constructor.
 */
public abstract class ActivityDeleteAccountTipBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView txtNext;

    public ActivityDeleteAccountTipBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivBack, TextView txtNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.txtNext = txtNext;
    }
}
