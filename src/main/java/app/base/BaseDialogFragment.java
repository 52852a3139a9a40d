package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet built from a layout: subclasses name the layout and wire its views in
 * bindListeners. The sheet's behaviour is at hand from onStart on.
 */
public abstract class BaseDialogFragment extends BottomSheetDialogFragment {

    public View rootView;
    public BottomSheetBehavior<?> bottomSheetBehavior;

    public abstract int getLayoutId();

    public abstract void bindListeners();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() instanceof BottomSheetDialog) {
            bottomSheetBehavior = ((BottomSheetDialog) getDialog()).getBehavior();
        }
    }

    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    public void dismissDialog(boolean allowingStateLoss) {
        if (allowingStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
