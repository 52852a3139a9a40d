/*
 * Robolectric tests that drive the home screen end to end. Each signs in, goes from the splash
 * screen to HomeActivity, and feeds in synthetic WAV files through the import, share or album
 * paths. It then pulls to refresh until the backend reports a transcript and checks list rows,
 * dialogs, started intents and the server's own records. The helpers build on one another: home()
 * gives a resumed list, importFile() runs the picker path and waits for the upload, transcribed()
 * polls, and longPress() opens a row's menu. The tests that sign in call AppHarness.backend()
 * first. Static app state (the session singleton, the tap guard's timestamps) is reset before each
 * test.
 */
package com.ralvafen.android.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.DeviceManager;
import app.config2.CommonUtils;
import app.config2.SpHelper;
import app.core.main.dialog.SubscriptionDialog;
import app.data.media.MediaInfoManager;
import app.data.media.UserSessionManager;
import app.databinding.ImportLayoutBinding;
import app.notes.NotesAdapter;
import app.quota.MineFragment;
import app.storage.StoragePaths;
import app.util2.SpUtils2;
import app.web.JsBridge;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonParser;
import com.ble.sdk.AppSession;
import com.ralvafen.android.R;
import com.ralvafen.android.app.about.AboutActivity;
import com.ralvafen.android.app.audio.AudioDetailActivity;
import com.ralvafen.android.app.gift.NewUserGiftDialog;
import com.ralvafen.android.app.important.ChooseImportTypeActivity;
import com.ralvafen.android.app.manager.MediaManagerActivity;
import com.ralvafen.android.app.notes.BehaviorActivity;
import com.ralvafen.android.app.policy.TestActivity;
import com.ralvafen.android.app.scan.BlueToothScanActivity;
import com.ralvafen.android.app.search.SearchAudioActivity;
import com.ralvafen.android.app.setting.SettingActivity;
import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.customui.dialog.QuatoResetDialog;
import com.ralvafen.android.customui.dialog.UpdateDialog;
import com.ralvafen.android.dialog.CommonDialog;
import com.ralvafen.android.testing.AppHarness;
import com.ralvafen.android.testing.WavDecoder;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.stub.server.Accounts;
import com.ralvafen.stub.server.BackendServer;
import com.ralvafen.stub.server.Media;

import language.LanguageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The home jobs from the app's start: the recordings list, its long-press menu, search, import, the drawer,
 * subscription and the transfers they start, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WavDecoder.class)
public class HomeJobsTest {

    /**
     * A new start of the app: the session kept in memory is read again, and the rows' tap guard forgets the
     * last taps' uptime (the clock starts again for each test).
     */
    @Before
    public void startAfresh() {
        // Without this the static field would still hold the previous test's signed-in session
        // when the next test starts.
        UserSessionManager.manager = null;
        Arrays.fill(CommonUtils.recentTimestamps, 0);
    }

    /**
     * Writes a minimal WAV file into the app's cache dir and returns its file Uri. The file is a
     * 44-byte header followed by seconds*32000 bytes of sample data, and the tests expect it to
     * read back as seconds*1000 ms. For example, wav("Interview.wav", 3) is 96044 bytes and reads
     * as a duration of 3000.
     */
    private static Uri wav(String name, int seconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Sizes are ints: 300 seconds gives 9,600,044 bytes, well inside range for the lengths the
        // tests use.
        byte[] data = new byte[44 + seconds * 32000];
        // Only the "RIFF" tag at offset 0 and "WAVEfmt " at offset 8 are written; bytes 4-7 and
        // the rest of the header stay zero.
        System.arraycopy("RIFF".getBytes(), 0, data, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, data, 8, 8);
        // 16 kHz, 16-bit mono: 32000 bytes a second (little-endian byte rate)
        data[28] = 0x00;
        // Bytes 28-29 read little-endian as 0x7d00 = 125*256 = 32000; bytes 30-31 stay zero,
        // completing the 4-byte rate.
        data[29] = 0x7d;
        // (byte)(i * 7) wraps every 256 bytes, so the samples vary and are not all zero.
        for (int i = 44; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return Uri.fromFile(file);
    }

    /** A new account signed in through the login screen, then the app started again: home with its list. */
    private static HomeActivity home(String email) {
        // The account must be signed in before the splash screen is built, since the splash
        // decides where to go from the stored session.
        AppHarness.signIn(email);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the splash's posted work up to 200 ms ahead so it has started its next activity
        // before follow() reads it.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // follow() returns the activity the splash started, here the home screen.
        HomeActivity home = AppHarness.follow(splash);
        // The tests reach into noteFragment's binding straight away, so it must exist and be
        // resumed before home() returns.
        assertTrue(AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed()));
        return home;
    }

