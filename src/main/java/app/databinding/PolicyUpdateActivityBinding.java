/*
 * Holds a web view, a progress bar and two line views from the policy-update layout, and inflates
 * R.layout.activity_policy_update into a binding. The abstract class only stores what its subclass
 * passes in. inflateInternal returns the concrete binding, which is cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;
import com.ralvafen.base.view.TjWebview;

public abstract class PolicyUpdateActivityBinding extends ViewDataBinding {

    // views
    @NonNull
    public final View topLine;
    @NonNull
    public final View bottomLine;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TjWebview webView;
    /**
     * Stores each argument in its final field; the order is fixed by the subclass that calls this
     * constructor.
     */
    public PolicyUpdateActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View topLine
        , View bottomLine
        , ProgressBar progressBar
        , TjWebview webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topLine = topLine;
        this.bottomLine = bottomLine;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @NonNull
    public static PolicyUpdateActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PolicyUpdateActivityBinding inflate(@NonNull LayoutInflater inflater, Object component) {
        // No parent and no attaching, so the caller adds the returned root view to the window or
        // container itself.
        return ((PolicyUpdateActivityBinding)inflateInternal(inflater, R.layout.activity_policy_update, null, false, component));
    }

}
