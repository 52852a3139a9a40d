/*
 * Holds the views of a policy screen layout and inflates R.layout.activity_policy into a binding.
 * The layout has a web view, a progress bar, a bold title, a close icon, an agree checkbox and two
 * divider views. The class is abstract: inflateInternal creates the concrete binding, which passes
 * its mapped views to the constructor. The result is cast back to this type. Both inflate
 * overloads inflate without a parent and never attach, so the caller adds the root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.MediumBoldTextView;
import com.ralvafen.base.view.TjWebview;

public abstract class PolicyActivityBinding extends ViewDataBinding {

    // views
    @NonNull
    public final CheckBox agreeCheckBox;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final MediumBoldTextView titleText;
    @NonNull
    public final TjWebview webView;
    /**
     * Assigns each argument to the matching final field; the views come from the subclass in this
     * parameter order.
     */
    public PolicyActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox agreeCheckBox
        , ImageView closeIcon
        , View topDivider
        , View bottomDivider
        , ProgressBar progressBar
        , RelativeLayout contentLayout
        , MediumBoldTextView titleText
        , TjWebview webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreeCheckBox = agreeCheckBox;
        this.closeIcon = closeIcon;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.progressBar = progressBar;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.webView = webView;
    }

    @NonNull
    public static PolicyActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses DataBindingUtil.getDefaultComponent(); the overload below takes one explicitly.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PolicyActivityBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        // attachToParent is false and the parent null, so the root's layout params from XML are
        // not applied to any container.
        return ((PolicyActivityBinding)inflateInternal(inflater, R.layout.activity_policy, null, false, component));
    }

}
