// Stand-in for androidx.databinding.DataBinderMapper: the app's layout-id -> binding table.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** Creates the binding of the layout {@code layoutId} whose root is {@code view}, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** Layout id for a root tag "layout/<name>_0", or 0 when the tag is not known. */
    public abstract int getLayoutId(String tag);
}
