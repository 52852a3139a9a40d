package app.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvafen.android.R;

/**
 * Header row of the notes list: the search bar (searchLL) that opens the search screen.
 */
public class NotesMediaHeaderView extends FrameLayout {

    public NotesMediaHeaderView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_notes_header, this, true);
    }
}
