/*
 * Drives the home list of recordings: it builds the RecyclerView with a search header, fills
 * mediaList from MediaListManager callbacks, and keeps it fresh with a 10-second refresh timer
 * that runs only between onResume and onPause. A long press opens a menu whose rename, delete and
 * share paths go through NotesPresenter or local storage. Sharing downloads a file when needed,
 * copies it into the share directory on a background pool and returns to the UI through
 * messageHandler. Import progress and the newcomer gift and guidance overlays are shown on the
 * same screen. setupPage needs the inflated binding, and it runs again when a FirstTransEvent
 * arrives.
 */
package app.notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;
import com.ralvafen.android.TJApplication;
import app.analytics.AnalyticsUtils;
import app.api.AppRepository;
import app.review.EventRecorder;
import com.ralvafen.android.app.audio.AudioDetailActivity;
import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.PlaceholderModel;
import app.audio.detail.ResultConsumer;
import com.ralvafen.android.app.devicestorage.RecordPenFileActivity;
import com.ralvafen.android.app.gift.NewUserGiftDialog;
import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.important.ChooseImportTypeActivity;
import app.audio.importer.AudioImporter;
import app.audio.importer.CopyFileBean;
import language.LanguageStore;
import app.audio.model.Placeholder;
import com.ralvafen.android.app.search.SearchAudioActivity;
import com.ralvafen.android.customui.dialog.DownloadDialog;
import com.ralvafen.android.customui.dialog.NotesMediaClickDialog;
import com.ralvafen.android.customui.dialog.NotesShareDialog;
import app.data.media.MediaInfoManager;
import app.data.media.MediaListManager;
import app.data.media.UserSessionManager;
import app.databinding.ImportLayoutBinding;
import com.ralvafen.android.dialog.BaseEditTextDialog;
import com.ralvafen.android.dialog.CommonDialog;
import com.ralvafen.android.dialog.DeviceConnectToast;
import app.download.DownloadStatus;
import app.download.DownloadTask;
import com.ralvafen.android.entity.event.CompleteEditNotesEvent;
import com.ralvafen.android.entity.event.FileDeleteEvent;
import com.ralvafen.android.entity.event.FileHadDeleteEvent;
import com.ralvafen.android.entity.event.FirstTransEvent;
import com.ralvafen.android.entity.event.GoogleSuccessEvent;
import com.ralvafen.android.entity.event.RefreshNoteListEvent;
import com.ralvafen.android.entity.event.RefreshRecordEvent;
import com.ralvafen.android.entity.request.ActionType;
import com.ralvafen.android.entity.response.LanguageType;
import com.ralvafen.android.entity.response.UserAction;
import app.client.core.model.StringHolder;
import app.storage.StoragePaths;
import app.util2.AnalyticsHelper;
import app.util2.CollectionUtil;
import app.util2.PermissionUtil;
import app.util2.RecordScreenOpener;
import app.util2.ResourceUtil;
import app.share.FileShare;
import app.thread.ThreadPools;
import app.ui.dialog.ToastHelper;
import app.ui.popup.DeviceNoticePopup;
import app.upload.manager.MultiBlockManager;
import com.ralvafen.android.utils.ui.dialog.BaseCornorDialog;
import com.ralvafen.base.dialog.TipDialog;
import com.ralvafen.base.dialog.TjDialog;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpFragment;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.NetworkUtils;
import app.util2.SpUtils2;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.utils.system.FileUtils;
import com.ralvafen.base.view.TjRefreshHeader;
import app.config2.CommonUtils;
import app.config2.SpHelper;
import com.ralvafen.common.utils.view.ActivityChecker;
import com.ralvafen.dao.bean.MediaInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 笔记 Fragment：首页核心列表，负责录音列表展示、刷新、导入、分享、删除以及新用户引导等功能聚合
public class NotesFragment extends BaseMvpFragment implements NotesView, View.OnClickListener {

    public boolean isFirstLoad = true;
    /**
     * Backing data for NotesAdapter. The adapter puts a header view at position 0, so item i here
     * sits at adapter position i + 1, which is why insert and remove notifications add one.
     */
    public List<MediaInfo> mediaList = new ArrayList<>();
    public ImportLayoutBinding binding;
    public NotesAdapter adapter;
    public NotesPresenter presenter;
    public LinearLayoutManager layoutManager;

    public long lastRefreshTime = 0;
    public DownloadDialog downloadDialog;

    /**
     * Set by requestUserActions when the server reports the newcomer guidance as not yet shown. It
     * is read by showNewUserOverlay and by the gift dialog's option callback.
     */
    public boolean needsGuidance;
    /**
     * Set together with giftDuration, and cleared again if reading the gift data throws, so the
     * gift path is skipped when its data cannot be read.
     */
    public boolean hasNewUserGift;
    public NewUserGiftDialog newUserGiftDialog;
    /**
     * The most recent download. The download dialog's cancel listener cancels whatever this field
     * holds at the moment of cancelling.
     */
    public DownloadTask fileTransfer;
    public boolean isShowingHint = true;
    public CommonDialog lowBatteryDialog;
    public CommonDialog lowMemoryDialog;

    /**
     * Message codes for messageHandler, meaning a text or MP3 file has been copied into the share
     * directory; msg.obj holds its path.
     */
    public final int whatTxtReady = 110;
    public final int whatMp3Ready = 111;
    /**
     * The shared AudioImporter instance, set in initRecordManager. importMedia does nothing while
     * it is null.
     */
    public AudioImporter recordManager;


    /**
     * Subscription of the periodic refresh, kept so stopRefreshTimer can dispose it before a new
     * timer starts.
     */
    public Disposable timerDisposable;

    /**
     * False while the newcomer guidance overlay is up. applyInteractiveState pushes it to the
     * drawer, pull-to-refresh, record button, search header and list items, and onClick ignores
     * taps while it is false.
     */
    public boolean isInteractive = true;

    public NotesMediaHeaderView headerView;
    public View searchView;
    /**
     * Cleared while the list scrolls and set again when scrolling stops. Rename and the
     * blocked-delete path also set it back to true.
     */
    public boolean canDelete = true;
    /**
     * Captured in onCreate and used by the dialogs, animations and downloads in this class.
     */
    public WeakReference<Activity> activityRef;
    public DeviceNoticePopup penIconLoader;

    public DeviceConnectToast connectToast;
    public BaseEditTextDialog renameDialog;

    public int selectedPosition = -1;
    public int pageIndex = 0;

    // 当前分享弹窗对应的录音
    private MediaInfo shareMediaInfo;

