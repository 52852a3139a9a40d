/*
 * Runs NormalRecorder through a full record cycle against a simulated microphone and inspects the
 * files it leaves. The shadow AudioRecord source supplies the samples, and the recorder writes raw
 * frames through its writer. After stop, a WAV copy and a media record exist. RecordManager
 * reports when the recorder's background work is idle, and the tests wait on that before checking
 * state. tearDown clears the source and releases the recorder so the next test starts from idle.
 */
package app.audio.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;

import app.data.media.MediaInfoManager;
import app.reader.page.RecordManager;

import com.ralvafen.dao.bean.MediaInfo;

import com.ralvafen.android.testing.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NormalRecorderTest {

    /** The microphone hears a constant tone: every sample is 0x0102. */
    private static final ShadowAudioRecord.AudioRecordSource MIC = new ShadowAudioRecord.AudioRecordSource() {
        // Sleeps briefly on each read so the recording loop does not spin, then fills the whole
        // requested range with the tone and reports every byte as read.
        @Override
        public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            for (int i = offset; i < offset + size; i += 2) {
                // Each two-byte sample is written low byte first.
                audioData[i] = 0x02;
                audioData[i + 1] = 0x01;
            }
            return size;
        }
    };

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        // The singleton may not exist if a test failed before creating it.
        if (NormalRecorder.getInstance() != null) {
            NormalRecorder.getInstance().release();
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", AppHarness.await(condition));
    }

    @Test
    public void startPauseResumeAndStopLeaveOnePlayableRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Recording needs the microphone permission granted on the application.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(MIC);
        NormalRecorder recorder = NormalRecorder.getOrCreate(app);
        RecordManager manager = RecordManager.getInstance(app);
        assertTrue(recorder.isIdle());

        recorder.startRecord("");
        assertTrue(recorder.isRecording());
        // By the duration rule checked at the end, 32000 bytes of frames make one second, so this
        // waits for more than a second of audio.
        waitFor(() -> recorder.writer != null && recorder.writer.getFileSize() > 32000);
        MediaInfo info = recorder.getMediaInfo();
        assertNotNull(info);

        recorder.pauseRecord("");
        // Pausing finishes asynchronously, so the paused state is only checked once the manager is
        // idle. The file size at that point is the base for the resume check.
        waitFor(manager::isIdle);
        assertTrue(recorder.isPaused());
        long pausedSize = recorder.writer.getFileSize();

        recorder.resumeRecord();
        assertTrue(recorder.isRecording());
        waitFor(() -> recorder.writer.getFileSize() > pausedSize + 32000);

        recorder.stopRecord();
        // writer is cleared once stopping has finished.
        waitFor(() -> manager.isIdle() && recorder.writer == null);
        assertTrue(recorder.isIdle());

        File frames = new File(info.getPath());
        File wav = new File(info.getPath() + ".wav");
        assertTrue(frames.length() > pausedSize + 32000);
        // The WAV file is the raw frames plus a 44-byte header that starts with "RIFF", and the
        // first sample follows the header.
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
        // Duration in milliseconds is frame bytes × 1000 / 32000; for example, 96000 bytes give
        // 3000.
        assertEquals(frames.length() * 1000 / 32000, recorder.lastInfo.getDuration());
    }

    @Test
    public void aRecordingWithoutAudioIsNotKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                SystemClock.sleep(2);
                // Every read returns no data, so the recording holds no audio.
                return 0;
            }
        });
        NormalRecorder recorder = NormalRecorder.getOrCreate(app);
        recorder.startRecord("");
        // The media record is saved as recording starts, so waiting for it proves the record
        // existed before stop.
        waitFor(() -> recorder.getMediaInfo() != null
                && MediaInfoManager.getInstance().findByFileId(recorder.getMediaInfo().getFileId()) != null);
        String fileId = recorder.getMediaInfo().getFileId();

        recorder.stopRecord();
        waitFor(() -> RecordManager.getInstance(app).isIdle() && recorder.writer == null);
        // After an empty recording is stopped, its record is removed.
        assertNull(MediaInfoManager.getInstance().findByFileId(fileId));
    }
}
