/*
 * Clears RecordActivity's pending-save flag when compression succeeds or fails. On success it
 * hands the reported x and y and the save path to a SaveCompressRunnable, which runs on the UI
 * thread.
 */
package com.ralvafen.android.app.record;

import app.util2.PhotoCompressor;

public class SaveCompressCallback implements PhotoCompressor.CompressCallback {

    public final RecordActivity activity;
    public final String path;

    public SaveCompressCallback(RecordActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onSuccess(int x, int y) {
        // The flag is cleared before the runnable is posted, so it is already false when the
        // UI-thread work runs.
        RecordActivity.setPendingSave(activity, false);
        activity.runOnUiThread(new SaveCompressRunnable(this,x,y));
    }

    @Override
    public void onError() {
        RecordActivity.setPendingSave(activity, false);
    }
}
