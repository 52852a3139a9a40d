/*
 * Holds the one PhotoView of its layout as a final field, which a subclass fills in through the
 * constructor; callers use the field instead of a lookup by id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Binding of R.layout.item_preview_image; its fields are assigned once, in the constructor.
 */
public abstract class ItemPreviewImageBinding extends ViewDataBinding {
    @NonNull
    public final PhotoView photoView;

    /**
     * The first three arguments go to ViewDataBinding unchanged; the subclass passes 0 for
     * _localFieldCount, as this layout has no observable variables.
     */
    public ItemPreviewImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            PhotoView photoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.photoView = photoView;
    }
}
