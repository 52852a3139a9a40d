/*
 * Adapts a click on a view into a call to the dialog's onFirstNoteClick, handing over the clicked
 * view unchanged.
 */
package app.notes.dialog;

import android.view.View;

import com.ralvafen.android.customui.dialog.NotesLongClickDialog;

public final class FirstNoteClickForwarder implements View.OnClickListener {
    public final NotesLongClickDialog dialog;

    public FirstNoteClickForwarder(NotesLongClickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.onFirstNoteClick(view);
    }
}
