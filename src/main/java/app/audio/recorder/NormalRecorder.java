/*
 * Records microphone audio into a file and keeps a MediaInfo record for it in step with that file.
 * startRecord() or continueRecord() creates an AudioEncoder and a TranslateItem request and hands
 * both to RecordManager.start(). onCaptureStart() then opens an AudioWriter and saves a new
 * MediaInfo, unless a writer is still open from a pause. write() encodes each buffer, appends it
 * and posts elapsed time. onCaptureEnd() or onCaptureError() calls closeWriter(), which keeps or
 * deletes the record depending on file size. The inner call listener pauses a running capture for
 * phone calls and posts a delayed resume once the line is idle again.
 */
package app.audio.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.reader.page.Player;
import app.reader.page.RecordManager;
import app.reader.page.TranslateItem;
import app.net.listener.TaskListener;
import app.util2.CollectionUtil;
import app.util2.ResourceUtil;
import app.data.media.MediaInfoManager;
import app.data.media.UserSessionManager;
import app.settings.SettingsHolder;
import app.audio.call.PhoneListenerBase;
import app.audio.writer.AudioWriter;
import app.audio.writer.codec.AudioEncoder;
import app.audio.writer.codec.EncodeResult;
import app.storage.StoragePaths;
import app.media.MediaUtils;
import common.log.Logger;
import language.LanguageStore;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.LanguageType;
import com.ralvafen.android.notification.SystemRecordForegroundService;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import java.io.File;

/**
 * Single recorder shared through a static instance. Capture is driven by RecordManager, which
 * calls back into write() with audio and into onCaptureStart()/onCaptureEnd() around each capture
 * run. UI updates go through a main-looper handler. Status moves IDLE -> RECORDING -> PAUSE/IDLE;
 * FINISH makes write() drop frames.
 */
public class NormalRecorder implements Player<NormalRecorder.RecordStatus, NormalRecorder.RecordUiListener> {

    /**
     * write() returns early and onCaptureEnd() skips closing the writer while status is FINISH; no
     * method in this class assigns FINISH itself, so it arrives only through the public
     * setStatus().
     */
    public enum RecordStatus {
        IDLE,
        RECORDING,
        PAUSE,
        FINISH
    }

