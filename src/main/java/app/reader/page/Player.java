package app.reader.page;

import app.audio.recorder.NormalRecorder;

import com.ralvafen.dao.bean.MediaInfo;

/**
 * Adds open, record-state, output-path and release control on top of the AudioSink contract.
 */
public interface Player extends AudioSink {

    void stop2();

    void open(String str);

    void finish();

    void init();

    void setStateListener(NormalRecorder.RecordStatus recordStatus);

    MediaInfo getMediaInfo();

    boolean isRecording();

    void setOutputPath(String path);

    boolean isPaused();

    boolean isStopped();

    void setRecordCallback(NormalRecorder.RecordCallback callback);

    void release();

}
