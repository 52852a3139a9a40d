/*
 * Holds the four views of the confirm screen that have ids: a back ImageView, a CheckBox and two
 * TextViews. ActivityDeleteAccountConfirmBindingImpl passes them in from slots 1 to 4, in the same
 * order as the constructor parameters. The final fields do not change afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.activity_delete_account_comfirm; its fields are assigned once, in the constructor.
 */
public abstract class ActivityDeleteAccountConfirmBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final CheckBox agreeCheckBox;

    @NonNull
    public final TextView txtCancel;

    @NonNull
    public final TextView txtNext;

    public ActivityDeleteAccountConfirmBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivBack, CheckBox agreeCheckBox, TextView txtCancel,
            TextView txtNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.agreeCheckBox = agreeCheckBox;
        this.txtCancel = txtCancel;
        this.txtNext = txtNext;
    }
}
