package com.ralvafen.android.app.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.config2.SpHelper;
import app.audio.detail.AudioDetailViewModel;
import app.main.core.audio.detail.DetailItem;
import app.audio.detail.ExportDetailView;
import app.databinding.ActivityDetailBinding;
import app.download.DownloadStatus;
import app.download.DownloadTask;
import app.main.core.helper.edit.EditHelper;
import app.main.core.storage.StoragePaths;
import app.util2.ResourceUtil;
import app.share.FileShare;
import app.media.player.ExoMediaPlayer;
import app.media.player.PlayerManager;
import app.media.player.cache.MediaCache;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.dialog.DownloadDialog;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.base.dialog.TipDialog;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.utils.system.FileUtils;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.android.exoplayer2.ExoPlaybackException;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Detail screen for one MediaInfo: plays its audio from a local path or a URL, and downloads it to
 * local storage behind a progress dialog.
 */
public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements ExportDetailView, View.OnClickListener {
    public static int STATE_NONE = -1;//状态当前的状态
    public static int MODE_NONE;//模式
    public static int STATE_PLAYING = 2;//状态当前的状态
    public static int STATE_PAUSED = 1;//状态当前的状态
    public static int STATE_LOADING = 3;//状态当前的状态
    public static int KEY_BACK = 4;
    public MediaInfo mediaInfo;
    public ExoMediaPlayer audioPlayer;
    public WeakReference<Activity> weakActivity;
    public EditSpeakerBottomFragment editSpeakerFragment;
    public String audioPath;
    public Paragraph selectedParagraph;
    public WeakReference<Activity> activityRef;
    public DownloadTask fileDownloader;
    public DownloadDialog downloadDialog;
    public EditHelper editHelper;
    public NoteDetailHeaderView headerView;
    public final int maxRetries;
    public final int retryDelay;
    public boolean playbackReady;
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public String logTag;
    public List<Integer> positionList;
    public boolean isTranslating;
    public boolean progressVisible;
    public boolean autoScroll;
    public List<DetailItem> detailItems;
    public List<?> dataList;
    public boolean editMode;
    public List<String> textList;
    public boolean isCloud;
    public int currentIndex;
    public String selectedText;
    public int selectedPosition;
    public long durationMs;
    public boolean pendingSeek;

    public final void downloadAudioFile() {
        // The order id becomes the file name; ':', full-width '：' and '/' turn into '-', so
        // "a:b/c" saves as "a-b-c.mp3" and '/' is never read as a directory separator.
        String savePath = StoragePaths.getBasePath() + mediaInfo.getOrderId().replace(":", "-").replace("：", "-").replace("/", "-") + ".mp3";
        // A leftover file at the same path is removed first, so each download writes a fresh file.
        if (FileUtils.isFileExists(savePath)) {
            FileUtils.deleteFileFromPath(savePath);
        }
        if (downloadDialog != null) {
            downloadDialog.setProgressText(ResourceUtil.getString(R.string.audio_loading_default));
            downloadDialog.show();
        }
        fileDownloader = DownloadTask.create2();
        fileDownloader.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onProgressUpdate(long current, long total, boolean isSuccess, boolean hasMore, int totalItems) {
                // Multiplying before dividing keeps small fractions, e.g. 512 of 2048 bytes gives
                // 25; with integer division a total of 0 throws ArithmeticException.
                int progress = (int) (current * 100 / total);
                DebugLog.e("setProgressListener","------------------" + progress);
                // Dialog updates and player loading run on the UI thread.
                runOnUiThread(() -> {
                    if (AudioDetailActivity.getDownloadDialog(AudioDetailActivity.this) != null) {
                        // The dialog is shown again if it was dismissed, for example by an earlier
                        // status callback.
                        if (!AudioDetailActivity.getDownloadDialog(AudioDetailActivity.this).isShowing()) {
                            AudioDetailActivity.getDownloadDialog(AudioDetailActivity.this)
                                    .setProgressText(ResourceUtil.getString(R.string.audio_loading_default));
                            AudioDetailActivity.getDownloadDialog(AudioDetailActivity.this).show();
                        }
                        String message = ResourceUtil.getFormattedString(R.string.audio_loading, progress);
                        AudioDetailActivity.getDownloadDialog(AudioDetailActivity.this).setProgressText(message);
                        // On success the text is forced to 100 whatever the computed progress was.
                        if (isSuccess) {
                            String finalMsg = ResourceUtil.getFormattedString(R.string.audio_loading, 100);
                            AudioDetailActivity.getDownloadDialog(AudioDetailActivity.this).setProgressText(finalMsg);
                        }
                    }
                    // Loading the saved file sits outside the dialog check, so playback still
                    // starts when there is no dialog.
                    if (isSuccess) {
                        AudioDetailActivity.loadMediaAudio(AudioDetailActivity.this,
                                AudioDetailActivity.getMediaInfo(AudioDetailActivity.this), savePath, true);
                    }
                });
            }

            @Override
            public void onStatus(int status) {
                runOnUiThread(() -> {
                    // Every status dismisses the dialog first; FAILED has no other handling, so
                    // that dismissal is all it gets.
                    if (AudioDetailActivity.getDownloadDialog(AudioDetailActivity.this) != null) {
                        AudioDetailActivity.getDownloadDialog(AudioDetailActivity.this).dismiss();
                    }
                    // 根据状态进行UI提示或逻辑处理
                    if (status == DownloadStatus.NO_SPACE) {
                        TipDialog.newBuilder(activityRef.get())
                                .setMessage(AudioDetailActivity.getStringById(AudioDetailActivity.this, R.string.record_noenough))
                                .setPositiveButton(getResources().getString(R.string.base_ok), (participleOrSpeakerDialog, which) -> {
                                            participleOrSpeakerDialog.dismiss();
                                        }
                                ).create().show();
                    } else if (status == DownloadStatus.FAILED) {
                        // FAILED状态不处理
                    } else if (status == DownloadStatus.RETRY) {
                        // RETRY shows the media info again instead of restarting the download.
                        showMediaInfo(AudioDetailActivity.getMediaInfo(AudioDetailActivity.this));
                    }
                });
            }

        });


        // The task is prepared with the media info before start.
        fileDownloader.prepare(this.mediaInfo, true); // 准备下载任务
        fileDownloader.start(); // 开始下载
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initAudioPlayer() {
        // Only http or https paths set isCloud; nothing here clears it, so an earlier true value
        // stays.
        if (!TextUtils.isEmpty(audioPath) && (audioPath.startsWith("http") || audioPath.startsWith("https"))) {
            isCloud = true;
        }
        if (!TextUtils.isEmpty(audioPath)){
            if (audioPath.startsWith("http") || audioPath.startsWith("https")) {
                // A remote path with no file id returns before any player is built, leaving
                // audioPlayer as it was.
                if (TextUtils.isEmpty(mediaInfo.getFileId())) {
                    return;
                }
            }
        }
        DebugLog.d("ZLL", "initPath---------" + audioPath);
        DebugLog.e(logTag, audioPath);
        DebugLog.e(logTag, "isCloud：" + isCloud);
        audioPlayer = new PlayerManager.Builder(activityRef.get(), binding.playerView).setSessionId(SpHelper.get("sessionId", ""))
                .setSource(Uri.parse(audioPath), isCloud).setListener(position -> logPositionChange(position))
                .setCache(new MediaCache() {
                    @Override
                    public void onPlayStart(long position) {
                        DebugLog.d("mAudioPlayer == ", "onPlayStart");
                        // A start callback while already playing is ignored.
                        if (AudioDetailActivity.getPlayer(AudioDetailActivity.this).isPlaying()) {
                            return;
                        }
                        // Message 100 is sent only with timestamps present and a positive
                        // position; arg1 is an int, so positions above Integer.MAX_VALUE ms wrap.
                        if (AudioDetailActivity.getTimestampList(AudioDetailActivity.this).size() > 0 && position > 0) {
                            Message message = handler.obtainMessage();
                            message.what = 100;
                            message.arg1 = (int) position;
                            handler.sendMessage(message);
                        }

                    }

                    @Override
                    public void onPlayPaused() {
                        AudioDetailActivity.getSpeedPopup(AudioDetailActivity.this);
                        AudioDetailActivity.getPlayer(AudioDetailActivity.this);
                    }

                    @Override
                    public void onSeekProcessed(long position) {
                        // Seeks are ignored while isPausedFlag is true.
                        if (AudioDetailActivity.isPausedFlag(AudioDetailActivity.this)) return;
                        DebugLog.d("mAudioPlayer == ", "onSeekProcessed == isSeekBarTouch = "
                                + AudioDetailActivity.isPausedFlag(AudioDetailActivity.this));
                        AudioDetailActivity.callSeekTo(AudioDetailActivity.this, position);
                        // 更新滚动条和角标位置
                        float percent = (float) (position * 1.0 / AudioDetailActivity.getDurationMs(AudioDetailActivity.this) * 100.0);
                        ((ActivityDetailBinding) AudioDetailActivity.getBindingMain(AudioDetailActivity.this)).seekBar.setProgress(percent);
                        // percent is position / duration * 100 in floating point, e.g. 30000 of
                        // 120000 ms gives 25.0; a zero duration yields NaN or Infinity rather than
                        // an exception.
                        AudioDetailActivity.updateProgressBar(AudioDetailActivity.this, true, percent);
                    }

                    @Override
                    public void onPlayCompleted() {
                        // On completion the playing state is cleared, the seek bar rebound and the
                        // progress reset to the full duration.
                        AudioDetailActivity.updatePlayingState(AudioDetailActivity.this, false, true);
                        AudioDetailActivity.onPlayEnded(AudioDetailActivity.this);
                        AudioDetailActivity.this.bindSeekBar();
                        //播放进度条结束时进度和时间还原
                        AudioDetailActivity.getPlayer(AudioDetailActivity.this)
                                .resetProgress(AudioDetailActivity.getDurationMs(AudioDetailActivity.this));
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException e) {
                        DebugLog.d(AudioDetailActivity.getLogTagOf(AudioDetailActivity.this), "onPlayerError: " + e);
                        // An error only marks playback as stopped; nothing here retries.
                        AudioDetailActivity.updatePlayingState(AudioDetailActivity.this, false, false);
                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                    }
                }).setListener(position -> onPlayProgress(position)).build().init();
    }

    public final void showToast(final String showMsg, String filePath) {
        // The handler gets what == -1 before the share starts.
        handler.sendEmptyMessage(-1);
        FileShare.shareFile(weakActivity.get(), showMsg);
    }
}
