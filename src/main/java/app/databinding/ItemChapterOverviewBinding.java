/*
 * Gives typed access to the two text views of R.layout.item_chapter_overview and inflates that
 * layout through the data binding library.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.R;

/**
 * Binding of R.layout.item_chapter_overview; its fields are assigned once, in the constructor.
 */
public abstract class ItemChapterOverviewBinding extends ViewDataBinding {
    @NonNull
    public final TextView firstTab;

    @NonNull
    public final TextView secondTab;

    public ItemChapterOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView firstTab, TextView secondTab) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstTab = firstTab;
        this.secondTab = secondTab;
    }

    @NonNull
    public static ItemChapterOverviewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // When root is given, the inflater takes the item root's layout params from it.
        // attachToRoot true also adds the view to root at once, so pass false when the parent adds
        // its children itself.
        return inflateInternal(inflater, R.layout.item_chapter_overview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
