package app.audio.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import app.data.media.MediaInfoManager;
import app.reader.page.RecordManager;

import com.ralvafen.dao.bean.MediaInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NormalRecorderTest {

    /** The microphone hears a constant tone: every sample is 0x0102. */
    private static final ShadowAudioRecord.AudioRecordSource MIC = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            for (int i = offset; i < offset + size; i += 2) {
                audioData[i] = 0x02;
                audioData[i + 1] = 0x01;
            }
            return size;
        }
    };

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (NormalRecorder.getInstance() != null) {
            NormalRecorder.getInstance().release();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startPauseResumeAndStopLeaveOnePlayableRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(MIC);
        NormalRecorder recorder = NormalRecorder.getOrCreate(app);
        RecordManager manager = RecordManager.getInstance(app);
        assertTrue(recorder.isPrepared());

        recorder.prepare("");
        assertTrue(recorder.isPlaying());
        waitFor(() -> recorder.writer != null && recorder.writer.getFileSize() > 32000);
        MediaInfo info = recorder.getMediaInfo();
        assertNotNull(info);

        recorder.open("");
        waitFor(manager::isIdle);
        assertTrue(recorder.isCompleted());
        long pausedSize = recorder.writer.getFileSize();

        recorder.pause();
        assertTrue(recorder.isPlaying());
        waitFor(() -> recorder.writer.getFileSize() > pausedSize + 32000);

        recorder.stop2();
        waitFor(() -> manager.isIdle() && recorder.writer == null);
        assertTrue(recorder.isPrepared());

        File frames = new File(info.getPath());
        File wav = new File(info.getPath() + ".wav");
        assertTrue(frames.length() > pausedSize + 32000);
        assertEquals(frames.length() + 44, wav.length());
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            byte[] head = new byte[4];
            in.readFully(head);
            assertArrayEquals("RIFF".getBytes(), head);
            in.seek(44);
            byte[] sample = new byte[4];
            in.readFully(sample);
            assertArrayEquals(new byte[]{0x02, 0x01, 0x02, 0x01}, sample);
        }
        assertEquals(frames.length() * 1000 / 32000, recorder.lastInfo.getDuration());
    }

    @Test
    public void aCallPausesTheRecordingAndItsEndResumesItTwoSecondsLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(MIC);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        NormalRecorder recorder = NormalRecorder.getOrCreate(app);
        RecordManager manager = RecordManager.getInstance(app);
        recorder.prepare("");
        waitFor(() -> recorder.writer != null);

        // a call pauses the recording, and it cannot be resumed during the call
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        waitFor(manager::isIdle);
        assertTrue(recorder.isCompleted());
        recorder.pause();
        assertTrue(recorder.isCompleted());

        // its end resumes it two seconds later
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertTrue(recorder.isCompleted());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(recorder.isPlaying());

        // a recording the user paused stays paused after a call
        recorder.open("");
        waitFor(manager::isIdle);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(recorder.isCompleted());
    }

    @Test
    public void aRecordingWithoutAudioIsNotKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                SystemClock.sleep(2);
                return 0;
            }
        });
        NormalRecorder recorder = NormalRecorder.getOrCreate(app);
        recorder.prepare("");
        waitFor(() -> recorder.getMediaInfo() != null
                && MediaInfoManager.getInstance().findByFileId(recorder.getMediaInfo().getFileId()) != null);
        String fileId = recorder.getMediaInfo().getFileId();

        recorder.stop2();
        waitFor(() -> RecordManager.getInstance(app).isIdle() && recorder.writer == null);
        assertNull(MediaInfoManager.getInstance().findByFileId(fileId));
    }
}
