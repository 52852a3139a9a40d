package app.reader.page;

/**
 * Takes raw audio bytes and queues or removes AudioTask items.
 */
public interface AudioSink {

    int write(byte[] data, boolean last);

    void flush();

    boolean accept(AudioTask task);

    void queue(AudioTask task, int front);
    void remove(AudioTask task);
}
