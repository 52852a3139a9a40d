/*
 * A centred text view with 24 dp padding on every side and the export-empty message set in its
 * constructor.
 */
package com.ralvafen.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvafen.android.R;

/**
 * Shown in place of the export list while it has no entries.
 */
public class ExportDetailEmptyView extends AppCompatTextView {

    public ExportDetailEmptyView(Context context) {
        this(context, null);
    }

    public ExportDetailEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // The text is set after super, so it replaces any text given in XML attributes.
        setText(R.string.ui_export_empty);
    }
}
