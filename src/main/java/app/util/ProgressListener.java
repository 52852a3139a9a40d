/*
 * Callback that reports a progress value and whether the user caused the change.
 */
package app.util;

public interface ProgressListener {

    void onProgressChanged(long progress, boolean fromUser);

}