    /**
     * Dispatcher for import progress and share results. Codes 100 and 101 carry arg1 = file count,
     * arg2 = percent and obj = the boxed file index, which must be an Integer for the unboxing
     * cast. whatTxtReady and whatMp3Ready carry a file path. The no-argument Handler uses the
     * looper of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 100 shows the import panel with a fade-in and locks Cancel. Queued 100
                // messages are dropped first so only the newest progress is applied.
                case 100:
                    DebugLog.d("ZLL", "onMessage-------100------" + "进度-----" + msg.arg2);
                    int progress = msg.arg2;
                    int size = msg.arg1;
                    int index = (int) msg.obj;
                    messageHandler.removeMessages(100);
                    binding.progress.setPercentage(progress);
                    binding.tvCancel.setEnabled(false);
                    setImportLayoutVisible(true, true);
                    // With one file the counter is left out. Zero files hides the panel directly,
                    // without the fade, right after it was made visible. Otherwise, for example,
                    // index 2 of size 3 reads "Uploading2/3... ".
                    if (size == 1) {
                        binding.tvProcess.setText("Uploading...");
                    } else if (size == 0) {
                        binding.clImport.setVisibility(View.GONE);
                    } else {
                        binding.tvProcess.setText("Uploading" + index + "/" + size + "... ");
                    }
                    break;
                // Code 101 animates progress by re-posting itself. Each pass adds 5 and waits 40
                // ms, so a run started at 0 reaches 100 after 20 steps, about 800 ms.
                case 101:
                    DebugLog.d("ZLL", "onMessage-------101------" + "进度-----" + msg.arg2);
                    int progress2 = msg.arg2;
                    int size2 = msg.arg1;
                    int index2 = (int) msg.obj;
                    // Dropping pending 101 messages keeps a single chain alive if another 101 is
                    // sent while one is queued.
                    messageHandler.removeMessages(101);
                    binding.progress.setPercentage(progress2);
                    if (progress2 < 100) {
                        binding.tvCancel.setEnabled(false);
                        // The fade-in is requested only at 0. Later steps pass needAnim false,
                        // which does nothing while the panel is already visible.
                        if (progress2 == 0) {
                            setImportLayoutVisible(true, true);
                        } else {
                            setImportLayoutVisible(false, true);
                        }
                        if (size2 == 1) {
                            binding.tvProcess.setText("Uploading...");
                        } else if (size2 == 0) {
                            setImportLayoutVisible(false, false);
                        } else {
                            binding.tvProcess.setText("Uploading" + index2 + "/" + size2 + "... ");
                        }
                    } else {
                        // At 100 or above Cancel is enabled again, and the panel fades out only
                        // when the value is exactly 100.
                        binding.tvCancel.setEnabled(true);
                        if (progress2 == 100) {
                            //全部完成了
                            setImportLayoutVisible(true, false);
                        }
                    }
                    // The chain stops once progress reaches 100. onDestroyView clears any step
                    // still queued.
                    if(progress2<100) {
                        Message message = Message.obtain();
                        message.what = 101;
                        message.obj = index2;
                        message.arg1 = size2;
                        message.arg2 = progress2 + 5;
                        messageHandler.sendMessageDelayed(message, 40);
                    }
                    break;
                // Both share results end the loading state after the share attempt, whether or not
                // the file turned out to exist.
                case whatTxtReady:
                    String txt = msg.obj.toString();
                    shareTextFile(txt);
                    hideLoading();
                    break;
                case whatMp3Ready:
                    String audioPath = msg.obj.toString();
                    openAudioFile(audioPath);
                    hideLoading();
                    break;
            }
        }
    };

    /**
     * Fades clImport in or out. Returning early when it already has the target visibility means
     * the animation plays only on a real change, so callers can invoke this on every progress
     * tick.
     */
    public final void setImportLayoutVisible(boolean needAnim, boolean isShow) {
        DebugLog.d("ZLL", "setImportFileLayoutShow------needAnim-----" + needAnim + "------isShow-----" + isShow);
        if (isShow) {
            if (binding.clImport.getVisibility() == View.VISIBLE) {
                return;
            }
            if (needAnim) {
                Animation alphaIn = AnimationUtils.loadAnimation(activityRef.get(), R.anim.import_alpha_in);//动画资源文件，用于获取一个Animation对象
                binding.clImport.startAnimation(alphaIn);
            }
            binding.clImport.setVisibility(View.VISIBLE);
        } else {
            if (binding.clImport.getVisibility() == View.GONE) {
                return;
            }
            if (needAnim) {
                Animation alphaOut = AnimationUtils.loadAnimation(activityRef.get(), R.anim.import_alpha_out);//动画资源文件，用于获取一个Animation对象
                binding.clImport.startAnimation(alphaOut);
            }
            binding.clImport.setVisibility(View.GONE);
        }
    }

    public boolean isImporting = false;
    /**
     * Built on the first share and reused; later calls only swap its MediaInfo and transcription
     * flag.
     */
    public NotesShareDialog shareDialog;

    public static NotesFragment newInstance() {
        return new NotesFragment();
    }


    public boolean isExporting = false;
    /**
     * Suffixes appended to names when building output and share file paths.
     */
    public final String txtSuffix = ".txt";
    public final String mp3Suffix = ".mp3";
    public NotesMediaClickDialog mediaClickDialog;
    public final String hasTxtKey = "has_txt";
    public final String shareAudioPathKey = "share_audio_path";
    public final String shareTxtPathKey = "share_txt_path";


