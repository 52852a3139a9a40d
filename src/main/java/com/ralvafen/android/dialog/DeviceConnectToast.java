/*
 * Shows the pen-connected text on the common layout with the cancel button hidden. The confirm
 * button only closes it, and no timer closes it.
 */
package com.ralvafen.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Short notice that the recording pen is connected.
 */
public class DeviceConnectToast extends Dialog {

    public DeviceConnectToast(Context context) {
        super(context, R.style.UiDialog);
        setContentView(R.layout.dialog_common);
        TextView text = findViewById(R.id.tv_common_content);
        text.setText(R.string.ui_pen_connected);
        text.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_common_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_common_confirm).setOnClickListener(v -> dismiss());
    }
}
