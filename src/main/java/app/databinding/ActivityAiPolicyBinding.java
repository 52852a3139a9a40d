/*
 * Holds the AI policy screen's one view that has an id, the accept TextView, which
 * ActivityAiPolicyBindingImpl takes from slot 1; the field is final once the constructor returns.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.activity_ai_policy; its fields are assigned once, in the constructor.
 */
public abstract class ActivityAiPolicyBinding extends ViewDataBinding {
    @NonNull
    public final TextView acceptButton;

    public ActivityAiPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView acceptButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptButton = acceptButton;
    }
}
