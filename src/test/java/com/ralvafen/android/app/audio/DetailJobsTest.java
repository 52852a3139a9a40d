/*
 * Drives the recording detail screen end to end under Robolectric, against the backend server that
 * AppHarness provides. Helpers build a WAV in memory and push it to the backend through raw HTTP
 * calls that carry the signed-in session. The app is then started again through the splash screen,
 * and the recording's row is clicked in the home list. Each test then drives the detail screen it
 * gets back through its fields, its views and synthetic touch and key events. Every test signs in
 * under its own email. Waiting is done by idling the main looper or by polling conditions through
 * AppHarness.await and until.
 */
package com.ralvafen.android.app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.detail.NotesDetailAdapter;
import app.audio.player.MoreDialog;
import app.config2.CommonUtils;
import app.image.album.picker.ImagePickerActivity;
import app.data.media.MediaInfoManager;
import app.data.media.UserSessionManager;
import app.media.player.ExoMediaPlayer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvafen.android.R;
import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.customui.deeptingseekbar.DeepVerticalSeekBar;
import com.ralvafen.android.customui.searchview.DeeptingSearchView;
import com.ralvafen.android.dialog.BaseEditTextDialog;
import com.ralvafen.android.dialog.ExportContributionDialog;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.testing.AppHarness;
import com.ralvafen.android.testing.WavDecoder;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.stub.server.BackendServer;
import com.ralvafen.stub.server.Media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The recording detail jobs, from the recordings list to their results, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WavDecoder.class)
public class DetailJobsTest {

    /** A new start of the app: the session kept in memory is read again and the tap guard forgets earlier taps. */
    @Before
    public void startAfresh() {
        UserSessionManager.manager = null;
        // Zeroed timestamps put every remembered tap far in the past, so the first click of a test
        // is not dropped as too close to a tap from the previous test.
        Arrays.fill(CommonUtils.recentTimestamps, 0);
    }

