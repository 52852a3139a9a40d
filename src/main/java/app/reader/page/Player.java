package app.reader.page;

import com.ralvafen.dao.bean.MediaInfo;

/**
 * A recorder that RecordManager drives, on top of the AudioSink contract. isRecording, isPaused
 * and isIdle tell its state. S is the recorder's state type and L the type of its progress
 * listener.
 */
public interface Player<S, L> extends AudioSink {

    void stopRecord();

    void pauseRecord(String str);

    void resumeRecord();

    void startRecord(String path);

    void init();

    void setStatus(S state);

    void setProgressListener(L listener);

    MediaInfo getMediaInfo();

    boolean isRecording();

    boolean isPaused();

    boolean isIdle();

    void release();

}
