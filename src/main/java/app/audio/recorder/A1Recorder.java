/*
 * Runs a recording session on a record engine and processes the audio it streams. startRecord
 * calls init, which registers dataListener with AppSession and starts an upload task and a
 * FrameWorker on the shared pool. Each buffer is then uploaded, turned into throttled elapsed-time
 * updates, and cut into 1280-byte frames that FrameWorker encodes. Only engine success callbacks
 * move state between IDLE, RECORDING, PAUSE and FINISH, apart from setStatus and the negative
 * start path. release stops the workers and unregisters the listener, and init, release and the
 * audio callback share one lock. Every listener callback is posted to the main thread.
 */
package app.audio.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ble.sdk.DefaultRecordEngine;
import com.ble.sdk.DeviceService;
import com.ble.sdk.core.callback.EngineCallback;
import com.ble.sdk.data.model.EngineResult;
import app.reader.page.Player;
import app.reader.page.RecordManager;
import app.reader.page.TranslateItem;
import app.reader.page.RecordManager.RecordCallback;
import app.reader.page.RecordManager.RecordState;
import app.audio.writer.codec.AudioEncoder;
import app.audio.writer.codec.EncodeResult;
import com.app.core.transfer.upload.task.UploadTask;
import com.app.core.transfer.upload.task.Uploader;
import app.util2.CollectionUtil;
import app.thread.ThreadPools;

import com.ble.sdk.AppSession;
import com.ble.sdk.AudioRecorderHelper;
import com.ble.sdk.core.callback.AudioDataListener;

import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/***
 *   用于录音功能
 */

public class A1Recorder implements Player<RecordManager.RecordState, RecordManager.RecordCallback> {

    private static final String TAG = "A1Recorder";
    /**
     * Only the success callbacks of its start, pause, resume and stop calls change state; failures
     * just post an error.
     */
    private DeviceService engine = new DefaultRecordEngine();
    private RecordCallback listener;
    private AudioEncoder encoder;
    private Uploader uploader;
    private FrameWorker frameWorker;

    /**
     * The audio callback reads this to drop data while IDLE or FINISH, and setStatus overwrites it
     * directly.
     */
    private RecordState state = RecordState.IDLE;

    /**
     * release sets this to true and init sets it to false. While it is true the audio callback
     * neither uploads nor queues frames, and the frame worker's loop exits.
     */
    private boolean stopped = false;
    private MediaInfo mediaInfo;

    /**
     * 16 * 80 = 1280 bytes per encoder frame; bufferSize is two frames, 2560 bytes.
     */
    private final int frameSize = 16 * 80;
    private final int bufferSize = frameSize * 2;
    /**
     * Milliseconds of the last elapsed-time notification; starting at -1 lets the first buffer
     * notify at once.
     */
    private long lastTime = -1;

