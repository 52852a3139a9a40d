package com.ralvafen.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import app.audio.detail.ExportSession;

import com.ralvafen.android.R;

/**
 * Options of a transcript export: one line per sentence instead of paragraphs, speaker names and
 * time stamps. The format ("txt" or "Word") travels as the session's media id; speaker and time
 * start as the screen shows them (the session's public and editable flags).
 */
public class ExportContributionDialog extends Dialog {

    public ExportSession exportSession;
    public ExportListener exportListener;
    public TextView titleText;
    public CheckBox sentenceCheck;
    public CheckBox speakerCheck;
    public CheckBox timeStampCheck;

    public interface ExportListener {
        /**
         * Flags are "1" or "0": noParagraph, showSpeaker, showTimeStamp; format as in the session.
         */
        void onExport(String noParagraph, String showSpeaker, String showTimeStamp, String format);
    }

    public ExportContributionDialog(Activity activity) {
        super(activity, R.style.TjDialog);
        setContentView(R.layout.dialog_export_contribution);
        titleText = findViewById(R.id.tv_export_title);
        sentenceCheck = findViewById(R.id.cb_export_sentence);
        speakerCheck = findViewById(R.id.cb_export_speaker);
        timeStampCheck = findViewById(R.id.cb_export_time);
        findViewById(R.id.tv_export_cancel).setOnClickListener(v -> closeDialog());
        findViewById(R.id.tv_export_confirm).setOnClickListener(v -> {
            if (exportListener != null && exportSession != null) {
                exportListener.onExport(flag(sentenceCheck), flag(speakerCheck), flag(timeStampCheck),
                        exportSession.getMediaId());
            }
        });
    }

    public final String flag(CheckBox checkBox) {
        return checkBox.isChecked() ? "1" : "0";
    }

    public void setExportSession(ExportSession exportSession) {
        this.exportSession = exportSession;
        titleText.setText(getContext().getString(R.string.export_dialog_title, exportSession.getMediaTitle(),
                exportSession.getMediaId()));
        speakerCheck.setChecked(exportSession.isPublic());
        timeStampCheck.setChecked(exportSession.isEditable());
    }

    public void setExportListener(ExportListener exportListener) {
        this.exportListener = exportListener;
    }

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
