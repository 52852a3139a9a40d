/*
 * Runnable posted on the UI thread that opens the record screen through the listener's fragment
 * with its openCaption flag.
 */
package app.notes;

public class RecordPermissionGrantedTask implements Runnable {
    public final RecordPermissionGrantedListener parent;

    public RecordPermissionGrantedTask(RecordPermissionGrantedListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.startRecordingScreen(parent.openCaption);
    }
}
