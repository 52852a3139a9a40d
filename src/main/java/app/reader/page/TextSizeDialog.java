/*
 * Bottom-sheet dialog with three text size buttons that report 0, 1 or 2 to an OnSelectListener
 * and mark the chosen one with selection state and an accent colour. initViews binds the buttons
 * and applies the stored selectedTab, and onContentSet sizes the sheet by mode: full width for 1,
 * a centred 375 dp panel for 2. Dismissal is delayed 100 ms, while isShow tracks visibility from
 * show until dismiss is asked.
 */
package app.reader.page;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.audio.player.AnimatedBottomSheetDialog;
import app.ui.bubble.DimensionUtils;
import app.ui.effects.RoundShadowDrawable;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;

public class TextSizeDialog extends AnimatedBottomSheetDialog {

    public LinearLayout rootLayout;
    public OnSelectListener listener;
    public TextView btnLeft, btnCenter, btnRight;
    /**
     * Index of the selected button, 1 by default; may be set before the views exist and is applied
     * in initViews.
     */
    public int selectedTab = 1;
    /**
     * 1 for full width, 2 for a centred fixed width; other values leave the layout params
     * unchanged.
     */
    public int mode = 1;
    public boolean isShow = false;
    public TextSizeDialog(int mode) {
        this.mode = mode;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_select_txt_size;
    }


    /**
     * Calls the parent's dismiss directly; calling the overridden dismiss here would only post
     * another delay.
     */
    private void dismissInternal() {
        super.dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onLeftClick(View view) {
        updateSelection(0);
        if (null != listener) {
            listener.onSelected(0);
        }
    }

    private void onCenterClick(View view) {
        updateSelection(1);
        if (null != listener) {
            listener.onSelected(1);
        }
    }

    private void onRightClick(View view) {
        updateSelection(2);
        if (null != listener) {
            listener.onSelected(2);
        }
    }

    /**
     * Does nothing until all three buttons are bound, so setSelectedTab before initViews only
     * stores the index.
     */
    public final void updateSelection(int i) {
        if (null == btnLeft || null == btnCenter || null == btnRight) return;
        btnLeft.setSelected(0 == i);
        btnLeft.setTextColor(ResourceUtil.getColor(0 == i ? R.color.color_1e64ff : R.color.color_262626));
        btnCenter.setSelected(1 == i);
        btnCenter.setTextColor(ResourceUtil.getColor(1 == i ? R.color.color_1e64ff : R.color.color_262626));
        btnRight.setSelected(2 == i);
        btnRight.setTextColor(ResourceUtil.getColor(2 == i ? R.color.color_1e64ff : R.color.color_262626));
    }

    public interface OnSelectListener {
        void onSelected(int i);
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedTab(int position) {
        selectedTab = position;
        updateSelection(selectedTab);
    }

    public void updateLayoutSize() {
        // Needs the root view and an attached activity; otherwise it returns without change.
        if (null == rootLayout || null == getActivity()) return;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        if (1 == mode) {
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = DimensionUtils.dip2px(getActivity(), 176f);
            // Negative side margins stretch the sheet 8 dp past each parent edge, and the bottom
            // margin is -16 pixels, not dp.
            lp.setMargins(-DimensionUtils.dip2px(getActivity(), 8f),
                    0, -DimensionUtils.dip2px(getActivity(), 8f), -16);
        } else if (2 == mode) {

            // Uses the whole display width, not the parent's width.
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            lp.width = DimensionUtils.dip2px(getActivity(), 375f);
            lp.height = DimensionUtils.dip2px(getActivity(), 176f);
            // Left margin is half the spare width. Example: on a 1080 px display where 375 dp is
            // 750 px, the margin is 165 px.
            lp.setMargins((width - DimensionUtils.dip2px(getActivity(), 375f)) / 2, 0, 0, -16);

        }

        rootLayout.setLayoutParams(lp);
        rootLayout.requestLayout();
    }

    @Override
    public void onContentSet() {
        super.onContentSet();
        updateLayoutSize();
    }

    @Override
    public void initViews() {
        rootLayout = contentView.findViewById(R.id.ll_root);

        RoundShadowDrawable.apply(rootLayout, Color.parseColor("#ffffff"),
                DimensionUtils.dip2px(getActivity(), 8f),
                Color.parseColor("#16000000"),
                DimensionUtils.dip2px(getActivity(), 8f),
                0, 0
        );
        btnLeft = contentView.findViewById(R.id.btn_left);
        btnCenter = contentView.findViewById(R.id.btn_center);
        btnRight = contentView.findViewById(R.id.btn_right);
        contentView.findViewById(R.id.close).setOnClickListener(v -> {
            onCloseClick(v);
        });

        // 添加默认选中
        updateSelection(selectedTab);

        btnLeft.setOnClickListener(v -> {
            onLeftClick(v);
        });
        btnCenter.setOnClickListener(v -> {
            onCenterClick(v);
        });
        btnRight.setOnClickListener(v -> {
            onRightClick(v);
        });
    }

    @Override
    public void dismiss() {
        // isShow turns false at once, so isShowing reports false during the 100 ms before the
        // dialog really closes; new Handler() binds to the calling thread's Looper, so this must
        // run on a thread that has one.
        isShow = false;
        new Handler().postDelayed(() -> {
            dismissInternal();
        }, 100L);
    }

    public boolean isShowing() {
        return isShow;
    }


    @Override
    public void setStyle(int style, int theme) {
        // Ignores the given theme and always uses R.style.basedialog_anim_style_as.
        super.setStyle(style, R.style.basedialog_anim_style_as);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        // Set only after the parent's show returns.
        isShow = true;
    }

}
