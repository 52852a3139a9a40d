/*
 * Keeps typed references to six views of R.layout.activity_set_lan, a title bar, three text views,
 * a list and a confirm button, stored once in final fields by the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.view.bar.TitleBar;

/**
 * Binding of R.layout.activity_set_lan; its fields are assigned once, in the constructor.
 */
public abstract class ActivitySetLanBinding extends ViewDataBinding {
    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView onboardingFirstView;

    @NonNull
    public final TextView onboardingSecondView;

    @NonNull
    public final TextView nonOnboardingView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView confirmButton;

    /**
     * Parameters follow the layout's id slots 1 to 6, already cast by the subclass. The three
     * consecutive TextView parameters could be swapped without a compile error, so their order
     * must match the slot order.
     */
    public ActivitySetLanBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TitleBar titleBar, TextView onboardingFirstView, TextView onboardingSecondView,
            TextView nonOnboardingView, RecyclerView recyclerView, TextView confirmButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.onboardingFirstView = onboardingFirstView;
        this.onboardingSecondView = onboardingSecondView;
        this.nonOnboardingView = nonOnboardingView;
        this.recyclerView = recyclerView;
        this.confirmButton = confirmButton;
    }
}
