package app.reader.page;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.audio.recorder.AudioConfig;
import core.common.app.record.RecordingListener;

import com.ralvafen.base.utils.log.DebugLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Captures the microphone for one recorder at a time. start() runs a capture thread that calls
 * the recorder's onCaptureStart() once, write() with every buffer and onCaptureEnd() when the
 * capture ends; setRecorder() ends it, and setRecorder(null) ends it without onCaptureEnd(). A
 * capture that cannot open the microphone goes to onCaptureError(). The listeners hear the
 * capture start, pause or stop and the time recorded for the item, which runs on across pauses
 * of the same item.
 */
public class RecordManager {

    /**
     * Progress of a pen recording (A1Recorder).
     */
    public interface RecordCallback {
        void onTimeChanged(int time);

        void onStarted(String fileName, int time);

        void onStopped(String fileName);

        void onError(int code);

        void onResumed();

        void onPaused();

        void onEncoded(byte[] data, byte[] encoded);
    }

    public enum RecordState {
        IDLE,
        RECORDING,
        PAUSE,
        FINISH
    }

    private static final String TAG = "RecordManager";
    /** 40 ms of 16 kHz 16-bit mono audio. */
    private static final int FRAME_BYTES = 1280;
    public static final int ERROR_MIC = 824001;

    private static RecordManager instance;

    private final List<RecordingListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Thread captureThread;
    private volatile boolean capturing;
    private volatile Player recorder;
    private TranslateItem item;
    private long capturedBytes;
    private int bytesPerSecond = 16000 * 2;

    public static synchronized RecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void addRecordingListener(RecordingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRecordingListener(RecordingListener listener) {
        listeners.remove(listener);
    }

    public boolean isRecording() {
        return capturing;
    }

    /**
     * True once the capture thread has finished, so a new capture can start.
     */
    public boolean isIdle() {
        return captureThread == null;
    }

    public synchronized void start(Player player, TranslateItem translateItem, AudioConfig config) {
        if (captureThread != null) {
            DebugLog.d(TAG, "start: still capturing");
            return;
        }
        if (translateItem != item) {
            item = translateItem;
            capturedBytes = 0;
        }
        bytesPerSecond = config.getSampleRate() * config.getBitsPerSample() / 8;
        recorder = player;
        capturing = true;
        Thread thread = new Thread(() -> capture(player, translateItem, config), TAG);
        captureThread = thread;
        thread.start();
    }

    /**
     * Ends the running capture and lets the given recorder finish it. With no capture running
     * the recorder finishes at once.
     */
    public void setRecorder(Player player) {
        synchronized (this) {
            recorder = player;
            if (capturing) {
                capturing = false;
                return;
            }
        }
        if (player != null && item != null) {
            finish(player);
        }
    }

    private void capture(Player player, TranslateItem translateItem, AudioConfig config) {
        int rate = config.getSampleRate();
        int encoding = config.getBitsPerSample() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minBuffer = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, encoding);
        AudioRecord audioRecord = null;
        boolean started = false;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    encoding, Math.max(minBuffer, FRAME_BYTES * 4));
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
                started = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            }
        } catch (RuntimeException e) {
            DebugLog.e(TAG, "microphone", e);
        }
        if (!started) {
            release(audioRecord);
            endCapture();
            player.onCaptureError(translateItem, ERROR_MIC);
            for (RecordingListener l : listeners) {
                l.onRecordingStopped();
            }
            return;
        }
        if (!player.onCaptureStart(translateItem)) {
            release(audioRecord);
            endCapture();
            return;
        }
        for (RecordingListener l : listeners) {
            l.onStart();
            l.onRecordingStarted(seconds());
        }
        byte[] buffer = new byte[FRAME_BYTES];
        while (capturing) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                DebugLog.e(TAG, "read error " + read);
                player.onReadError();
                break;
            }
            if (read == 0 || !capturing) {
                continue;
            }
            int second = seconds();
            player.write(Arrays.copyOf(buffer, read), true);
            capturedBytes += read;
            if (seconds() != second) {
                for (RecordingListener l : listeners) {
                    l.onDurationChanged(seconds());
                }
            }
        }
        release(audioRecord);
        Player finisher;
        synchronized (this) {
            finisher = recorder;
            endCapture();
        }
        if (finisher != null) {
            finish(finisher);
        }
    }

    /**
     * The recorder closes the item; a paused recorder keeps it open for the next start.
     */
    private void finish(Player player) {
        player.onCaptureEnd(item);
        for (RecordingListener l : listeners) {
            if (player.isPaused()) {
                l.onRecordingPaused();
            } else {
                l.onRecordingStopped();
            }
        }
    }

    private synchronized void endCapture() {
        capturing = false;
        captureThread = null;
    }

    private int seconds() {
        return (int) (capturedBytes / bytesPerSecond);
    }

    private static void release(AudioRecord audioRecord) {
        if (audioRecord == null) {
            return;
        }
        try {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
        } catch (IllegalStateException ignored) {
        }
        audioRecord.release();
    }
}
