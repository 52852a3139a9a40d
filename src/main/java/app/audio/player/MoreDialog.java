/*
 * Bottom sheet with revert, delete and copy actions, a close text and two switches for the speak
 * and speak-time options. Callers set the listener, the two switch states and the visibility flags
 * before showing. initViews binds the views and handlers once, and onShow applies the stored
 * values each time the sheet appears. Clicks and switch toggles go to OnMoreActionListener when
 * one is set, and only the close text dismisses the sheet.
 */
package app.audio.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvafen.android.R;
import com.ralvafen.common.view.SwitchButton;

/**
 * Description : 更多类型Dialog弹层
 */
public class MoreDialog extends BaseBottomSheetDialog {
    public TextView actionText;
    public LinearLayout speakLayout;
    public LinearLayout speakTimeLayout;
    public View revertLayout;
    public View deleteLayout;
    public View speakContainer;
    public View speakTimeContainer;
    public View copyLayout;
    public View talkerLine;
    public SwitchButton speakSwitch;
    public SwitchButton speakTimeSwitch;
    /**
     * May be null; toggles then change only the switch itself, and clicks do nothing.
     */
    public OnMoreActionListener listener;

    /**
     * Pushed to the switches in onShow and never updated by a toggle, so the next show restores
     * these values unless the caller sets them again; both default to off.
     */
    public boolean speakOpened;
    public boolean speakTimeOpened;
    /**
     * All visibility flags default to true and take effect in onShow.
     */
    public boolean revertVisible = true;
    public boolean deleteVisible = true;
    public boolean speakVisible = true;
    public boolean lineVisible = true;
    public boolean speakTimeVisible = true;
    public boolean copyVisible = true;

    /**
     * Action回调接口
     */
    public interface OnMoreActionListener {

        void onDeleteClick();

        void onSpeakTimeChanged(boolean isOpen);

        void onCopyClick();

        void onRevertClick();

        void onSpeakChanged(boolean isOpen);
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor; values from
     * the setters live only in fields and are not put in the arguments bundle.
     */
    @SuppressLint("ValidFragment")
    public MoreDialog() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_fragment_more;
    }

    @Override
    public void initViews() {
        // speakLayout and speakContainer are the same view, as are speakTimeLayout and
        // speakTimeContainer, so onShow sets the visibility of each twice.
        speakLayout = contentView.findViewById(R.id.show_speak_layout);
        speakTimeLayout = contentView.findViewById(R.id.show_speaktime_layout);
        speakSwitch = (SwitchButton) findContentView(R.id.switch_speak);
        deleteLayout = findContentView(R.id.ll_delete);
        revertLayout = findContentView(R.id.revert_layout);
        speakContainer = findContentView(R.id.show_speak_layout);
        speakTimeContainer = findContentView(R.id.show_speaktime_layout);
        talkerLine = findContentView(R.id.line_talker);
        actionText = (TextView) findContentView(R.id.tv_action3);
        copyLayout = findContentView(R.id.copy_layout);

        copyLayout.setOnClickListener(this::onCopyClicked);
        deleteLayout.setOnClickListener(this::onDeleteClicked);

        speakTimeSwitch = (SwitchButton) findContentView(R.id.switch_speaktime);

        revertLayout.setOnClickListener(this::onRevertClicked);

        // Each toggle sets the switch state explicitly and then tells the listener the new value.
        speakSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOn(View switchButton) {
                speakSwitch.setOpened(true);

                if (listener != null) {
                    listener.onSpeakChanged(true);
                }
            }

            @Override
            public void toggleToOff(View switchButton) {
                speakSwitch.setOpened(false);

                if (listener != null) {
                    listener.onSpeakChanged(false);
                }
            }
        });

        speakTimeSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOn(View switchButton) {
                speakTimeSwitch.setOpened(true);

                if (listener != null) {
                    listener.onSpeakTimeChanged(true);
                }
            }

            @Override
            public void toggleToOff(View switchButton) {
                speakTimeSwitch.setOpened(false);

                if (listener != null) {
                    listener.onSpeakTimeChanged(false);
                }
            }
        });

        // Only the close text dismisses; revert, delete and copy leave the sheet open.
        actionText.setOnClickListener(this::onCloseClick);
    }

    private void onRevertClicked(View view) {
        if (listener != null) {
            listener.onRevertClick();
        }
    }

    private void onDeleteClicked(View view) {
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    private void onCopyClicked(View view) {
        if (listener != null) {
            listener.onCopyClick();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public void setListener(OnMoreActionListener l) {
        this.listener = l;
    }

    public void setSpeakOpened(boolean speakOpened) {
        this.speakOpened = speakOpened;
    }

    public void setSpeakTimeOpened(boolean speakTimeOpened) {
        this.speakTimeOpened = speakTimeOpened;
    }

    public void setRevertVisible(boolean revertVisible) {
        this.revertVisible = revertVisible;
    }

    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    public void setSpeakVisible(boolean speakVisible) {
        this.speakVisible = speakVisible;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setSpeakTimeVisible(boolean speakTimeVisible) {
        this.speakTimeVisible = speakTimeVisible;
    }

    public void setCopyVisible(boolean copyVisible) {
        this.copyVisible = copyVisible;
    }

    @Override
    public void onAttach(Context context) {
        // Only delegates, so the base class still stores the context used for inflation.
        super.onAttach(context);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);
        // The switches are bound by now because onShow follows onCreateDialog, where initViews
        // runs.
        speakSwitch.setOpened(speakOpened);
        speakTimeSwitch.setOpened(speakTimeOpened);
        revertLayout.setVisibility(revertVisible ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
        // Overwritten three lines below, where the same view is set through speakContainer.
        speakLayout.setVisibility(speakVisible ? View.VISIBLE : View.GONE);
        speakTimeLayout.setVisibility(speakVisible ? View.VISIBLE : View.GONE);
        // speakContainer is speakLayout; it needs both speakVisible and lineVisible.
        speakContainer.setVisibility(speakVisible && lineVisible ? View.VISIBLE : View.GONE);
        talkerLine.setVisibility(lineVisible ? View.VISIBLE : View.GONE);
        // Same view as speakTimeLayout, so this later call decides its visibility and
        // speakTimeVisible wins over the speakVisible value set above; for example, speakVisible
        // false with speakTimeVisible true leaves the speak-time row visible.
        speakTimeContainer.setVisibility(speakTimeVisible ? View.VISIBLE : View.GONE);
        copyLayout.setVisibility(copyVisible ? View.VISIBLE : View.GONE);
    }
}
