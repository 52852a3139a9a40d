package com.ralvafen.android.customui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.VersionInfoRes;

/**
 * Offers a newer app version. setOnUpdate sets what the update button runs; setVersionInfo fills
 * in the version. Update type 2 is a forced update: no "later" button and no way to cancel.
 */
public class UpdateDialog extends Dialog {

    public Runnable onUpdate;
    public boolean forced;

    public UpdateDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_home_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.update_dialog_title);
        TextView cancel = findViewById(R.id.tv_dialog_cancel);
        cancel.setText(R.string.update_dialog_later);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = findViewById(R.id.tv_dialog_confirm);
        confirm.setText(R.string.update_dialog_update);
        confirm.setOnClickListener(v -> {
            // A forced update keeps the dialog up, so the app stays blocked until it is updated.
            if (!forced) {
                dismiss();
            }
            if (onUpdate != null) {
                onUpdate.run();
            }
        });
    }

    public UpdateDialog setOnUpdate(Runnable onUpdate) {
        this.onUpdate = onUpdate;
        return this;
    }

    public UpdateDialog setVersionInfo(VersionInfoRes versionInfo) {
        if (versionInfo == null) {
            return this;
        }
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(
                getContext().getString(R.string.update_dialog_message, versionInfo.getLatestVersion()));
        forced = versionInfo.getUpdate() == 2;
        findViewById(R.id.tv_dialog_cancel).setVisibility(forced ? View.GONE : View.VISIBLE);
        setCancelable(!forced);
        return this;
    }
}
