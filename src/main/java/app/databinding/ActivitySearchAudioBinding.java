/*
 * Holds five typed view references of R.layout.activity_search_audio, an input field, a list and
 * three other views, each set once by the constructor the subclass calls.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.customui.customedittext.CustomEditText;

/**
 * Binding of R.layout.activity_search_audio; its fields are assigned once, in the constructor.
 */
public abstract class ActivitySearchAudioBinding extends ViewDataBinding {
    @NonNull
    public final CustomEditText noteSearchET;

    @NonNull
    public final LinearLayout clearLL;

    @NonNull
    public final TextView cancelTxt;

    @NonNull
    public final RecyclerView notesRLV;

    @NonNull
    public final LinearLayout emptyLL;

    /**
     * The subclass passes slots 1 to 5 in this order. The root is not among them; ViewDataBinding
     * keeps it from _root.
     */
    public ActivitySearchAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomEditText noteSearchET, LinearLayout clearLL, TextView cancelTxt,
            RecyclerView notesRLV, LinearLayout emptyLL) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noteSearchET = noteSearchET;
        this.clearLL = clearLL;
        this.cancelTxt = cancelTxt;
        this.notesRLV = notesRLV;
        this.emptyLL = emptyLL;
    }
}
