/*
 * Bottom-sheet dialog fragment that shows its layout and closes when the close icon or the hint is
 * tapped. On start it sets the navigation bar to white and registers a sheet callback. onSlide
 * records the latest offset. When the sheet begins settling after being dragged at least a tenth
 * of the way below its collapsed position, the callback calls dismissDialog(false).
 */
package app.audio.importer;

import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.base.BaseDialogFragment;

import com.ralvafen.android.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ShareImportDialog extends BaseDialogFragment {

    /**
     * Last offset reported by onSlide. It is read when the sheet starts settling.
     */
    public float slideOffset = 0;


    @Override
    public int getLayoutId() {
        return R.layout.out_share_import_fragment;
    }

    @Override
    public void bindListeners() {
        findView(R.id.icon_close).setOnClickListener(this::onCloseClicked);
        findView(R.id.hint).setOnClickListener(this::onHintClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onHintClicked(View view) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both the dialog and its window can be null, so each is checked before the bar colour is
        // set.
        if (getDialog() != null){
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setNavigationBarColor(ContextCompat.getColor(requireContext(), R.color.white));
            }
        }


        // setBottomSheetCallback replaces any earlier callback, so after onStart this is the one
        // that reacts to the sheet.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // Example: a sheet released at -0.25 passes this check and is dismissed, while
                    // one released at -0.05 is not.
                    if (slideOffset <= -0.1f) {
                        dismissDialog(false);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                ShareImportDialog.this.slideOffset = slideOffset;
            }
        });
    }
}
