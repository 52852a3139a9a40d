/*
 * Presents a full-width share sheet anchored to the bottom, with audio, transcript text, share
 * link and copy link entries. The audio and text entries need both a listener and the media info,
 * set through the public fields or the setters. The two link entries need only a listener. Every
 * entry dismisses the sheet first, whether or not anything is reported.
 */
package com.ralvafen.android.customui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvafen.android.R;
import com.ralvafen.dao.bean.MediaInfo;

/**
 * Share sheet of a note: the audio file for any note; the transcript text, the share link and a
 * copy of the link only once it is transcribed. Each entry closes the sheet before it reaches the
 * listener.
 */
public class NotesShareDialog extends Dialog {

    public ShareListener listener;
    public MediaInfo mediaInfo;
    public boolean transcribed;

    public NotesShareDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_notes_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_share_audio).setOnClickListener(v -> {
            dismiss();
            // With no media info set, the sheet still closes but nothing is shared.
            if (listener != null && mediaInfo != null) {
                // Here the suffix comes first and the media info second, the opposite order from
                // onDownloadTxt.
                listener.onShareFile(".mp3", mediaInfo);
            }
        });
        findViewById(R.id.tv_share_txt).setOnClickListener(v -> {
            dismiss();
            if (listener != null && mediaInfo != null) {
                listener.onDownloadTxt(mediaInfo, ".txt");
            }
        });
        findViewById(R.id.tv_share_link).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRequestLink();
            }
        });
        // The copy entry reports through onRequestLinkRefresh; this class copies nothing itself.
        findViewById(R.id.tv_copy_link).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRequestLinkRefresh();
            }
        });
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setTranscribed(boolean transcribed) {
        this.transcribed = transcribed;
        // True shows the text, link and copy entries, and false removes them with GONE. The audio
        // entry is left as it is. Until this is called, those three entries keep the layout's
        // visibility.
        int visibility = transcribed ? View.VISIBLE : View.GONE;
        findViewById(R.id.tv_share_txt).setVisibility(visibility);
        findViewById(R.id.tv_share_link).setVisibility(visibility);
        findViewById(R.id.tv_copy_link).setVisibility(visibility);
    }

    public interface ShareListener {
        void onRequestLink();

        void onShareFile(String suffix, MediaInfo info);

        void onDownloadTxt(MediaInfo info, String suffix);

        void onRequestLinkRefresh();
    }
}
