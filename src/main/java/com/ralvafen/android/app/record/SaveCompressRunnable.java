/*
 * Finishes a successful save on the UI thread. It deletes the activity's photo file if it exists
 * and asks the media scanner to index the audio file if it exists. It then increments the photo
 * count, stores the save path and reports x and y to RecordActivity.onSaveResult.
 */
package com.ralvafen.android.app.record;

import android.content.Intent;
import android.net.Uri;

import com.ralvafen.base.utils.NetworkUtils;

public class SaveCompressRunnable implements Runnable {
    public final SaveCompressCallback callback;
    public final int x;
    public final int y;

    public SaveCompressRunnable(SaveCompressCallback callback,int x,int y) {
        this.callback = callback;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {

        // Each exists() check is independent, so a missing photo file does not stop the audio scan
        // or the bookkeeping below.
        if (RecordActivity.getPhotoFile(callback.activity).exists()) {
            RecordActivity.getPhotoFile(callback.activity).delete();
        }
        if (RecordActivity.getAudioFile(callback.activity).exists()) {
            callback.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(RecordActivity.getAudioFile(callback.activity))));
        }
        RecordActivity.incrementPhotoCount(callback.activity);
        RecordActivity.setSavedPath(callback.activity, callback.path);
        RecordActivity.onSaveResult(callback.activity, x, y);
        // The audio-saved notification is sent only when NetworkUtils reports a network; otherwise
        // nothing is sent from here.
        if (NetworkUtils.isNetworkAvailable()) {
            RecordActivity.notifyAudioSaved(callback.activity);
        }
    }
}