    /** Like AppHarness.await, but the app's delayed posts come due as the clock moves on. */
    private static boolean await(BooleanSupplier done) {
        return AppHarness.await(done, 100);
    }

    /**
     * Linear scan of every stored record by its display name; on duplicate names the first match
     * wins, and null means none yet.
     */
    private static MediaInfo record(String name) {
        for (MediaInfo info : MediaInfoManager.getInstance().getAllMediaInfo()) {
            if (name.equals(info.getRemarkName())) {
                return info;
            }
        }
        return null;
    }

    /** Pulls the list down far enough to start a refresh, as a finger would. */
    private static void pull(View view) {
        // One gesture over 30 ms of event time: down at y=10, moves to 300 and then 700, up at
        // 700, a 690 px drag at x=100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /**
     * Finds the bound row whose subtitle shows the name. Position 0 is skipped, and rows not laid
     * out give no holder, so null can mean "not on screen yet"; callers wait on it with await().
     */
    private static NotesAdapter.MediaViewHolder row(HomeActivity home, String name) {
        RecyclerView list = home.noteFragment.binding.rvList;
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof NotesAdapter.MediaViewHolder
                    && name.equals(((NotesAdapter.MediaViewHolder) holder).binding.tvSubtitle.getText().toString())) {
                return (NotesAdapter.MediaViewHolder) holder;
            }
        }
        return null;
    }

    /** Waits while the app's clock moves on too: an import shows its progress (posted with delays) before it ends. */
    private static boolean imported(BooleanSupplier done) {
        return AppHarness.await(done, 20);
    }

    /** Whether the record went to the server for transcription (state 1; 2 once the transcript is back). */
    private static boolean sent(MediaInfo record) {
        // Null-safe so it can be polled before the import has created the record.
        return record != null && ("1".equals(record.getOrderState()) || "2".equals(record.getOrderState()));
    }

    /** Imports a recording through the import screen and the phone's file picker; waits until it is uploaded. */
    private static MediaInfo importFile(HomeActivity home, String name, int seconds) throws Exception {
        // Cleared so the start-for-result read below is the file picker and not something left
        // from earlier.
        shadowOf(home).clearNextStartedActivities();
        // Goes through tap() so the home screen's double-tap guard does not drop the click.
        tap(home.noteFragment.binding.ivImportFile);
        ChooseImportTypeActivity choose = AppHarness.follow(home);
        // Choosing the phone type closes the import screen; the picker is started from home, so
        // the result is delivered to home.
        choose.binding.llTypePhone.performClick();
        assertTrue(choose.isFinishing());
        // Lets the chooser's finish and the picker start run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Answers the picker as if the user chose the generated file; the record's name comes from
        // the file name without ".wav".
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(wav(name + ".wav", seconds)));
        // Waits for both the server hand-off (state 1 or 2) and the row on screen, so callers can
        // use either.
        assertTrue(imported(() -> sent(record(name)) && row(home, name) != null));
        return record(name);
    }

    /** Pulls to refresh until the server's transcription of the record has reached the list. */
    private static MediaInfo transcribed(HomeActivity home, String name) {
        // Each poll starts a pull only if no refresh is running, so a refresh in flight is not
        // interrupted. It stops once the record reaches state 2.
        assertTrue(await(() -> {
            if (!home.noteFragment.binding.refreshLayout.isRefreshing()) {
                pull(home.noteFragment.binding.refreshLayout);
            }
            return "2".equals(record(name).getOrderState());
        }));
        return record(name);
    }

    @Test
    public void aPickedFileIsImportedListedUploadedTranscribedAndOpened() throws Exception {
        BackendServer server = AppHarness.backend();
        HomeActivity home = home("import@example.com");
        MediaInfo info = importFile(home, "Interview", 3);
        // Three seconds of the generated audio is stored as 3000 ms.
        assertEquals(3000, info.getDuration());
        // The row shows both the name and the duration formatted as minutes and seconds.
        assertTrue(AppHarness.texts(home.noteFragment.binding.rvList).containsAll(List.of("Interview", "00:03")));
        // The server's media items are keyed by the order id the app stored on the record.
        Media.Item item = server.media.items.get(info.getOrderId());
        assertEquals("Interview", item.name);
        assertNotEquals("0", item.status);
        // Transcribing shows on the row until the list learns that the transcript is back.
        assertEquals("1".equals(record("Interview").getOrderState()) ? View.VISIBLE : View.GONE,
                row(home, "Interview").binding.lottieView.getVisibility());

        transcribed(home, "Interview");
        // ivThree appears only after a refresh has brought the finished transcript to the list.
        assertTrue(await(() -> row(home, "Interview") != null && row(home, "Interview").binding.ivThree.isShown()));
        assertEquals(View.GONE, row(home, "Interview").binding.lottieView.getVisibility());
        assertEquals(View.VISIBLE, row(home, "Interview").binding.ivOne.getVisibility());
        assertEquals(home.getString(R.string.audio_transfer_complete), ShadowToast.getTextOfLatestToast());

        // Tapping the row opens the detail screen with the record passed as the "audio_info"
        // serializable extra.
        tap(row(home, "Interview").binding.clRoot);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(info.getOrderId(), ((MediaInfo) detail.getSerializableExtra("audio_info")).getOrderId());
    }

    /**
     * Clears started activities first so shared() reads only what this menu action starts. It
     * waits for the row to be on screen, long-presses it, and then clicks the menu entry by id in
     * the newest dialog.
     */
    private static void longPress(HomeActivity home, String name, int menuItem) {
        shadowOf(home).clearNextStartedActivities();
        assertTrue(await(() -> row(home, name) != null));
        row(home, name).binding.clRoot.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
    }

    /**
     * Waits for the app to start something, checks that it is a chooser, and returns the intent
     * the chooser wraps.
     */
    private static Intent shared(HomeActivity home) {
        assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The texts of the windows on the screen (the app's own toasts are windows of their activity). */
    private static List<String> onScreen(Activity activity) {
        // The refusal shown below does not reach ShadowToast, so the texts are read from every
        // view the activity's window manager holds.
        List<String> out = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            out.addAll(AppHarness.texts(view));
        }
        return out;
    }

    /**
     * Sends a JSON POST to the backend directly, under the app's current session, so a test can
     * make requests the app itself would not.
     */
    private static String post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.backend().baseUrl() + path).openConnection();
        // Reuses the session the app signed in with, so the server treats the call as the same
        // user.
        connection.setRequestProperty("X-Session-Id", UserSessionManager.getInstance().getSessionId());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    /**
     * Plain GET under the app's session; returns the raw body so files can be compared byte for
     * byte.
     */
    private static byte[] get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.backend().baseUrl() + path).openConnection();
        connection.setRequestProperty("X-Session-Id", UserSessionManager.getInstance().getSessionId());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theLongPressMenuRenamesSharesAndDeletesARecording() throws Exception {
        BackendServer server = AppHarness.backend();
        // Registers 1,000,000 blocks with 500,000 free and available for external storage, so
        // StatFs reads of it return these counts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        HomeActivity home = home("menu@example.com");
        // Five minutes of audio: the backend stand-in transcribes it in 6 s, so it is still transcribing below.
        MediaInfo info = importFile(home, "Lecture", 300);
        // Deleting while the record is still transcribing is refused, and the refusal text appears
        // as a window on home.
        longPress(home, "Lecture", R.id.tv_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_confirm).performClick();
        assertTrue(onScreen(home).contains(home.getString(R.string.popup_can_not_delete_transing)));
        // Until it is transcribed only its audio can be shared.
        longPress(home, "Lecture", R.id.tv_menu_share);
        // Neither the text nor the link share option is visible while the transcript is pending.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_txt).isShown());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_link).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_cancel).performClick();
        transcribed(home, "Lecture");
        // Read only after the transcript is back, so its mediaId refers to the finished item.
        Media.Item item = server.media.items.get(info.getOrderId());

        longPress(home, "Lecture", R.id.tv_menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_common_input)).setText("Board meeting");
        // A rename must reach both the server's item and the local record, which the next asserts
        // check.
        rename.findViewById(R.id.tv_common_confirm).performClick();
        assertTrue(await(() -> row(home, "Board meeting") != null));
        assertEquals("Board meeting", item.name);
        assertEquals("Board meeting", MediaInfoManager.getInstance().findByOrderId(info.getOrderId()).getRemarkName());

        longPress(home, "Board meeting", R.id.tv_menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_link).performClick();
        String link = shared(home).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text holds a link; the part from "share/" onward is fetched as a path under
        // the backend's base URL and must show the new name.
        assertTrue(new String(get(link.substring(link.indexOf("share/")))).contains("Board meeting"));

        // No copy of the audio left on the phone: it is downloaded (HEAD, then a ranged GET) and shared.
        assertTrue(new File(info.getPath()).delete());
        longPress(home, "Board meeting", R.id.tv_menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_audio).performClick();
        shared(home);
        // The shared file is named after the new name with ".mp3" and must equal the server's
        // download byte for byte.
        assertArrayEquals(get("MediaStreamService/v1/media/download?mediaId=" + item.mediaId),
                Files.readAllBytes(new File(StoragePaths.getShareDir() + "Board meeting.mp3").toPath()));

        // A text download broken off after ten bytes resumes from there.
        byte[] text = get("ExampleAppService/v1/media/download?mediaId=" + item.mediaId);
        // Leaves the first 10 bytes as a partial file named after the mediaId in the temp dir; the
        // app continues from that offset.
        Files.write(new File(StoragePaths.getTempDir() + item.mediaId + ".txt").toPath(), Arrays.copyOf(text, 10));
        longPress(home, "Board meeting", R.id.tv_menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_txt).performClick();
        // The text share is sent as text/plain.
        assertEquals("text/plain", shared(home).getType());
        // The finished file must hold the whole text, the 10 kept bytes plus the rest.
        assertArrayEquals(text, Files.readAllBytes(new File(StoragePaths.getShareDir() + "Board meeting.txt").toPath()));

        longPress(home, "Board meeting", R.id.tv_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_confirm).performClick();
        // Once transcribed, deletion goes through and removes both the row and the local record.
        assertTrue(await(() -> row(home, "Board meeting") == null && record("Board meeting") == null));
        // The server reports the item as gone.
        assertTrue(new String(get("XFTJAppOverseasService/v1/media/info?mediaId=" + item.mediaId)).contains("no longer exists"));
    }

    /**
     * Re-targets the given intent at SplashActivity while keeping its action, type and extras.
     * This starts the app the way the system would with a share or launcher intent. It returns the
     * activity the splash went on to.
     */
    private static Activity launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return AppHarness.follow(splash);
    }

    @Test
    public void aFileSharedIntoTheAppIsImportedLikeAPickedOne() throws Exception {
        // Shared while signed out, it opens the banner with a sign-in tip (AccountJobsTest).
        AppHarness.backend();
        AppHarness.signIn("share@example.com");
        // A single audio file sent to the app as a stream Uri, as another app's share would do.
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, wav("Voice memo.wav", 1));
        HomeActivity home = (HomeActivity) launch(share);
        assertTrue(imported(() -> sent(record("Voice memo"))));
        // One second of generated audio is stored as 1000 ms.
        assertEquals(1000, record("Voice memo").getDuration());
        assertTrue(await(() -> row(home, "Voice memo") != null));
    }

    @Test
    public void searchFindsTheUsersRecordingsAsTheyTypeAndOpensAHit() throws Exception {
        AppHarness.backend();
        HomeActivity home = home("search@example.com");
        importFile(home, "Budget review", 1);
        importFile(home, "Team call", 1);
        // Opening search needs a tap past the double-tap guard like the other home entries.
        tap(home.noteFragment.searchView);
        SearchAudioActivity search = AppHarness.follow(home);
        // "BUD" finds "Budget review", so matching ignores case; "Team call" must not appear.
        search.binding.noteSearchET.setText("BUD");
        assertTrue(await(() -> AppHarness.texts(search.binding.notesRLV).contains("Budget review")));
        List<String> hits = AppHarness.texts(search.binding.notesRLV);
        assertTrue(hits.contains("Budget review"));
        assertFalse(hits.contains("Team call"));
        // The name keeps a readable colour though the row disables its view.
        assertEquals(search.getColor(R.color.home_text_primary), ((NotesAdapter.MediaViewHolder)
                search.binding.notesRLV.findViewHolderForAdapterPosition(1)).binding.tvSubtitle.getCurrentTextColor());

        search.binding.noteSearchET.setText("holiday");
        // A term that matches nothing shows the empty view instead of rows.
        assertTrue(await(() -> search.binding.emptyLL.isShown()));

        search.binding.noteSearchET.setText("team");
        assertTrue(await(() -> AppHarness.texts(search.binding.notesRLV).contains("Team call")));
        shadowOf(search).clearNextStartedActivities();
        // The only hit sits at adapter position 1, the same first row position row() starts from.
        tap(((NotesAdapter.MediaViewHolder) search.binding.notesRLV.findViewHolderForAdapterPosition(1)).binding.clRoot);
        Intent detail = shadowOf(search).getNextStartedActivity();
        // The intent's text is the failure message, so a wrong start shows what was started.
        assertEquals(String.valueOf(detail), AudioDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Team call", ((MediaInfo) detail.getSerializableExtra("audio_info")).getRemarkName());
    }

    /** A tap, after the half second (wall-clock) within which the home screens drop a second tap. */
    private static void tap(View view) throws InterruptedException {
        // A real sleep, 10 ms past the half second, because the guard measures wall-clock time,
        // which Robolectric's looper clock does not move. Then the click's posted work is run.
        Thread.sleep(510);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the class name for an explicit intent; otherwise it returns the action and data
     * joined by a space, as the rate entry's store link is compared below.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    private static MineFragment openDrawer(HomeActivity home) throws InterruptedException {
        tap(home.noteFragment.binding.ivUserCenter);
        // Robolectric draws no frames: the drawer's slide is run on as each frame would.
        DrawerLayout drawer = home.binding.drawerLayout;
        assertTrue(await(() -> {
            // Each poll advances the drawer's slide one step, as a drawn frame would, until it
            // reports open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }));
        // The drawer's content is the MineFragment in fl_mine.
        return (MineFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_mine);
    }

    @Test
    public void theDrawerShowsTheQuotaAndOpensEachEntry() throws Exception {
        BackendServer server = AppHarness.backend();
        HomeActivity home = home("drawer@example.com");
        MineFragment mine = openDrawer(home);
        // A new account shows a basic quota of 40 minutes, split between the minutes view and the
        // " mins left/40" total.
        assertTrue(await(() -> "40".equals(mine.binding.tvBasicMinutes.getText().toString())));
        assertEquals(" mins left/40", mine.binding.tvBasicTotal.getText().toString());
        assertEquals("Basic", mine.binding.tvBasicName.getText().toString());
        assertEquals("drawer@example.com", mine.binding.tvEmail.getText().toString());

        // Cleared so each started() below reads the entry just tapped.
        shadowOf(home).clearNextStartedActivities();
        tap(mine.binding.itSetting);
        assertEquals(SettingActivity.class.getName(), started(home));
        tap(mine.binding.itAbout);
        assertEquals(AboutActivity.class.getName(), started(home));
        tap(mine.binding.itRate);
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.ralvafen.android", started(home));

        // No mail app: the address is offered for copying.
        tap(mine.binding.itContactUs);
        // The dialog's right button copies the address to the clipboard, checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_tj_right).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@support.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The test page: its script's commands are run against the backend and answered to the page.
        tap(mine.binding.itTest);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(server.baseUrl() + "overseasApp/test.html");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TestActivity page = AppHarness.follow(home);
        // The bridge the page's script calls, registered under "AndroidJs".
        JsBridge bridge = (JsBridge) shadowOf(page.mWebView).getJavascriptInterface("AndroidJs");
        // A command that posts its parameters as JSON (the GET kind runs in AccountJobsTest).
        bridge.HttpRequet("{\"method\":\"sent\",\"url\":\"XFTJAppOverseasService/v1/app/feedback\",\"type\":0,"
                + "\"param\":{\"contactInfo\":\"drawer@example.com\",\"content\":\"From the page\"}}");
        // Waits until the answer is evaluated in the page with code "000000".
        assertTrue(await(() -> String.valueOf(shadowOf(page.mWebView).getLastEvaluatedJavascript()).startsWith("javascript:sent({\"code\":\"000000\"")));
        // The newest feedback entry the server received must be the one the page posted.
        Map<String, Object> sent = server.accounts.feedback.get(server.accounts.feedback.size() - 1);
        assertEquals("From the page", sent.get("content"));
        // Signing out from the drawer runs in AccountJobsTest.
    }

    @Test
    public void upgradingRunsTheOrderThroughBillingAndAPaidPurchaseLiftsTheQuota() throws Exception {
        BackendServer server = AppHarness.backend();
        HomeActivity home = home("pro@example.com");
        Accounts.User user = user(server, "pro@example.com");
        // With no free minutes left, the next import stops at order state "5" instead of being
        // sent.
        user.freeLeft = 0;
        // A plain click works here because startAfresh() cleared the tap timestamps and this is
        // the first tap on home.
        home.noteFragment.binding.ivImportFile.performClick();
        AppHarness.<ChooseImportTypeActivity>follow(home).binding.llTypePhone.performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(wav("Out of time.wav", 1)));
        assertTrue(imported(() -> record("Out of time") != null && "5".equals(record("Out of time").getOrderState())));
        assertTrue(await(() -> row(home, "Out of time") != null && row(home, "Out of time").binding.ivThree.isShown()));

        MineFragment mine = openDrawer(home);
        tap(mine.binding.upgradePro);
        // The upgrade button shows the subscription dialog under the tag "googleSubscription" in
        // the drawer fragment's child manager.
        SubscriptionDialog dialog = (SubscriptionDialog) mine.getChildFragmentManager().findFragmentByTag("googleSubscription");
        // Without the paid flag set on the billing client, buying fails and the failure toast is
        // shown.
        tap(dialog.getView().findViewById(R.id.tv_subscription_buy));
        assertTrue(await(() -> ShadowToast.showedToast(home.getString(R.string.update_pro_fail))));
        // A hand-made purchase of the user's own order, its token not one the billing stand-in issued, is refused.
        String order = JsonParser.parseString(post("XFTJAppOverseasService/v1/account/subscribe/order?productId=pro", "{}"))
                .getAsJsonObject().getAsJsonObject("biz").get("orderId").getAsString();
        // Claims that order with an invented purchase token; the server answers with code "080001"
        // and the user stays basic.
        assertTrue(post("XFTJAppOverseasService/v1/account/subscribe/google", "{\"purchaseToken\":\"made-up\",\"purchaseState\":1,"
                + "\"obfuscatedAccountId\":\"" + user.userId + "\",\"obfuscatedProfileId\":\"" + order + "\"}").contains("\"080001\""));
        assertFalse(user.isPro());

        // The flag is reset in finally so a failing assert cannot leave later tests with paid
        // purchases.
        BillingClient.setPaidForTesting(true);
        try {
            tap(dialog.getView().findViewById(R.id.tv_subscription_buy));
            assertTrue(await(() -> ShadowToast.showedToast(home.getString(R.string.update_pro_success))));
        } finally {
            BillingClient.setPaidForTesting(false);
        }
        assertTrue(user.isPro());
        // Once the purchase is accepted, the dialog is removed and the drawer shows the Pro panel.
        assertTrue(await(() -> !dialog.isAdded() && mine.binding.rlPro.isShown()));
        assertEquals("Pro", mine.binding.tvProName.getText().toString());
        // The identity the detail screen and the transcript read to stop offering the upgrade.
        assertEquals("subscribe", SpHelper.get("userIdentityType", ""));
        // The recording that found no time left is uploaded and transcribed now (state 1, then 2 when done).
        assertTrue(await(() -> "1".equals(record("Out of time").getOrderState()) || "2".equals(record("Out of time").getOrderState())));
        // The record that stopped for lack of time now exists on the server as a media item.
        assertNotNull(server.media.items.get(record("Out of time").getOrderId()));
    }

    /**
     * Finds the server's account by email in its users map; null if none.
     */
    private static Accounts.User user(BackendServer server, String email) {
        for (Accounts.User user : server.accounts.users.values()) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Returns the first dialog of the given type that is still showing; null if none is.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void homeOffersTheUpdateTheQuotaResetTheNewcomerGiftAndGuidance() throws Exception {
        BackendServer server = AppHarness.backend();
        // The server offers version 99.0 to the update check; it is cleared in finally whatever
        // the test's outcome.
        server.accounts.appVersion = "99.0";
        try {
            AppHarness.signIn("prompts@example.com");
            // A free quota that expired one millisecond ago makes home show the quota reset
            // dialog.
            user(server, "prompts@example.com").freeExpire = System.currentTimeMillis() - 1;
            HomeActivity home = (HomeActivity) launch(new Intent(Intent.ACTION_MAIN));
            // The network comes up: the version is checked.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(home.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            // On failure the message lists the dialogs that were shown.
            assertTrue(ShadowDialog.getShownDialogs().toString(),
                    await(() -> shown(UpdateDialog.class) != null && shown(QuatoResetDialog.class) != null));
            // The quota reset dialog carries the reset title.
            assertEquals(home.getString(R.string.quota_reset_title),
                    ((TextView) shown(QuatoResetDialog.class).findViewById(R.id.tv_dialog_title)).getText().toString());
            shown(QuatoResetDialog.class).findViewById(R.id.tv_dialog_confirm).performClick();
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName()));
            // Registers an app for the market details intent so the update dialog's confirm has
            // somewhere to go.
            ResolveInfo store = new ResolveInfo();
            store.activityInfo = new ActivityInfo();
            store.activityInfo.packageName = "com.android.vending";
            store.activityInfo.name = "Store";
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(market, store);
            shown(UpdateDialog.class).findViewById(R.id.tv_dialog_confirm).performClick();
            // Confirming the update opens the store page for the app's own package.
            assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());

            NewUserGiftDialog gift = (NewUserGiftDialog) home.noteFragment.getChildFragmentManager().findFragmentByTag("newUserGift");
            // The newcomer gift dialog is shown in the list fragment under "newUserGift" and
            // offers 10 in its text.
            assertTrue(AppHarness.texts(gift.getView()).contains(home.getString(R.string.new_user_gift_content, "10")));
            assertEquals(280, gift.getView().getWidth());
            // Starting from the gift begins the guidance; while it runs, the drawer is locked
            // closed.
            gift.getView().findViewById(R.id.tv_gift_start).performClick();
            ImportLayoutBinding notes = home.noteFragment.binding;
            assertTrue(notes.clNext1.isShown());
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, home.binding.drawerLayout.getDrawerLockMode(GravityCompat.START));
            notes.tvNext1.performClick();
            notes.tvNext2.performClick();
            assertTrue(notes.clNext3.isShown());
            // The third step ends the guidance, hides the last step and unlocks the drawer.
            notes.tvNext3.performClick();
            assertFalse(notes.clNext3.isShown());
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, home.binding.drawerLayout.getDrawerLockMode(GravityCompat.START));
        } finally {
            server.accounts.appVersion = "";
        }
    }

    @Test
    public void theMediaManagerAndTheBehaviorListShowWhatTheyBuild() {
        // No sign-in is needed: both screens are built directly and show only what they make
        // themselves.
        MediaManagerActivity manager = Robolectric.buildActivity(MediaManagerActivity.class).setup().get();
        // The list stays empty: one row, the empty view.
        assertEquals(1, manager.binding.recyclerView.getAdapter().getItemCount());
        // The single row is of view type 1, the empty view, and delete stays disabled with nothing
        // selected.
        assertEquals(1, manager.binding.recyclerView.getAdapter().getItemViewType(0));
        assertFalse(manager.binding.deleteButton.isEnabled());
        BehaviorActivity behavior = Robolectric.buildActivity(BehaviorActivity.class).setup().get();
        RecyclerView rows = behavior.findViewById(R.id.rv_list);
        // The behavior list fills after its posted work runs: 100 rows, the first showing 1, 2 and
        // 3.
        ShadowLooper.idleMainLooper();
        assertEquals(100, rows.getAdapter().getItemCount());
        assertTrue(AppHarness.texts(rows).containsAll(List.of("1", "2", "3")));
    }

    @Test
    public void afterThreeTranscriptionsComingBackFromARecordingAsksForAReview() throws Exception {
        AppHarness.backend();
        AppHarness.signIn("review@example.com");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Built from the splash's started intent through a controller, so the test can pause, stop
        // and restart home around the detail screen.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        HomeActivity home = controller.get();
        for (String name : List.of("First", "Second", "Third")) {
            importFile(home, name, 1);
        }
        // All three must be transcribed before coming back from a recording counts toward the
        // review prompt.
        for (String name : List.of("First", "Second", "Third")) {
            transcribed(home, name);
        }
        assertTrue(await(() -> row(home, "Third") != null));
        tap(row(home, "Third").binding.clRoot);
        // Home is paused and stopped as the detail screen covers it, then resumed once the user
        // backs out.
        controller.pause().stop();
        AudioDetailActivity detail = Robolectric.buildActivity(AudioDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        detail.onBackPressed();
        controller.restart().resume();
        // Coming back logs an analytics event whose name starts with "H020005 " and stores
        // needComment as false.
        assertTrue(AppsFlyerLib.getInstance().events.stream().anyMatch(event -> event.startsWith("H020005 ")));
        assertFalse(SpUtils2.getBoolean(home, "needComment", true));
    }

    @Test
    public void aPenLowOnBatteryIsWarnedOfWhenItConnects() throws Exception {
        // Its low storage warning opens the pen's files (PenJobsTest).
        AppHarness.backend();
        // Clears AppSession's static instance through reflection, and DeviceManager's below, so
        // the pen connection starts fresh in this test.
        Field pen = AppSession.class.getDeclaredField("instance");
        pen.setAccessible(true);
        pen.set(null, null);
        DeviceManager.instance = null;
        // Set to 15, the level the charge tip below must show; cleared in finally.
        System.setProperty("pen.battery", "15");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // BLE scanning on Android needs location permission, the LE feature and an enabled
            // adapter, all set up here.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            // Names a remote device after the pen's name so the scan screen lists it.
            shadowOf(adapter.getRemoteDevice("C4:A1:0D:00:5E:01")).setName(AppSession.name());
            HomeActivity home = home("battery@example.com");
            BlueToothScanActivity scan = Robolectric.buildActivity(BlueToothScanActivity.class).setup().get();
            // Gives the scan a second of looper time to find the device.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Joins the first listed device; the low-battery tip then appears in a CommonDialog.
            scan.binding.deviceRecyclerView.getChildAt(0).findViewById(R.id.btn_join).performClick();
            assertTrue(await(() -> shown(CommonDialog.class) != null));
            assertEquals(home.getString(R.string.recordpen_charge_tip, 15),
                    ((TextView) shown(CommonDialog.class).findViewById(R.id.tv_common_content)).getText().toString());
        } finally {
            System.clearProperty("pen.battery");
        }
    }

    @Test
    public void theImportScreenSetsTheLanguageShowsTheShareHintAndImportsFromTheAlbum() throws Exception {
        AppHarness.backend();
        HomeActivity home = home("album@example.com");
        // The first click on home after startAfresh(), so no tap() delay is needed.
        home.noteFragment.binding.ivImportFile.performClick();
        ChooseImportTypeActivity choose = AppHarness.follow(home);
        assertTrue(AppHarness.texts(choose.binding.titleBar).contains("Import a file"));
        choose.binding.llChooseLan.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView languages = choose.languageDialog.getDialog().findViewById(R.id.rv_language);
        // Clicks each laid-out language row whose text contains "French".
        for (int i = 0; i < languages.getChildCount(); i++) {
            if (AppHarness.texts(languages.getChildAt(i)).contains("French")) {
                languages.getChildAt(i).performClick();
            }
        }
        assertTrue(await(() -> "French".equals(choose.binding.tvSelectLan.getText().toString())));
        // Choosing French stores "fr_fr" as the transcript language.
        assertEquals("fr_fr", new LanguageStore().getCurrentLanguage(choose).getTranscriptLanguage());

        choose.binding.llTypeAnother.performClick();
        ShadowLooper.idleMainLooper();
        // The "another" type opens the not-found dialog, and its close icon removes it.
        assertTrue(choose.notFoundDialog.isAdded());
        choose.notFoundDialog.getDialog().findViewById(R.id.icon_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(choose.notFoundDialog.isAdded());

        // The album type closes the import screen and has home start an ACTION_PICK for result
        // with request code 124.
        choose.binding.llTypeAlbum.performClick();
        assertTrue(choose.isFinishing());
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(124, picker.requestCode);
        // The file is named .mp4 but holds the same generated WAV data; its record takes the name
        // without the extension.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(wav("Holiday clip.mp4", 2)));
        assertTrue(imported(() -> sent(record("Holiday clip"))));
        // The record keeps the language chosen on the import screen.
        assertEquals("fr_fr", record("Holiday clip").getAudiolanguage());
    }
}
