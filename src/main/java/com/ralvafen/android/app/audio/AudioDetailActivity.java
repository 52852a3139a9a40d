package com.ralvafen.android.app.audio;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.media.player.ExoMediaPlayer;
import app.audio.detail.NotesDetailAdapter;
import app.audio.detail.EditState;
import app.audio.detail.ExportDetailView;
import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.SelectableTextTouchListener;
import app.audio.detail.ImageListAdapter;
import app.audio.detail.ImageSyncManager;
import app.core.ui.detail.base.BaseViewModel;
import app.audio.player.AudioDetailShareDialog;
import app.audio.player.MoreDialog;
import app.databinding.ActivityDetailBinding;
import app.download.DownloadTask;
import app.core.ui.export.ExportTask;
import app.ui.dialog.ProgressDialogHelper;
import app.core.ui.util.tips.ExportTipHelper;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.NotesDetailEmptyView;
import com.ralvafen.android.customui.SpeedSettingPop;
import com.ralvafen.android.customui.dialog.DownloadDialog;
import com.ralvafen.android.dialog.BaseEditTextDialog;
import com.ralvafen.android.dialog.ExportContributionDialog;
import com.ralvafen.android.entity.SyncIncrementResult;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Detail screen for one audio item. It plays the audio with 5-second skip controls and shows the
 * transcript paragraphs with search and edit modes. Progress, messages, errors and incremental
 * text sync are routed through the message handler below.
 */
