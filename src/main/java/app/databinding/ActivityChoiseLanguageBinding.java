package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of R.layout.activity_choise_language; its fields are assigned once, in the constructor.
 */
public abstract class ActivityChoiseLanguageBinding extends ViewDataBinding {
    public ActivityChoiseLanguageBinding(Object _bindingComponent, View _root,
            int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
