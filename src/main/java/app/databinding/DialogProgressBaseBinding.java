/*
 * Declares the views of a progress dialog layout and a viewModel field that supplies its texts.
 * The class is abstract: a subclass maps the layout views into slots and passes them to the
 * constructor in a fixed order. The subclass also reads viewModel when it rebinds. viewModel is a
 * plain public field, so assigning it does not by itself mark the binding dirty. The new value is
 * read on the next executeBindings pass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.ui.dialog.state.DialogViewModel;

public abstract class DialogProgressBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final LinearLayout leftPanel;
    @NonNull
    public final LinearLayout rightPanel;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ImageView helpIcon;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final ProgressBar uploadBar;
    @NonNull
    public final TextView percentText;
    @NonNull
    public final TextView sizeText;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView confirmText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final View divider;
    // variables
    public DialogViewModel viewModel;
    /**
     * Stores each view argument in the final field of the same name. _localFieldCount tells
     * ViewDataBinding how many observed fields the subclass tracks, and is used as the range of
     * ids it later passes to updateRegistration.
     */
    public DialogProgressBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout leftPanel
        , LinearLayout rightPanel
        , TextView titleText
        , ImageView closeIcon
        , ImageView helpIcon
        , ProgressBar loadingBar
        , ProgressBar uploadBar
        , TextView percentText
        , TextView sizeText
        , TextView cancelText
        , TextView confirmText
        , TextView messageText
        , View divider
    ) {
        // Must run first; the view fields are assigned only after the base binding is set up.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.titleText = titleText;
        this.closeIcon = closeIcon;
        this.helpIcon = helpIcon;
        this.loadingBar = loadingBar;
        this.uploadBar = uploadBar;
        this.percentText = percentText;
        this.sizeText = sizeText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.messageText = messageText;
        this.divider = divider;
    }
}