    /** Lets a list still scrolling come to rest while its app is there, so no frame of it runs in the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** A WAV of the given length: 8 kHz, 8-bit mono, a tone growing louder. */
    private static byte[] wav(int seconds) {
        // At 8000 samples a second and one byte per sample, n is both the sample count and the
        // data size: 70 seconds gives 560000 bytes after the 44-byte header.
        int n = seconds * 8000;
        byte[] data = new byte[44 + n];
        put(data, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes ("RIFF" plus the size field), so
        // it is 44 + n - 8 = 36 + n.
        le(data, 4, 36 + n, 4);
        put(data, 8, "WAVEfmt ");
        // The fmt chunk follows: a 16-byte body, format 1 (PCM), 1 channel, 8000 samples a second,
        // a byte rate of 8000 (rate times one byte per frame), block align 1 and 8 bits per
        // sample.
        le(data, 16, 16, 4);
        le(data, 20, 1, 2);
        le(data, 22, 1, 2);
        le(data, 24, 8000, 4);
        le(data, 28, 8000, 4);
        le(data, 32, 1, 2);
        le(data, 34, 8, 2);
        put(data, 36, "data");
        // The data chunk size is the raw sample count, since each sample is one byte.
        le(data, 40, n, 4);
        for (int i = 0; i < n; i++) {
            // 8-bit WAV samples are unsigned and centred on 128. The amplitude rises linearly from
            // 0 toward 100 over the clip, so every value stays within 28..228 and fits the byte
            // cast. The sine runs at 440 cycles per second of sample time.
            data[44 + i] = (byte) (128 + (int) (100.0 * i / n * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return data;
    }

    private static void put(byte[] data, int at, String text) {
        // Each US-ASCII character is one byte, so text.length() equals the number of bytes copied.
        System.arraycopy(text.getBytes(StandardCharsets.US_ASCII), 0, data, at, text.length());
    }

    private static void le(byte[] data, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Little-endian: byte i takes bits 8i..8i+7. For example, 8000 (0x1F40) written in 4
            // bytes gives 0x40, 0x1F, 0, 0.
            data[at + i] = (byte) (value >> (8 * i));
        }
    }

    /** The signed-in user's recording made on the backend with its own upload call; returns its media id. */
    static String upload(String name, int seconds) throws IOException {
        // A fresh boundary for each request, derived from nanoTime.
        String boundary = "detail" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The duration goes in milliseconds (70 seconds sends "70000"), and blockIndex 0 of
        // blockCount 1 sends the whole file as a single block.
        String[][] fields = {{"mediaId", ""}, {"name", name}, {"language", "en_us"},
                {"recordTime", String.valueOf(System.currentTimeMillis())}, {"duration", String.valueOf(seconds * 1000)},
                {"blockIndex", "0"}, {"blockCount", "1"}};
        for (String[] field : fields) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The file part comes last, named after the recording with a .wav extension and typed as
        // audio/wav.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + ".wav\"\r\n"
                + "Content-Type: audio/wav\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(wav(seconds));
        // The leading CRLF ends the file's data, and the boundary followed by "--" closes the
        // multipart body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        JsonObject answer = call("MediaStreamService/v1/media/audio/block", "multipart/form-data; boundary=" + boundary, body.toByteArray());
        // The id is read from biz.mediaId of the JSON reply. It is the id that transcribe, info
        // and the server's media items are keyed by.
        return answer.getAsJsonObject("biz").get("mediaId").getAsString();
    }

    /** Asks the backend to transcribe the recording, as the app's upload does once the audio is up. */
    static String transcribe(String mediaId, String name, int seconds) throws IOException {
        // mediaTime is in milliseconds and need not match the uploaded audio. The minutes tests
        // upload 1 second but report 2390 or 2400 seconds, which is how they spend the account's
        // minutes.
        String json = "{\"mediaId\":\"" + mediaId + "\",\"mediaName\":\"" + name + "\",\"mediaTime\":" + seconds * 1000 + "}";
        call("XFTJAppOverseasService/v1/media/transcript", "application/json", json.getBytes(StandardCharsets.UTF_8));
        // The reply is not read; the id is returned so calls chain, as in transcribe(upload(name,
        // 70), name, 70).
        return mediaId;
    }

    /** The recording as the backend lists it. */
    static JsonObject info(String mediaId) {
        try {
            // With no body this is a GET. The IOException is rethrown unchecked so info can be
            // called inside the BooleanSupplier lambdas given to await.
            return call("XFTJAppOverseasService/v1/media/info?mediaId=" + mediaId, null, null).getAsJsonObject("biz");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject call(String path, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.backend().baseUrl() + path).openConnection();
        // Every request carries the current session id, so AppHarness.signIn has to run before
        // upload, transcribe or info.
        connection.setRequestProperty("X-Session-Id", UserSessionManager.getInstance().getSessionId());
        // Without a body HttpURLConnection keeps its default GET; with one the request becomes a
        // POST with the given content type.
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // The whole reply is read before disconnecting. HttpURLConnection throws here on an error
        // status, so a refused request fails the test at this call.
        String text = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        connection.disconnect();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The app started again after signing in: home with its recordings list synced from the backend. */
    static HomeActivity home() {
        // A freshly set-up splash makes the home list sync again, so recordings uploaded before
        // this call appear in it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 200 ms of looper time lets the splash screen move on to the screen it starts.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        HomeActivity home = AppHarness.follow(splash);
        // The list is reached through noteFragment.binding, so this waits until the fragment
        // exists and is resumed.
        assertTrue(AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed()));
        return home;
    }

    /** Clicks the recordings list's row of that name and returns the detail screen it opens. */
    static AudioDetailActivity open(HomeActivity home, String name) throws InterruptedException {
        ViewGroup list = home.noteFragment.binding.rvList;
        // Rows appear only after the sync, so the row is polled for before it is clicked.
        assertTrue(AppHarness.await(() -> row(list, name) != null));
        click(row(list, name).findViewById(R.id.cl_root));
        // The click starts the detail screen; follow hands back the screen that home started.
        return AppHarness.follow(home);
    }

    /** A tap, a while after the last one (the app drops taps closer than half a second). */
    static void click(View view) throws InterruptedException {
        // Both the real clock (by sleeping) and the looper's clock (by idling) are moved past half
        // a second since the previous tap before the click.
        Thread.sleep(510);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        // Runs whatever the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    static MediaInfo record(String name) {
        // Searches the locally stored records by remark name and returns the first match, or null.
        // The until conditions check for null before reading a record's order state.
        for (MediaInfo info : MediaInfoManager.getInstance().getAllMediaInfo()) {
            if (name.equals(info.getRemarkName())) {
                return info;
            }
        }
        return null;
    }

    private static View row(ViewGroup list, String name) {
        // Only rows currently attached as children of the list are searched. Children without a
        // cl_root view are skipped, and so are rows that do not show the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.cl_root) != null && AppHarness.texts(child).contains(name)) {
                return child;
            }
        }
        return null;
    }

    /** Drags the list down past its header and lets go, as a pull-to-refresh. */
    static void pull(View refreshView) {
        long t = SystemClock.uptimeMillis();
        // One gesture with a shared down time: down at y 10, moves to y 300 and then y 1200, and
        // up at y 1200, with events 20 ms apart.
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 1200, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 1200, 0));
        // Idling runs the refresh the release triggered.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only uploaded, not transcribed: the screen shows "Uploading" and no paragraphs. A pull while
     * offline raises the no-network toast. After the backend transcribes the recording, a second
     * pull loads three paragraphs and hides the status.
     */
    @Test
    public void anUploadedRecordShowsItsStatusAndLoadsItsTranscriptOnRefresh() throws Exception {
        BackendServer server = AppHarness.backend();
        AppHarness.signIn("detail-load@example.com");
        String id = upload("Standup", 70);
        AudioDetailActivity detail = open(home(), "Standup");
        View status = detail.headerView.findViewById(R.id.ll_state_transcribing);
        assertTrue(AppHarness.texts(status).contains("Uploading"));
        assertTrue(detail.paragraphs.isEmpty());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the pull refresh reports the toast below. The same NetworkInfo
        // object is put back afterwards.
        network.setActiveNetworkInfo(null);
        pull(detail.binding.refreshView);
        assertEquals("No network connection, please try again", ShadowToast.getTextOfLatestToast());
        network.setActiveNetworkInfo(online);

        transcribe(id, "Standup", 70);
        assertTrue(AppHarness.await(() -> "2".equals(info(id).get("mediaStatus").getAsString())));
        pull(detail.binding.refreshView);
        // For the 70-second upload the backend's transcript comes as three paragraphs. Its seventh
        // part covers 00:01:00 to 00:01:10.
        assertTrue(AppHarness.await(() -> detail.paragraphs.size() == 3));
        // One more second of looper time lets the header's status view update before its
        // visibility is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, status.getVisibility());
        List<String> shown = AppHarness.texts(detail.binding.listView);
        assertTrue(shown.contains("Speaker 2"));
        assertTrue(String.join(" ", shown).contains("Standup, part 7 from 00:01:00 to 00:01:10"));
        assertEquals("2", server.media.items.get(id).status);
    }

    /** A memo of that length shared into the app from another app: home, where it is imported. */
    static HomeActivity shareMemo(String name, int seconds) throws IOException {
        // The memo is written into the app's cache folder and shared with ACTION_SEND and a file
        // Uri in EXTRA_STREAM, aimed at the splash screen as another app's share would be.
        File memo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".wav");
        Files.write(memo.toPath(), wav(seconds));
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(memo))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, share).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Returns the home screen the splash started with the shared intent.
        return AppHarness.follow(splash);
    }

    @Test
    public void retryResendsARecordRefusedForWantOfMinutes() throws Exception {
        BackendServer server = AppHarness.backend();
        AppHarness.signIn("detail-retry@example.com");
        // Ten seconds of the month's minutes are left: the backend refuses a half-minute memo.
        transcribe(upload("Workshop", 1), "Workshop", 2390);
        HomeActivity home = shareMemo("Short memo", 30);
        // The import is done once the record exists locally with order state "-1", the state this
        // test expects for the refused memo.
        assertTrue(until(() -> record("Short memo") != null && "-1".equals(record("Short memo").getOrderState())));

        AudioDetailActivity detail = open(home, "Short memo");
        // The backend's state of the record has reached the screen.
        assertTrue(until(() -> detail.mediaInfo.getEstimatedFinishTime() != null));
        View status = detail.headerView.findViewById(R.id.ll_state_transcribing);
        assertTrue(AppHarness.texts(status).containsAll(Arrays.asList("Transcription failed", "Retry")));
        // Minutes are added on the backend; Retry sends the record again.
        server.accounts.users.values().stream().filter(user -> "detail-retry@example.com".equals(user.email)).findFirst().get().freeLeft = 600;
        // In this state selectedTextView is the view the test taps as Retry.
        click(detail.selectedTextView);
        // The server keys media items by the record's order id.
        Media.Item item = server.media.items.get(detail.mediaInfo.getOrderId());
        // Either "1" or "2" is accepted, because transcription may already have finished by the
        // time the status is polled.
        assertTrue(until(() -> "1".equals(item.status) || "2".equals(item.status)));
        assertTrue(AppHarness.texts(status).contains("Transcribing"));
        // The status text must differ from the finish-time message formatted with 0, so a time
        // other than zero reached the screen.
        assertNotEquals(detail.getString(R.string.txt_transcribing_finish_time, DateUtil.getData2(0)), detail.statusDescView.getText().toString());
    }

    /** A signed-in user's transcribed recording, opened from the recordings list with its transcript shown. */
    static AudioDetailActivity transcribedRecording(String email, String name) throws Exception {
        AppHarness.signIn(email);
        // Upload and transcribe run as one chain, both for 70 seconds.
        String id = transcribe(upload(name, 70), name, 70);
        assertTrue(AppHarness.await(() -> "2".equals(info(id).get("mediaStatus").getAsString())));
        AudioDetailActivity detail = open(home(), name);
        assertTrue(AppHarness.await(() -> detail.paragraphs.size() == 3));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return detail;
    }

    /** Waits while the looper's clock runs (delayed posts and the player move with it) until the condition holds. */
    static boolean until(BooleanSupplier done) {
        return AppHarness.await(done, 100);
    }

    /** Touches the seek bar at fromPercent and lets go at toPercent of its height. */
    static void drag(DeepVerticalSeekBar bar, float fromPercent, float toPercent) {
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Touch y is a percentage of trackHeight. drag(bar, 10, 50) lets go at half the track,
        // which on the 70-second recording the test expects to be 35000 ms.
        float h = bar.trackHeight;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, h * fromPercent / 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, h * toPercent / 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, h * toPercent / 100, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playbackPlaysSkipsSeeksChangesSpeedAndFollowsTheSentence() throws Exception {
        AudioDetailActivity detail = transcribedRecording("detail-play@example.com", "Standup");
        // The activity manager is made to report the detail screen as the top task, for code that
        // checks which screen is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = detail.getComponentName();
        shadowOf(detail.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ExoMediaPlayer player = detail.audioPlayer;

        detail.playButton.performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, detail.pauseButton.getVisibility());
        detail.pauseButton.performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());

        drag(detail.binding.seekBar, 10, 50);
        // 50% of 70000 ms is 35000 ms.
        assertEquals(35000, player.getCurrentPosition());
        // 35 seconds falls in part 4 (from 00:00:30). getSelectedParagraph gives 2, matching
        // adapter position 2, the paragraph after the leading row.
        assertTrue(AppHarness.await(() -> detail.selectedSentence.getContent().contains("part 4 ")));
        assertEquals(2, detail.paragraphAdapter.getSelectedParagraph());
        assertEquals("00:35", detail.currentTimeView.getText().toString());
        assertEquals(Arrays.asList("-5s", "+5s"), Arrays.asList(AppHarness.texts(detail.frontLayout).get(0),
                AppHarness.texts(detail.laterLayout).get(0)));
        // One +5s step from 35000 gives 40000. Two -5s steps then give 30000.
        click(detail.laterLayout);
        assertEquals(40000, player.getCurrentPosition());
        click(detail.frontLayout);
        click(detail.frontLayout);
        assertEquals(30000, player.getCurrentPosition());

        click(detail.speedText);
        assertEquals(View.VISIBLE, detail.binding.speedSettingPop.getVisibility());
        // The fourth entry of the speed pop-up is the one that sets 1.5x.
        click(detail.binding.speedSettingPop.getChildAt(3));
        assertEquals("1.5x", detail.speedText.getText().toString());
        assertEquals(1.5f, player.player.getPlaybackParameters().speed, 0.001f);

        // Played from 30 s at 1.5x, the player runs to the end while until advances the looper.
        // The followed sentence ends on part 7 and the play button comes back.
        detail.playButton.performClick();
        assertTrue(until(() -> !player.isPlaying()));
        assertTrue(detail.selectedSentence.getContent().contains("part 7 "));
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());
    }

    @Test
    public void searchCountsTheMatchesAndStepsThroughThem() throws Exception {
        AudioDetailActivity detail = transcribedRecording("detail-search@example.com", "Standup");
        click(detail.binding.searchButton);
        DeeptingSearchView search = detail.binding.searchView;
        assertTrue(search.isExpanded());
        // Searching "PART" finds the seven lower-case "part" matches, so the count shows matching
        // ignores case.
        search.editText.setText("PART");
        search.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View bar = detail.binding.searchResultView;
        TextView count = bar.findViewById(R.id.tv_search_result_count);
        assertTrue(AppHarness.await(() -> "7 results".contentEquals(detail.binding.searchCountText.getText())));
        assertEquals("1/7", count.getText().toString());
        // The first match is selected right away: part 1.
        assertTrue(detail.selectedSentence.getContent().contains("part 1 "));

        click(bar.findViewById(R.id.tv_search_next));
        assertEquals("2/7", count.getText().toString());
        assertTrue(detail.selectedSentence.getContent().contains("part 2 "));
        // Two steps back from 2/7 go to 1/7 and then wrap round to 7/7.
        click(bar.findViewById(R.id.tv_search_previous));
        click(bar.findViewById(R.id.tv_search_previous));
        assertEquals("7/7", count.getText().toString());
        assertTrue(detail.selectedSentence.getContent().contains("part 7 "));
        // Part 7 lies in adapter position 3, the last of the three paragraphs.
        assertEquals(3, detail.paragraphAdapter.getSelectedParagraph());

        // Cancel collapses the search view and brings the search container back.
        click(search.findViewById(R.id.txt_cancel));
        assertFalse(search.isExpanded());
        assertEquals(View.VISIBLE, detail.binding.searchContainer.getVisibility());
    }

    /** The text of paragraph n (0-based) as its row shows it. */
    static EditText paragraphText(AudioDetailActivity detail, int n) {
        // Adapter position 0 holds the row before the paragraphs, so paragraph n sits at n + 1.
        // The row must be laid out, or the holder is null.
        RecyclerView.ViewHolder holder = detail.binding.listView.findViewHolderForAdapterPosition(n + 1);
        return ((NotesDetailAdapter.ContentViewHolder) holder).getContentEditText();
    }

    /** A short tap on a text, near its start. */
    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap. The 300 ms idle lets its
        // handling and any cursor update run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Types at the cursor the tap left in the text. */
    static void type(AudioDetailActivity detail, EditText text, String typed) {
        // The cursor is taken from the adapter rather than the EditText's own selection. It is
        // then set on the text, and the typing is inserted there.
        int cursor = detail.paragraphAdapter.getCursorPosition();
        text.setSelection(cursor);
        text.getText().insert(cursor, typed);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    static void key(View view, int code) {
        // A full key press, down then up, followed by 300 ms for the adapter to react.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Picks an item of the text's selection menu for the characters start..end. */
    static void menu(EditText text, int start, int end, int itemId) {
        // The selection is set first so the action applies to start..end. The PopupMenu is
        // inflated from the same menu resource only to obtain a real MenuItem with that id; the
        // action mode passed in is null.
        text.setSelection(start, end);
        PopupMenu popup = new PopupMenu(text.getContext(), text);
        popup.inflate(R.menu.view_note_manager_pop);
        text.getCustomSelectionActionModeCallback().onActionItemClicked(null, popup.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void editsAreTypedDeletedSplitMergedTaggedUndoneAndSaved() throws Exception {
        BackendServer server = AppHarness.backend();
        AudioDetailActivity detail = transcribedRecording("detail-edit@example.com", "Standup");
        Media.Item item = server.media.items.get(detail.mediaInfo.getOrderId());
        // A freshly loaded transcript is at text version 1.
        assertEquals(1, detail.viewModel.getTextVersion());
        click(detail.binding.editButton);
        assertTrue(detail.paragraphAdapter.isEditMode());
        EditText text = paragraphText(detail, 0);
        // A tap at (1, 1) leaves the cursor at the start of paragraph 0, so "Draft " is prepended.
        tap(text, 1, 1);
        type(detail, text, "Draft ");
        assertTrue(detail.paragraphs.get(0).getParaghStr().startsWith("Draft Standup, part 1 "));
        // Deleting characters 0..6 removes exactly "Draft " (6 characters) again.
        text.getText().delete(0, 6);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(detail.paragraphs.get(0).getParaghStr().startsWith("Standup, part 1 "));
        type(detail, text, "Quick note ");
        // Enter splits paragraph 0 at the cursor: "Quick note " stays in paragraph 0 and the old
        // text becomes paragraph 1, so 3 paragraphs become 4.
        key(text, KeyEvent.KEYCODE_ENTER);
        assertEquals(4, detail.paragraphs.size());
        assertEquals("Quick note ", detail.paragraphs.get(0).getParaghStr());
        EditText second = paragraphText(detail, 1);
        tap(second, 1, 1);
        // Delete at the start of paragraph 1 merges it into paragraph 0, so 4 become 3.
        key(second, KeyEvent.KEYCODE_DEL);
        assertEquals(3, detail.paragraphs.size());
        assertTrue(detail.paragraphs.get(0).getParaghStr().startsWith("Quick note Standup, part 1 "));
        // Undo reverts the merge, giving 4 paragraphs again.
        click(detail.binding.revokeButton);
        assertEquals(4, detail.paragraphs.size());
        // Highlighting characters 0..5 of paragraph 1 tags its first sentence.
        menu(paragraphText(detail, 1), 0, 5, R.id.action_highlight);
        assertTrue(detail.paragraphs.get(1).getSentences().get(0).isTagHighLight());

        // Saving leaves edit mode and moves the version to 2. The server then holds four
        // paragraphs, one paragraph style, "Quick note " as the first word, and none of the
        // deleted "Draft".
        click(detail.binding.saveEditResultLayout);
        assertTrue(AppHarness.await(() -> !detail.paragraphAdapter.isEditMode()));
        assertEquals(2, detail.viewModel.getTextVersion());
        JsonObject saved = JsonParser.parseString(item.result).getAsJsonObject();
        assertEquals(4, saved.getAsJsonArray("ps").size());
        assertEquals("Quick note ", saved.getAsJsonArray("ps").get(0).getAsJsonObject().getAsJsonArray("words").get(0)
                .getAsJsonObject().get("text").getAsString());
        assertEquals(1, saved.getAsJsonArray("styles").get(0).getAsJsonObject().getAsJsonArray("pStyles").size());
        assertFalse(item.result.contains("Draft"));

        // The server now holds the app's own text, so the next save goes as a patch of it.
        click(detail.binding.editButton);
        text = paragraphText(detail, 0);
        tap(text, 1, 1);
        type(detail, text, "Agenda ");
        click(detail.binding.saveEditResultLayout);
        assertTrue(AppHarness.await(() -> !detail.paragraphAdapter.isEditMode()));
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertEquals(3, detail.viewModel.getTextVersion());
        // After the second save the server's text equals the view model's original JSON, at
        // version 3.
        assertEquals(detail.viewModel.getOriginalResultJson(), item.result);
        assertTrue(item.result.contains("{\"text\":\"Agenda \""));
    }

    /** Taps the speaker name above paragraph n (0-based). */
    static void tapSpeaker(AudioDetailActivity detail, int n) {
        NotesDetailAdapter.ContentViewHolder row = (NotesDetailAdapter.ContentViewHolder)
                detail.binding.listView.findViewHolderForAdapterPosition(n + 1);
        // The tap point is the role layout's on-screen position, one pixel in, dispatched to the
        // speaker layout.
        int[] at = new int[2];
        row.getRoleLayout().getLocationOnScreen(at);
        tap(row.getSpeakerLayout(), at[0] + 1, at[1] + 1);
    }

    static String speakerOf(JsonObject result, int paragraph) {
        // A paragraph stores a role key, and its name is looked up in the "roles" array. Returns
        // null when no role matches.
        String role = result.getAsJsonArray("ps").get(paragraph).getAsJsonObject().get("role").getAsString();
        for (com.google.gson.JsonElement speaker : result.getAsJsonArray("roles")) {
            if (speaker.getAsJsonObject().get("role").getAsString().equals(role)) {
                return speaker.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /**
     * Renames one speaker, then another with apply-all, and checks the saved roles. Then the more
     * dialog hides names, copies the media id and reverts the speaker change.
     */
    @Test
    public void speakersAreRenamedAndTheMoreMenuActs() throws Exception {
        BackendServer server = AppHarness.backend();
        AudioDetailActivity detail = transcribedRecording("detail-speaker@example.com", "Standup");
        Media.Item item = server.media.items.get(detail.mediaInfo.getOrderId());
        tapSpeaker(detail, 1);
        EditSpeakerBottomFragment sheet = detail.editSpeakerFragment;
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.et_name)).setText("Ana");
        click(sheet.findViewById(R.id.iv_save_speaker));
        assertTrue(AppHarness.await(() -> item.result.contains("Ana")));
        tapSpeaker(detail, 2);
        ((EditText) sheet.findViewById(R.id.et_name)).setText("Bo");
        // For paragraph 2 apply-all is switched on before saving "Bo".
        click(sheet.findViewById(R.id.iv_apply_all));
        click(sheet.findViewById(R.id.iv_save_speaker));
        assertTrue(AppHarness.await(() -> item.result.contains("Bo")));
        JsonObject saved = JsonParser.parseString(item.result).getAsJsonObject();
        assertEquals(Arrays.asList("Speaker 1", "Ana", "Bo"), Arrays.asList(speakerOf(saved, 0), speakerOf(saved, 1), speakerOf(saved, 2)));
        assertTrue(AppHarness.texts(detail.binding.listView).containsAll(Arrays.asList("Ana", "Bo")));

        click(detail.binding.moreButton);
        MoreDialog more = detail.moreDialog;
        assertTrue(more.isDialogShowing());
        assertEquals(View.GONE, more.deleteLayout.getVisibility());
        // The speaker switch hides names in the list and sets the backend's openSpeaker to "0".
        click(more.speakSwitch);
        assertFalse(AppHarness.texts(detail.binding.listView).contains("Ana"));
        assertTrue(AppHarness.await(() -> "0".equals(info(item.mediaId).get("openSpeaker").getAsString())));
        // Copy puts the recording's media id on the clipboard.
        click(more.copyLayout);
        ClipboardManager clipboard = detail.getSystemService(ClipboardManager.class);
        assertEquals(item.mediaId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(detail.binding.moreButton);
        assertEquals(View.VISIBLE, more.revertLayout.getVisibility());
        // Revert brings paragraph 2's speaker back to "Speaker 1" in the saved result.
        click(more.revertLayout);
        assertTrue(AppHarness.await(() -> "Speaker 1".equals(speakerOf(JsonParser.parseString(item.result).getAsJsonObject(), 2))));
    }

    /** The intent shared through the system chooser the screen opened last. */
    static Intent shared(Activity activity) throws InterruptedException {
        // Waits until the screen has started an activity, checks it is the system chooser and
        // returns the intent inside it.
        assertTrue(until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A file the app shares, found under the app's files folder its provider serves as "app_files". */
    static byte[] bytes(Uri uri) throws IOException {
        // The leading "/app_files/" is stripped from the Uri path and the rest resolved under the
        // files folder. For example, "/app_files/export/x.mp3" maps to files/export/x.mp3.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), uri.getPath().replaceFirst("^/app_files/", ""));
        return Files.readAllBytes(file.toPath());
    }

    static String read(Uri uri) throws IOException {
        return new String(bytes(uri), StandardCharsets.UTF_8);
    }

    static String page(String url) throws IOException {
        // Fetches a shared link with a plain GET and returns its body.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the share sheet of the detail screen and taps the row with that id. */
    static void shareRow(AudioDetailActivity detail, int rowId) throws InterruptedException {
        click(detail.binding.shareButton);
        // 100 ms of looper time lets the share sheet appear before its row is looked up.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        click(detail.exportHelper.getDialog().findViewById(rowId));
    }

    @Test
    public void theRecordingIsRenamedExportedAndShared() throws Exception {
        BackendServer server = AppHarness.backend();
        // External storage reports all 200000 blocks as free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);
        AudioDetailActivity detail = transcribedRecording("detail-share@example.com", "Standup");
        Media.Item item = server.media.items.get(detail.mediaInfo.getOrderId());
        // Tapping the title opens the rename dialog. Confirming changes the backend name, the
        // title view and the locally stored record.
        click(detail.titleView);
        BaseEditTextDialog rename = detail.editDialog;
        ((EditText) rename.findViewById(R.id.et_common_input)).setText("Weekly standup");
        click(rename.findViewById(R.id.tv_common_confirm));
        assertTrue(AppHarness.await(() -> "Weekly standup".equals(item.name)));
        assertEquals("Weekly standup", detail.titleView.getText().toString());
        assertEquals("Weekly standup", MediaInfoManager.getInstance().findByFileId(detail.mediaInfo.getFileId()).getRemarkName());

        shareRow(detail, R.id.export_text_layout);
        ExportContributionDialog export = detail.exportDialog;
        assertTrue(export.isShowing());
        click(export.findViewById(R.id.tv_export_confirm));
        Intent text = shared(detail);
        // The text export starts with the new title, a blank line and then each paragraph's
        // speaker, time and text.
        assertTrue(read(text.getParcelableExtra(Intent.EXTRA_STREAM))
                .startsWith("Weekly standup\n\nSpeaker 1  00:00:00\nStandup, part 1 from 00:00:00"));
        shareRow(detail, R.id.export_word_layout);
        click(detail.exportDialog.findViewById(R.id.tv_export_confirm));
        Uri word = shared(detail).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Word file name drops the space of the title. Its content starts with "PK", the zip
        // signature .docx files carry.
        assertTrue(word.getPath().endsWith("/Weeklystandup.docx"));
        assertTrue(read(word).startsWith("PK"));

        // The shared link serves an HTML page with the title as h1 and the transcript up to part
        // 7.
        shareRow(detail, R.id.share_link_layout);
        String link = shared(detail).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(page(link).contains("<h1>Weekly standup</h1>"));
        assertTrue(page(link).contains("Standup, part 7 from 00:01:00"));

        // Sharing from paragraph 1's selection menu gives a page with that paragraph only: Speaker
        // 2 from part 4, without part 5.
        menu(paragraphText(detail, 1), 0, 5, R.id.action_share);
        String paragraph = page(shared(detail).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(paragraph.contains("<p>Speaker 2 ") && paragraph.contains("<br>Standup, part 4 from 00:00:30"));
        assertFalse(paragraph.contains("part 5 "));

        // The audio export keeps the space in its name and has an .mp3 extension. The test expects
        // its bytes to equal the uploaded 70-second WAV.
        shareRow(detail, R.id.share_audio_layout);
        Uri audio = shared(detail).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(audio.getPath().endsWith("/export/Weekly standup.mp3"));
        assertArrayEquals(wav(70), bytes(audio));
    }

    static void setOnline(boolean online) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Online means a connected Wi-Fi NetworkInfo; offline means no active network at all.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The connectivity broadcast lets receivers in the app react to the change, and the 300 ms
        // idle runs them.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void photosArePickedUploadedPreviewedLocatedAndDeleted() throws Exception {
        BackendServer server = AppHarness.backend();
        AudioDetailActivity detail = transcribedRecording("detail-photo@example.com", "Standup");
        Media.Item item = server.media.items.get(detail.mediaInfo.getOrderId());
        // The image-read permission is granted so the image action reaches the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File photo = new File(detail.getCacheDir(), "whiteboard.png");
        // A 64 by 48 RGB image, written as PNG for the picker result.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);

        // The image action on paragraph 1 starts the image picker for a result.
        menu(paragraphText(detail, 1), 0, 5, R.id.action_image);
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Going offline before the result arrives keeps the photo in the upload queue.
        setOnline(false);
        // The picker result lists the photo's path under "select_result".
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        RspImage image = detail.paragraphs.get(1).getImages().get(0);
        // The image takes paragraph 1's start time, 30000 ms (part 4 from 00:00:30).
        assertEquals(30000, image.getTime());
        assertEquals(View.VISIBLE, detail.imageRecycler.getVisibility());
        assertTrue(detail.imageSyncManager.uploadQueue.contains(image));

        // Back online, the queue drains and the saved result references the uploaded imageId.
        setOnline(true);
        assertTrue(AppHarness.await(() -> detail.imageSyncManager.uploadQueue.isEmpty()));
        assertTrue(item.result.contains("\"imageId\":\"" + image.getImageId() + "\""));

        // Adapter position 2 is paragraph 1. Its first thumbnail is opened in the preview.
        View thumb = ((RecyclerView) ((NotesDetailAdapter.ContentViewHolder) detail.binding.listView
                .findViewHolderForAdapterPosition(2)).itemView.findViewById(R.id.rv_images)).getChildAt(0).findViewById(R.id.iv_detail_img);
        click(thumb);
        assertTrue(until(() -> detail.binding.previewPictureView.getVisibility() == View.VISIBLE));
        // Location seeks the player to the image's time, 30000 ms.
        click(detail.binding.previewPictureView.locationLayout);
        assertEquals(30000, detail.audioPlayer.getCurrentPosition());
        // Delete is confirmed in the latest dialog. This removes the image from the paragraph and
        // empties the server's "images" array.
        click(detail.binding.previewPictureView.imageLayout);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.base_tj_right));
        assertTrue(detail.paragraphs.get(1).getImages().isEmpty());
        assertTrue(AppHarness.await(() -> JsonParser.parseString(item.result).getAsJsonObject().getAsJsonArray("images").size() == 0));
    }

    /**
     * The account's minutes are spent, so the shared memo ends in order state "5". Opened offline
     * it shows the network message with Retry; back online, tapping the count view shows the
     * upgrade offer.
     */
    @Test
    public void anOutOfMinutesRecordShowsItsStatusOfflineThenOffersTheUpgrade() throws Exception {
        AppHarness.backend();
        AppHarness.signIn("detail-minutes@example.com");
        // The month's minutes go on a forty-minute recording transcribed on the backend.
        transcribe(upload("Workshop", 1), "Workshop", 2400);
        HomeActivity home = shareMemo("Voice memo", 3);
        // The import is done once the local record is in order state "5".
        assertTrue(until(() -> record("Voice memo") != null && "5".equals(record("Voice memo").getOrderState())));

        setOnline(false);
        // The screen is opened while offline, so its header shows the network state first.
        AudioDetailActivity detail = open(home, "Voice memo");
        View status = detail.headerView.findViewById(R.id.ll_state_transcribing);
        assertTrue(AppHarness.texts(status).containsAll(Arrays.asList("No network connection", "Retry")));
        setOnline(true);
        // Back online, tapping the count view replaces the network message with the minutes
        // message and its Upgrade action.
        click(detail.countView);
        assertTrue(AppHarness.texts(status).containsAll(Arrays.asList("Not enough transcription minutes",
                "Upgrade to get more transcription minutes", "Upgrade")));
    }
}
