package com.ralvafen.android.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.Settings;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import app.audio.recorder.NormalRecorder;
import app.reader.page.HighlightManager;

import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.entity.PointFileUtils;
import com.ralvafen.android.notification.SystemRecordForegroundService;
import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.testing.AppHarness;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.dao.bean.PictureData;
import com.ralvafen.dao.helper.TranslatePhotoDaoManager;
import com.ralvafen.stub.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Recording jobs, from the home screen's record buttons to the saved recording. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    private static short toneSample(long n) {
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000));
    }

    /** A 440 Hz tone at 16 kHz, 16-bit little-endian, as the microphone hears it in real time. */
    private static ShadowAudioRecord.AudioRecordSource tone() {
        return new ShadowAudioRecord.AudioRecordSource() {
        private long sample;

        @Override
        public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
            try {
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            for (int i = offset; i + 1 < offset + size; i += 2) {
                short v = toneSample(sample++);
                audioData[i] = (byte) v;
                audioData[i + 1] = (byte) (v >> 8);
            }
            return size;
        }
        };
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (NormalRecorder.getInstance() != null) {
            NormalRecorder.getInstance().release();
        }
    }

    private static HomeActivity home(String email) {
        long t0 = System.currentTimeMillis();
        AppHarness.signIn(email);
        System.out.println("signin " + (System.currentTimeMillis() - t0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        HomeActivity home = AppHarness.follow(splash);
        AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed());
        System.out.println("home " + (System.currentTimeMillis() - t0) + " " + System.currentTimeMillis());
        return home;
    }

    /** Home's record button opens the record screen, which starts recording the microphone at once. */
    private static RecordActivity startRecording(HomeActivity home, View button) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        button.performClick();
        RecordActivity record = AppHarness.follow(home);
        assertTrue(AppHarness.await(() -> record.recorder.writer != null && record.recorder.writer.getFileSize() > 32000));
        return record;
    }

    @Test
    public void recordPausedByACallIsSavedIntoTheListAndUploaded() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);
        ShadowAudioRecord.setSource(tone());
        BackendServer backend = AppHarness.backend();
        HomeActivity home = home("record1@example.com");
        RecordActivity record = startRecording(home, home.noteFragment.binding.ivStartRecord);
        NormalRecorder recorder = record.recorder;
        MediaInfo info = recorder.getMediaInfo();
        assertEquals("recording", record.portraitLayout.startButton.getTag());

        // the user pauses and resumes
        record.portraitLayout.startButton.performClick();
        assertTrue(AppHarness.await(() -> "pause".equals(record.portraitLayout.startButton.getTag())));
        long paused = new File(info.getPath()).length();
        record.portraitLayout.startButton.performClick();
        assertTrue(AppHarness.await(() -> new File(info.getPath()).length() > paused + 16000));

        // a call pauses the recording; two seconds after it ends recording goes on
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppHarness.await(() -> "pause".equals(record.portraitLayout.startButton.getTag())));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(AppHarness.await(() -> "recording".equals(record.portraitLayout.startButton.getTag())));
        long resumed = new File(info.getPath()).length();
        assertTrue(AppHarness.await(() -> new File(info.getPath()).length() > resumed + 16000));

        record.portraitLayout.saveAudioButton.performClick();
        assertTrue(AppHarness.await(record::isFinishing));

        // the file holds the tone the microphone heard, and a playable copy
        byte[] audio = Files.readAllBytes(new File(info.getPath()).toPath());
        assertTrue(info.getPath().endsWith(".lyb"));
        for (int i = 0; i < 100; i++) {
            assertEquals(toneSample(i), (short) ((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8)));
        }
        assertEquals(audio.length + 44, new File(info.getPath() + ".wav").length());

        // home lists it and uploads it for transcription
        assertTrue(AppHarness.texts(home.noteFragment.binding.rvList).toString(),
                AppHarness.texts(home.noteFragment.binding.rvList).contains(info.getRemarkName()));
        assertTrue(AppHarness.await(() -> backend.media.items.values().stream().anyMatch(i -> !"0".equals(i.status))));
        System.out.println(AppHarness.texts(home.getWindow().getDecorView()));
    }

    @Test
    public void captionsShowTheLiveTranscriptInBothListsAndTheFloatingWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);
        ShadowAudioRecord.setSource(tone());
        HomeActivity home = home("record3@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.noteFragment.binding.ivOpenCaption.performClick();
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        RecordActivity record = controller.get();
        MediaInfo info = record.recorder.getMediaInfo();

        // the backend hears the microphone and its sentences show as the live transcript
        assertTrue(AppHarness.await(() -> AppHarness.texts(record.portraitLayout.contentText).toString().contains("Live part 1")));
        record.portraitLayout.signLayout.performClick();
        assertEquals("1", record.portraitLayout.signNumView.getText().toString());
        assertTrue(AppHarness.await(() -> AppHarness.texts(record.portraitLayout.contentText).toString().contains("Live part 2")));
        System.out.println("portrait " + AppHarness.texts(record.portraitLayout.contentText));

        // turned sideways the landscape list shows it
        Configuration land = new Configuration(app.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(land);
        assertTrue(AppHarness.await(() -> AppHarness.texts(record.landLayout.contentText).toString().contains("Live part 2")));
        System.out.println("land " + AppHarness.texts(record.landLayout.contentText));
        RuntimeEnvironment.setQualifiers("+port");
        Configuration port = new Configuration(app.getResources().getConfiguration());
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);

        // the floating window asks for the overlay permission first, then goes on showing the transcript
        record.portraitLayout.floatWindowButton.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(record).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        record.portraitLayout.floatWindowButton.performClick();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(AppHarness.await(() -> windows.getViews().stream().anyMatch(
                v -> AppHarness.texts(v).toString().contains("Live part 3"))));
        controller.pause().resume();
        assertFalse(record.floatView.isShowing());

        System.out.println("hm " + HighlightManager.getInstance().points + " pending " + record.syncController.pendingPoint + " searching " + record.syncController.searching + " paras " + record.syncController.paragraphs.size());
        record.portraitLayout.saveAudioButton.performClick();
        assertTrue(AppHarness.await(record::isFinishing));
        System.out.println("points " + new PointFileUtils().readPointFile(info.getFileId()).pointList.size());
    }

    @Test
    public void photosAndTheRunningTimeGoWithTheRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);
        ShadowAudioRecord.setSource(tone());
        HomeActivity home = home("record2@example.com");
        RecordActivity record = startRecording(home, home.noteFragment.binding.ivStartRecord);
        MediaInfo info = record.recorder.getMediaInfo();
        System.out.println("title " + record.portraitLayout.titleView.getText() + " / " + AppHarness.texts(record.portraitLayout));

        // the recording runs as a foreground service whose notification shows the time
        SystemRecordForegroundService service = Robolectric.buildService(SystemRecordForegroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        assertTrue(AppHarness.await(() -> notifications.getNotification(10001) != null
                && shadowOf(notifications.getNotification(10001)).getContentText().toString().compareTo("[Recording]00:00:02") >= 0));
        System.out.println("notif " + shadowOf(notifications.getNotification(10001)).getContentText());

        // a photo taken while recording is compressed and attached at the current time
        record.portraitLayout.cameraButton.performClick();
        Intent camera = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(record).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        assertTrue(AppHarness.await(() -> record.cameraPage.pictures.size() == 1));
        PictureData picture = TranslatePhotoDaoManager.getInstance().queryImageFromDbByFileId(info.getFileId()).get(0);
        System.out.println("pic " + picture.getImagePath() + " " + picture.getImageW() + "x" + picture.getImageH() + " t " + picture.getTimeStamp() + " size " + new File(picture.getImagePath()).length());

        record.portraitLayout.startButton.performClick();
        assertTrue(AppHarness.await(() -> shadowOf(notifications.getNotification(10001)).getContentText().toString().startsWith("[Paused]")));
        System.out.println("notif " + shadowOf(notifications.getNotification(10001)).getContentText());
        record.portraitLayout.saveAudioButton.performClick();
        assertTrue(AppHarness.await(record::isFinishing));
        assertTrue(AppHarness.await(() -> notifications.size() == 0));
        assertTrue(AppHarness.await(() -> TranslatePhotoDaoManager.getInstance().queryImageFromDbByFileId(info.getFileId()).get(0).getServerFileId() != null));
    }

    @Test
    public void lowStorageWarnsAndTheMicrophoneIsExplainedBeforeItIsAsked() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        HomeActivity home = home("record4@example.com");
        for (boolean allow : new boolean[]{false, true}) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            home.noteFragment.binding.ivStartRecord.performClick();
            ShadowLooper.idleMainLooper();
            click(ShadowDialog.getLatestDialog(), "Low storage", "Continue");
            click(ShadowDialog.getLatestDialog(), "Microphone access", "Continue");
            // the system asks for the microphone; the user denies, then allows
            Intent asked = shadowOf(home).getNextStartedActivity();
            String[] permissions = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            assertEquals(Manifest.permission.RECORD_AUDIO, permissions[0]);
            if (allow) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            }
            shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                            new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Intent opened = shadowOf(home).getNextStartedActivity();
            if (allow) {
                assertEquals(RecordActivity.class.getName(), opened.getComponent().getClassName());
            } else {
                assertNull(opened);
                assertEquals("Allow microphone access in Settings to record", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Clicks the button with the given text in the dialog that shows the given title. */
    private static void click(Dialog dialog, String title, String button) {
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains(title));
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }
}
