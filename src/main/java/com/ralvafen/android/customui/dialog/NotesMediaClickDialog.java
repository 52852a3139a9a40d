/*
 * Presents a full-width menu anchored to the bottom of the screen, with rename, share, delete and
 * cancel entries. Each of the first three entries goes to a public handler that dismisses the menu
 * and then, if a listener is set, calls the matching listener method. Cancel only dismisses.
 */
package com.ralvafen.android.customui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvafen.android.R;

/**
 * Long-press menu of a note, at the bottom of the screen: rename, share, delete. Each entry
 * closes the menu before it reaches the listener.
 */
public class NotesMediaClickDialog extends Dialog {

    public MediaClickListener listener;

    public NotesMediaClickDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_notes_menu);
        Window window = getWindow();
        // getWindow can return null; the menu then keeps the style's default placement and size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Rename, share and delete map, in that order, to the first, second and third handler.
        findViewById(R.id.tv_menu_rename).setOnClickListener(this::onFirstNoteClick);
        findViewById(R.id.tv_menu_share).setOnClickListener(this::onSecondNoteClick);
        findViewById(R.id.tv_menu_delete).setOnClickListener(this::onThirdNoteClick);
        findViewById(R.id.tv_menu_cancel).setOnClickListener(v -> dismiss());
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    /**
     * The view argument is ignored. The menu is dismissed even when no listener is set.
     */
    public void onFirstNoteClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onRename();
        }
    }

    public void onSecondNoteClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onShare();
        }
    }

    public void onThirdNoteClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onDelete();
        }
    }

    public interface MediaClickListener {
        void onRename();

        void onDelete();

        void onShare();
    }
}
