package app.reader.page;

/**
 * Takes raw audio bytes and is told when the capture of a TranslateItem starts (accept), fails
 * (queue) and ends (remove).
 */
public interface AudioSink {

    int write(byte[] data, boolean last);

    void flush();

    boolean accept(TranslateItem task);

    void queue(TranslateItem task, int front);
    void remove(TranslateItem task);
}
