package app.reader.page;

/**
 * Takes raw audio bytes and is told when the capture of a TranslateItem starts, fails, ends or
 * hits a read error.
 */
public interface AudioSink {

    int write(byte[] data, boolean last);

    void onReadError();

    boolean onCaptureStart(TranslateItem task);

    void onCaptureError(TranslateItem task, int errorCode);
    void onCaptureEnd(TranslateItem task);
}
