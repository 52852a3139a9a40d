/*
 * Holds typed references to the account screen's views that have ids: a back ImageView and two
 * TJItemLayout items. ActivityAccountBindingImpl supplies them from slots 1 to 3, and the final
 * fields do not change after construction.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.customui.TJItemLayout;

/**
 * Binding of R.layout.activity_account; its fields are assigned once, in the constructor.
 */
public abstract class ActivityAccountBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TJItemLayout emailAddressItem;

    @NonNull
    public final TJItemLayout deleteAccountItem;

    public ActivityAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBack, TJItemLayout emailAddressItem, TJItemLayout deleteAccountItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.emailAddressItem = emailAddressItem;
        this.deleteAccountItem = deleteAccountItem;
    }
}
