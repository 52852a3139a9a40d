/*
 * Receives numeric error types with codes, connection opened, and raw results.
 */
package app.speech;

public interface TranscriptListener {
    void onTranscriptError(int i, String str);
    void onConnected();
    void onResult(String result);

}