    /**
     * Fetches a fresh MP3 for sharing. The output path is the order id with ':', the full-width
     * colon and '/' turned into '-', so order "a:b/c" becomes "a-b-c.mp3", and any file already
     * there is deleted first. Progress and status callbacks are moved onto the UI thread, and
     * completion hands the file to scheduleShareCopy.
     */
    public final void downloadAudioForShare(MediaInfo info) {
        String mp3Path = StoragePaths.getOutputDir() + info.getOrderId().replace(":", "-").replace("：", "-").replace("/", "-") + mp3Suffix;
        if (FileUtils.isFileExists(mp3Path)) {
            FileUtils.deleteFileFromPath(mp3Path);
        }
        // showDownloadDialog creates and shows a new dialog, whose message is then set to the
        // default loading text.
        showDownloadDialog();
        if (downloadDialog != null) {
            downloadDialog.setMessage(ResourceUtil.getString(R.string.audio_loading_default));
            downloadDialog.show();
        }
        fileTransfer = DownloadTask.create();
        fileTransfer.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onStatus(int what) {
                Activity activity = activityRef.get();
                // Status callbacks switch to the UI thread before touching dialogs.
                activity.runOnUiThread(() -> handleStatus(what, info));
            }

            @Override
            public void onProgressUpdate(long curSize, long max, boolean isFinish, boolean isMp3, int type) {
                // Integer percent in long arithmetic: 512 of 2048 bytes gives 25. max must be
                // positive.
                int percent = (int) (curSize * 100 / max);
                DebugLog.e("setProgressListener", "------------------" + percent);
                Activity activity = activityRef.get();
                activity.runOnUiThread(() -> updateProgressUi(percent, isFinish, info, mp3Path));
            }

            // Any status closes the dialog. NO_SPACE explains the storage shortage, and RETRY
            // reports that the note does not exist.
            private void handleStatus(int what, MediaInfo info) {
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                if (what == DownloadStatus.NO_SPACE) {
                    TipDialog.newBuilder(activityRef.get())
                            .setMessage(getStringById(R.string.record_noenough))
                            .setPositiveButton(getResources().getString(R.string.base_ok), (dialog, which) -> dialog.dismiss())
                            .create().show();
                } else if (what == DownloadStatus.FAILED) {
                } else if (what == DownloadStatus.RETRY) {
                    showNoteNotExist(info);
                }
            }

            // Reopens the dialog if a status or cancel closed it and shows the current percent. On
            // finish it shows 100 and starts the copy into the share directory.
            private void updateProgressUi(int percent, boolean isFinish, MediaInfo info, String mp3Path) {
                if (downloadDialog != null) {
                    if (!downloadDialog.isShowing()) {
                        downloadDialog.setMessage(ResourceUtil.getString(R.string.audio_loading_default));
                        downloadDialog.show();
                    }
                    String format = ResourceUtil.getFormattedString(R.string.audio_loading, percent);
                    downloadDialog.setMessage(format);
                    if (isFinish) {
                        String success = ResourceUtil.getFormattedString(R.string.audio_loading, 100);
                        downloadDialog.setMessage(success);
                    }
                }
                if (isFinish) {
                    scheduleShareCopy(info, mp3Path, true);
                }
            }
        });
        // The listener is attached before start(). prepare takes true here and false in the text
        // download.
        fileTransfer.prepare(info, true);
        fileTransfer.start();
    }

    /**
     * Shares a transcript text file. A copy already in the output directory is reused, and a
     * download happens only when none exists. The path uses the same character replacement as the
     * MP3 path, so order "x/y" gives "x-y.txt".
     */
    public final void downloadTxtForShare(MediaInfo info) {
        String orderId = info.getOrderId();
        String txtPath = StoragePaths.getOutputDir() + orderId.replace(":", "-").replace("：", "-").replace("/", "-") + txtSuffix;
        if (FileUtils.isFileExists(txtPath)) {
            scheduleShareCopy(info, txtPath, false);
            return;
        }

        fileTransfer = DownloadTask.create();
        showDownloadDialog();
        fileTransfer.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onStatus(int what) {
                Activity activity = activityRef.get();
                activity.runOnUiThread(() -> handleStatus(what, info));
            }

            private void handleStatus(int what, MediaInfo info) {
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                if (what == DownloadStatus.NO_SPACE) {
                    TipDialog.newBuilder(activityRef.get())
                            .setMessage(getStringById(R.string.record_noenough))
                            .setPositiveButton(getResources().getString(R.string.base_ok), (dialog, which) -> dialog.dismiss())
                            .create()
                            .show();
                } else if (what == DownloadStatus.FAILED) {
                } else if (what == DownloadStatus.RETRY) {
                    showNoteNotExist(info);
                }
            }

            @Override
            public void onProgressUpdate(long curSize, long max, boolean isFinish, boolean isMp3, int type) {
                // Only updates whose type is DownloadStatus.SUCCESS move the dialog; other types
                // are ignored.
                if (type == DownloadStatus.SUCCESS) {
                    Activity activity = activityRef.get();
                    activity.runOnUiThread(() -> handleProgress(curSize, max, isFinish, isMp3, info));
                }
            }

            private void handleProgress(long curSize, long max, boolean isFinish, boolean isMp3, MediaInfo info) {
                // The ratio is rounded to two decimals before scaling: 1 of 3 bytes gives 0.33 and
                // then 33. HALF_DOWN differs only on exact halves, so 1 of 8 is 0.125, then 0.12,
                // then 12.
                BigDecimal bigDecimal = BigDecimal.valueOf(curSize).divide(BigDecimal.valueOf(max), 2, RoundingMode.HALF_DOWN).multiply(BigDecimal.valueOf(100));
                if (downloadDialog != null) {
                    downloadDialog.setProgressText(bigDecimal.intValue() + "");
                    if (isFinish) {
                        // The finished download sits in the temp directory under the raw order id.
                        // It is copied to the output path with replaced characters, and the path
                        // returned by shareCopy is what gets shared. The isMp3 flag reported by
                        // the download, not the request, picks the suffix.
                        if (isMp3) {
                            String mp3Path = StoragePaths.getOutputDir() + info.getOrderId().replace(":", "-").replace("：", "-").replace("/", "-") + mp3Suffix;
                            mp3Path = FileUtils.shareCopy(StoragePaths.getTempDir() + info.getOrderId() + mp3Suffix, mp3Path);
                            scheduleShareCopy(info, mp3Path, true);
                        } else {
                            String txtPath = StoragePaths.getOutputDir() + info.getOrderId().replace(":", "-").replace("：", "-").replace("/", "-") + txtSuffix;
                            txtPath = FileUtils.shareCopy(StoragePaths.getTempDir() + info.getOrderId() + txtSuffix, txtPath);
                            scheduleShareCopy(info, txtPath, false);
                        }
                        downloadDialog.setProgressText("100");
                    }
                }
            }
        });
        fileTransfer.prepare(info, false);
        fileTransfer.start();
    }

    /**
     * Closes the dialog and delays the copy by 300 ms on the main thread through the refresh
     * layout's queue. Both download flows and the cached text path meet here.
     */
    public final void scheduleShareCopy(MediaInfo info, String sourcePath, boolean isAudio) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        binding.refreshLayout.postDelayed(() -> copyToShareDirectory(isAudio, info, sourcePath), 300);
    }

    /**
     * The share file is named after the note. An empty remark falls back to the default note name,
     * names of 80 characters or more are cut to their first 79, and ':', '：' and '/' become '-',
     * so "Q1: plan" gives "Q1- plan.mp3". The copy itself runs on ThreadPools.executor.
     */
    private void copyToShareDirectory(boolean isAudio, MediaInfo info, String sourcePath) {
        String suffix = isAudio ? mp3Suffix : txtSuffix;
        String remarkName = info.getRemarkName();
        if (TextUtils.isEmpty(remarkName)) {
            remarkName = ResourceUtil.getString(R.string.note_default);
        }
        if (!TextUtils.isEmpty(remarkName) && remarkName.length() >= 80) {
            remarkName = remarkName.substring(0, 79);
        }
        String shareFilePath = StoragePaths.getShareDir() + remarkName.replace(":","-").replace("：","-").replace("/","-") + suffix;
        ThreadPools.executor.execute(() -> copyShareFileAndNotify(sourcePath, shareFilePath, isAudio));
    }

    /**
     * Runs on the pool thread. The result goes back through messageHandler, so the chooser is
     * started on its looper, and nothing is posted once the activity is destroyed.
     */
    private void copyShareFileAndNotify(String sourcePath, String shareFilePath, boolean isAudio) {
        String finalPath = FileUtils.shareCopy(sourcePath, shareFilePath);
        if (!activityRef.get().isDestroyed()) {
            if (isAudio) {
                Message msg = Message.obtain();
                msg.obj = finalPath;
                msg.what = whatMp3Ready;
                messageHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.obj = finalPath;
                msg.what = whatTxtReady;
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Creates a new dialog on every call and replaces the field. Cancelling it aborts the transfer
     * held in fileTransfer at that moment.
     */
    public final void showDownloadDialog() {
        downloadDialog = new DownloadDialog(activityRef);
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fileTransfer != null) {
                    fileTransfer.cancelCall();
                }
            }
        });
        downloadDialog.show();
    }

    /**
     * Shows an edit dialog seeded with the current name. Confirming renames only when the text
     * differs ignoring case, so changing "Meeting" to "meeting" does nothing.
     */
    public final void showRenameDialog(MediaInfo info) {
        renameDialog = new BaseEditTextDialog(activityRef.get(), info.getRemarkName(), R.style.MyDialog);
        renameDialog.setCallback(new BaseEditTextDialog.EditCallback() {
            @Override
            public void onConfirm(String text) {
                if (info != null && !info.getRemarkName().equalsIgnoreCase(text)) {
                    renameRecord(text, info);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        renameDialog.setCanceledOnTouchOutside(false);
        renameDialog.setTitle(getString(R.string.edit_name_title));
        renameDialog.setButtons(getString(R.string.edit_name_save), ResourceUtil.getString(R.string.warn_dialog_cancel));
        if (!renameDialog.isShowing()) {
            renameDialog.show();
        }
        renameDialog.requestInputFocus();
    }

    /**
     * Shares content as plain text through the system chooser with an empty title.
     */
    @Override
    public void showShareDialog(String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    @SuppressLint("WrongConstant")
    public final void shareTextFile(String txtPath) {
        File file = new File(txtPath);
        if (!file.exists()) {
            ToastUtils.showToast(getStringById(R.string.audio_not_found));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileShare.getFileUri(activityRef.get(), "text/plain", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Shares an audio file through FileShare when it exists; otherwise it shows the audio error
     * toast.
     */
    public final void openAudioFile(String audioPath) {
        File file = new File(audioPath);
        if (!file.exists()) {
            ToastUtils.showToast(getStringById(R.string.audio_error));
            return;
        }
        FileShare.shareFile(getActivity(), audioPath);
    }

    public void showNoteNotExist(MediaInfo info) {
        ToastHelper.showFailToast(activityRef.get(), R.string.note_does_not_exist);
    }


    /**
     * NotesView callback that forwards to deleteRecord.
     */
    @Override
    public void onRecordRemoved(MediaInfo info) {
        deleteRecord(info);
    }

    @Override
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    /**
     * Starts importing the given URIs with the transcript language of the current language choice.
     * transcribe is passed to the importer unchanged.
     */
    public void importMedia(List<Uri> list, int transcribe) {
        if (recordManager != null) {
            LanguageStore languageMap = new LanguageStore();
            LanguageType language = languageMap.getCurrentLanguage(getActivity());
            recordManager.importFiles(list, transcribe, language.getTranscriptLanguage());
        }
    }

    /**
     * Full refresh that waits for the next frame while the RecyclerView is laying out, since
     * notifying during layout makes RecyclerView throw. It does nothing before the adapter exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void notifyListChanged() {
        if (adapter == null) return;
        if (binding.rvList.isComputingLayout()) {
            binding.rvList.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The gift dialog takes priority. Guidance then follows from the gift's option callback rather
     * than being shown here as well.
     */
    public final void showNewUserOverlay() {
        if (hasNewUserGift) {
            showNewUserGift();
        } else if (needsGuidance) {
            showNewUserGuidance();
        }
    }

    /**
     * Reuses a dialog already attached under the "newUserGift" tag, such as one restored after
     * recreation, and builds and wires a new one only when none is found. Nothing is shown when
     * giftDuration is empty, the dialog is already up or added, or the activity is gone or
     * finishing.
     */
    public final void showNewUserGift() {
        if (TextUtils.isEmpty(giftDuration)) {
            return;
        }
        newUserGiftDialog = (NewUserGiftDialog) getChildFragmentManager().findFragmentByTag("newUserGift");
        if (newUserGiftDialog == null) {
            newUserGiftDialog = NewUserGiftDialog.newInstance(giftDuration);
            newUserGiftDialog.setListener(new NewUserGiftDialog.NewUserGiftListener() {
                @Override
                public void onOptionSelected(int selector) {
                    // Each option is logged as its own analytics event before the guidance, if
                    // pending, starts.
                    if (selector == 0) {
                        AnalyticsUtils.logEvent("H020003");
                    } else if (selector == 1) {
                        AnalyticsUtils.logEvent("H020002");
                    } else if (selector == 2) {
                        AnalyticsUtils.logEvent("H020001");
                    }
                    if (needsGuidance) {
                        showNewUserGuidance();
                    }
                }

                @Override
                public void onDismissed() {
                }
            });
        }
        if (getActivity() == null || newUserGiftDialog.isPopupShown() || newUserGiftDialog.isAdded()) {
            return;
        }
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                newUserGiftDialog.show(getChildFragmentManager(), "newUserGift");
            }
        }
    }

    /**
     * Step-by-step overlay. Interaction is locked, clNext1 through clNext3 are shown in turn, and
     * a list holding exactly one example recording gets a fourth step before the lock is released.
     * Listeners are reassigned on every call.
     */
    public void showNewUserGuidance() {
        isInteractive = false;
        applyInteractiveState();
        binding.clNext1.setVisibility(View.VISIBLE);
        binding.tvNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.clNext1.setVisibility(View.GONE);
                binding.clNext2.setVisibility(View.VISIBLE);
            }
        });
        binding.tvNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.clNext2.setVisibility(View.GONE);

                // With only the example recording present, the third button is relabelled with the
                // got_it text, and tapping it leads to step 4 instead of ending the guide.
                if (mediaList.size() == 1 && mediaList.get(0).getIsExampleMedia() == 1) {
                    binding.tvNext3.setText(getString(R.string.got_it));
                }

                binding.clNext3.setVisibility(View.VISIBLE);
            }
        });
        binding.tvNext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaList.size() == 1 && mediaList.get(0).getIsExampleMedia() == 1) {
                    binding.clNext3.setVisibility(View.GONE);
                    binding.clNext4.setVisibility(View.VISIBLE);
                } else {
                    binding.clNext3.setVisibility(View.GONE);
                    //解锁下面布局
                    isInteractive = true;
                    applyInteractiveState();
                }
            }
        });

        binding.tvNext4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.clNext4.setVisibility(View.GONE);
                //解锁下面布局
                isInteractive = true;
                applyInteractiveState();
            }
        });
    }

    /**
     * Applies isInteractive everywhere the guidance must block input. searchView must already
     * exist, which setupHeaderAndList ensures because setupPage runs it first.
     */
    public final void applyInteractiveState() {
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setDrawerLocked(isInteractive);
        }
        binding.refreshLayout.setEnableRefresh(isInteractive);
        binding.ivStartRecord.setClickable(isInteractive);
        searchView.setClickable(isInteractive);

        if (adapter != null) {
            adapter.setClickable(isInteractive);
        }
    }

    /**
     * Gift length text from the server. showNewUserGift returns early while it is empty or null.
     */
    public String giftDuration;

    /**
     * Asks the server for the two newcomer actions. On success it first clears the per-user
     * "isShouldRequestUserAction" preference, so later setupPage runs skip the request; on failure
     * the preference stays set and the request repeats next time. Entries still marked NOT_POPUP
     * switch on the gift or the guidance, then showNewUserOverlay decides what to show.
     */
    public final void requestUserActions() {
        ActionType actionType = new ActionType();
        List<String> actions = new ArrayList<>();
        actions.add("NEWCOMER_GUIDANCE");
        actions.add("NEWCOMER_GIFT_POPUP");
        actionType.setActionTypes(actions);

        addDisposable(AppRepository.getInstance().getUserAction(actionType)
                .subscribe(new ResultConsumer<UserAction>() {
                               @Override
                               public void onSuccess(UserAction action) {
                                   SpUtils2.putBoolean(getActivity(), UserSessionManager.getInstance().getUserId() + "isShouldRequestUserAction", false);
                                   if (action == null) {
                                       return;
                                   }
                                   if (action.getUserInteractionActionQueryViews() == null) {
                                       return;
                                   }

                                   List<UserAction.UserInteractionActionQueryViewsDTO> viewsDTO = action.getUserInteractionActionQueryViews();
                                   for (int i = 0; i < viewsDTO.size(); i++) {
                                       UserAction.UserInteractionActionQueryViewsDTO single = viewsDTO.get(i);
                                       if (single.getActionType().equals("NEWCOMER_GIFT_POPUP")) {
                                           if (single.getActionStatus().equals("NOT_POPUP")) {
                                               hasNewUserGift = true;
                                               // If the gift data cannot be read, the gift is
                                               // switched off again, so only guidance can follow.
                                               try {
                                                   giftDuration = single.getActionData().getGiftDuration();
                                               } catch (Exception e) {
                                                   hasNewUserGift = false;
                                               }
                                           }
                                       } else if (single.getActionType().equals("NEWCOMER_GUIDANCE")) {
                                           if (single.getActionStatus().equals("NOT_POPUP")) {
                                               //判断是否已经被弹出过
                                               needsGuidance = true;
                                           }
                                       }
                                   }
                                   SpUtils2.getBoolean(getActivity(), UserSessionManager.getInstance().getUserId() + "showAction", true);
                                   showNewUserOverlay();
                               }

                               @Override
                               public void onError(String code, String message) {

                               }
                           }, new NetworkErrorHandler() {
                               @Override
                               public void onLoadFailed() {
                               }
                           }
                )
        );
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Opens the detail screen for a tapped note after highlighting it; onResume clears the
     * highlight 500 ms after returning. ActivityChecker.isBusy can block the tap.
     */
    public final void openAudioDetail(MediaInfo info) {

        if (ActivityChecker.isBusy(activityRef.get(), binding.rvList)) {
            return;
        }
        adapter.highlight(info.getFileId());

        String remarkName;
        // An empty name is replaced by the default note name before the detail screen gets the
        // object.
        if (TextUtils.isEmpty(info.getRemarkName())) {
            remarkName = ResourceUtil.getString(R.string.note_default);
        } else {
            remarkName = info.getRemarkName();
        }

        // For origin 6, the file name minus ".sbc" is parsed as yyyy_MM_dd_HH_mm_ss. If that date
        // lies before StoragePaths.defaultDate and the remark still has the generated form, "M/d"
        // of that date plus a space and the remark_name text, it is rewritten to the same form for
        // defaultDate.
        if (info.getOrigin() == 6) {
            String fullName = info.getA1FileName();

            String str = fullName.replace(".sbc", "");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            long dateLine = DateUtil.getDateLine(str, formatter);
            long defaultLine = DateUtil.getDateLine(StoragePaths.defaultDate, formatter);

            if (dateLine < defaultLine
                    && remarkName.equals(DateUtil.getDateFomat(Long.valueOf(dateLine), "M/d") + " " + ResourceUtil.getString(R.string.remark_name))) {
                remarkName = DateUtil.getDateFomat(Long.valueOf(defaultLine), "M/d") + " " + ResourceUtil.getString(R.string.remark_name);
            }
        }
        // The adjusted name is written back into the MediaInfo itself, not only into the Intent.
        info.setRemarkName(remarkName);

        if (info.getIsExampleMedia() == 1) {
            AnalyticsUtils.logEvent("H020004");//点击录音示例
        }
        Intent intent = new Intent(getActivity(), AudioDetailActivity.class);
        intent.putExtra("audio_info", info);
        startActivity(intent);
    }

    /**
     * Inserts a record at the top unless one with the same fileId is already listed. An empty list
     * gets a full refresh; otherwise the new item is announced at adapter position 1, just under
     * the header, and the rest are rebound.
     */
    public void addRecordToTop(MediaInfo info) {
        scrollListToTop();
        if (containsMedia(info)) {
            return;
        }
        if (mediaList.size() == 0) {
            mediaList.add(0, info);
            adapter.notifyDataSetChanged();
        } else {
            mediaList.add(0, info);
            adapter.notifyItemInserted(1);
            adapter.notifyItemRangeChanged(1, mediaList.size());
        }
    }

    /**
     * Checks duplicates by fileId rather than object identity, so a freshly loaded copy of a
     * listed record counts as present.
     */
    public final boolean containsMedia(MediaInfo info) {
        for (MediaInfo item : mediaList) {
            if (TextUtils.equals(item.getFileId(), info.getFileId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Local records and those with no order state are renamed through updateRemarkName. Order
     * states "1", "2" and "-1" go to renameMedia, and any other state falls back to the local
     * rename. canDelete is reset afterwards.
     */
    public final void renameRecord(String text, MediaInfo info) {
        Bundle params = AnalyticsHelper.getInstance().createMediaBundle("rename_record", info);
        AnalyticsHelper.getInstance().logRecords(params);

        String remoteId = info.getOrderId();
        if (TextUtils.isEmpty(remoteId)) {
            //说明是本地录音
            presenter.updateRemarkName(text, info, activityRef);
        } else {
            String orderState = info.getOrderState();
            if (TextUtils.isEmpty(orderState)) {
                presenter.updateRemarkName(text, info, activityRef);//如果未上传成功，直接改名
            } else if (TextUtils.equals(orderState, "1")
                    || TextUtils.equals(orderState, "2") || TextUtils.equals(orderState, "-1")) {
                presenter.renameMedia(info, text);
            } else {
                presenter.updateRemarkName(text, info, activityRef);
            }
        }
        canDelete = true;
    }

    /**
     * Replaces any open item menu, highlights the item and clears the highlight when the menu
     * closes. Rename, delete and share lead to the dialogs of this class.
     */
    public final void showMediaClickMenu(MediaInfo info) {
        if (mediaClickDialog != null) {
            mediaClickDialog.dismiss();
            mediaClickDialog = null;
        }
        adapter.highlight(info.getFileId());
        if (getActivity() != null) {
            mediaClickDialog = new NotesMediaClickDialog(getActivity());
            mediaClickDialog.setListener(new NotesMediaClickDialog.MediaClickListener() {
                @Override
                public void onRename() {
                    showRenameDialog(info);
                }

                @Override
                public void onDelete() {
                    showDeleteDialog(info);
                }

                @Override
                public void onShare() {
                    showShareDialog(info);
                }
            });
            mediaClickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    adapter.clearHighlight();
                }
            });
            mediaClickDialog.show();
        }
    }

    /**
     * Checks before sharing: an origin-6 record needs synchronizeStatus 2, and a record with an
     * order id, no local file and an order state other than "2" cannot be exported.
     */
    public final void showShareDialog(MediaInfo info) {
        if (info == null) {
            return;
        }
        if (info.getOrigin() == 6) {
            if (info.getSynchronizeStatus() != 2) {
                ToastUtils.showToast(getString(R.string.cant_export_cause_unsynced));
                return;
            }
        }
        if (!FileUtils.isFileExists(info.getPath()) && !TextUtils.isEmpty(info.getOrderId())
                && !"2".equals(info.getOrderState())) {
            ToastUtils.showToast(getString(R.string.cant_export_cause_transcribed));
            return;
        }
        // The dialog listener is created only once, so it reads this field instead of capturing
        // info. Updating the field on every call points link requests at the record now shown.
        shareMediaInfo = info;
        if (shareDialog == null) {
            shareDialog = new NotesShareDialog(activityRef.get());
            shareDialog.setListener(new NotesShareDialog.ShareListener() {
                @Override
                public void onRequestLink() {
                    presenter.queryShareLink(shareMediaInfo.getOrderId(), false);
                }

                // Shares a local converted file when present: a path ending in recordingExt gets
                // convertedSuffix appended. Without a usable local file, records lacking an order
                // id do nothing. The rest need the network, then an old share copy is removed and
                // a fresh MP3 is downloaded.
                @Override
                public void onShareFile(String suffix, MediaInfo info) {
                    String path = info.getPath();
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        path = "";
                    } else {
                        if (path.endsWith(StoragePaths.recordingExt)) {
                            path += StoragePaths.convertedSuffix;
                        }
                    }
                    if (FileUtils.isFileExists(path)) {
                        openAudioFile(path);
                    } else {
                        if (TextUtils.isEmpty(info.getOrderId())) {
                        } else {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                ToastHelper.showFailToast(getActivity(), R.string.popup_no_net_work);
                                return;
                            }
                            String remarkName = info.getRemarkName();
                            // Same 79-character cut as copyToShareDirectory, so a 90-character
                            // name keeps its first 79 characters.
                            if (!TextUtils.isEmpty(remarkName) && remarkName.length() >= 80) {
                                remarkName = remarkName.substring(0, 79);
                            }
                            String mp3Path = StoragePaths.getShareDir() + remarkName + ".mp3";

                            File file = new File(mp3Path);
                            try {
                                // Deletion errors are ignored, and the download goes ahead either
                                // way.
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception exception) {
                            }
                            downloadAudioForShare(info);
                        }
                    }
                }

                @Override
                public void onDownloadTxt(MediaInfo info, String suffix) {
                    downloadTxtForShare(info);
                }

                @Override
                public void onRequestLinkRefresh() {
                    presenter.queryShareLink(shareMediaInfo.getOrderId(), true);
                }
            });
        }

        shareDialog.setMediaInfo(info);
        String orderState = info.getOrderState();
        // Only order state "2" (transcription done) counts as transcribed for the dialog.
        boolean isOk = TextUtils.equals(orderState, "2");
        shareDialog.setTranscribed(isOk);
        shareDialog.show();
    }

    /**
     * Removes the first entry with the same fileId and notifies position + 1 because of the header
     * row. Nothing happens when no entry matches.
     */
    public final void removeFromList(MediaInfo info) {
        int position = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            MediaInfo item = mediaList.get(i);
            if (TextUtils.equals(info.getFileId(), item.getFileId())) {
                position = i;
                mediaList.remove(item);

                adapter.notifyItemRemoved(position + 1);
                adapter.notifyItemRangeChanged(1, mediaList.size());
                break;
            }
        }
    }

    /**
     * Keeps the list at the top only when its first visible position is already 0. An insert at
     * the top then stays in view, and a user who has scrolled down is not pulled back.
     */
    public final void scrollListToTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rvList.getLayoutManager();
        if (layoutManager == null) return;

        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Requires 300 * 1024 * 1024 = 314,572,800 free bytes. With less, a warning dialog asks first,
     * and confirming continues the same way as with enough space.
     */
    public final void checkStorageAndStart(boolean autoTranscribe) {
        long freeSpace = FileUtils.getAvailableSize();
        if (freeSpace < 300 * 1024 * 1024) {
            showLowStorageDialog(autoTranscribe);
        } else {
            startFirstTransFlow(autoTranscribe);
        }
    }

    /**
     * While RECORD_AUDIO is still denied, an explanation dialog comes before the system request.
     * Once it is granted, the record screen opens directly.
     */
    public final void checkRecordPermission(boolean autoTranscribe) {
        String[] perms = new String[]{"android.permission.RECORD_AUDIO"};
        if (!CollectionUtil.isArrayEmpty(PermissionUtil.filterDeniedPermissions(perms))) {
            String msg = ResourceUtil.getString(R.string.txt_request_record_tip);
            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            // Colors characters 30 through 50 of the message, so the localized text must be at
            // least 51 characters long or setSpan throws.
            builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.colorAccent)), 30, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TjDialog.Builder dialogBuilder = new TjDialog.Builder(getActivity()).setSpannableMessage(builder).setWeight(true).setTitle(ResourceUtil.getString(R.string.txt_request_record))
                    .setLeftButton(getString(R.string.record_back_cancel), null).setRightButton(ResourceUtil.getString(R.string.str_continue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestRecordPermission(autoTranscribe);
                        }
                    });
            dialogBuilder.create().show();
        } else {
            startRecordingScreen(autoTranscribe);
        }
    }

    /**
     * Requests RECORD_AUDIO through AndPermission. The granted path goes through
     * RecordPermissionGrantedListener. The denied path shows a settings hint 300 ms later unless
     * the fragment has detached.
     */
    public final void requestRecordPermission(boolean autoTranscribe) {
        String[] perms = new String[]{"android.permission.RECORD_AUDIO"};
        if (getActivity() == null) {
            return;
        }
        AndPermission.with(getActivity()).permission(perms).onGranted(new RecordPermissionGrantedListener(this,autoTranscribe)).onDenied(new Action() {
            @Override
            public void onAction(@NonNull List<String> denied) {
                if (getActivity() == null) {
                    return;
                }
                // 授权失败
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getResources().getString(R.string.home_voice_permission_setting));
                    }
                }, 300);
            }
        }).start();
    }

    /**
     * Logs the open event with the current time, then opens the record screen. autoTranscribe is
     * true for the caption button.
     */
    public final void startRecordingScreen(boolean autoTranscribe) {
        HashMap params = new HashMap<>();
        params.put("time", "" + System.currentTimeMillis());
        AnalyticsUtils.logEventWithParams(params, "H050001");
        RecordScreenOpener.open(getActivity(),autoTranscribe);
    }

    /**
     * Low-storage warning. Cancel does nothing, and confirm goes on with startFirstTransFlow
     * anyway.
     */
    public final void showLowStorageDialog(boolean autoTranscribe) {
        BaseCornorDialog dialog = new BaseCornorDialog(activityRef.get(), ResourceUtil.getString(R.string.sdcard_nosize_title), ResourceUtil.getString(R.string.sdcard_nosize_content),
                ResourceUtil.getString(R.string.logout),
                R.style.MyDialog);
        dialog.setButtons(ResourceUtil.getString(R.string.record_back_cancel), ResourceUtil.getString(R.string.str_continue), Gravity.CENTER);
        dialog.setActionListener(new BaseCornorDialog.DialogActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                startFirstTransFlow(autoTranscribe);
            }
        });
        dialog.show();
    }

    /**
     * Delete confirmation dialog. Confirming requires a network connection, even for local
     * records.
     */
    public final void showDeleteDialog(MediaInfo info) {
        BaseCornorDialog dialog = new BaseCornorDialog(activityRef.get(), ResourceUtil.getString(R.string.delete_note),
                ResourceUtil.getString(R.string.delete_note_comfirm),
                ResourceUtil.getString(R.string.warn_dialog_delete),
                R.style.MyDialog);
        dialog.setButtons(ResourceUtil.getString(R.string.warn_dialog_cancel), ResourceUtil.getString(R.string.delete), Gravity.CENTER);
        dialog.setActionListener(new BaseCornorDialog.DialogActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                //根据订单状态判定,如果是转写中就提示
                boolean isNetworkConnected = NetworkUtils.isConnected();
                if (!isNetworkConnected) {
                    ToastHelper.showWarnToast((Activity) activityRef.get(), R.string.popup_no_net_work);
                } else {
                    // Order states "0" and "1" block deletion. Origin-6 records are blocked while
                    // synchronizeStatus is 1, 3 or 4, with separate messages.
                    String orderState = info.getOrderState();
                    if (!TextUtils.isEmpty(orderState)) {
                        if (orderState.equals("0") || orderState.equals("1")) {
                            ToastHelper.showWarnToast((Activity) activityRef.get(), R.string.popup_can_not_delete_transing);
                            setCanDelete(true);
                            return;
                        }
                    }
                    if (info.getOrigin() == 6 && info.getSynchronizeStatus() == 1) {
                        ToastUtils.showToast(TJApplication.getInstance().getString(R.string.syncing_cannot_delete));
                    } else if (info.getOrigin() == 6 && (info.getSynchronizeStatus() == 4 || info.getSynchronizeStatus() == 3)) {
                        ToastUtils.showToast(TJApplication.getInstance().getString(R.string.recording_cannot_delete));
                    } else {
                        // Records without an order id are removed locally at once; the rest go
                        // through presenter.removeRecord.
                        if (TextUtils.isEmpty(info.getOrderId())) {
                            deleteRecord(info);
                        } else {
                            presenter.removeRecord(info);
                        }
                    }
                }
            }
        });
        dialog.setRightButtonColor(getResources().getColor(R.color.color_FF2828));
        dialog.show();
    }

    /**
     * Removes the record from MediaListManager by fileId; mediaList and the adapter are not
     * changed here. A null info is ignored.
     */
    public final void deleteRecord(MediaInfo info) {
        if (info != null) {
            MediaListManager.getInstance().removeMediaByFileId(info.getFileId());
        }
    }

    /**
     * Removes a record delivered by FileDeleteEvent, first by equals() and then by matching
     * fileId, and refreshes the list. An empty list or null info changes nothing.
     */
    public final void removeDeletedRecord(MediaInfo info) {
        if (info == null) {
            return;
        }
        if (this.mediaList == null || this.mediaList.size() == 0) {
        } else {
            if (this.mediaList.contains(info)) {
                this.mediaList.remove(info);
                notifyListChanged();
                return;
            }

            for (MediaInfo media : this.mediaList) {
                if (TextUtils.equals(media.getFileId(), info.getFileId())) {
                    this.mediaList.remove(media);
                    break;
                }
            }

            notifyListChanged();
        }

    }

    /**
     * Restarts the auto refresh. Any existing timer is disposed first so only one interval is
     * active, and no timer starts without a logged-in user. One refresh fires immediately, then
     * Flowable.interval fires every 10 seconds, the first tick 10 s later, delivered on the main
     * thread.
     */
    public final void startRefreshTimer() {
        DebugLog.d("NotesFragment", "---------------开始计时器---------------");
        stopRefreshTimer();

        if (UserSessionManager.getInstance().getUserInfo() == null) {
            return;
        }

        //立即执行一次定时刷新
        triggerAutoRefresh();

        timerDisposable = Flowable.interval(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        triggerAutoRefresh();
                    }
                });

    }

    /**
     * Asks MediaListManager for a refresh with true, the same call pull-to-refresh makes.
     */
    public void triggerAutoRefresh() {
        DebugLog.d("NotesFragment", "---------------自动刷新----------------" + DateUtil.getDateFomatMill(System.currentTimeMillis()));
        MediaListManager.getInstance().requestRefresh(true);
    }

    /**
     * The field is set to null after disposing, so a second call does nothing.
     */
    public void stopRefreshTimer() {
        DebugLog.d("NotesFragment", "---------------结束计时器---------------");
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Sets the "first_transe" preference to false and posts a sticky FirstTransEvent before the
     * permission check. This fragment's own sticky subscriber receives it, and EventBus delivers
     * MAIN-mode events inline when they are posted from the main thread, so setupPage and
     * refreshView can run before the check continues.
     */
    public final void startFirstTransFlow(boolean autoTranscribe) {
        SpHelper.put("first_transe", Boolean.FALSE);
        FirstTransEvent data = new FirstTransEvent();
        data.setShowTip(false);
        EventBus.getDefault().postSticky(data);
        checkRecordPermission(autoTranscribe);
    }

    /**
     * Inflates the layout and calls MediaListManager.release() before setupPage registers its
     * listeners and loads the local list. It then registers for events, and registerEventBus skips
     * a second registration after the one in onCreate.
     */
    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notes, container, false);
        View view = binding.getRoot();
        MediaListManager.getInstance().release();
        initPlaceholder();
        setupPage();
        registerEventBus();
        return view;
    }

    public final String getStringById(int resourceId) {
        return getResources().getString(resourceId);
    }

    /**
     * Ignores taps while guidance locks the screen or when isFastDoubleClick reports a repeat. The
     * caption button starts the same flow as record but with autoTranscribe true. The user-center
     * branch assumes the host is HomeActivity.
     */
    @Override
    public void onClick(View v) {
        if (!isInteractive) {
            return;
        }

        if (isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_import_file:
                startActivity(new Intent(activityRef.get(), ChooseImportTypeActivity.class));
                HashMap params = new HashMap<>();
                AnalyticsUtils.logEventWithParams(params,"H02000000_HomeImportClick");
                break;
            case R.id.iv_start_record:
                checkStorageAndStart(false);
                break;
            case R.id.iv_open_caption:
                checkStorageAndStart(true);
                break;
            case R.id.iv_user_center:
                ((HomeActivity) getActivity()).openDrawer();
                break;
        }
    }

    @Override
    public void initData() {
    }


    /**
     * Creates and attaches the presenter and keeps a weak reference to the host activity for the
     * rest of this class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = NotesPresenterImpl.create();
        presenter.register(this);
        activityRef = new WeakReference<>(getActivity());
        registerEventBus();
    }


    /**
     * Resets the shared importer when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (this.recordManager != null) {
            recordManager.reset();
        }
        super.onDestroy();
    }

    /**
     * Removing every pending message stops the 101 progress chain and delayed runnables, such as
     * the highlight reset from onResume, from touching the binding after the view is gone. The
     * MediaListManager progress listener and the event subscription are dropped too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != connectToast && connectToast.isShowing()) {
            connectToast.dismiss();
            connectToast = null;
        }
        messageHandler.removeCallbacksAndMessages(null);
        MediaListManager.getInstance().clearProgressListener();
        unRegisterEventBus();
    }

    /**
     * The refresh timer runs only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopRefreshTimer();
    }

    /**
     * Restarts the refresh timer. 500 ms later it clears the highlight left by openAudioDetail or
     * the item menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventRecorder.getInstance().tryRequestReview();
        startRefreshTimer();//刷新列表

        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clearHighlight();
            }
        }, 500);
    }

    /**
     * The check keeps the calls from onCreate and initViews to one registration.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void initPlaceholder() {
    }

    /**
     * The sticky event is consumed once: it is removed, then the page is set up again and the list
     * refreshed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FirstTransEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        setupPage();
        refreshView();
    }

    /**
     * On an io thread, clears order state "5" on a copy of the list and through MediaInfoManager,
     * so changes to mediaList on the main thread do not disturb the loop. When done, it refreshes
     * the list and queues the uploads that presenter.filterUploadList selects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoogleSuccessEvent event) {
        List<MediaInfo> snapshot = new ArrayList<>(mediaList);
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                for (int i = 0; i < snapshot.size(); i++) {
                    MediaInfo info = snapshot.get(i);
                    if (info != null) {
                        if (TextUtils.equals(info.getOrderState(), "5")) {
                            info.setOrderState("");
                            MediaInfoManager.getInstance().updateOrderState(info, "");
                        }
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String info) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MultiBlockManager.getInstance().addMediaTasks(presenter.filterUploadList(mediaList));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shows the saved toast 500 ms after the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Placeholder event) {
        if (event != null) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ResourceUtil.getString(R.string.record_have_save));
                }
            }, 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CompleteEditNotesEvent event) {
        Log.d("twq", "onEvent: ");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderModel model) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshNoteListEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onEvent(RefreshRecordEvent event) {
        DebugLog.d("ZLL", "-----------RefreshRecordEvent-----");
        notifyListChanged();
    }

    /**
     * Marks the item named by the holder's value for the adapter's animation with count 2 and
     * refreshes. An empty value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder title) {
        if (TextUtils.isEmpty(title.getValue())) return;
        if (adapter != null) {
            adapter.putAnimationCount(title.getValue(), 2);
            notifyListChanged();
        }
    }


    /**
     * Sticky and not removed, so it is delivered again on the next registration;
     * removeDeletedRecord then finds nothing to remove.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FileDeleteEvent event) {
        if (event.getRecordInfo() == null) {
            return;
        }
        removeDeletedRecord(event.getRecordInfo());
    }

    /**
     * Deletes the record, shows the already-deleted toast and removes the sticky event, so the
     * toast is not repeated on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FileHadDeleteEvent event) {
        if (event.getRecordInfo() == null) {
            return;
        }
        deleteRecord(event.getRecordInfo());
        ToastHelper.showFailToast(activityRef.get(), R.string.note_has_deleted);
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * NotesView refresh hook; it does the same as notifyListChanged.
     */
    @Override
    public void refreshView() {
        notifyListChanged();
    }


    /**
     * Runs once: the adapter check stops later setupPage calls from stacking headers, adapters or
     * scroll listeners. The header's searchLL view opens search and is kept for
     * applyInteractiveState.
     */
    public final void setupHeaderAndList() {
        if (adapter != null) {
            return;
        }

        headerView = new NotesMediaHeaderView(activityRef.get());
        searchView = headerView.findViewById(R.id.searchLL);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SearchAudioActivity.class);
                startActivity(intent);
            }
        });


        layoutManager = new LinearLayoutManager(activityRef.get());
        binding.rvList.setLayoutManager(layoutManager);
        adapter = new NotesAdapter(getActivity(), mediaList);
        adapter.setHeaderView(headerView);

        adapter.setListener(new NotesAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(MediaInfo info) {
                if (isFastDoubleClick()) {
                    return;
                }
                openAudioDetail(info);
            }

            @Override
            public void onItemLongClick(MediaInfo info) {
                showMediaClickMenu(info);
            }
        });
        binding.rvList.setAdapter(adapter);

        binding.rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE; dragging or settling clears canDelete.
                if (newState == 0) {
                    setCanDelete(true);
                } else {
                    setCanDelete(false);
                }
            }
        });
    }

    /**
     * Pull-to-refresh asks MediaListManager for a refresh. When requestRefresh returns false the
     * header is finished at once. Otherwise it stays until finished elsewhere, as onSelectAll does
     * with an 800 ms delay.
     */
    public final void setupRefresh() {
        binding.refreshLayout.setRefreshHeader(new TjRefreshHeader(activityRef.get()));
        binding.refreshLayout.setEnableRefresh(true);
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setHeaderHeight(60f);

        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!MediaListManager.getInstance().requestRefresh(true)) {
                    binding.refreshLayout.finishRefresh(true);
                }

            }
        });
    }

    /**
     * Wires the shared AudioImporter to this activity and messageHandler, turns its progress and
     * errors into import panel updates, and saves each copied file as a new record.
     */
    public final void initRecordManager() {
        recordManager = AudioImporter.getInstance();
        AudioImporter.getInstance().setActivity(activityRef.get());
        AudioImporter.getInstance().setHandler(messageHandler);
        recordManager.setListener(new AudioImporter.ImportListener() {

            @Override
            public void onProgress(int position, int total, int progress) {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel stays disabled while a code 100 or 101 message is queued, and is
                        // enabled for real progress ticks otherwise.
                        if (messageHandler.hasMessages(101) || messageHandler.hasMessages(100)) {
                            binding.tvCancel.setEnabled(false);
                        } else {
                            binding.tvCancel.setEnabled(true);
                        }
                        DebugLog.d("ZLL", "onProcess-----" + progress);
                        binding.progress.setPercentage(progress);
                        // Below 100 the panel is shown, fading in only when hidden, with the same
                        // file-counter text as the handler, and a total of 0 hides it. At 100 or
                        // more it is hidden, fading out if it was visible.
                        if (progress < 100) {
                            if (binding.clImport.getVisibility() == View.GONE) {
                                setImportLayoutVisible(true, true);
                            } else {
                                setImportLayoutVisible(false, true);
                            }
                            if (total == 1) {
                                binding.tvProcess.setText("Uploading...");
                            } else if (total == 0) {
                                setImportLayoutVisible(false, false);
                            } else {
                                binding.tvProcess.setText("Uploading" + position + "/" + total + "... ");
                            }
                        } else {
                            if (binding.clImport.getVisibility() == View.VISIBLE) {
                                setImportLayoutVisible(true, false);
                            } else {
                                setImportLayoutVisible(false, false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFileCopied(CopyFileBean info) {
                // A copied file becomes a new record with a fresh fileId, origin 2, start date
                // now, and the importer's name, duration, path, language and size. It is saved
                // with MediaInfoManager and then announced to MediaListManager by fileId.
                if (info != null) {
                    //插入一个数据
                    MediaInfo media = new MediaInfo();
                    media.setRemarkName(info.getRemarkName());
                    media.setFileId(StoragePaths.generateFileId());
                    media.setOrigin(Integer.parseInt("2"));//由来

                    media.setStartDate(System.currentTimeMillis());
                    long duration = info.getDuration();
                    DebugLog.d("ZLL", "initImportFile---------设置音频时长---------" + duration);
                    media.setDuration(duration);
                    media.setPath(info.getPath());


                    media.setAudiolanguage(info.getAudioLanguage());
                    media.setUserId(UserSessionManager.getInstance().getUserId());
                    media.setSize(info.getSize());
                    MediaInfoManager.getInstance().saveRecord(media);//添加新录音数据
                    MediaListManager.getInstance().addMediaByFileId(media.getFileId());//获取新添加的记录
                }
            }

            // When this activity is not on top, only a toast appears. Otherwise results "1" and
            // "2" get dialogs and other results get none. The panel is hidden in every case.
            @Override
            public void onImportError(String result) {
                // Pending code 100 messages are dropped so they cannot show the panel again after
                // the error hides it.
                messageHandler.removeMessages(100);
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //弹窗
                        if (!ActivityManagers.judgeCurrentActivityTop(activityRef)) {
                            ToastUtils.showToast(ResourceUtil.getString(R.string.txt_import_failed_title));
                        } else {
                            switch (result) {
                                case "1":
                                    new TjDialog.Builder(activityRef.get()).setCanceledOnTouchOutside(true).setTitle(null).setMessage(ResourceUtil.getString(R.string.txt_import_failed_message))
                                            .setLeftButton(null, null).setRightButton(getString(R.string.ok), null).create().show();
                                    break;
                                case "2":
                                    new TjDialog.Builder(activityRef.get()).setWeight(true).setCanceledOnTouchOutside(true)
                                            .setTitle(ResourceUtil.getString(R.string.txt_import_failed_title))
                                            .setMessage(ResourceUtil.getString(R.string.txt_import_failed_format_message)).setLeftButton(null, null).setRightButton(getString(R.string.ok), null).create().show();
                                    break;
                            }
                        }
                        binding.clImport.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Cancel tells the importer the user stopped and hides the panel immediately.
        binding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordManager != null) {
                    recordManager.reportUserCancel();
                    binding.clImport.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the page in order: refresh, list and header (needed later by applyInteractiveState),
     * record callbacks that also load the local list, pen popup, click listeners, transfer toasts
     * and the importer. Newcomer actions are then fetched while the per-user preference still
     * allows it. It also runs on each FirstTransEvent, registering all of it again except the
     * list.
     */
    public final void setupPage() {
        setupRefresh();

        setupHeaderAndList();

        registerRecordCallbacks();

        penIconLoader = new DeviceNoticePopup(getActivity());
        penIconLoader.setIcon(R.mipmap.device_item_pen);

        initClickListeners();

        registerTransferCallback();

        initRecordManager();

        if (SpUtils2.getBoolean(getActivity(), UserSessionManager.getInstance().getUserId() + "isShouldRequestUserAction", true)) {
            requestUserActions();
        }

    }

    public final void initClickListeners() {
        binding.ivOpenCaption.setOnClickListener(this);

        binding.ivStartRecord.setOnClickListener(this);

        binding.ivUserCenter.setOnClickListener(this);

        binding.ivImportFile.setOnClickListener(this);
    }

    /**
     * Sync progress toasts: 0 reports the record count, 1 reports failure and 2 completion. Any
     * value refreshes the list.
     */
    public final void registerTransferCallback() {
        MediaListManager.getInstance().setProgressListener(new MediaListManager.OnSyncProgressListener() {
            @Override
            public void onProgress(int record, int pink) {
                switch (pink) {
                    case 0:
                        String string = ResourceUtil.getFormattedString(R.string.audio_transfer_change, record);
                        ToastUtils.showToast(string);
                        break;
                    case 1:
                        ToastUtils.showToast(ResourceUtil.getString(R.string.audio_transfer_fail));
                        break;
                    case 2:
                        ToastUtils.showToast(ResourceUtil.getString(R.string.audio_transfer_complete));
                        break;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each callback returns when the fragment is detached and otherwise switches to the UI thread
     * before touching mediaList or the adapter. The local list is loaded only after the listener
     * is set.
     */
    public final void registerRecordCallbacks() {
        MediaListManager.getInstance().setListener(new MediaSelectionCallback() {
            @Override
            public void onSelectionCleared() {
                // Stops the periodic refresh.
                stopRefreshTimer();
            }

            @Override
            public void onListUpdated(List<MediaInfo> list) {
                DebugLog.d("zqz", "onSuc");
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refills the same list object handed to NotesAdapter instead of
                        // reassigning the field.
                        mediaList.clear();
                        mediaList.addAll(list);
                        notifyListChanged();
                    }
                });
            }

            @Override
            public void onSelectionEntered() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyListChanged();
                    }
                });
            }

            // Ends the pull-to-refresh animation after 800 ms.
            @Override
            public void onSelectAll() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.refreshLayout.finishRefresh(800);
                    }
                });
            }

            // Queues uploads for the given items that presenter.filterUploadList selects.
            @Override
            public void onItemsRemoved(List<MediaInfo> items) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MultiBlockManager.getInstance().addMediaTasks(presenter.filterUploadList(items));
                        }
                    });
                }
            }

            @Override
            public void onItemRemoved(MediaInfo info) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeFromList(info);
                    }
                });
            }

            // Queues an upload task for an added record that has a path. Any exception there is
            // caught, so the record is still added to the top of the list.
            @Override
            public void onItemAdded(MediaInfo media) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (media != null) {
                                if (!TextUtils.isEmpty(media.getPath())) {
                                    MultiBlockManager.getInstance().insertTask(media, false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        addRecordToTop(media);

                    }
                });

            }
        });
        MediaListManager.getInstance().loadLocalMediaList();
    }

    /**
     * Copies the link to the clipboard and confirms with a toast.
     */
    @Override
    public void copyShareLink(String link) {
        CommonUtils.copyToClipboard(activityRef.get(), link);
        ToastHelper.showWarnToast((Activity) activityRef.get(), R.string.link_saved_to_clipboard);
    }

    /**
     * Shows the charge warning on whichever activity is on top, not only this fragment's host. A
     * dialog already showing is dismissed and replaced by a new one with the current level.
     */
    @Override
    public void showBatteryLevel(int batteryLevel) {
        DebugLog.d("NotesFragment", "showLowBatteryDialog batteryLevel: " + batteryLevel);
        if (ActivityManagers.getTop() == null) {
            return;
        }

        Activity activity = (Activity) ActivityManagers.getTop().get();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (lowBatteryDialog != null && lowBatteryDialog.isShowing()) {
                        lowBatteryDialog.dismiss();
                        lowBatteryDialog = null;
                        DebugLog.d("NotesFragment", "dialog is showing, return");
                    }
                } catch (Exception e) {
                    DebugLog.e("NotesFragment", "dismiss error ", e);
                }
                lowBatteryDialog = new CommonDialog(activity, R.style.MyDialog);
                lowBatteryDialog.setTitle("");
                String txt = ResourceUtil.getFormattedString(R.string.recordpen_charge_tip, batteryLevel);
                lowBatteryDialog.setMessage(txt);
                lowBatteryDialog.setMessageColor(ResourceUtil.getColor(R.color.color_v3_4285F6));
                lowBatteryDialog.setSingleButton(ResourceUtil.getString(R.string.ok), new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {
                        DebugLog.d("NotesFragment", "cancel");
                    }

                    @Override
                    public void onRightClick() {
                        DebugLog.d("NotesFragment", "get it");
                    }
                });

                lowBatteryDialog.show();
            }
        });
    }

    /**
     * Shows the low-memory dialog on the top activity and replaces one already showing. The right
     * button opens RecordPenFileActivity.
     */
    @Override
    public void updateRecordState(boolean isRecording, boolean isPause) {
        DebugLog.d("NotesFragment", "showFullDiskDialog isRecording: " + isRecording);
        if (ActivityManagers.getTop() == null) {
            return;
        }
        Activity activity = (Activity) ActivityManagers.getTop().get();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (lowMemoryDialog != null && lowMemoryDialog.isShowing()) {
                        lowMemoryDialog.dismiss();
                        lowMemoryDialog = null;
                        DebugLog.d("NotesFragment", "dialog is showing, return");
                    }
                } catch (Exception e) {
                    DebugLog.e("NotesFragment", "dismiss error ", e);
                }
                lowMemoryDialog = new CommonDialog(activity, R.style.MyDialog);
                lowMemoryDialog.setTitle("");
                String txt = ResourceUtil.getString(R.string.recordpen_low_memory_tip);
                lowMemoryDialog.setMessage(txt);
                lowMemoryDialog.setMessageColor(ResourceUtil.getColor(R.color.color_v3_4285F6));
                lowMemoryDialog.setButtons(ResourceUtil.getString(R.string.cancel),
                        ResourceUtil.getString(R.string.recordpen_ok), new CommonDialog.ButtonListener() {
                            @Override
                            public void onLeftClick() {
                                DebugLog.d("NotesFragment", "cancel");
                            }

                            @Override
                            public void onRightClick() {
                                Intent intent = new Intent(activity, RecordPenFileActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//单一实例，不开启新的，打开复用TOP任务
                                activity.startActivity(intent);
                            }
                        });

                lowMemoryDialog.show();

            }
        });

    }
}
