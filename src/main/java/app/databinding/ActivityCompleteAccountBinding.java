/*
 * Holds typed references to the eight views of the activity_complete_account layout that have ids:
 * ImageViews, TextViews, an EditText and a ProgressBar. ActivityCompleteAccountBindingImpl fills
 * them from slots 1 to 8 of its bindings array. The static inflate method builds the layout and
 * its binding together in one call.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

/**
 * Binding of R.layout.activity_complete_account; its fields are assigned once, in the constructor.
 */
public abstract class ActivityCompleteAccountBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivEye;

    @NonNull
    public final ProgressBar progressPassword;

    @NonNull
    public final TextView txtPrivacy;

    @NonNull
    public final TextView txtNext;

    public ActivityCompleteAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBack, TextView tvEmail, EditText etPassword, ImageView ivClear,
            ImageView ivEye, ProgressBar progressPassword, TextView txtPrivacy, TextView txtNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.tvEmail = tvEmail;
        this.etPassword = etPassword;
        this.ivClear = ivClear;
        this.ivEye = ivEye;
        this.progressPassword = progressPassword;
        this.txtPrivacy = txtPrivacy;
        this.txtNext = txtNext;
    }

    @NonNull
    public static ActivityCompleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates R.layout.activity_complete_account with a null parent and attachToParent set to
        // false, so the root comes back detached and the caller must add it, for example through
        // setContentView(binding.getRoot()). The default DataBindingComponent is used.
        return inflateInternal(inflater, R.layout.activity_complete_account, null, false, DataBindingUtil.getDefaultComponent());
    }
}
