package com.ralvafen.android.app.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;

/**
 * First row of the transcript list: title, creation time and length of the recording, the upload
 * and transcription status panel, and the strip of the transcript's images. The screen looks up
 * its views by id.
 */
public class NoteDetailHeaderView extends LinearLayout {

    public NoteDetailHeaderView(Context context) {
        this(context, null);
    }

    public NoteDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // As a list row it spans the list's width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(context, R.layout.layout_note_detail_header, this);
    }
}
