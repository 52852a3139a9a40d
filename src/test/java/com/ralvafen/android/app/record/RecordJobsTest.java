/*
 * Robolectric tests that drive recording from the home screen's buttons to the saved file: each
 * test signs a new account in through the splash and login path to the home screen, then opens the
 * record screen with the microphone fed a synthetic tone. home() and startRecording() must run in
 * that order, and the saved audio is compared with the same toneSample() values the source
 * produced. The tests then check screen tags, call and network handling, captions, photos, the
 * foreground notification and uploads. tearDown clears the shadow audio source and releases the
 * shared recorder after every test.
 */
package com.ralvafen.android.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.recorder.NormalRecorder;
import app.ui.effects.span.ColorSpan;

import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.entity.PointFileUtils;
import com.ralvafen.android.notification.SystemRecordForegroundService;
import com.ralvafen.android.testing.AppHarness;
import com.ralvafen.base.utils.DateUtil;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Recording jobs, from the home screen's record buttons to the saved recording. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    /**
     * Sample n of a 440 Hz sine at 16000 samples per second with amplitude 8000, well inside the
     * short range; the product is a double, so the division is not integer division. For example,
     * n = 9 gives about 1.555 rad, sin ≈ 0.99988, and the cast truncates 7999.0 to 7999.
     */
    private static short toneSample(long n) {
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 16000));
    }

    /** A 440 Hz tone at 16 kHz, 16-bit little-endian, as the microphone hears it in real time. */
    private static ShadowAudioRecord.AudioRecordSource tone() {
        // The sample counter lives in the source and not in each call, so the wave runs on
        // unbroken across buffer boundaries and the file's first samples equal toneSample(0),
        // toneSample(1), and so on.
        return new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                try {
                    // Paces reads at real time: 16000 samples of 2 bytes is 32000 bytes a second,
                    // or 32 bytes a millisecond, so a 3200-byte read sleeps 100 ms. This is why
                    // the byte counts awaited below stand for time: 32000 bytes is about one
                    // second and 16000 about half a second.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set for the recording thread instead of swallowing
                    // it.
                    Thread.currentThread().interrupt();
                }
                // Writes whole 16-bit samples only; with an odd size the last byte is left as it
                // was, yet the full size is still reported.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short v = toneSample(sample++);
                    // Low byte first, then high byte (little-endian), matching the decoding in the
                    // first test.
                    audioData[i] = (byte) v;
                    audioData[i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        };
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so a leftover source or a still-running
        // recorder does not reach the next test.
        ShadowAudioRecord.clearSource();
        if (NormalRecorder.getInstance() != null) {
            NormalRecorder.getInstance().release();
        }
    }

    /**
     * Each test passes its own e-mail because signIn registers that account first. The 200 ms of
     * looper time lets the splash screen's delayed hand-off come due before the started activity
     * is followed, and the wait ends only once the note fragment is resumed and its binding can be
     * clicked.
     */
    private static HomeActivity home(String email) {
        AppHarness.signIn(email);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        HomeActivity home = AppHarness.follow(splash);
        AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed());
        return home;
    }

    /**
     * With room on the phone and the microphone allowed, home's record button opens the record screen,
     * which starts recording the microphone at once.
     */
    private static ActivityController<RecordActivity> startRecording(HomeActivity home, View button) {
        // Reports plenty of free blocks on external storage so the start path skips the
        // low-storage warning; the last test registers 1000 to trigger it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);
        // Granting the microphone before the click means no explanation dialog or system request
        // comes in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(tone());
        button.performClick();
        // Robolectric only records the started intent, so the record screen is built from it here
        // and taken through create, start and resume.
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        NormalRecorder recorder = controller.get().recorder;
        // More than 32000 bytes written means about one second of tone has already reached the
        // file.
        assertTrue(AppHarness.await(() -> recorder.writer != null && recorder.writer.getFileSize() > 32000));
        return controller;
    }

    @Test
    public void recordPausedByACallIsSavedIntoTheListAndUploaded() throws Exception {
        BackendServer backend = AppHarness.backend();
        HomeActivity home = home("record1@example.com");
        ActivityController<RecordActivity> screen = startRecording(home, home.noteFragment.binding.ivStartRecord);
        RecordActivity record = screen.get();
        NormalRecorder recorder = record.recorder;
        MediaInfo info = recorder.getMediaInfo();
        // The start button's tag holds the recording state, "recording" or "pause", which the
        // later waits poll.
        assertEquals("recording", record.portraitLayout.startButton.getTag());
        // the record button is on screen in full
        Rect shown = new Rect();
        assertTrue(record.portraitLayout.startButton.getGlobalVisibleRect(shown));
        assertEquals(record.portraitLayout.startButton.getHeight(), shown.height());

        // the user pauses and resumes
        record.portraitLayout.startButton.performClick();
        assertTrue(AppHarness.await(() -> "pause".equals(record.portraitLayout.startButton.getTag())));
        // A growth of more than 16000 bytes past this size, about half a second of tone, shows
        // that writing really resumed.
        long paused = new File(info.getPath()).length();
        record.portraitLayout.startButton.performClick();
        assertTrue(AppHarness.await(() -> new File(info.getPath()).length() > paused + 16000));

        // a call pauses the recording; two seconds after it ends recording goes on
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        // Ringing alone is enough to pause; the tag is polled because the state change may land on
        // another thread.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(AppHarness.await(() -> "pause".equals(record.portraitLayout.startButton.getTag())));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Moves the looper clock two seconds so the delayed resume posted when the call ends comes
        // due.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(AppHarness.await(() -> "recording".equals(record.portraitLayout.startButton.getTag())));
        long resumed = new File(info.getPath()).length();
        assertTrue(AppHarness.await(() -> new File(info.getPath()).length() > resumed + 16000));

        record.portraitLayout.saveAudioButton.performClick();
        assertTrue(AppHarness.await(record::isFinishing));

        // the file holds the tone the microphone heard, and a playable copy
        byte[] audio = Files.readAllBytes(new File(info.getPath()).toPath());
        assertTrue(info.getPath().endsWith(".lyb"));
        // Decodes the first 100 samples little-endian; masking the low byte with 0xff stops its
        // sign from spreading, while the shifted high byte keeps the sample's sign. A match from
        // byte 0 shows the file starts with raw samples and no header.
        for (int i = 0; i < 100; i++) {
            assertEquals(toneSample(i), (short) ((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8)));
        }
        // The .wav copy is exactly 44 bytes longer, the size of a canonical WAV header placed
        // before the same samples.
        assertEquals(audio.length + 44, new File(info.getPath() + ".wav").length());

        // home tells it is saved, lists it and uploads it for transcription
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Recording saved", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.texts(home.noteFragment.binding.rvList).contains(info.getRemarkName()));
        // Passes once any media item the backend holds has a status other than "0".
        assertTrue(AppHarness.await(() -> backend.media.items.values().stream().anyMatch(i -> !"0".equals(i.status))));

        // once the screen is gone, a later call no longer reaches its recorder
        NormalRecorder released = NormalRecorder.getInstance();
        screen.destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(released.phoneListener.isOffHook());
        // Sets the call state back to idle after the check.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    @Test
    public void captionsShowTheLiveTranscriptInBothListsAndTheFloatingWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = home("record3@example.com");
        ActivityController<RecordActivity> controller = startRecording(home, home.noteFragment.binding.ivOpenCaption);
        RecordActivity record = controller.get();
        // Opening through the caption button sets the caption flag that switches on the live
        // transcript.
        assertTrue(record.caption);
        MediaInfo info = record.recorder.getMediaInfo();

        // the backend hears the microphone (the tone's level) and its sentences show as the live transcript
        assertTrue(AppHarness.await(() -> AppHarness.texts(record.portraitLayout.contentText).toString().contains("Live part 1")));
        assertTrue(AppHarness.texts(record.portraitLayout.contentText).toString().contains("level 15%"));
        // a pause of three seconds adds no time to the transcript
        record.portraitLayout.startButton.performClick();
        assertTrue(AppHarness.await(() -> "pause".equals(record.portraitLayout.startButton.getTag())));
        // A real sleep, because the source is paced by the wall clock and not the looper clock.
        Thread.sleep(3000);
        record.portraitLayout.startButton.performClick();
        assertTrue(AppHarness.await(() -> AppHarness.texts(record.portraitLayout.contentText).toString().contains("Live part 2")));
        // Tapping the mark area adds one mark, and its counter shows the total.
        record.portraitLayout.signLayout.performClick();
        assertEquals("1", record.portraitLayout.signNumView.getText().toString());
        assertTrue(AppHarness.await(() -> AppHarness.texts(record.portraitLayout.contentText).toString().contains("Live part 3")));
        // the mark highlights the sentence it was made in
        assertEquals("Live part 2,", highlighted(record.portraitLayout.contentText).trim());

        // turned sideways the landscape list shows it
        Configuration land = new Configuration(app.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Qualifiers change before configurationChange so the recreated views resolve landscape
        // resources; the same order is used going back to portrait.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(land);
        assertTrue(AppHarness.await(() -> AppHarness.texts(record.landLayout.contentText).toString().contains("Live part 2")));
        RuntimeEnvironment.setQualifiers("+port");
        Configuration port = new Configuration(app.getResources().getConfiguration());
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);

        // the floating window asks for the overlay permission first, then goes on showing the transcript
        record.portraitLayout.floatWindowButton.performClick();
        // Without the overlay permission the first tap only opens the system settings screen; the
        // second tap, made after the permission is granted, shows the window.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(record).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        record.portraitLayout.floatWindowButton.performClick();
        // The floating window is added through the window manager, so its views are searched there
        // and not in the activity.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(AppHarness.await(() -> windows.getViews().stream().anyMatch(
                v -> AppHarness.texts(v).toString().contains("Live part 3"))));
        // After a pause and resume of the screen, the floating window is no longer showing.
        controller.pause().resume();
        assertFalse(record.floatView.isShowing());

        // the mark is kept with the saved recording
        record.portraitLayout.saveAudioButton.performClick();
        assertTrue(AppHarness.await(record::isFinishing));
        // The point file stored under the recording's file id must hold exactly the one mark made
        // above.
        assertTrue(AppHarness.await(() -> new PointFileUtils().readPointFile(info.getFileId()).pointList.size() == 1));
    }

    @Test
    public void titleTimePhotosAndNetworkStateShowWhileRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = home("record2@example.com");
        RecordActivity record = startRecording(home, home.noteFragment.binding.ivStartRecord).get();
        MediaInfo info = record.recorder.getMediaInfo();
        // The title is built from the recording's start date.
        assertEquals(DateUtil.getDateTitle(info.getStartDate()), record.portraitLayout.titleView.getText().toString());

        // the recording runs as a foreground service whose notification shows the running time
        Robolectric.buildService(SystemRecordForegroundService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The pattern allows a running time from 2 to 9 seconds, since the notification's clock
        // may lag or run on while the test waits.
        assertTrue(AppHarness.await(() -> notice(notifications).matches("\\[Recording\\]00:00:0[2-9]")));
        // Tapping the notification leads back to the record screen.
        assertEquals(RecordActivity.class.getName(), shadowOf(notifications.getNotification(10001).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // a photo taken while recording is compressed and shown in the strip, and joins the recording at that time
        record.portraitLayout.cameraButton.performClick();
        Intent camera = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Read before the camera result arrives, so the photo's timestamp must be at or after this
        // recording time.
        int time = record.recordTime;
        shadowOf(record).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        assertTrue(AppHarness.await(() -> record.portraitLayout.picRecyclerView.getChildCount() == 1));
        PictureData picture = TranslatePhotoDaoManager.getInstance().queryImageFromDbByFileId(info.getFileId()).get(0);
        // The 640×480 capture is stored at half size on each side, 320×240.
        assertEquals(320, picture.getImageW());
        assertEquals(240, picture.getImageH());
        assertTrue(picture.getTimeStamp() >= time && new File(picture.getImagePath()).isFile());

        // without network the recording indicator turns to the error one, and back when it returns
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        // Drives every registered network callback, first with the network lost and then with it
        // available, checking after each which indicator shows.
        for (boolean online : new boolean[]{false, true}) {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                if (online) {
                    callback.onAvailable(network);
                } else {
                    callback.onLost(network);
                }
            }
            // The callbacks may post their view changes, so the looper runs before visibility is
            // read.
            ShadowLooper.idleMainLooper();
            assertEquals(online, record.portraitLayout.recordingAnimation.getVisibility() == View.VISIBLE);
            assertEquals(!online, record.portraitLayout.errorAnimation.getVisibility() == View.VISIBLE);
        }

        // This tap pauses, which the notification text then reflects.
        record.portraitLayout.startButton.performClick();
        assertTrue(AppHarness.await(() -> notice(notifications).startsWith("[Paused]")));
        record.portraitLayout.saveAudioButton.performClick();
        // Saving ends the foreground service and removes its notification.
        assertTrue(AppHarness.await(() -> notifications.size() == 0));
        // the upload sends the photo with the recording
        assertTrue(AppHarness.await(() -> TranslatePhotoDaoManager.getInstance().queryImageFromDbByFileId(info.getFileId())
                .get(0).getServerFileId() != null));
    }

    /**
     * Returns an empty string when no notification with that id is posted, so the waits can call
     * matches or startsWith without a null check.
     */
    private static String notice(ShadowNotificationManager notifications) {
        Notification notification = notifications.getNotification(10001);
        return notification == null ? "" : shadowOf(notification).getContentText().toString();
    }

    @Test
    public void lowStorageWarnsAndTheMicrophoneIsExplainedBeforeItIsAsked() throws InterruptedException {
        // Only 1000 blocks free, so every tap on the record button meets the low-storage dialog
        // first.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        HomeActivity home = home("record4@example.com");
        for (boolean allow : new boolean[]{false, true}) {
            // taps closer than half a second (real time) apart count as one
            Thread.sleep(510);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            home.noteFragment.binding.ivStartRecord.performClick();
            ShadowLooper.idleMainLooper();
            // The low-storage warning comes first, then the explanation of the microphone, and
            // only after that the system request.
            click(ShadowDialog.getLatestDialog(), "Low storage", "Continue");
            click(ShadowDialog.getLatestDialog(), "Microphone access", "Continue");
            // the system asks for the microphone; the user denies, then allows
            Intent asked = shadowOf(home).getNextStartedActivity();
            // Robolectric records the permission request as a started intent whose extra lists the
            // requested names.
            String[] permissions = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            assertEquals(Manifest.permission.RECORD_AUDIO, permissions[0]);
            if (allow) {
                // On the allowing pass the permission is granted before the result is delivered,
                // as the system would do.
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
                // When denied, no record screen opens and a toast points the user to Settings.
                assertNull(opened);
                assertEquals("Allow microphone access in Settings to record", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** The transcript text the list highlights. */
    private static String highlighted(View view) {
        // Searches depth-first and stops at the first ColorSpan in any TextView. A spanned
        // TextView without one falls through to null, so the search goes on with its siblings. The
        // result is null when no view holds a span.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ColorSpan span : text.getSpans(0, text.length(), ColorSpan.class)) {
                return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = highlighted(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button with the given text in the dialog that shows the given title. */
    private static void click(Dialog dialog, String title, String button) {
        // Fails unless the dialog shows the expected title. findViewsWithText matches any view
        // whose text contains the button label, ignoring case, and the first match is clicked
        // before the looper runs the dialog's response.
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains(title));
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }
}