    /**
     * Posting to the main looper makes every listener callback run on the main thread; its own
     * message callback handles nothing.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private AudioDataListener dataListener = new AudioDataListener() {
        private void notifyTimeChanged(long duration) {
            if (listener != null) {
                listener.onTimeChanged((int) duration);
            }
        }

        @Override
        public void onAudioData(byte[] bytes, int len, List<Integer> timeSequence, int sampleRate) {
            // Holding lock keeps init and release from replacing the uploader or frame worker
            // while a buffer is being handled.
            synchronized (lock) {
                // Buffers that arrive while IDLE or FINISH are dropped entirely, not even
                // uploaded.
                if (state == RecordState.IDLE || state == RecordState.FINISH) {
                    return;
                }
                if (uploader != null && !stopped) {
                    uploader.onAudioData(bytes, len, timeSequence, sampleRate);
                }
                // Duration is computed for every buffer, but the check below reports it at most
                // once per 500 ms: buffers at 0, 300 and 600 ms notify at 0 and 600.
                long duration = calculateDuration(timeSequence, sampleRate);
                // 通知录音实时进度
                if ((System.currentTimeMillis() - lastTime >= 500) && listener != null && !stopped) {
                    lastTime = System.currentTimeMillis();
                    mainHandler.post(() -> notifyTimeChanged(duration));
                }

                // A buffer shorter than one frame is uploaded but never encoded.
                if (len < frameSize) {
                    return;
                }
                if (frameWorker != null && !stopped) {
                    // A buffer of 1280 to 2559 bytes yields one frame from its start and drops the
                    // rest, so 2000 bytes enqueues bytes 0–1279 and skips 720. Exactly 2560 bytes
                    // yields two frames, and longer buffers enqueue nothing.
                    if (len < bufferSize) {
                        enqueueFrame(bytes, 0);
                    } else if (len == bufferSize) {
                        enqueueFrame(bytes, 0);
                        enqueueFrame(bytes, frameSize);
                    }
                }
            }
        }
    };

    private void notifyRecordStart() {
        if (listener != null) {
            // Reports the media info's file name, or null when no media info was set.
            listener.onStarted(mediaInfo != null ? mediaInfo.getA1FileName() : null, 0);
        }
    }

    private void notifyRecordStopped() {
        if (listener != null) {
            listener.onStopped("");
        }
    }

    private void enqueueFrame(byte[] data, int offset) {
        // Copies exactly frameSize bytes from offset, so offset + 1280 must not exceed data's
        // length; the callers above keep to that.
        byte[] frame = new byte[frameSize];
        System.arraycopy(data, offset, frame, 0, frame.length);
        AudioFrame audioFrame = new AudioFrame();
        audioFrame.data = frame;
        audioFrame.length = frame.length;
        frameWorker.enqueue(audioFrame);

    }

    private long calculateDuration(List<Integer> timeSequence, int sampleRate) {
        long duration = 0;
        if (!CollectionUtil.isListEmpty(timeSequence)) {
            int last = timeSequence.get(timeSequence.size() - 1);
            // Uses integer math on the last entry: last 320 with sampleRate 8 gives 320 * 8 / 16 =
            // 160. When isListEmpty reports the list empty, 0 is returned.
            duration = last * sampleRate / 16;
        }
        return duration;
    }

    /**
     * Must be set before init for an upload task to be created, since init skips the uploader
     * while this is null; it also supplies the file name on the negative start path.
     */
    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public boolean isRecording() {
        return state == RecordState.RECORDING;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Resumes recording, only from PAUSE; other states do nothing.
     */
    @Override
    public void resumeRecord() {
        DebugLog.d(TAG, "resumeRecord status-->>" + state);
        if (state == RecordState.PAUSE) {
            // On success the engine's callback sets RECORDING; on failure state stays PAUSE and
            // only the error is posted.
            engine.resumeRecord(new EngineCallback<EngineResult>() {
                @Override
                public void onSuccess(EngineResult data) {
                    state = RecordState.RECORDING;
                    mainHandler.post(() -> notifyResumed());
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    mainHandler.post(() -> notifyError(errorCode));
                }

                private void notifyError(int errorCode) {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }

                private void notifyResumed() {
                    if (listener != null) {
                        listener.onResumed();
                    }
                }
            });
        }
    }

    @Override
    public void onReadError() {

    }

    /**
     * Pauses recording, only from RECORDING; path is ignored.
     */
    @Override
    public void pauseRecord(String path) {
        DebugLog.d(TAG, "pauseRecord status-->>" + state);

        if (state == RecordState.RECORDING) {
            // Works like resumeRecord: success moves to PAUSE, while failure leaves RECORDING and
            // posts the error.
            engine.pauseRecord(new EngineCallback<EngineResult>() {
                @Override
                public void onSuccess(EngineResult data) {
                    state = RecordState.PAUSE;
                    mainHandler.post(() -> notifyPaused());
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    mainHandler.post(() -> notifyError(errorCode));
                }

                private void notifyError(int errorCode) {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }

                private void notifyPaused() {
                    if (listener != null) {
                        listener.onPaused();
                    }
                }
            });
        }
    }

    @Override
    public void onCaptureError(TranslateItem translateItem, int len) {

    }

    @Override
    public boolean onCaptureStart(TranslateItem translateItem) {
        return false;
    }

    @Override
    public void stopRecord() {
        DebugLog.d(TAG, "stopRecord status-->>" + state);
        // release() null-checks each worker, so calling it again in FINISH is harmless.
        if (state == RecordState.FINISH) {
            release();
            mainHandler.post(() -> notifyRecordStopped());
            return;
        }
        // The engine stop is requested in every other state, including IDLE.
        engine.stopRecord(new EngineCallback<EngineResult>() {
            @Override
            public void onSuccess(EngineResult data) {
                // FINISH is set before release, so buffers still arriving are dropped by the audio
                // callback's state check.
                state = RecordState.FINISH;
                release();
                mainHandler.post(() -> notifyRecordStopped());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failure also releases the workers but leaves state unchanged, so isRecording or
                // isPaused can still return true after a failed stop.
                release();
                mainHandler.post(() -> notifyError(errorCode));
            }

            private void notifyError(int errorCode) {
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            private void notifyRecordStopped() {
                if (listener != null) {
                    listener.onStopped("");
                }
            }
        });
    }

    @Override
    public void setProgressListener(RecordCallback recordProgressListener) {
        this.listener = recordProgressListener;
    }

    @Override
    public void setStatus(RecordState state) {
        // Overwrites state with no engine call and no listener notification.
        this.state = state;
    }

    @Override
    public void startRecord(String path) {
        DebugLog.d(TAG, "startRecord--->>" + path);
        // init runs first, on both paths, so the listener and workers exist before any audio can
        // arrive.
        init();

        // "negative" marks the recording as started without asking the engine
        if ("negative".equals(path)) {
            state = RecordState.RECORDING;
            if (listener != null) {
                mainHandler.post(() -> notifyRecordStart());
            }
            return;
        }

        // Apart from the negative check, path is only logged; the file name reported on success
        // comes from the engine's result.
        engine.startRecord(new EngineCallback<EngineResult>() {
            @Override
            public void onSuccess(EngineResult data) {
                state = RecordState.RECORDING;
                mainHandler.post(() -> notifyRecordingTitle(data));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mainHandler.post(() -> notifyError(errorCode));
            }

            private void notifyError(int errorCode) {
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            private void notifyRecordingTitle(EngineResult data) {
                if (listener != null) {
                    listener.onStarted(data != null ? data.getFileName() : null, 0);
                }
            }
        });
    }

    @Override
    public void init() {
        synchronized (lock) {
            // Clearing stopped lets uploading and frame queuing resume after an earlier release.
            stopped = false;
            // The upload task is built from mediaInfo's file name, getSn and getUserId values.
            // Existing workers are reused, not replaced.
            if (uploader == null && mediaInfo != null && !stopped) {
                uploader = new UploadTask(mediaInfo.getA1FileName(),
                        mediaInfo.getSn(), mediaInfo.getUserId());
                uploader.start();
                ThreadPools.executor.submit(uploader);
            }
            if (frameWorker == null && !stopped) {
                frameWorker = new FrameWorker();
                // running must be true before submission, or run would see it false and return at
                // once.
                frameWorker.start();
                ThreadPools.executor.submit(frameWorker);
            }
            // The encoder is created once and survives release, so later sessions reuse it.
            if (encoder == null) {
                encoder = new AudioEncoder(null);
            }
            AppSession.getInstance().setAudioDataListener(dataListener);
        }
    }

    @Override
    public boolean isIdle() {
        return state == RecordState.IDLE;
    }

    @Override
    public boolean isPaused() {
        return state == RecordState.PAUSE;
    }

    @Override
    public void release() {
        DebugLog.d(TAG, "release");
        synchronized (lock) {


            // Setting stopped first makes the audio callback skip uploading and queuing and ends
            // the frame worker loop.
            stopped = true;
            if (uploader != null) {
                uploader.stop();
                uploader = null;
            }
            if (frameWorker != null) {
                frameWorker.stop();
                // Nulling the fields lets the next init create fresh workers.
                frameWorker = null;
            }
            // State is not touched here, so whatever state the recorder held survives release.
            AppSession.getInstance().setAudioDataListener(null);
            AudioRecorderHelper.getInstance().reset();
        }
    }

    @Override
    public void onCaptureEnd(TranslateItem translateItem) {

    }

    @Override
    public int write(byte[] bytes, boolean off) {
        // Ignores the bytes and returns 0; audio reaches this class through dataListener instead.
        return 0;
    }

    /**
     * Shared monitor for init, release and the audio callback.
     */
    private Object lock = new Object();

    /**
     * Polls queued frames on a pool thread, encodes each with the outer encoder and posts the
     * results to the main thread.
     */
    private class FrameWorker implements Runnable {
        private boolean running = false;
        private LinkedBlockingQueue<AudioFrame> queue = new LinkedBlockingQueue<>();

        public void enqueue(AudioFrame audioFrame) {
            if (queue == null) {
                queue = new LinkedBlockingQueue<>();
            }
            queue.offer(audioFrame);
        }

        @Override
        public void run() {
            // Loops until stop clears running or release sets stopped; an interrupt is only logged
            // and the loop keeps going.
            while (running && !stopped) {
                try {
                    processNext();
                    // One non-blocking poll per pass plus a 10 ms sleep caps encoding at about 100
                    // frames, or 128000 bytes, per second.
                    Thread.currentThread().sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void processNext() {
            // poll returns null on an empty queue instead of waiting.
            AudioFrame audioFrame = queue.poll();
            if (audioFrame != null) {
                EncodeResult result = encoder.encode(audioFrame.data, audioFrame.length);
                // When the encoder output is null or no listener is set, nothing is posted, but
                // the frame is still consumed.
                if (result != null && listener != null) {
                    mainHandler.post(() -> notifyEncoded(audioFrame, result));
                }
            }
        }

        private void notifyEncoded(AudioFrame audioFrame, EncodeResult result) {
            if (listener != null) {
                // Hands over the raw frame together with its encoded bytes.
                listener.onEncoded(audioFrame.data, result.getBytes());
            }
        }

        void start() {
            running = true;
        }

        void stop() {
            running = false;
            // Frames not yet encoded are discarded, so their output is never reported.
            queue.clear();
        }
    }

    /**
     * One queued frame; enqueueFrame always sets length to frameSize.
     */
    private class AudioFrame {
        byte[] data;
        int length;
    }
}
