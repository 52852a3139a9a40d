/*
 * Binds a progress dialog layout to a DialogViewModel. Five ObservableField<String> values from
 * the view model set texts and visibilities, and cancel and confirm clicks go to the view model.
 * Changes arrive through onFieldChange, which sets dirty bits. executeBindings then snapshots and
 * clears those bits, re-reads only the observables whose masks match, and writes the views
 * afterwards. invalidateAll sets bit 0x40, which every mask contains, so it forces a full refresh
 * and is the only path shown that reattaches the click listeners. Click handling reads viewModel
 * at click time and ignores clicks while it is null.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralvafen.android.R;

import app.client.core.ui.listener.ClickPositionListener;
import app.ui.dialog.state.DialogViewModel;
import app.config.StringUtils;

public class DialogProgressBinding extends DialogProgressBaseBinding implements ClickPositionListener.ItemClickCallback {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 7 are views the layout marks for binding and are found by tag. The five ids
        // here add slots 8 to 12 for views located only by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_progress_round, 8);
        sViewsWithIds.put(R.id.dialog_progress_line, 9);
        sViewsWithIds.put(R.id.dialog_progress_txt, 10);
        sViewsWithIds.put(R.id.cancelBtn, 11);
        sViewsWithIds.put(R.id.dialog_iv_left_line_click, 12);
    }
    // listeners
    public final android.view.View.OnClickListener cancelClickListener;
    public final android.view.View.OnClickListener confirmClickListener;

    public DialogProgressBinding(DataBindingComponent bindingComponent, @NonNull View root) {

        // 13 slots, indexes 0 to 12, covering the tagged views and the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Slot routing into the base fields: rightPanel is slot 0 (the root), messageText 1, divider
     * 2, titleText 3, sizeText 4, cancelText 5, closeIcon 6, confirmText 7. From the id map:
     * uploadBar 8, loadingBar 9, percentText 10, leftPanel 11, helpIcon 12.
     */
    public DialogProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observed local fields: viewModel as 0 and the five text
        // observables as 1 to 5, the same ids switched on in onFieldChange.
        super(bindingComponent, root, 6
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (ImageView) bindings[6]
            , (ImageView) bindings[12]
            , (ProgressBar) bindings[9]
            , (ProgressBar) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[1]
            , (View) bindings[2]
            );


        // Tags are cleared only on the slot 0 to 7 views, the ones mapBindings located by tag.
        // Views in slots 8 to 12 were found by id and keep whatever tag they have.
        this.rightPanel.setTag(null);
        this.titleText.setTag(null);
        this.closeIcon.setTag(null);
        this.sizeText.setTag(null);
        this.cancelText.setTag(null);
        this.confirmText.setTag(null);

        this.messageText.setTag(null);
        this.divider.setTag(null);

        // Links the root view to this binding so the binding can be found from the root.
        setRootTag(root);
        // listeners
        this.confirmClickListener = new ClickPositionListener(this, 2);
        // The second argument matches the case labels in onItemClick: 1 routes to cancel and 2 to
        // confirm. The listeners are only created here; executeBindings attaches them under bit
        // 0x40.
        this.cancelClickListener = new ClickPositionListener(this, 1);
        // Must come after the listeners exist, because the pass it schedules attaches them.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 6. Every mask in executeBindings() includes 0x40, so this single bit recomputes
                // all texts and visibilities and reattaches the listeners.
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including ones from observable changes that have not been bound
            // yet.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the index passed to updateRegistration in executeBindings(): 1 firstText, 2 fourthText, 3
        // fifthText, 4 thirdText, 5 secondText. These ids are not in name order.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((DialogViewModel) object, fieldId);
            case 1 :
                return onChangeFirstText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeFourthText((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeFifthText((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeThirdText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeSecondText((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0; other ids return false and leave the flags alone. Every block
     * mask in executeBindings includes 0x1, so this re-reads all five observables on the next
     * pass.
     */
    public final boolean onChangeViewModel(DialogViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * ObservableField.set notifies with fieldId 0, so each set of firstText lands here. Returning
     * true lets the base class request a rebind.
     */
    public final boolean onChangeFirstText(ObservableField<String> FirstText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as the other text handlers; only the bit differs, matching the flag mapping
     * below executeBindings.
     */
    public final boolean onChangeSecondText(ObservableField<String> SecondText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeThirdText(ObservableField<String> ThirdText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeFourthText(ObservableField<String> FourthText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeFifthText(ObservableField<String> FifthText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                DialogViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A null viewModel turns the click into a no-op instead of throwing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.cancelAction();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                DialogViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.confirmAction();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // viewModel is read once, so every value in this pass comes from the same object even if
        // the field is reassigned meanwhile.
        DialogViewModel viewModel = this.viewModel;
        // The defaults are placeholders. Each value is written to a view only under the same mask
        // that guarded its computation.
        int secondTextVisibility = 0;
        java.lang.String viewModelSecondTextValue = null;
        java.lang.String viewModelFirstTextValue = null;
        java.lang.String viewModelFourthTextValue = null;
        int fourthTextVisibility = 0;
        java.lang.String viewModelFifthTextValue = null;
        int fifthTextVisibility = 0;
        int dividerVisibility = 0;
        java.lang.String viewModelThirdTextValue = null;

        // 0x7f is flags 0 to 6. Every later mask lies inside it, so when none is set nothing is
        // computed and no view is touched.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x43 is viewModel, firstText and full rebind. Example: a new firstText value sets
            // 0x2, so 0x2 & 0x43 is non-zero and the title is refreshed. 0x2 & 0x45 is 0, so
            // sizeText is left alone.
            if ((dirtyFlags & 0x43L) != 0) {
                ObservableField<String> viewModelFirstText = null;
                if (viewModel != null) {
                    // read viewModel.firstText
                    viewModelFirstText = viewModel.firstText;
                }
                // Points local field 1 at the current firstText and drops the previous
                // registration. With no viewModel, null is passed, so an old ObservableField stops
                // driving this binding.
                updateRegistration(1, viewModelFirstText);

                if (viewModelFirstText != null) {
                    // read viewModel.firstText value
                    viewModelFirstTextValue = viewModelFirstText.get();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                ObservableField<String> viewModelFourthText = null;
                if (viewModel != null) {
                    // read viewModel.fourthText
                    viewModelFourthText = viewModel.fourthText;
                }
                updateRegistration(2, viewModelFourthText);

                if (viewModelFourthText != null) {
                    // read viewModel.fourthText value
                    viewModelFourthTextValue = viewModelFourthText.get();
                }
                // The text and its visibility come from one read, so sizeText is never shown with
                // stale text.
                boolean fourthTextNotEmpty = !StringUtils.isEmpty(viewModelFourthTextValue);
                if ((dirtyFlags & 0x45L) != 0) {
                    if (fourthTextNotEmpty) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // GONE rather than INVISIBLE, so an empty fourthText also frees the space sizeText
                // would take.
                fourthTextVisibility = ((fourthTextNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x49L) != 0) {
                ObservableField<String> viewModelFifthText = null;
                if (viewModel != null) {
                    // read viewModel.fifthText
                    viewModelFifthText = viewModel.fifthText;
                }
                updateRegistration(3, viewModelFifthText);

                if (viewModelFifthText != null) {
                    // read viewModel.fifthText value
                    viewModelFifthTextValue = viewModelFifthText.get();
                }
                boolean fifthTextEmpty = StringUtils.isEmpty(viewModelFifthTextValue);
                if ((dirtyFlags & 0x49L) != 0) {
                    if (fifthTextEmpty) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // divider and messageText use opposite tests. Example: fifthText "" makes the
                // divider VISIBLE and messageText GONE, while "abc" reverses both.
                dividerVisibility = ((fifthTextEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                boolean fifthTextNotEmpty = !fifthTextEmpty;
                if ((dirtyFlags & 0x49L) != 0) {
                    if (fifthTextNotEmpty) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                fifthTextVisibility = ((fifthTextNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x51L) != 0) {
                ObservableField<String> viewModelThirdText = null;
                if (viewModel != null) {
                    // read viewModel.thirdText
                    viewModelThirdText = viewModel.thirdText;
                }
                // Local field 4 for thirdText, matching case 4 in onFieldChange.
                updateRegistration(4, viewModelThirdText);

                if (viewModelThirdText != null) {
                    // read viewModel.thirdText value
                    viewModelThirdTextValue = viewModelThirdText.get();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                ObservableField<String> viewModelSecondText = null;
                if (viewModel != null) {
                    // read viewModel.secondText
                    viewModelSecondText = viewModel.secondText;
                }
                updateRegistration(5, viewModelSecondText);

                if (viewModelSecondText != null) {
                    // read viewModel.secondText value
                    viewModelSecondTextValue = viewModelSecondText.get();
                }
                // One test drives two views: secondText's emptiness sets the visibility of both
                // closeIcon and cancelText.
                boolean secondTextNotEmpty = !StringUtils.isEmpty(viewModelSecondTextValue);
                if ((dirtyFlags & 0x61L) != 0) {
                    if (secondTextNotEmpty) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                secondTextVisibility = ((secondTextNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x43L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, viewModelFirstTextValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.closeIcon.setVisibility(secondTextVisibility);
            TextViewBindingAdapter.setText(this.cancelText, viewModelSecondTextValue);
            this.cancelText.setVisibility(secondTextVisibility);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.sizeText, viewModelFourthTextValue);
            this.sizeText.setVisibility(fourthTextVisibility);
        }
        // Only invalidateAll sets 0x40, so an observable change never reattaches the listeners; a
        // full rebind does.
        if ((dirtyFlags & 0x40L) != 0) {

            this.cancelText.setOnClickListener(cancelClickListener);
            this.confirmText.setOnClickListener(confirmClickListener);
        }
        // thirdText sets only confirmText's text; its visibility is not bound here.
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.confirmText, viewModelThirdTextValue);
        }
        // The fifthText group updates messageText and the divider together, so their opposite
        // visibilities stay in step.
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.messageText, viewModelFifthTextValue);
            this.messageText.setVisibility(fifthTextVisibility);
            this.divider.setVisibility(dividerVisibility);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.firstText
        flag 2 (0x4L): viewModel.fourthText
        flag 3 (0x8L): viewModel.fifthText
        flag 4 (0x10L): viewModel.thirdText
        flag 5 (0x20L): viewModel.secondText
        flag 6 (0x40L): full rebind, set by invalidateAll
        flag 7 (0x80L): fifthText not empty
        flag 8 (0x100L): fifthText empty
        flag 9 (0x200L): fourthText empty
        flag 10 (0x400L): fourthText not empty
        flag 11 (0x800L): fifthText empty
        flag 12 (0x1000L): fifthText not empty
        flag 13 (0x2000L): secondText empty
        flag 14 (0x4000L): secondText not empty
    flag mapping end*/
}