    /**
     * Bridges phone call states to the outer recorder: an active call pauses a running capture and
     * marks autoResume, and an idle line posts a delayed resume and starts any continueRecord()
     * that was deferred during the call.
     */
    public class PhoneStateListener extends PhoneListenerBase {
        /**
         * Milliseconds between the line going idle and MESSAGE_RESUME_RECODER reaching the
         * handler.
         */
        public final int delayMs = 2000;
        /**
         * Set only when stopForCall() really paused a running capture; cleared by
         * resumeAfterCall() and cancelPendingResume(), so a later idle state resumes nothing.
         */
        public boolean autoResume = false;
        /**
         * Filled by continueRecord() when getCallState() returns 2, and replayed once when the
         * state becomes idle.
         */
        public MediaInfo pendingInfo;
        public boolean offHook = false;

        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // With the prevent-disturb setting on, a ringing phone leaves an active or
                    // paused recording alone; otherwise stopForCall() pauses it, but only if the
                    // manager is actually capturing.
                    if (isPreventDisturb() &&
                            (NormalRecorder.this.isRecording() || NormalRecorder.this.isPaused())) {
                        break;
                    } else {
                        stopForCall("CALL_STATE_RINGING");
                        break;
                    }
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stopForCall("CALL_STATE_OFFHOOK");
                    // Set after pausing. startRecord() and resumeRecord() refuse to start with
                    // error 824008 while this is true.
                    offHook = true;
                    break;
                // State 3 gets the same pause as the other active states, differing only in the
                // logged reason; it leaves offHook unchanged.
                case 3:
                    stopForCall("CALL_STATE_OUTGOING");
                    break;
                // resumeAfterCall() only queues a message delayed by 2000 ms, so offHook is
                // already false by the time resumeRecord() checks it; a pending continueRecord()
                // runs at once and now passes its call-state check.
                case TelephonyManager.CALL_STATE_IDLE:
                    resumeAfterCall();
                    offHook = false;
                    if (pendingInfo != null && getManager(NormalRecorder.this) != null) {
                        continueRecord(pendingInfo);
                        pendingInfo = null;
                    }
                    break;
            }
        }

        /**
         * Removing any earlier resume message first keeps at most one queued, so two idle events
         * cannot resume twice; autoResume is reset in both branches.
         */
        public final void resumeAfterCall() {
            if (autoResume && getManager(NormalRecorder.this) != null && !getManager(NormalRecorder.this).isRecording()) {
                getHandler(NormalRecorder.this).removeMessages(MESSAGE_RESUME_RECODER);
                getHandler(NormalRecorder.this).sendEmptyMessageDelayed(MESSAGE_RESUME_RECODER, delayMs);
                DebugLog.saveFileLog(TAG, "CALL_STATE_IDLE,auto resumeRecord.");
            } else {
                DebugLog.e(TAG, "auto resumeRecord not deal.");
            }
            autoResume = false;
        }

        public final void stopForCall(String reason) {
            // Cancelling the queued resume first means a new call arriving within the 2000 ms
            // delay stops the earlier resume from firing mid-call.
            getHandler(NormalRecorder.this).removeMessages(MESSAGE_RESUME_RECODER);
            if (getManager(NormalRecorder.this) != null && getManager(NormalRecorder.this).isRecording()) {
                DebugLog.i(TAG, "auto stopRecord." + reason);
                autoResume = true;
                // pauseRecord("") moves RECORDING to PAUSE. autoResume marks that this pause came from a
                // call, so idle may undo it.
                NormalRecorder.this.pauseRecord("");
                DebugLog.saveFileLog(TAG, reason + ",auto stopRecord.");
            }
        }

        public boolean isPreventDisturb() {
            // Reads the shared settings store each time it is called, defaulting to false.
            return SettingsHolder.getSettings().getBoolean("KEY_IS_PREVENT_DISTURB", false);
        }

        public boolean isOffHook() {
            return this.offHook;
        }

        /**
         * Used by stopRecord() so that a manual stop is not undone by a resume still queued from a
         * call; the encoder branch only logs and does not release it.
         */
        public void cancelPendingResume() {
            getHandler(NormalRecorder.this).removeMessages(MESSAGE_RESUME_RECODER);
            autoResume = false;
            if (getEncoder(NormalRecorder.this) != null) {
                DebugLog.i("================", "speex Close()");
            }
        }

        public void setPendingInfo(MediaInfo info) {
            this.pendingInfo = info;
        }
    }

    /**
     * All methods except onAudioEncoded() and getUiState() are called from the main-looper
     * handler; onAudioEncoded() is called directly from write(), on whichever thread delivers
     * audio.
     */
    public interface RecordUiListener {

        int getUiState();

        void onAudioEncoded(byte[] data, byte[] encoded);

        void onErrorCode(int code);

        void onRecordFileReady(String fileId);

        void onRecordFinished();

        void onRecordingStarted();

        void onRecordingTitle(String title, int time);

        void onSessionReset();

        void onTimeChanged(int secs);
    }

    private static final String TAG = "RecordControler";
    /**
     * what codes for the handler; it also handles the literal codes 3 and 10, where 3 reports a
     * finished file id through onRecordFileReady().
     */
    private static final int MESSAGE_RECORD_TITLE = 1;
    private static final int MESSAGE_RECORD_ERROR = 2;
    private static final int MESSAGE_TIME_CHANGED = 4;
    private static final int MESSAGE_RECORD_START = 7;
    private static final int MESSAGE_RECORD_ERROR_WRITER = 8;
    private static final int MESSAGE_RESUME_RECODER = 9;
    /**
     * Set by getOrCreate() and cleared by release(); the handler drops every message while it is
     * null.
     */
    public static NormalRecorder instance;
    public AudioConfig fileConfig;
    public final boolean ready;
    /**
     * Built by startRecord() or continueRecord() and passed again unchanged by resumeRecord(), so
     * a resumed capture targets the same file.
     */
    public TranslateItem request;
    public RecordSettings settings;
    public Context context;
    public AudioEncoder encoder;
    /**
     * Reset at the start of every write(), so a failed or skipped encode never leaves the previous
     * frame to be written again.
     */
    public EncodeResult encodedFrame;
    public AudioWriter writer;
    public RecordManager manager;
    public TaskListener callback;
    public MediaInfo mediaInfo;
    public RecordStatus status;
    public PhoneStateListener phoneListener;
    /**
     * Starts true; when false, onCaptureStart() and continueRecord() create no writer, write()
     * stores nothing and closeWriter() returns an empty id.
     */
    public boolean saveEnabled;
    public RecordUiListener uiListener;
    public byte[] encodedBytes;
    /**
     * Whole second last reported by write(); a time update is posted only when the current second
     * differs from it.
     */
    public int lastSecond;
    /**
     * Snapshot of the current record taken by stopRecord(), with the writer duration copied in.
     */
    public MediaInfo lastInfo;
    public Handler handler;

    /**
     * The handler is built before anything else. The call listener is registered last, before
     * status is set to IDLE, and release() unregisters it.
     */
    public NormalRecorder(Context context) {
        ready = true;
        encoder = null;
        encodedFrame = null;
        encodedBytes = null;
        saveEnabled = true;
        lastSecond = 0;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // Messages still queued after release() end here, because release() nulls the
                // static instance.
                if (getInstance() == null) {
                    return;
                }
                RecordUiListener uiListener = getUiListener(getInstance());
                // The resume message is handled before the UI null check, so a call-triggered
                // resume works with no UI attached. resumeRecord() restarts capture via manager.start.
                if (msg.what == NormalRecorder.MESSAGE_RESUME_RECODER) {
                    NormalRecorder.getInstance().resumeRecord();
                    return;
                }
                if (uiListener == null) {
                    DebugLog.d(NormalRecorder.TAG, "mUiHandler msg:" + msg + " UI NULL.");
                    return;
                }
                switch (msg.what) {
                    case NormalRecorder.MESSAGE_RECORD_TITLE:
                        uiListener.onRecordingTitle((String) msg.obj, msg.arg1);
                        return;
                    // The same error code reaches the UI and, if set, the TaskListener through
                    // onProgress().
                    case NormalRecorder.MESSAGE_RECORD_ERROR:
                        uiListener.onErrorCode(msg.arg1);
                        if (NormalRecorder.this.callback != null) {
                            NormalRecorder.this.callback.onProgress(msg.arg1);
                            return;
                        }
                        return;
                    // obj holds the file id from closeWriter(), or null when onCaptureEnd() saw
                    // status FINISH.
                    case 3:
                        uiListener.onRecordFileReady((String) msg.obj);
                        if (NormalRecorder.this.callback != null) {
                            NormalRecorder.this.callback.onCancel();
                            return;
                        }
                        return;
                    // arg1 is the writer duration in milliseconds as set in write(), e.g. 4250 for
                    // 4.25 s.
                    case NormalRecorder.MESSAGE_TIME_CHANGED:
                        uiListener.onTimeChanged(msg.arg1);
                        return;
                    case NormalRecorder.MESSAGE_RECORD_START:
                        uiListener.onRecordingStarted();
                        if (NormalRecorder.this.callback != null) {
                            NormalRecorder.this.callback.onSuccess();
                            return;
                        }
                        return;
                    // Posted by onCaptureStart() when a writer is already open, i.e. when capture
                    // restarts after a pause.
                    case NormalRecorder.MESSAGE_RECORD_ERROR_WRITER:
                        uiListener.onRecordFinished();
                        return;
                    case 10:
                        uiListener.onSessionReset();
                        return;
                    default:
                        return;
                }
            }
        };
        DebugLog.e("NormalRecordControler初始化", "-----");
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
        this.manager = RecordManager.getInstance(this.context);
        this.fileConfig = AudioConfig.getInstance(this.context);
        this.settings = RecordSettings.getInstance(this.context);
        this.phoneListener = new PhoneStateListener();
        this.phoneListener.listen(this.context);
        setStatus(RecordStatus.IDLE);
        DebugLog.saveFileLog(TAG, "录音机初始化一次");
    }

    public static RecordUiListener getUiListener(NormalRecorder normalRecorder) {
        return normalRecorder.uiListener;
    }

    public static Handler getHandler(NormalRecorder normalRecorder) {
        return normalRecorder.handler;
    }

    public static AudioEncoder getEncoder(NormalRecorder normalRecorder) {
        return normalRecorder.encoder;
    }

    public static RecordManager getManager(NormalRecorder normalRecorder) {
        return normalRecorder.manager;
    }

    /**
     * The first call builds the recorder and registers its call listener; later calls return that
     * same instance and ignore their context argument.
     */
    public static NormalRecorder getOrCreate(Context context) {
        if (instance == null) {
            synchronized (NormalRecorder.class) {
                if (instance == null) {
                    instance = new NormalRecorder(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null before getOrCreate() has run and after release().
     */
    public static NormalRecorder getInstance() {
        return instance;
    }

    public void setCallback(TaskListener listener) {
        this.callback = listener;
    }

    @Override
    public int write(byte[] bytes, boolean recording) {
        int size = 0;
        this.encodedFrame = null;
        if (this.status == RecordStatus.FINISH) {
            return 1;
        }
        boolean speex = this.encoder != null;
        int duration = 0;
        if (speex && !CollectionUtil.isByteArrayEmpty(bytes)) {
            this.encodedFrame = this.encoder.encode(bytes, bytes.length);
            // A failed encode returns before the time update, so lastSecond and the UI clock stay
            // unchanged for this buffer.
            if (this.encodedFrame == null || CollectionUtil.isByteArrayEmpty(this.encodedFrame.getBytes()) || this.encodedFrame.getLength() <= 0) {
                DebugLog.e(TAG, "SPEEX encode error");
                return 0;
            }
        }
        this.encodedBytes = this.encodedFrame != null ? this.encodedFrame.getBytes() : null;
        // Frames reach the file while recording is true, whether or not a UI listener is set.
        if (this.encodedBytes != null && this.encodedBytes.length != 0 && recording) {
            if (this.uiListener != null) {
                this.uiListener.onAudioEncoded(bytes, this.encodedBytes);
            }
            if (this.writer != null && this.saveEnabled) {
                // The size is read before writeFrame(), so the returned value excludes the frame
                // just appended.
                size = (int) this.writer.getFileSize();
                if (recording) {
                    this.writer.writeFrame(this.encodedBytes);
                }
                duration = this.writer.getDuration();
            }
        }
        // When not recording, the duration is fixed at 300*60*1000 = 18,000,000 ms, which gives
        // second 18000 below.
        if (!recording) {
            duration = 300*60*1000;
        }
        // Example: duration 4250 ms gives second 4; with lastSecond 3, a MESSAGE_TIME_CHANGED with
        // arg1 4250 is posted, callback.onErrorCode(4250) runs, and lastSecond becomes 4; a later
        // frame at 4900 ms also gives 4 and posts nothing.
        int second = duration / 1000;
        if (second != this.lastSecond) {
            Message msg = this.handler.obtainMessage(MESSAGE_TIME_CHANGED);
            msg.arg1 = duration;
            if (this.mediaInfo != null) {
                msg.obj = this.mediaInfo.getFileId();
            }
            this.handler.sendMessage(msg);
            if (this.callback != null) {
                this.callback.onErrorCode(duration);
            }
            this.lastSecond = second;
        }
        return size;
    }

    @Override
    public boolean isRecording() {
        return this.status == RecordStatus.RECORDING;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    @Override
    public synchronized void onCaptureError(TranslateItem item, int errcode) {
        Message msg = this.handler.obtainMessage(MESSAGE_RECORD_ERROR);
        msg.arg1 = errcode;
        this.handler.sendMessage(msg);
        if (this.callback != null && this.uiListener == null) {
            this.callback.onProgress(errcode);
        }
        closeWriter();
        this.manager.setRecorder(null);
        onError(errcode);
        setStatus(RecordStatus.IDLE);
    }

    @Override
    public synchronized void stopRecord() {
        DebugLog.d(TAG, " stopRecord into. " + this.status);
        setStatus(RecordStatus.IDLE);
        this.phoneListener.cancelPendingResume();
        if (this.manager != null) {
            this.manager.setRecorder(this);
        }
        if (this.mediaInfo != null && this.writer != null) {
            this.mediaInfo.setDuration(this.writer.getDuration());
            this.lastInfo = this.mediaInfo;
        }
    }

    @Override
    public synchronized void pauseRecord(String reason) {
        DebugLog.d(TAG, "pauseRecord into." + this.status);
        if (this.status != RecordStatus.RECORDING) {
            DebugLog.d(TAG, "pauseRecord not recording.");
        } else if (!this.manager.isRecording()) {
            DebugLog.d(TAG, "pauseRecord not recording.");
        } else {
            setStatus(RecordStatus.PAUSE);
            this.manager.setRecorder(this);
        }
    }

    @Override
    public void setProgressListener(RecordUiListener listener) {
        DebugLog.d(TAG, "setUiListener ui to:" + (listener != null ? listener.getUiState() : 0));
        this.uiListener = listener;
        if (listener != null && (isRecording() || isPaused())) {
            try {
                if (isPaused()) {
                    listener.onRecordingStarted();
                    if (this.callback != null) {
                        this.callback.onSuccess();
                    }
                }
            } catch (Exception e) {
                DebugLog.d(TAG, "setUiListener ", e);
            }
        }
    }

    @Override
    public boolean onCaptureStart(TranslateItem item) {
        Intent intent = new Intent(this.context, SystemRecordForegroundService.class);
        intent.setAction("ACTION_START_RECORDING_SERVICE");
        this.context.startService(intent);
        long startTime = System.currentTimeMillis();
        boolean accept = true;
        if (this.writer != null) {
            Message msg = this.handler.obtainMessage(MESSAGE_RECORD_ERROR_WRITER);
            this.handler.sendMessage(msg);
        } else {
            String filePath = StoragePaths.getRecordDir('0');
            File file = new File(filePath);
            file.mkdirs();
            // Path = record dir + date prefix + file id + the recording extension from RecordSettings.
            String recordPath = filePath + DateUtil.getFilePrefix(startTime) + item.getType() + this.settings.getRecordingExt();
            // The path is stored on the request item so that the item passed to AudioWriter
            // carries it.
            item.setContent(recordPath);
            if (this.saveEnabled) {
                this.writer = new AudioWriter(item, recordPath);
                accept = this.writer.open();
            }
            if (accept) {
                Message msg2 = this.handler.obtainMessage(MESSAGE_RECORD_TITLE);
                msg2.obj = DateUtil.getDateTitle(startTime);
                msg2.arg1 = 0;
                this.handler.sendMessage(msg2);
                if (this.callback != null) {
                    this.callback.onStart();
                }
                // The file id is the request type that startRecord() took from
                // StoragePaths.getStartDir(), so the record and the file name share it.
                this.mediaInfo = new MediaInfo();
                this.mediaInfo.setFileId(item.getType());
                this.mediaInfo.setStartDate(startTime);
                this.mediaInfo.setRemarkName(ResourceUtil.getString(R.string.note_default));
                LanguageType currentLanguageType = new LanguageStore().getCurrentLanguage(this.context);
                this.mediaInfo.setAudiolanguage(currentLanguageType.getTranscriptLanguage());
                this.mediaInfo.setPath(recordPath);
                this.mediaInfo.setUserId(UserSessionManager.getInstance().getUserId());
                this.mediaInfo.setDuration(0L);
                this.mediaInfo.setOrigin(Integer.valueOf("1"));
                if (!MediaUtils.isOnline()) {
                    this.mediaInfo.setOrderState("5");
                }
                if (!TextUtils.isEmpty(UserSessionManager.getInstance().getUserId())) {
                    this.mediaInfo.setUserId(UserSessionManager.getInstance().getUserId());
                }
                DebugLog.d("rmk", "local fileId：" + item.getType());
                // The record is saved at duration 0; closeWriter() later writes the real duration
                // or deletes it.
                if (this.saveEnabled) {
                    MediaInfoManager.getInstance().saveRecord(this.mediaInfo);
                }
            } else {
                // closeWriter() also releases the encoder here, and because mediaInfo is still
                // null it returns an empty id without touching stored records. The failure is
                // posted as 824003.
                DebugLog.d(TAG, "onStart writer file error.");
                closeWriter();
                Message msg3 = this.handler.obtainMessage(MESSAGE_RECORD_ERROR);
                msg3.arg1 = 824003;
                this.handler.sendMessage(msg3);
                onError(824003);
                this.manager.setRecorder(null);
            }
        }
        return accept;
    }

    @Override
    public synchronized void startRecord(String filePath) {
        DebugLog.d(TAG, " startRecord into. " + this.status);
        if (this.phoneListener.isOffHook()) {
            Message msg = this.handler.obtainMessage(MESSAGE_RECORD_ERROR);
            msg.arg1 = 824008;
            this.handler.sendMessage(msg);
            onError(824008);
        } else if (this.status != RecordStatus.IDLE) {
            DebugLog.d(TAG, " startRecord status error:" + this.status);
        } else {
            this.encoder=new AudioEncoder(null);
            setStatus(RecordStatus.RECORDING);
            this.request = new TranslateItem();
            this.request.setExtra(filePath);
            String fileId = StoragePaths.getStartDir();
            DebugLog.d(TAG, " startRecord:" + fileId);
            this.request.setType(fileId);
            this.request.setFlag('0');
            this.manager.start(this, this.request, this.fileConfig);
        }
    }

    @Override
    public boolean isIdle() {
        return this.status == RecordStatus.IDLE;
    }

    @Override
    public boolean isPaused() {
        return this.status == RecordStatus.PAUSE;
    }

    @Override
    public void onReadError() {
        onError(824010);
    }

    @Override
    public void onCaptureEnd(TranslateItem translateItem) {
        Logger.d("hvb", "onFinished");
        if (this.status == RecordStatus.PAUSE) {
            this.handler.sendMessage(this.handler.obtainMessage(MESSAGE_RECORD_START));
        } else if (this.status == RecordStatus.FINISH) {
            this.handler.sendMessage(this.handler.obtainMessage(3));
        } else {
            String fileId = closeWriter();
            if (TextUtils.isEmpty(fileId)) {
                DebugLog.d(TAG, "onStart writer file error.");
                Message msg2 = this.handler.obtainMessage(MESSAGE_RECORD_ERROR);
                msg2.arg1 = 824003;
                this.handler.sendMessage(msg2);
                onError(824003);
                this.manager.setRecorder(null);
            } else {
                Message msg3 = this.handler.obtainMessage(3);
                msg3.obj = fileId;
                this.handler.sendMessage(msg3);
            }
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void setStatus(RecordStatus status) {
        DebugLog.d(TAG, "setStatus " + this.status + " =>" + status);
        this.status = status;
    }

    @Override
    public synchronized void resumeRecord() {
        DebugLog.d(TAG, "resumeRecord into." + this.status);
        if (this.phoneListener.isOffHook()) {
            Message msg = this.handler.obtainMessage(MESSAGE_RECORD_ERROR);
            msg.arg1 = 824008;
            this.handler.sendMessage(msg);
            onError(824008);
        } else if (this.manager == null) {
        } else {
            if (!this.manager.isIdle()) {
                DebugLog.d(TAG, "resumeRecord recorder not idle.");
                return;
            }
            setStatus(RecordStatus.RECORDING);
            this.manager.start(this, this.request, this.fileConfig);
        }
    }

    @Override
    public void release() {
        // Clearing the instance makes queued handler messages drop, and getOrCreate() builds a new
        // recorder next time, which listens for calls in its place.
        if (instance != null) {
            if (this.callback != null) {
                this.callback.onCancel();
            }
            DebugLog.e(TAG, "主动释放  release");
            ((TelephonyManager) this.context.getSystemService("phone")).listen(this.phoneListener, android.telephony.PhoneStateListener.LISTEN_NONE);
            this.manager.setRecorder(null);
            // With the manager gone, resumeRecord() becomes a no-op for this object.
            this.manager = null;
            instance = null;
        }
        this.status = RecordStatus.IDLE;
    }

    public final void onError(int errcode) {
    }

    /**
     * Releasing the encoder first makes write() stop encoding at once. The record is kept only
     * when the file size is strictly greater than StoragePaths.minFileSize, so a file of exactly
     * that size is deleted. The file id is returned in both cases.
     */
    public final String closeWriter() {
        if (this.encoder != null) {
            this.encoder.release();
            this.encoder = null;
        }
        if (this.writer == null) {
            DebugLog.d(TAG, "closeWriter null.");
            return "";
        }
        // The long file size is cast to int before the comparison.
        int size = (int) this.writer.getFileSize();
        int duration = this.writer.getDuration();
        String fileId = "";
        if (this.mediaInfo != null && this.saveEnabled) {
            if (size > StoragePaths.minFileSize) {
                this.mediaInfo.setDuration(duration);
                MediaInfoManager.getInstance().updateDuration(this.mediaInfo, duration);
                DebugLog.saveFileLog(TAG, "finish ok,duration:" + this.mediaInfo.getDuration() + " id:" + this.mediaInfo.getFileId());
            } else {
                MediaInfoManager.getInstance().deleteByFileId(this.mediaInfo);
                DebugLog.d(TAG, "onFinished error file size.");
            }
            fileId = this.mediaInfo.getFileId();
        }
        this.writer.close();
        this.writer = null;
        // Cleared so the next onCaptureStart() starts a new record instead of reusing this one.
        this.mediaInfo = null;
        return fileId;
    }

    public synchronized void continueRecord(MediaInfo info) {
        // Appends to an existing recording described by info. When getCallState() returns 2
        // (TelephonyManager.CALL_STATE_OFFHOOK), the request is parked in pendingInfo and the
        // listener retries it on idle; otherwise it runs only from IDLE.
        DebugLog.d(TAG, " continueRecord:" + info);
        if (((TelephonyManager) this.context.getSystemService("phone")).getCallState() == 2) {
            this.phoneListener.setPendingInfo(info);
            DebugLog.d(TAG, " continueRecord is calling...");
        } else if (this.status != RecordStatus.IDLE) {
            DebugLog.d(TAG, " continueRecord error:" + this.status);
        } else {
            this.request = new TranslateItem();
            this.request.setExtra("home");
            this.request.setType(info.getFileId());
            this.request.setFlag('0');
            // Unlike startRecord(), this request carries the existing file id, the existing path
            // and the configured sample rate.
            this.request.setSn(this.fileConfig.getSampleRate());
            String path = info.getPath();
            this.request.setContent(path);
            boolean accept = true;
            if (this.saveEnabled) {
                this.writer = new AudioWriter(this.request, path);
                accept = this.writer.open();
            }
            // An open failure clears the request and writer and returns quietly, without posting
            // an error code.
            if (!accept) {
                this.writer.close();
                this.request = null;
                this.writer = null;
                DebugLog.d(TAG, "continueRecord writer file error.");
                return;
            }
            // Setting mediaInfo and keeping the open writer before manager.start() makes
            // onCaptureStart() take its existing-writer branch, so no new record is created and
            // closeWriter() later updates this one.
            this.mediaInfo = info;
            this.encoder = new AudioEncoder(null);
            setStatus(RecordStatus.RECORDING);
            this.manager.start(this, this.request, this.fileConfig);
            DebugLog.saveFileLog(TAG, "continueRecord :" + this.request.getType());
        }
    }

}
