/*
 * Forwards each click it receives to the held dialog's onSecondNoteClick with the same view, so
 * the dialog can act as that view's click handler.
 */
package app.notes.dialog;

import android.view.View;

import com.ralvafen.android.customui.dialog.NotesLongClickDialog;

public final class SecondNoteClickForwarder implements View.OnClickListener {
    public final NotesLongClickDialog dialog;

    public SecondNoteClickForwarder(NotesLongClickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.onSecondNoteClick(view);
    }
}