public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements ExportDetailView, View.OnClickListener {
    public static int STATE_NONE = -1;
    public static int MODE_NONE;
    public static int STATE_PLAYING = 2;
    public static int STATE_PAUSED = 1;
    public static int STATE_LOADING = 3;
    public static int KEY_BACK = 4;
    public LinearLayout failStateLayout;
    public MediaInfo mediaInfo;
    public TextView createTimeView;
    public RecyclerView imageRecycler;
    public ExoMediaPlayer audioPlayer;
    public TextView durationView;
    public View coverContainer;
    public long duration;
    public TextView currentTimeView;
    public ImageListAdapter imageAdapter;
    public TextView totalTimeView;
    public TextView countView;
    public NotesDetailEmptyView emptyView;
    public ExportContributionDialog exportDialog;
    public View failRetryView;
    public ImageView ivLater;
    public ImageView ivFront;
    public SpeedSettingPop speedPopup;
    public TextView selectedTextView;
    public FrameLayout laterLayout;
    public FrameLayout frontLayout;
    public TextView titleView;
    public TextView titleView2;
    public SelectableTextTouchListener textTouchListener;
    public ExportTipHelper tipHelper;
    public Animation showAnimation;
    public Animation hideAnimation;
    public HashMap<Integer, Speaker> speakerMap;
    public NotesDetailAdapter paragraphAdapter;
    public ArrayList<Paragraph> paragraphList;
    public List<Paragraph> paragraphs;
    public WeakReference<Activity> activityRef;
    public BaseEditTextDialog editDialog;
    public String fromType;
    public EditSpeakerBottomFragment editSpeakerFragment;
    public String orderId;
    public Paragraph currentParagraph;
    public String audioPath;
    public long lastEditTime;
    public String fileName;
    public int currentParagraphIndex;
    public SpeedyLinearLayoutManager layoutManager;
    public NetBroadcastReceiver networkReceiver;
    public WeakReference<Activity> weakActivity;
    public DownloadTask downloadTask;
    public boolean speakerEdited;
    public DownloadDialog downloadDialog;
    public AudioDetailShareDialog shareDialog;
    public MoreDialog moreDialog;
    public NoteDetailHeaderView headerView;
    public RelativeLayout rootLayout;
    public Disposable progressDisposable;
    public TextView statusDescView;
    public ExportTask exportTask;
    public TextView failDescView;
    public ProgressDialogHelper progressHelper;
    public TextView tipTextView;
    public ImageSyncManager imageSyncManager;
    public ImageView coverImage;
    public LinearLayout bottomContainer;
    public LinearLayout container;
    public final int requestCode;
    public final String connectivityAction;
    public int position;
    public final String txtSuffix;
    public final String docSuffix;
    public final String mp3Suffix;
    public final int msgRestartPlayback;
    public final int speedRequestCode;
    public final int msgUpdateProgress;
    public final int msgShowMessage;
    public final int msgShowError;
    public final int extraRequestCode;
    public final int seekStepMs;
    public final int msgResetPlayback;
    public final int msgStartSeeking;
    public boolean highlightEnabled;
    public final int fixedSpacing;
    public Sentence selectedSentence;
    public int paragraphSpacing;
    public int pendingSeekCount;
    public boolean isScrolling;
    public boolean scrollLocked;
    /**
     * The lint warning covers the implicit reference to the activity described at the handler's
     * construction.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public final int firstRequestCode;
    public final int secondRequestCode;
    public final int thirdRequestCode;
    public final int fourthRequestCode;
    public final int fifthRequestCode;
    public final int sixthRequestCode;
    public ValueAnimator animator;
    public String logTag;
    public int scrollState;
    public List<Integer> highlightStarts;
    public List<Integer> highlightEnds;
    public String searchKeyword;
    public boolean autoScrollEnabled;
    public boolean progressVisible;
    public boolean paragraphsChanged;
    public boolean speakersChanged;
    public boolean editSaved;
    public List<EditState> editStates;
    public List<EditState> pendingEditStates;
    public long lastClickTime;
    public boolean firstLoad;
    public boolean firstScroll;
    public boolean contentLoaded;
    public String shareUrl;
    public boolean isDialogShown;
    public boolean downloadStarted;
    public boolean editing;
    public boolean exportStarted;
    public boolean shareStarted;
    public boolean isLoadingMore;
    public boolean showHeader;
    public boolean headerHidden;
    public List<?> syncItems;
    public long refreshIntervalMs;
    public boolean followPlayback;
    public int scrollDy;
    public int scrollDx;
    public boolean imagesLoaded;
    public boolean imagesChanged;
    public List<String> imagePaths;
    public List<String> imageUrls;
    public List<String> deletedImageIds;
    public boolean imageMode;
    public List<RspImage> images;
    public boolean imagesExpanded;
    public int highlightIndex;
    public int highlightOffset;
    public String imageDir;
    public boolean canLoadImages;
    public int currentSentenceIndex;
    public int lastSentenceIndex;
    public boolean userDragging;
    public boolean networkAvailable;
    public boolean reconnecting;
    public long lastSyncTime;
    public boolean syncRunning;
    public long syncStartTime;
    public long syncVersion;
    public boolean syncPending;
    public long lastSeekTime;
    public long lastPlayTime;
    public int lastScrollPosition;
    public long lastScrollTime;
    public TextView errorText;
    public int selectedImageIndex;
    public long playStartTime;
    public long playEndTime;
    public long pauseTime;
    public long resumeTime;
    public long lastTouchTime;
    public boolean exitRequested;
    public boolean finishing;

    public AudioDetailActivity() {
        // All final fields are assigned here rather than at their declarations. Any new final
        // field must also get a value in this constructor.
        requestCode = 10001;
        connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
        position = 1006;
        txtSuffix = ".txt";
        docSuffix = ".doc";
        mp3Suffix = ".mp3";
        msgRestartPlayback = 104;
        speedRequestCode = 1008;
        msgUpdateProgress = 100;
        msgShowMessage = 110;
        msgShowError = 111;
        extraRequestCode = 10099;
        // The skip handlers below write 5000 out as a literal instead of reading this field.
        // Changing the step here alone does not change how far a skip moves.
        seekStepMs = 5000;
        msgResetPlayback = 10007;
        msgStartSeeking = 10008;
        highlightEnabled = false;
        fixedSpacing = 100;
        selectedSentence = null;
        paragraphSpacing = 0;
        pendingSeekCount = 0;
        isScrolling = false;
        scrollLocked = false;
        // Created without a Looper, so it binds to the thread that builds the activity, which is
        // the main thread. Every branch can therefore touch views directly. As an anonymous inner
        // class it holds the activity until every queued message has run.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Messages posted before destruction are still delivered afterwards. Stop here so
                // nothing touches a torn-down view hierarchy.
                if (AudioDetailActivity.this.isDestroyed()) {
                    return;
                }
                // Every branch below relies on the view model, so a message that arrives before it
                // exists is dropped.
                if (AudioDetailActivity.viewModelFor(AudioDetailActivity.this) == null) {
                    return;
                }
                int what = message.what;
                // These literals duplicate msgUpdateProgress (100), msgRestartPlayback (104),
                // msgShowMessage (110), msgShowError (111), msgResetPlayback (10007) and
                // msgStartSeeking (10008). Changing one of those fields does not change this
                // dispatch, so both places must stay in step.
                if (what != 100) {
                    if (what != 104) {
                        if (what != 110) {
                            if (what != 111) {
                                if (what != 10007) {
                                    if (what != 10008) {
                                        switch (what) {
                                            // Re-enables dragging on the scroll bar. It then
                                            // scrolls the list by a single pixel over 250 ms, an
                                            // offset too small to see.
                                            case 100086:
                                                AudioDetailActivity.this.bindSeekBar();
                                                ((ActivityDetailBinding) AudioDetailActivity.getBindingTitle(AudioDetailActivity.this)).dragScrollBar
                                                        .setDragable(true);
                                                ((ActivityDetailBinding) AudioDetailActivity.getContentBinding(AudioDetailActivity.this)).listView
                                                        .smoothScrollBy(0, 1, new AccelerateInterpolator(), 250);
                                                break;
                                            // Incremental sync of edited text
                                            case 100087:
                                                {
                                                    // The sender must put a SyncIncrementResult in obj;
                                                    // any other type throws ClassCastException here.
                                                    SyncIncrementResult obj = (SyncIncrementResult) message.obj;
                                                    String currentStr = obj.getCurrentStr();
                                                    int im = obj.getIm();
                                                    int sp = obj.getSp();
                                                    int tag = obj.getTag();
                                                    ((AudioDetailViewModel) AudioDetailActivity.getPresenter(AudioDetailActivity.this))
                                                            .requestIncrementSync(false,
                                                            AudioDetailActivity.getMediaInfo(AudioDetailActivity.this)
                                                            .getOrderId(), currentStr, im, sp, tag);
                                                    break;
                                                }
                                            case 100088:
                                                {
                                                    // Same payload as the incremental sync request
                                                    // above, but this branch also passes the entity to
                                                    // the view model's save call.
                                                    SyncIncrementResult obj = (SyncIncrementResult) message.obj;
                                                    int im = obj.getIm();
                                                    int sp = obj.getSp();
                                                    int tag = obj.getTag();
                                                    ((AudioDetailViewModel) AudioDetailActivity.getScreenViewModel(AudioDetailActivity.this))
                                                            .saveIncrementSync(obj.getEntity(), obj.getCurrentStr(), im, sp, tag);
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                    } else {
                                        AudioDetailActivity.setSeeking(AudioDetailActivity.this, true);
                                    }
                                } else if (AudioDetailActivity.detailViewModelOf(AudioDetailActivity.this) != null) {
                                    AudioDetailActivity.resetPlaybackUi(AudioDetailActivity.this);
                                }
                            } else {
                                // obj must be non-null, because toString() on null throws. The
                                // loading indicator is hidden only after the error text is shown.
                                String text = message.obj.toString();
                                AudioDetailActivity.callShowErrorText(AudioDetailActivity.this, text);
                                AudioDetailActivity.this.hideLoading();
                            }
                        } else {
                            // Same contract as the error branch: obj must be non-null, and loading
                            // is hidden after the message is shown.
                            String text = message.obj.toString();
                            AudioDetailActivity.callShowMessage(AudioDetailActivity.this, text);
                            AudioDetailActivity.this.hideLoading();
                        }
                    } else {
                        AudioDetailActivity.this.restartPlayback();
                    }
                } else {
                    // arg1 is an int. The position in milliseconds therefore fits only up to
                    // Integer.MAX_VALUE, about 24.8 days; a larger value would already have
                    // wrapped when it was put into the message.
                    long progress = message.arg1;
                    AudioDetailActivity.callUpdateProgress(AudioDetailActivity.this, progress);
                }
            }
        };
        firstRequestCode = 10001;
        secondRequestCode = 10002;
        thirdRequestCode = 10003;
        fourthRequestCode = 10004;
        fifthRequestCode = 10005;
        sixthRequestCode = 10006;
        animator = null;
        logTag = "NotesDetailRecyActivity";
        scrollState = 0;
        highlightStarts = new ArrayList<>();
        highlightEnds = new ArrayList<>();
        searchKeyword = "";
        autoScrollEnabled = true;
        progressVisible = false;
        paragraphsChanged = false;
        speakersChanged = false;
        editSaved = false;
        editStates = new ArrayList<>();
        pendingEditStates = new ArrayList<>();
        lastClickTime = 0L;
        firstLoad = true;
        firstScroll = true;
        contentLoaded = false;
        shareUrl = "";
        isDialogShown = false;
        downloadStarted = false;
        editing = false;
        exportStarted = false;
        shareStarted = false;
        isLoadingMore = false;
        showHeader = true;
        headerHidden = false;
        syncItems = new ArrayList<>();
        refreshIntervalMs = 2000L;
        followPlayback = true;
        scrollDy = 0;
        scrollDx = 0;
        imagesLoaded = false;
        imagesChanged = false;
        imagePaths = new ArrayList<>();
        imageUrls = new ArrayList<>();
        deletedImageIds = new ArrayList<>();
        imageMode = false;
        images = new ArrayList<>();
        imagesExpanded = false;
        highlightIndex = 0;
        highlightOffset = 0;
        imageDir = "";
        canLoadImages = true;
        // -1 marks "no sentence yet", so the first real sentence index, including 0, always
        // differs from it.
        currentSentenceIndex = -1;
        lastSentenceIndex = -1;
        userDragging = false;
        networkAvailable = true;
        reconnecting = false;
        lastSyncTime = 0L;
        syncRunning = false;
        syncStartTime = 0L;
        syncVersion = 1L;
        syncPending = false;
        lastSeekTime = 0L;
        lastPlayTime = 0L;
        // -100 matches no list position and is not RecyclerView.NO_POSITION (-1) either, so the
        // first comparison against any real position shows a change.
        lastScrollPosition = -100;
        lastScrollTime = 0L;
        errorText = null;
        selectedImageIndex = -1;
        playStartTime = 0L;
        playEndTime = 0L;
        pauseTime = 0L;
        resumeTime = 0L;
        lastTouchTime = 0L;
        exitRequested = false;
        finishing = false;
    }

    /**
     * All the binding accessors in this class return the same binding object; their different
     * names give no different views of it. The setters return the value they assign so a call can
     * be used as an expression.
     */
    public static ViewDataBinding bindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static void callSetContentLoading(AudioDetailActivity activity, boolean loading) {
        activity.setContentLoading(loading);
    }

    public static boolean setEditSaved(AudioDetailActivity activity, boolean saved) {
        activity.editSaved = saved;
        return saved;
    }

    public static ViewDataBinding getBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static void callShowErrorText(AudioDetailActivity activity, String text) {
        activity.showErrorText(text);
    }

    public static boolean setExportStarted(AudioDetailActivity activity, boolean started) {
        activity.exportStarted = started;
        return started;
    }

    /**
     * Only positive indices are stored. An index of 0 or below leaves the previous value in place,
     * so moving back to the first paragraph does not reset currentParagraphIndex.
     */
    private void updateParagraphIndex(int paragraphIndex) {
        if (paragraphIndex > 0) {
            currentParagraphIndex = paragraphIndex;
        }
    }

    public static ViewDataBinding getViewBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static void callSetPlaybackRunning(AudioDetailActivity activity, boolean running, boolean notify) {
        activity.setPlaybackRunning(running, notify);
    }

    public static int getScrollState(AudioDetailActivity activity) {
        return activity.scrollState;
    }

    public static MoreDialog getMoreDialog(AudioDetailActivity activity) {
        return activity.moreDialog;
    }

    public static ViewDataBinding viewBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static int setScrollState(AudioDetailActivity activity, int state) {
        activity.scrollState = state;
        return state;
    }

    /**
     * TextUtils.isEmpty treats null as empty. Either path clears the previous search first. Empty
     * input also drops highlights, hides the match count and refreshes the empty view. Non-empty
     * input goes on to updateTitleText with the new query.
     */
    private void handleSearchInput(String input) {
        if (TextUtils.isEmpty(input)) {
            viewModel.clearSearch();
            paragraphAdapter.clearHighlightRanges();
            binding.searchCountText.setVisibility(View.GONE);
            updateEmptyView();
        } else {
            viewModel.clearSearch();
            updateTitleText(input);
        }
    }

    public static void callInitPlayer(AudioDetailActivity activity) {
        activity.initPlayer();
    }

    public static ViewDataBinding getDataBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static boolean getLoadingMore(AudioDetailActivity activity) {
        return activity.isLoadingMore;
    }

    public static void callUpdateTimeViews(AudioDetailActivity activity) {
        activity.updateTimeViews();
    }

    public static String getLogTag(AudioDetailActivity activity) {
        return activity.logTag;
    }

    public static ViewDataBinding dataBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    /**
     * Hides the back, more, edit, translation and share buttons and marks isLoadingMore. The
     * search view is made visible before openSearch() is called on it.
     */
    private void enterSearchMode(View anchor) {
        speedPopup.dismissPop();
        shareNote();
        binding.backButton.setVisibility(View.GONE);
        binding.moreButton.setVisibility(View.GONE);
        binding.editButton.setVisibility(View.GONE);
        binding.translationButton.setVisibility(View.GONE);
        binding.shareButton.setVisibility(View.GONE);
        isLoadingMore = true;
        resetRecorder();
        bindSeekBar();
        binding.searchView.setVisibility(View.VISIBLE);
        binding.searchView.openSearch();
        binding.searchContainer.setVisibility(View.GONE);
    }

    public static BaseViewModel viewModelOf(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static String getFromType(AudioDetailActivity activity) {
        return activity.fromType;
    }

    public static ViewDataBinding getLayoutBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static BaseViewModel viewModelFor(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static DownloadDialog getDownloadDialog(AudioDetailActivity activity) {
        return activity.downloadDialog;
    }

    public static String setFromType(AudioDetailActivity activity, String type) {
        activity.fromType = type;
        return type;
    }

    public static boolean setParagraphsChanged(AudioDetailActivity activity, boolean changed) {
        activity.paragraphsChanged = changed;
        return changed;
    }

    private void hideSpeedPopup() {
        speedPopup.dismissPop();
    }

    public static void callUpdateProgress(AudioDetailActivity activity, long progress) {
        activity.updateProgress(progress);
    }

    public static String callGetTimeText(AudioDetailActivity activity, int value) {
        return activity.getTimeText(value);
    }

    public static ViewDataBinding layoutBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getContentBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static BaseViewModel getPresenter(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static ViewDataBinding contentBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getScreenBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static NoteDetailHeaderView getHeaderView(AudioDetailActivity activity) {
        return activity.headerView;
    }

    private void showSpeedPopup(View anchor) {
        speedPopup.showPop();
    }

    public static void callReloadContent(AudioDetailActivity activity) {
        activity.reloadContent();
    }

    public static void callLoadMediaInfo(AudioDetailActivity activity, MediaInfo info, String text, boolean flag) {
        activity.loadMediaInfo(info, text, flag);
    }

    public static ViewDataBinding screenBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static TextView getStatusDescView(AudioDetailActivity activity) {
        return activity.statusDescView;
    }

    public static BaseViewModel presenterOf(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static void callUpdateVisibilityState(AudioDetailActivity activity, boolean visible) {
        activity.updateVisibilityState(visible);
    }

    public static void callShowPlayingState(AudioDetailActivity activity) {
        activity.showPlayingState();
    }

    public static BaseViewModel getDetailViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    /**
     * Skips forward 5 seconds, clamped to the end of the audio. Example: duration 60000, position
     * 58000; 63000 exceeds 60000, so it seeks to 60000. It does nothing while isBusy() is true.
     */
    private void onLaterClick(View view) {
        DebugLog.d("loadData == ", "ivLater----setOnTouchListener");
        if (isBusy()) {
            return;
        }
        isDialogShown = false;
        speedPopup.dismissPop();
        resetRecorder();
        bindSeekBar();
        // Set before the seek, so anything that reads editing during the playback state changes
        // sees true.
        editing = true;
        autoScrollEnabled = true;
        // Landing exactly on the duration still takes the plain +5000 path. Only a result past the
        // end is clamped.
        if (audioPlayer.getCurrentPosition() + 5000L <= duration) {
            if (!paragraphAdapter.isEditMode()) {
                // Outside edit mode, playback is stopped for the seek and then restored to what it
                // was. A paused player stays paused, and a playing one resumes.
                boolean wasPlaying = audioPlayer.isPlaying();
                setPlaybackRunning(false, true);
                ExoMediaPlayer player = audioPlayer;
                player.seekTo(player.getCurrentPosition() + 5000L);
                setPlaybackRunning(wasPlaying, true);
            } else {
                // In edit mode, playback is stopped and left stopped after the seek.
                setPlaybackRunning(false, true);
                ExoMediaPlayer player = audioPlayer;
                player.seekTo(player.getCurrentPosition() + 5000L);
            }
        } else if (!paragraphAdapter.isEditMode()) {
            boolean wasPlaying = audioPlayer.isPlaying();
            setPlaybackRunning(false, true);
            audioPlayer.seekTo(duration);
            setPlaybackRunning(wasPlaying, true);
        } else {
            setPlaybackRunning(false, true);
            audioPlayer.seekTo(duration);
        }
    }

    public static void callApplySpeedSetting(AudioDetailActivity activity, boolean enabled, float speed) {
        activity.applySpeedSetting(enabled, speed);
    }

    public static void callApplyToggleState(AudioDetailActivity activity, boolean state) {
        activity.applyToggleState(state);
    }

    public static void callShowPausedState(AudioDetailActivity activity) {
        activity.showPausedState();
    }

    public static ViewDataBinding getPageBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static long getDuration(AudioDetailActivity activity) {
        return activity.duration;
    }

    public static ViewDataBinding pageBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static BaseViewModel detailViewModelOf(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static SpeedyLinearLayoutManager getLayoutManager(AudioDetailActivity activity) {
        return activity.layoutManager;
    }

    /**
     * Skips back 5 seconds, clamped to 0. Example: position 3000 seeks to 0; position 20000 seeks
     * to 15000. It does nothing while isBusy() is true.
     */
    private void onFrontClick(View view) {
        DebugLog.d("loadData == ", "ivFront----setOnTouchListener");
        if (isBusy()) {
            return;
        }
        autoScrollEnabled = true;
        speedPopup.dismissPop();
        resetRecorder();
        isDialogShown = false;
        bindSeekBar();
        editing = true;
        if (audioPlayer.getCurrentPosition() - 5000L >= 0L) {
            // At or past the end, the target is measured from the duration, not from the reported
            // position. Example: duration 60000, position 61000 seeks to 55000, not 56000.
            if (audioPlayer.getCurrentPosition() >= duration) {
                if (!paragraphAdapter.isEditMode()) {
                    // Outside edit mode, the previous playing state is restored after the seek. In
                    // edit mode, playback stays stopped.
                    boolean wasPlaying = audioPlayer.isPlaying();
                    setPlaybackRunning(false, true);
                    audioPlayer.seekTo(duration - 5000L);
                    setPlaybackRunning(wasPlaying, true);
                } else {
                    setPlaybackRunning(false, true);
                    audioPlayer.seekTo(duration - 5000L);
                }
            } else if (!paragraphAdapter.isEditMode()) {
                boolean wasPlaying = audioPlayer.isPlaying();
                setPlaybackRunning(false, true);
                ExoMediaPlayer player = audioPlayer;
                player.seekTo(player.getCurrentPosition() - 5000L);
                setPlaybackRunning(wasPlaying, true);
            } else {
                setPlaybackRunning(false, true);
                ExoMediaPlayer player = audioPlayer;
                player.seekTo(player.getCurrentPosition() - 5000L);
            }
        } else if (paragraphAdapter.isEditMode()) {
            setPlaybackRunning(false, true);
            audioPlayer.seekTo(0L);
        } else {
            boolean wasPlaying = audioPlayer.isPlaying();
            setPlaybackRunning(false, true);
            audioPlayer.seekTo(0L);
            setPlaybackRunning(wasPlaying, true);
        }
        autoScrollEnabled = true;
    }

    public static ViewDataBinding getRootBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding rootBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static void callStopProgressUpdates(AudioDetailActivity activity) {
        activity.stopProgressUpdates();
    }

    public static int getHighlightIndex(AudioDetailActivity activity) {
        return activity.highlightIndex;
    }

    public static void callResetRecorder(AudioDetailActivity activity) {
        activity.resetRecorder();
    }

    public static void callStartProgressUpdates(AudioDetailActivity activity) {
        activity.startProgressUpdates();
    }

    public static ViewDataBinding getUiBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static List getParagraphs(AudioDetailActivity activity) {
        return activity.paragraphs;
    }

    /**
     * Starts playback. A position within 5 ms of the duration counts as finished and restarts from
     * 0. Example: duration 60000, position 59996 seeks to 0.
     */
    private void onPlayClick(View view) {
        if (paragraphAdapter.isEditMode()) {
            // progressVisible is only ever set to true here, and only when play is pressed in edit
            // mode.
            progressVisible = true;
        }
        if (paragraphAdapter.isEditMode()) {
            // Give the edit mode time to close before playback starts
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioDetailActivity.callResetRecorder(AudioDetailActivity.this);
                    AudioDetailActivity.this.bindSeekBar();
                    AudioDetailActivity.setSeeking(AudioDetailActivity.this, true);
                    AudioDetailActivity.setDialogShown(AudioDetailActivity.this, true);
                    if (AudioDetailActivity.getPlayer(AudioDetailActivity.this).getCurrentPosition()
                            >= AudioDetailActivity.getDuration(AudioDetailActivity.this) - 5L) {
                        AudioDetailActivity.getPlayer(AudioDetailActivity.this).seekTo(0L);
                    }
                    // Playback starts unconditionally after the delay, even if the position was
                    // not rewound.
                    AudioDetailActivity.callSetPlaybackRunning(AudioDetailActivity.this, true, true);
                }
            }, 500L);
        } else {
            resetRecorder();
            bindSeekBar();
            autoScrollEnabled = true;
            isDialogShown = true;
            // Holds 1 when the player was rewound to the start, 0 otherwise.
            int seekedToStart = 0;
            if (audioPlayer.getCurrentPosition() >= duration - 5L) {
                audioPlayer.seekTo(0L);
                seekedToStart = 1;
            }
            if (seekedToStart != 0) {
                // After a rewind, the list is centred first. Playback starts 300 ms later, so the
                // scroll runs before progress updates begin.
                scrollToCenter(binding.listView);
                binding.listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioDetailActivity.callSetPlaybackRunning(AudioDetailActivity.this, true, true);
                    }
                }, 300L);
            } else {
                // No rewind happened, so playback starts at once without waiting for the list.
                setPlaybackRunning(true, true);
            }
        }
    }

    public static ViewDataBinding uiBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ImageListAdapter getImageAdapter(AudioDetailActivity activity) {
        return activity.imageAdapter;
    }

    public static Sentence setSelectedSentence(AudioDetailActivity activity, Sentence sentence) {
        activity.selectedSentence = sentence;
        return sentence;
    }

    public static boolean getFirstLoad(AudioDetailActivity activity) {
        return activity.firstLoad;
    }

    public static ViewDataBinding getDetailBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding detailBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getActivityBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static boolean setFirstLoad(AudioDetailActivity activity, boolean first) {
        activity.firstLoad = first;
        return first;
    }

    /**
     * Stops playback before startPlayback() runs, so the restart always begins from a stopped
     * state.
     */
    private void onResetClick(View view) {
        resetRecorder();
        bindSeekBar();
        autoScrollEnabled = true;
        isDialogShown = false;
        setPlaybackRunning(false, true);
        startPlayback();
    }

    public static ViewDataBinding activityBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getMainBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static SpeedSettingPop getSpeedPopup(AudioDetailActivity activity) {
        return activity.speedPopup;
    }

    public static boolean getFirstScroll(AudioDetailActivity activity) {
        return activity.firstScroll;
    }

    public static BaseViewModel getScreenViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static ViewDataBinding mainBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static List getPendingEditStates(AudioDetailActivity activity) {
        return activity.pendingEditStates;
    }

    public static boolean setFirstScroll(AudioDetailActivity activity, boolean first) {
        activity.firstScroll = first;
        return first;
    }

    private void onSearchTextChanged(String text) {
        setSearchText(text);
    }

    public static void callUpdateProgressViews(AudioDetailActivity activity) {
        activity.updateProgressViews();
    }

    public static ArrayList getParagraphList(AudioDetailActivity activity) {
        return activity.paragraphList;
    }

    public static void callUpdateDetailState(AudioDetailActivity activity) {
        activity.updateDetailState();
    }

    public static int getParagraphSpacing(AudioDetailActivity activity) {
        return activity.paragraphSpacing;
    }
}
