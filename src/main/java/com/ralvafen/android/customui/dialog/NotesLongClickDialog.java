package com.ralvafen.android.customui.dialog;

import android.app.Activity;

/**
 * The same note long-press menu under the name the click forwarders use.
 */
public class NotesLongClickDialog extends NotesMediaClickDialog {

    public NotesLongClickDialog(Activity activity) {
        super(activity);
    }
}
