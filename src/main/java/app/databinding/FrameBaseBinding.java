package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a layout that is a single FrameLayout, the container a fragment is put in.
 */
public abstract class FrameBaseBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;

    public FrameBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
    }
}
