/*
 * Wraps the dialog so that a view click lands in onThirdNoteClick, with the clicked view passed
 * straight through.
 */
package app.notes.dialog;

import android.view.View;

import com.ralvafen.android.customui.dialog.NotesLongClickDialog;

public final class ThirdNoteClickForwarder implements View.OnClickListener {
    public final NotesLongClickDialog dialog;

    public ThirdNoteClickForwarder(NotesLongClickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.onThirdNoteClick(view);
    }
}
