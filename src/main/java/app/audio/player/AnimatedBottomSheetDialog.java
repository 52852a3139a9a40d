/*
 * Bottom sheet fragment with its own window style that inflates a subclass layout once and hosts
 * it in a BottomSheetDialog whose container is transparent, opening expanded with a peek height
 * equal to the content height. onAttach stores the context used for inflation, and onCreate
 * applies the style. onCreateDialog then runs inflation with initViews, onPrepareContent,
 * setContentView and onContentSet before wiring the behavior, so onStart finds behavior set and
 * expands the sheet. Setting collapsible to false before the dialog is created keeps the sheet
 * from being dragged down.
 */
package app.audio.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralvafen.android.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Description : 动画底部弹层
 */
public abstract class AnimatedBottomSheetDialog extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {
    /**
     * Read only in onCreateDialog, so changing it after the dialog exists has no effect.
     */
    public boolean collapsible = true;
    /**
     * Inflated once and kept if the dialog is created again; initViews runs only on that first
     * inflation.
     */
    public View contentView;
    public Dialog dialog;

    public Context context;
    public BottomSheetBehavior behavior;

    public abstract int getLayoutResId();

    public abstract void initViews();

    public void onContentSet() {
    }

    public void onPrepareContent() {
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.basedialog_anim_style_as);
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        this.dialog = dialog;
        dialog.setOnShowListener(this);
        if (contentView == null) {
            contentView = View.inflate(context, getLayoutResId(), null);
            // 初始化Views
            initViews();
        }

        // 内容准备回调
        onPrepareContent();

        dialog.setContentView(contentView);

        onContentSet();

        // setContentView places contentView inside the sheet container, so its parent is the view
        // that carries the BottomSheetBehavior.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        behavior.setHideable(true);

        // 设置背景
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        // The height is zero until layout has run, so the peek height is set in a posted task
        // after the first layout pass.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                behavior.setPeekHeight(contentView.getHeight());
            }
        });

        if (!collapsible) {
            lockExpanded();
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        // The retained contentView is detached from its container because a view may have only one
        // parent, and the next onCreateDialog adds it to a new dialog.
        super.onDestroy();
        ((ViewGroup) contentView.getParent()).removeView(contentView);
    }

    @Override
    public void onStart() {
        super.onStart();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void lockExpanded() {
        if (behavior != null) {
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
    }

    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
