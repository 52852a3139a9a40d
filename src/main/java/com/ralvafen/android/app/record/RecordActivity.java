/*
 * Ties the phone recorder's callbacks, the two orientation layouts, the sync controller, the
 * camera page, the network monitor and the live transcript client into one screen. Most recorder
 * events end in updateRecordState, which repaints both layouts from the recorder and pendingSave.
 * Encoded audio goes from the capture thread to asrClient, whose results are parsed on the UI
 * thread and passed to the sync controller and the float window. A captured photo is written to
 * photoFile, then compressed to its own file, and the static helpers let the save callback read
 * and change this activity's state.
 */
package com.ralvafen.android.app.record;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.audio.model.Placeholder;
import app.audio.recorder.NormalRecorder;
import app.client.main.feature.record.sync.RecordSyncController;
import app.core.common.RecordTime;
import app.data.media.MediaListManager;
import app.databinding.RecordPageBaseBinding;
import app.reader.page.DataCallback;
import app.reader.page.HighlightManager;
import app.reader.page.TranslateResultParser;
import app.speech.AsrClient;
import app.speech.TranscriptListener;
import app.storage.StoragePaths;
import app.util2.NetworkMonitor;
import app.util2.PhotoCompressor;
import app.util2.RecordScreenOpener;
import language.LanguageStore;

import com.ralvafen.android.R;
import com.ralvafen.android.app.record.camera.CameraPage;
import com.ralvafen.android.app.record.layout.RecordLandLayout;
import com.ralvafen.android.app.record.layout.RecordPortraitLayout;
import com.ralvafen.android.entity.response.DataWrap;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.dao.bean.PictureData;
import com.ralvafen.dao.helper.TranslatePhotoDaoManager;

import org.greenrobot.eventbus.EventBus;

import taldadex.TaldaDexView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The recording screen: hosts the portrait and landscape record layouts, the live transcript and
 * the photo strip around the phone recorder. It starts recording when opened on an idle recorder;
 * with EXTRA_OPEN_CAPTION the recording is transcribed live.
 */
