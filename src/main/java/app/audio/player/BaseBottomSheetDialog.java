/*
 * Base for the app's bottom sheets: subclasses supply a layout and bind views, and this class
 * inflates that layout once and shows it in a BottomSheetDialog. The container is transparent and
 * the sheet opens expanded, with its peek height set to the content height. onAttach stores the
 * context before onCreateDialog inflates and calls initViews, onPrepareContent, setContentView and
 * onContentSet, then wires the behavior that onStart expands. The same contentView is reused if
 * the dialog is created again.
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
 * Description : 自定义底部弹层基类
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment implements DialogInterface.OnShowListener {
    public boolean collapsible = true;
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

    /**
     * Valid only once onCreateDialog has inflated contentView, so subclasses use it from initViews
     * onward; it returns null for an id not in the layout.
     */
    public View findContentView(int resId) {
        return contentView.findViewById(resId);
    }

    public boolean isDialogShowing() {
        // False before onCreateDialog, while dialog is still null.
        return dialog != null && dialog.isShowing();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.baseBottomSheet);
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

        // The parent is the sheet container created by setContentView, which is the view
        // BottomSheetBehavior.from needs.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        behavior.setHideable(true);

        // 设置背景
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        // Posted so it runs after layout; before that getHeight returns 0 and the sheet would peek
        // at zero height.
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
        // Detaching lets the reused contentView be added to a fresh dialog later, since a view can
        // have only one parent.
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
            // Replaces any earlier callback; whenever a drag starts the state is forced back to
            // expanded, so touch cannot pull the sheet down or hide it.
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
