/*
 * Holds a list view and a delete button of one layout, each stored once in a final field by the
 * constructor a subclass calls.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of R.layout.activity_media_manager: the file list and its delete button.
 */
public abstract class DeleteItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView deleteButton;

    /**
     * The list comes first, then the button; both fields are marked non-null.
     */
    public DeleteItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView recyclerView
        , TextView deleteButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.deleteButton = deleteButton;
    }
}
