/*
 * Builds the search-audio binding from an inflated layout. mapBindings places the root and five
 * id-tagged views in a six-slot array. The second constructor casts slots 1 to 5 to their types
 * and hands them to ActivitySearchAudioBinding in slot order. It then tags the root with the
 * binding and finally calls invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.customedittext.CustomEditText;

public class ActivitySearchAudioBindingImpl extends ActivitySearchAudioBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 5 in layout order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.noteSearchET, 1);
        sViewsWithIds.put(R.id.clearLL, 2);
        sViewsWithIds.put(R.id.cancelTxt, 3);
        sViewsWithIds.put(R.id.notesRLV, 4);
        sViewsWithIds.put(R.id.emptyLL, 5);
    }

    public ActivitySearchAudioBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover the root plus the five ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public ActivitySearchAudioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order here has to match the superclass parameter order. Swapping the two
        // LinearLayout slots, 2 and 5, would compile but bind the wrong views.
        super(bindingComponent, root, 0
            , (CustomEditText) bindings[1]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[3]
            , (RecyclerView) bindings[4]
            , (LinearLayout) bindings[5]
            );
        setRootTag(root);
        invalidateAll();
    }
}
