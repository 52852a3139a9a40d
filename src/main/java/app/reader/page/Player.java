package app.reader.page;

import com.ralvafen.dao.bean.MediaInfo;

/**
 * A recorder that RecordManager drives, on top of the AudioSink contract. prepare starts a
 * recording, open pauses it, pause resumes it and stop2 stops it; isPlaying, isCompleted and
 * isPrepared tell recording, paused and idle. S is the recorder's state type and L the type of
 * its progress listener.
 */
public interface Player<S, L> extends AudioSink {

    void stop2();

    void open(String str);

    void pause();

    void prepare(String path);

    void init();

    void setStateListener(S state);

    void setProgressListener(L listener);

    MediaInfo getMediaInfo();

    boolean isPlaying();

    boolean isCompleted();

    boolean isPrepared();

    void release();

}
