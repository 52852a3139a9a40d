/*
 * Drives a firmware update through a status held in the dialog. Views are bound only in onCreate,
 * so setStatus may be called earlier: it stores the status and onCreate replays it, whereas
 * setProgress, showError and showSuccess are dropped until the views exist. The action button
 * moves the flow forward: from 0 or 2 it sets status 1 and calls onStartUpgrade, and in 3 it
 * dismisses and calls onUpgradeFinished. setStatus only writes text for status 0, so a caller
 * entering 2 or 3 also calls showError or showSuccess for the message and the button label.
 */
package com.ralvafen.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.DeviceVersionEntity;

/**
 * Firmware update of the pen: shows the new version, then the download's progress, its error or
 * its success. Status 0 waits to start, 1 downloads, 2 failed, 3 done. A forced update has no
 * cancel button; contentPermission is handed on to onStartUpgrade.
 */
public class OtaDialog extends Dialog {

    public interface OnOtaListener {
        void onStartUpgrade(boolean contentPermission);

        void onCancel();

        void onUpgradeFinished();
    }

    public final DeviceVersionEntity version;
    public final boolean force;
    public final boolean contentPermission;
    public OnOtaListener listener;
    public int status;
    public TextView messageText;
    public ProgressBar progressBar;
    public TextView cancelButton;
    public TextView actionButton;

    public OtaDialog(Activity activity, DeviceVersionEntity version, boolean force, boolean contentPermission) {
        super(activity, R.style.MyDialog);
        this.version = version;
        this.force = force;
        this.contentPermission = contentPermission;
        // Back key and outside taps can't close the dialog, so it closes only through its buttons,
        // and a forced update has only the action button.
        setCancelable(false);
    }

    public void setOnOtaListener(OnOtaListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ota);
        TextView titleText = findViewById(R.id.ota_title);
        messageText = findViewById(R.id.ota_message);
        progressBar = findViewById(R.id.ota_progress);
        cancelButton = findViewById(R.id.ota_cancel);
        actionButton = findViewById(R.id.ota_action);
        if (version != null) {
            titleText.setText(getContext().getString(R.string.update_to_new_version) + " V" + version.getLatestVersion());
        }
        cancelButton.setVisibility(force ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        // While status is 1 a tap does nothing, which backs up the disabled button; status 2 lets
        // the same button retry.
        actionButton.setOnClickListener(v -> {
            if (status == 3) {
                dismiss();
                if (listener != null) {
                    listener.onUpgradeFinished();
                }
            } else if (status != 1) {
                setStatus(1);
                if (listener != null) {
                    listener.onStartUpgrade(contentPermission);
                }
            }
        });
        // Applies a status set before the views existed.
        setStatus(status);
    }

    public void setStatus(int status) {
        this.status = status;
        if (actionButton == null) {
            return;
        }
        progressBar.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        actionButton.setEnabled(status != 1);
        // Statuses 2 and 3 keep the text that showError or showSuccess wrote.
        if (status == 0) {
            messageText.setText(version != null ? version.getLatestVersionInfo() : "");
            actionButton.setText(R.string.ota_start);
        }
    }

    public void setProgress(int progress) {
        // Before onCreate the value is dropped, not kept for later.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            messageText.setText(getContext().getString(R.string.ota_downloading, progress));
        }
    }

    public void showError(String message, String buttonText) {
        if (messageText != null) {
            messageText.setText(message);
            actionButton.setText(buttonText);
        }
    }

    public void showSuccess() {
        if (messageText != null) {
            messageText.setText(R.string.ota_downloaded);
            actionButton.setText(R.string.ok);
        }
    }
}
