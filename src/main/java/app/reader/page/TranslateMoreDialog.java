/*
 * Shows a bottom sheet with font size, buy and cancel buttons, and forwards the chosen action as
 * an integer to the MoreActionListener stored in the public field.
 */
package app.reader.page;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.audio.player.BaseBottomSheetDialog;

import com.ralvafen.android.R;

public class TranslateMoreDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    public View rootView;
    public MoreActionListener listener;
    public interface MoreActionListener {
        void onAction(int action);
    }
    @Override
    public int getLayoutResId() {
        return R.layout.record_translate_more_dialog;
    }

    @Override
    public void initViews() {
        rootView = contentView.findViewById(R.id.ll_root);

        contentView.findViewById(R.id.adjust_font_size).setOnClickListener(this);
        contentView.findViewById(R.id.adjust_buy).setOnClickListener(this);

        contentView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Action codes are 0 for the font size button and 1 for the buy button, and cancel reports
        // nothing. Each button closes the dialog after notifying, and a null listener only skips
        // the notification.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.adjust_font_size:
                if (listener != null) {
                    listener.onAction(0);
                }
                dismiss();
                break;
            case R.id.adjust_buy:
                if (listener != null) {
                    listener.onAction(1);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Overrides show only to call the base implementation unchanged.
     */
    @Override
    public void show(FragmentManager fm, String tag){
        super.show(fm, tag);
    }
}
