package com.ralvafen.android.app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.data.media.UserSessionManager;
import app.media.player.ExoMediaPlayer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvafen.android.R;
import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.customui.deeptingseekbar.DeepVerticalSeekBar;
import com.ralvafen.android.testing.AppHarness;
import com.ralvafen.stub.server.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

/**
 * The recording detail jobs, from the recordings list to their results, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /** A WAV of the given length: 8 kHz, 8-bit mono, a tone growing louder. */
    private static byte[] wav(int seconds) {
        int n = seconds * 8000;
        byte[] data = new byte[44 + n];
        put(data, 0, "RIFF");
        le(data, 4, 36 + n, 4);
        put(data, 8, "WAVEfmt ");
        le(data, 16, 16, 4);
        le(data, 20, 1, 2);
        le(data, 22, 1, 2);
        le(data, 24, 8000, 4);
        le(data, 28, 8000, 4);
        le(data, 32, 1, 2);
        le(data, 34, 8, 2);
        put(data, 36, "data");
        le(data, 40, n, 4);
        for (int i = 0; i < n; i++) {
            data[44 + i] = (byte) (128 + (int) (100.0 * i / n * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return data;
    }

    private static void put(byte[] data, int at, String text) {
        System.arraycopy(text.getBytes(StandardCharsets.US_ASCII), 0, data, at, text.length());
    }

    private static void le(byte[] data, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            data[at + i] = (byte) (value >> (8 * i));
        }
    }

    /** The signed-in user's recording made on the backend with its own upload call; returns its media id. */
    static String upload(String name, int seconds) throws IOException {
        String boundary = "detail" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[][] fields = {{"mediaId", ""}, {"name", name}, {"language", "en_us"},
                {"recordTime", String.valueOf(System.currentTimeMillis())}, {"duration", String.valueOf(seconds * 1000)},
                {"blockIndex", "0"}, {"blockCount", "1"}};
        for (String[] field : fields) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + ".wav\"\r\n"
                + "Content-Type: audio/wav\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(wav(seconds));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        JsonObject answer = call("MediaStreamService/v1/media/audio/block", "multipart/form-data; boundary=" + boundary, body.toByteArray());
        return answer.getAsJsonObject("biz").get("mediaId").getAsString();
    }

    /** Asks the backend to transcribe the recording, as the app's upload does once the audio is up. */
    static String transcribe(String mediaId, String name, int seconds) throws IOException {
        String json = "{\"mediaId\":\"" + mediaId + "\",\"mediaName\":\"" + name + "\",\"mediaTime\":" + seconds * 1000 + "}";
        call("XFTJAppOverseasService/v1/media/transcript", "application/json", json.getBytes(StandardCharsets.UTF_8));
        return mediaId;
    }

    private static JsonObject call(String path, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.backend().baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        connection.setRequestProperty("X-Session-Id", UserSessionManager.getInstance().getSessionId());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        String text = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        connection.disconnect();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The app started again after signing in: home with its recordings list synced from the backend. */
    static HomeActivity home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        HomeActivity home = AppHarness.follow(splash);
        assertTrue(AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed()));
        return home;
    }

    /** Clicks the recordings list's row of that name and returns the detail screen it opens. */
    static AudioDetailActivity open(HomeActivity home, String name) throws InterruptedException {
        ViewGroup list = home.noteFragment.binding.rvList;
        assertTrue(AppHarness.await(() -> row(list, name) != null));
        click(row(list, name).findViewById(R.id.cl_root));
        return AppHarness.follow(home);
    }

    /** A tap, a while after the last one (the app drops taps closer than half a second). */
    static void click(View view) throws InterruptedException {
        Thread.sleep(510);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View row(ViewGroup list, String name) {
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
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 1200, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 1200, 0));
        ShadowLooper.idleMainLooper();
    }

    @Ignore
    @Test
    public void anUploadedRecordShowsItsStatusAndLoadsItsTranscriptOnRefresh() throws Exception {
        BackendServer server = AppHarness.backend();
        AppHarness.signIn("detail-load@example.com");
        String id = upload("Standup", 70);
        AudioDetailActivity detail = open(home(), "Standup");
        View status = detail.headerView.findViewById(R.id.ll_state_transcribing);
        System.out.println("HEADER " + AppHarness.texts(detail.headerView) + " state " + detail.mediaInfo.getOrderState() + " vis " + status.getVisibility() + " " + detail.headerView.getVisibility()+ " t=" + detail.titleView.getText() + " d=" + detail.statusDescView.getText());
        assertTrue(AppHarness.texts(status).contains("Uploading"));
        assertTrue(detail.paragraphs.isEmpty());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        pull(detail.binding.refreshView);
        assertEquals("No network connection, please try again", ShadowToast.getTextOfLatestToast());
        network.setActiveNetworkInfo(online);

        transcribe(id, "Standup", 70);
        Thread.sleep(1500);
        pull(detail.binding.refreshView);
        assertTrue(AppHarness.await(() -> detail.paragraphs.size() == 3));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, status.getVisibility());
        List<String> shown = AppHarness.texts(detail.binding.listView);
        System.out.println("LIST " + shown);
        assertTrue(shown.contains("Speaker 2"));
        assertTrue(String.join(" ", shown).contains("Standup, part 7 from 00:01:00 to 00:01:10"));
        assertEquals("2", server.media.items.get(id).status);
    }

    /** A signed-in user's transcribed recording, opened from the recordings list with its transcript shown. */
    static AudioDetailActivity transcribedRecording(String email, String name) throws Exception {
        AppHarness.signIn(email);
        transcribe(upload(name, 70), name, 70);
        Thread.sleep(1500);
        AudioDetailActivity detail = open(home(), name);
        assertTrue(AppHarness.await(() -> detail.paragraphs.size() == 3));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return detail;
    }

    /** Touches the seek bar at fromPercent and lets go at toPercent of its height. */
    static void drag(DeepVerticalSeekBar bar, float fromPercent, float toPercent) {
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        float h = bar.trackHeight;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, h * fromPercent / 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, h * toPercent / 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, h * toPercent / 100, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playbackPlaysSkipsSeeksChangesSpeedAndFollowsTheSentence() throws Exception {
        AudioDetailActivity detail = transcribedRecording("detail-play@example.com", "Standup");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = detail.getComponentName();
        shadowOf(detail.getSystemService(ActivityManager.class)).setTasks(java.util.Collections.singletonList(task));
        ExoMediaPlayer player = detail.audioPlayer;
        System.out.println("SEEK h=" + detail.binding.seekBar.trackHeight + " player " + player.player.getPlaybackState() + " dur " + detail.duration);

        detail.playButton.performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, detail.pauseButton.getVisibility());
        detail.pauseButton.performClick();
        assertTrue(!player.isPlaying());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());
        long at = player.getCurrentPosition();
        System.out.println("AT " + at);

        click(detail.laterLayout);
        assertEquals(at + 5000, player.getCurrentPosition());
        click(detail.frontLayout);
        assertEquals(at, player.getCurrentPosition());

        drag(detail.binding.seekBar, 10, 50);
        assertEquals(35000, player.getCurrentPosition());
        assertTrue(AppHarness.await(() -> detail.selectedSentence != null && detail.selectedSentence.getContent().contains("part 4 ")));
        assertEquals(2, detail.paragraphAdapter.getSelectedParagraph());

        click(detail.speedText);
        assertEquals(View.VISIBLE, detail.binding.speedSettingPop.getVisibility());
        click(detail.binding.speedSettingPop.getChildAt(3));
        assertEquals("1.5x", detail.speedText.getText().toString());
        assertEquals(1.5f, player.player.getPlaybackParameters().speed, 0.001f);

        click(detail.playButton);
        assertTrue(AppHarness.await(() -> !player.isPlaying()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("END " + player.getCurrentPosition() + " sel " + detail.selectedSentence.getContent() + " " + detail.currentTimeView.getText());
        assertTrue(detail.selectedSentence.getContent().contains("part 7 "));
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());
        System.out.println("BACK " + detail.binding.backCurrentButton.getVisibility());
    }
}
