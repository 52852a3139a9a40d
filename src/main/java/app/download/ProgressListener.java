/*
 * Callback for cumulative bytes read, body length and end of stream.
 */
package app.download;

public interface ProgressListener {

    void onProgress(long read, long contentLength, boolean done);
}