public class RecordActivity extends BaseMvpActivity implements View.OnClickListener,
        NormalRecorder.RecordUiListener, TranscriptListener, NetworkMonitor.NetworkListener {

    private static final String TAG = "RecordActivity";
    /**
     * Matched in onActivityResult to pick out the camera's result.
     */
    public static final int REQUEST_PHOTO = 502;

    public RecordPageBaseBinding binding;
    /**
     * Main-looper handler shared with both layouts, so work they post runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public RecordPortraitLayout portraitLayout;
    public RecordLandLayout landLayout;
    public NormalRecorder recorder;
    public RecordSyncController syncController;
    public CameraPage cameraPage;
    public boolean caption;
    public AsrClient asrClient;
    public TaldaDexView floatView;
    public NetworkMonitor networkMonitor;
    /** Milliseconds recorded so far. */
    public int recordTime;

    /**
     * True from writing a photo until setPendingSave(false); while set, takePhoto returns early
     * and the camera buttons are disabled.
     */
    public boolean pendingSave;
    /**
     * One cache file reused for every captured photo, so each capture overwrites the previous one
     * before it is compressed.
     */
    public File photoFile;
    /**
     * Destination of the photo being saved, set through setSavedPath and read in onSaveResult.
     */
    public String savedPath;
    /**
     * Raised through incrementPhotoCount and shown in the toast of notifyAudioSaved.
     */
    public int photoCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_record);
        portraitLayout = new RecordPortraitLayout(this, handler);
        landLayout = new RecordLandLayout(this, handler);
        // Both layouts stay in the frame; applyOrientation only switches which one is visible.
        binding.topFrame.addView(portraitLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding.topFrame.addView(landLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        portraitLayout.setClickListeners(this);
        landLayout.setClickListeners(this);
        syncController = new RecordSyncController(this, portraitLayout, landLayout, null);
        cameraPage = new CameraPage(this, binding, portraitLayout);
        // As a lifecycle observer the camera page receives this activity's lifecycle events.
        getLifecycle().addObserver(cameraPage);
        photoFile = new File(getCacheDir(), "record_photo.jpg");
        // Read once here; it decides whether onRecordingTitle starts the live transcript.
        caption = getIntent().getBooleanExtra(RecordScreenOpener.EXTRA_OPEN_CAPTION, false);

        // getOrCreate may return a recorder that is already recording or paused, which is why the
        // state is shown before any click.
        recorder = NormalRecorder.getOrCreate(this);
        recorder.setProgressListener(this);
        applyOrientation();
        updateRecordState();
        networkMonitor = new NetworkMonitor(this);
        networkMonitor.setListener(this);
        networkMonitor.register();
        // Only an idle recorder starts a new recording; reopening the screen during a recording
        // just shows it.
        if (recorder.isIdle()) {
            portraitLayout.clickStartRecord();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the orientation-dependent parts: the visible layout, the camera page and the
        // scroll listener.
        applyOrientation();
    }

    public final void applyOrientation() {
        boolean portrait = syncController.isPortrait(this);
        portraitLayout.setVisibility(portrait ? View.VISIBLE : View.GONE);
        landLayout.setVisibility(portrait ? View.GONE : View.VISIBLE);
        cameraPage.updateOrientation();
        syncController.setupScrollListener();
    }

    /**
     * Shows the recorder's state: the start button and indicator follow recording, and the save
     * and camera buttons need a recording that has started.
     */
    public final void updateRecordState() {
        boolean recording = recorder.isRecording();
        // A recording counts as started while the recorder holds MediaInfo.
        boolean started = recorder.getMediaInfo() != null;
        portraitLayout.setRecording(recording);
        landLayout.setRecording(recording);
        portraitLayout.setRecordingVisible(recording);
        landLayout.setRecordingVisible(recording);
        portraitLayout.setBtnSaveAudioVisibility(started ? View.VISIBLE : View.GONE);
        landLayout.saveAudioButton.setVisibility(started ? View.VISIBLE : View.GONE);
        // Example: recording with a photo still being saved gives started true and pendingSave
        // true, so the camera stays disabled.
        portraitLayout.setCameraEnable(started && !pendingSave);
        landLayout.setCameraEnable(started && !pendingSave);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One button cycles the state: recording pauses, paused resumes, anything else clears the
        // sync controller and starts a new recording.
        if (id == R.id.starRecord || id == R.id.starRecord_land) {
            if (recorder.isRecording()) {
                recorder.pauseRecord("");
            } else if (recorder.isPaused()) {
                recorder.resumeRecord();
            } else {
                syncController.clearRecord();
                recorder.startRecord("");
            }
        } else if (id == R.id.saveAudio || id == R.id.saveAudio_land) {
            // The live transcript stops first; the saved file arrives later through
            // onRecordFileReady, which closes the screen.
            stopTranscript();
            // The mark still waiting for its sentence end is kept with the recording.
            syncController.finishSearch();
            recorder.stopRecord();
        } else if (id == R.id.camera) {
            takePhoto();
        } else if (id == R.id.rl_sign) {
            // The mark is placed at recordTime, the last time the recorder reported; the counter
            // then shows the total from HighlightManager.
            syncController.addPoint(recorder.getMediaInfo(), recordTime);
            portraitLayout.setSignNum(String.valueOf(HighlightManager.getInstance().getCount()));
        } else if (id == R.id.iv_back_bottom) {
            syncController.resetScrollState();
        } else if (id == R.id.float_window) {
            showFloatWindow();
        }
    }

    // ---- network ----

    /**
     * The recording indicator turns to the error one while the network is gone.
     */
    @Override
    public void onNetworkAvailable(Network network) {
        // The monitor's callbacks may come on another thread, so the indicator change is posted to
        // the UI thread.
        runOnUiThread(() -> {
            portraitLayout.switchRecordAnimation(true);
            landLayout.switchRecordAnimation(true);
        });
    }

    @Override
    public void onNetworkLost(Network network) {
        runOnUiThread(() -> {
            portraitLayout.switchRecordAnimation(false);
            landLayout.switchRecordAnimation(false);
        });
    }

    // ---- recorder ----

    @Override
    public int getUiState() {
        // 0 once the activity is finishing, otherwise 1.
        return isFinishing() ? 0 : 1;
    }

    /**
     * Runs on the capture thread.
     */
    @Override
    public void onAudioEncoded(byte[] data, byte[] encoded) {
        // Read into a local once, so the field being cleared between the check and the call cannot
        // cause a null call.
        AsrClient client = asrClient;
        if (client != null) {
            client.writeAudio(encoded);
        }
    }

    @Override
    public void onErrorCode(int code) {
        ToastUtils.showToast(getString(R.string.record_failed, code));
        updateRecordState();
    }

    /**
     * The saved recording joins the home list, which queues it for upload, and home tells it is
     * saved.
     */
    @Override
    public void onRecordFileReady(String fileId) {
        updateRecordState();
        // An empty id still closes the screen but adds nothing to the home list.
        if (!TextUtils.isEmpty(fileId)) {
            MediaListManager.getInstance().addMediaByFileId(fileId);
            EventBus.getDefault().post(new Placeholder());
        }
        finish();
    }

    @Override
    public void onRecordFinished() {
        updateRecordState();
    }

    @Override
    public void onRecordingStarted() {
        updateRecordState();
    }

    /**
     * A new recording has started under this title.
     */
    @Override
    public void onRecordingTitle(String title, int time) {
        // Starting time of the new recording, used as the transcript offset if startTranscript
        // runs next.
        recordTime = time;
        portraitLayout.setRecordTitleText(title);
        portraitLayout.setCreateTime(DateUtil.ms2HourMinContainsYear(System.currentTimeMillis()));
        updateRecordState();
        // Only while no client exists: later titles keep the running transcript.
        if (caption && asrClient == null) {
            startTranscript();
        }
    }

    @Override
    public void onSessionReset() {
        syncController.clearRecord();
    }

    @Override
    public void onTimeChanged(int time) {
        recordTime = time;
        String text = DateUtil.ms2HourMinSec(time);
        binding.recordTimeText.setText(text);
        portraitLayout.setAudioDuration(text);
        updateRecordState();
    }

    // ---- live transcript ----

    public final void startTranscript() {
        try {
            String language = new LanguageStore().getCurrentLanguage(this).getRealTimeTranscriptLanguage();
            // The offset is set before the session starts; a transcript started at 90000 ms into
            // the recording stores 90000.
            RecordTime.offset = recordTime;
            asrClient = new AsrClient(this, null, language, null);
            asrClient.initialize();
            asrClient.startSession(1);
        } catch (Exception e) {
            DebugLog.e(TAG, "live transcript", e);
            // On any failure the client is dropped, so no audio is forwarded and the next
            // recording title can try again.
            asrClient = null;
        }
    }

    public final void stopTranscript() {
        if (asrClient != null) {
            asrClient.stopRecognize();
        }
    }

    @Override
    public void onResult(String result) {
        // Parsing runs on the UI thread because the callback updates views; only onRange passes
        // results on.
        runOnUiThread(() -> TranslateResultParser.parseTranslateResult(result, true, new DataCallback() {
            @Override
            public void onData(DataWrap updated) {
            }

            @Override
            public void onRange(String type, long from, long to, DataWrap updated) {
                syncController.onResult(updated);
                if (floatView != null && floatView.isShowing()) {
                    floatView.appendResult(updated);
                }
            }
        }));
    }

    @Override
    public void onTranscriptError(int category, String code) {
        runOnUiThread(() -> ToastUtils.showToast(getString(R.string.trans_error)));
    }

    @Override
    public void onConnected() {
        DebugLog.d(TAG, "live transcript connected");
    }

    // ---- float window ----

    /**
     * The live transcript goes on in a window over other apps while this screen is left.
     */
    public final void showFloatWindow() {
        // From Android 6.0 drawing over other apps needs the user's grant; without it the overlay
        // settings page for this package opens and nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            return;
        }
        // Built once and reused on later taps.
        if (floatView == null) {
            floatView = new TaldaDexView(this);
            floatView.setCallback(new TaldaDexView.Callback2() {
                @Override
                public void close() {
                    floatView.dismiss();
                }

                @Override
                public void onAction(int tipType) {
                }
            });
        }
        floatView.show("", "");
        // The task goes to the back, leaving the float window on screen in place of this activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen hides the float window, so the transcript is not shown in two
        // places.
        if (floatView != null && floatView.isShowing()) {
            floatView.dismiss();
        }
    }

    // ---- photos ----

    public final void takePhoto() {
        // No photo before a recording has started or while the previous one is still being saved.
        if (pendingSave || recorder.getMediaInfo() == null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(getString(R.string.record_no_camera));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled captures and results without extras are ignored.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Without an output URI the camera app returns only a small bitmap in the data extra.
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            return;
        }
        // Written at JPEG quality 95; if writing fails nothing is marked pending and no
        // compression starts.
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            DebugLog.e(TAG, "photo", e);
            return;
        }
        // Set before compression starts, so no second capture can begin until
        // setPendingSave(false) is called.
        setPendingSave(this, true);
        // The current time in milliseconds gives each photo its own file name in the image
        // directory.
        String path = StoragePaths.getImageDir() + System.currentTimeMillis() + ".jpg";
        PhotoCompressor.compressFileAsync(photoFile.getPath(), path, new SaveCompressCallback(this, path));
    }

    /**
     * While a photo is being saved the camera stays off.
     */
    public static void setPendingSave(Activity activity, boolean pending) {
        // Each static helper casts its argument, so passing any other activity throws
        // ClassCastException.
        RecordActivity recordActivity = (RecordActivity) activity;
        recordActivity.pendingSave = pending;
        // The repaint goes through runOnUiThread, so this may be called from any thread.
        recordActivity.runOnUiThread(recordActivity::updateRecordState);
    }

    public static File getPhotoFile(Activity activity) {
        return ((RecordActivity) activity).photoFile;
    }

    /**
     * The file of the recording in progress.
     */
    public static File getAudioFile(Activity activity) {
        MediaInfo info = ((RecordActivity) activity).recorder.getMediaInfo();
        // With no recording or no path the result is a File with an empty path, not null.
        return new File(info != null && info.getPath() != null ? info.getPath() : "");
    }

    public static void incrementPhotoCount(Activity activity) {
        ((RecordActivity) activity).photoCount++;
    }

    public static void setSavedPath(Activity activity, String path) {
        ((RecordActivity) activity).savedPath = path;
    }

    /**
     * The saved photo joins the recording at the current time, with its width and height.
     */
    public static void onSaveResult(Activity activity, int width, int height) {
        RecordActivity recordActivity = (RecordActivity) activity;
        // If the recording has no MediaInfo any more nothing is stored, but the picture still
        // joins the camera page.
        MediaInfo info = recordActivity.recorder.getMediaInfo();
        if (info != null) {
            PictureData picture = new PictureData();
            picture.setFileId(info.getFileId());
            picture.setImagePath(recordActivity.savedPath);
            picture.setImageW(width);
            picture.setImageH(height);
            // Stamped with the recording time when the save completes, not when the photo was
            // taken.
            picture.setTimeStamp(recordActivity.recordTime);
            TranslatePhotoDaoManager.getInstance().updateTranslatePhoto(picture);
        }
        recordActivity.cameraPage.addPicture(recordActivity.savedPath);
    }

    public static void notifyAudioSaved(Activity activity) {
        ToastUtils.showToast(activity.getString(R.string.record_photo_saved, ((RecordActivity) activity).photoCount));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The monitor and the recorder listener are released so neither calls into this destroyed
        // activity.
        networkMonitor.unregister();
        recorder.setProgressListener(null);
        if (floatView != null && floatView.isShowing()) {
            floatView.dismiss();
        }
        if (asrClient != null) {
            asrClient.destroy();
        }
        // A recording still running or paused keeps its recorder; only a stopped or idle one is
        // released.
        if (!recorder.isRecording() && !recorder.isPaused()) {
            recorder.release();
        }
    }
}
