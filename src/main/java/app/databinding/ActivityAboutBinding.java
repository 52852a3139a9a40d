/*
 * Holds typed references to the about screen's views that have ids: one ImageView and four
 * TJItemLayout items. ActivityAboutBindingImpl looks them up in the inflated tree and hands them
 * to the constructor, and the final fields then stay fixed.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.customui.TJItemLayout;

/**
 * Binding of R.layout.activity_about; its fields are assigned once, in the constructor.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TJItemLayout itAbout;

    @NonNull
    public final TJItemLayout itOpen;

    @NonNull
    public final TJItemLayout itPrivacyPolicy;

    @NonNull
    public final TJItemLayout itUse;

    /**
     * Each view argument comes from one slot of the Impl's bindings array, taken in slot order 1
     * to 5.
     */
    public ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivBack, TJItemLayout itAbout, TJItemLayout itOpen,
            TJItemLayout itPrivacyPolicy, TJItemLayout itUse) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.itAbout = itAbout;
        this.itOpen = itOpen;
        this.itPrivacyPolicy = itPrivacyPolicy;
        this.itUse = itUse;
    }
}
