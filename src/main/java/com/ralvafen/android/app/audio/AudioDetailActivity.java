package com.ralvafen.android.app.audio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.analytics.AnalyticsUtils;
import app.audio.detail.AppUtils2;
import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.DoubleClickListener;
import app.audio.detail.EditState;
import app.audio.detail.ExportDetailView;
import app.audio.detail.ExportSession;
import app.audio.detail.ImageCallback;
import app.audio.detail.ImageListAdapter;
import app.audio.detail.ImageSyncManager;
import app.audio.detail.NotesDetailAdapter;
import app.audio.detail.PlaceholderModel;
import app.audio.detail.SelectableTextTouchListener;
import app.audio.detail.TextSpan;
import app.audio.detail.ViewSettings;
import app.audio.player.AudioDetailShareDialog;
import app.audio.player.MoreDialog;
import app.config.ApiConfig;
import app.config.StringUtils;
import app.config2.SpHelper;
import app.core.common.widget.keyboard.SoftKeyboardUtil;
import app.core.main.dialog.SubscriptionDialog;
import app.core.main.util.TextPatcher;
import app.crypto.Md5Util;
import app.data.media.MediaInfoManager;
import app.data.media.MediaListManager;
import app.databinding.ActivityDetailBinding;
import app.download.DownloadStatus;
import app.download.DownloadTask;
import app.image.album.picker.ImagePicker;
import app.media.player.ExoMediaPlayer;
import app.media.player.PlayerManager;
import app.media.player.config.MediaCache;
import app.net.client.HttpClient;
import app.net.service.ProgressResponseBody;
import app.permission.PermissionRequester;
import app.review.EventRecorder;
import app.share.FileShare;
import app.storage.StoragePaths;
import app.thread.ThreadPools;
import app.tip.ExportTipHelper;
import app.ui.bubble.DimensionUtils;
import app.ui.callback.ConfirmDialogListener;
import app.ui.dialog.ProgressDialogHelper;
import app.ui.dialog.ToastHelper;
import app.upload.manager.MultiBlockManager;
import app.util2.AnalyticsHelper;
import app.util2.CollectionUtil;
import app.util2.DeviceUtils;
import app.util2.JsonUtil;
import app.util2.KeyboardUtil;
import app.util2.MediaInfoFactory;
import app.util2.PermissionUtil;
import app.util2.ResourceUtil;
import app.util2.SpUtils2;
import app.version.RedPointManager;

import com.andview.refreshview.XRefreshView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.gson.Gson;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.CustomHeaderLottiView;
import com.ralvafen.android.customui.NotesDetailEmptyView;
import com.ralvafen.android.customui.SearchResultView;
import com.ralvafen.android.customui.SpeedSettingPop;
import com.ralvafen.android.customui.customedittext.CustomEditText;
import com.ralvafen.android.customui.deeptingseekbar.DeepVerticalSeekBar;
import com.ralvafen.android.customui.dialog.DownloadDialog;
import com.ralvafen.android.customui.preview.PreviewPictureView;
import com.ralvafen.android.customui.verticalseekbar.DeeptingVerticalSeekbar;
import com.ralvafen.android.dialog.BaseEditTextDialog;
import com.ralvafen.android.dialog.EditDetailDialog;
import com.ralvafen.android.dialog.ExportContributionDialog;
import com.ralvafen.android.entity.RequestParagraphEntity;
import com.ralvafen.android.entity.RequestShareParagraphResult;
import com.ralvafen.android.entity.SyncIncrementResult;
import com.ralvafen.android.entity.event.CanNotDeleteEvent;
import com.ralvafen.android.entity.event.FileDeleteEvent;
import com.ralvafen.android.entity.event.FileHadDeleteEvent;
import com.ralvafen.android.entity.event.GoogleSuccessEvent;
import com.ralvafen.android.entity.event.RefreshRecordEvent;
import com.ralvafen.android.entity.request.IncrementReqEntity;
import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.android.entity.response.TranslateParagraph;
import com.ralvafen.android.utils.ui.dialog.BaseCornorDialog;
import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.dialog.TipDialog;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.utils.system.FileUtils;
import com.ralvafen.dao.bean.MediaInfo;

import common.log.Logger;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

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
    public TextView transcribingDescView;
    public TextView titleView;
    public Animation showAnimation;
    public Animation hideAnimation;
    public HashMap<Integer, Speaker> speakerMap;
    public NotesDetailAdapter paragraphAdapter;
    public ArrayList<Paragraph> paragraphs;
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
    public boolean speakerEdited;
    public DownloadDialog downloadDialog;
    public MoreDialog moreDialog;
    public NoteDetailHeaderView headerView;
    public RelativeLayout rootLayout;
    public Disposable progressDisposable;
    public TextView statusDescView;
    public SubscriptionDialog exportTask;
    public TextView failDescView;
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

    /**
     * Position 0 holds an empty placeholder Paragraph and the loaded paragraphs start at position
     * 1, which is why adapter range updates begin at 1.
     */
    public List<Paragraph> displayParagraphs;
    public boolean isTranslating;
    public long cachedPositionMs;
    public boolean isShowing;
    public boolean isReady;
    public String lastSearchText;
    public boolean isSeeking;
    public boolean isEditing;
    public boolean ignoreThrottle;
    public boolean isEditingMode;
    public boolean isBackClicked;
    public boolean isFirstLoad;
    public boolean dataReady;
    public int selectedPosition;
    public boolean hasChanges;
    public boolean isAutoPlay;
    public List<RspImage> imageList;
    public long lastRefreshTime;
    public TextView timeLabel;
    public long fileSize;
    public boolean scrollPending;
    public SelectableTextTouchListener contentAdapter;
    public ProgressDialogHelper pictureManager;
    public ExportTipHelper shareHelper;
    public boolean hasSentences;
    public boolean editEnabled;
    public boolean isLoading;
    public long startTimeMillis;
    public boolean isCloud; //是否是云端的音频
    public boolean isRefreshing;
    public TextView speedText;
    public boolean transferring;
    public AudioDetailShareDialog exportHelper;
    public int imageParagraphIndex; // 被点击图片所在的段落索引
    public int imageIndex;          // 被点击图片在段落内的索引
    public boolean isPlaying;
    public boolean isCollapsed;
    // 编辑态历史记录
    public List<EditState> normalHistory;
    // 编辑态历史记录
    public List<EditState> editHistory;
    public DownloadTask fileDownloader;
    public boolean pendingSeek;
    public View bottomLineView;
    public View bottomBar;
    public ImageView playButton;
    public ImageView pauseButton;
    public int speakerHeight;
    public int itemHeight;
    public boolean isPaused;
    public boolean isHighlightLoaded;
    public boolean isTitleVisible;
    public boolean autoScroll;
    public int imageCounter;
    public long lastSaveTime;
    public long imageTime;
    public boolean isTouching;
    public boolean isTouchActionDown;
    public long seekPosition;
    public boolean isPending;
    public boolean isSaving;
    public int pageIndexA;
    /**
     * paragraphHeights holds measured item heights. Entry 0 comes before the first paragraph, and
     * entry i + 1 belongs to paragraphs[i].
     */
    public List<Integer> paragraphHeights;
    /**
     * highlightIndexes holds measured translation heights, indexed like paragraphHeights.
     */
    public List<Integer> highlightIndexes;
    public List<String> addedTags, changedTags, pathList;
    public int centerOffset; // 滑动的距离
    /**
     * seekTargetMs is the time of the last saveEditState snapshot and is used to drop calls that
     * come within 50 ms. lastPositionMs is the start time for the sync duration log.
     */
    public long seekTargetMs, lastPositionMs;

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
                if (what != msgUpdateProgress) {
                    if (what != msgRestartPlayback) {
                        if (what != msgShowMessage) {
                            if (what != msgShowError) {
                                if (what != msgResetPlayback) {
                                    if (what != msgStartSeeking) {
                                        switch (what) {
                                            // Re-enables dragging on the scroll bar. It then
                                            // scrolls the list by a single pixel over 250 ms, an
                                            // offset too small to see.
                                            case 100086:
                                                AudioDetailActivity.this.bindSeekBar();
                                                ((ActivityDetailBinding) AudioDetailActivity.getBindingTitle(AudioDetailActivity.this)).seekBar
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
                                                            .syncTransferResult(false,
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
                                                            .syncIncrementResult(obj.getEntity(), obj.getCurrentStr(), im, sp, tag);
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
        paragraphs = new ArrayList<>();
        displayParagraphs = new ArrayList<>();
        paragraphHeights = new ArrayList<>();
        highlightIndexes = new ArrayList<>();
        editHistory = new ArrayList<>();
        normalHistory = new ArrayList<>();
        addedTags = new ArrayList<>();
        changedTags = new ArrayList<>();
        pathList = new ArrayList<>();
        imageList = new ArrayList<>();
    }

    /**
     * All the binding accessors in this class return the same binding object; their different
     * names give no different views of it. The setters return the value they assign so a call can
     * be used as an expression.
     */
    public static ViewDataBinding bindingOf(AudioDetailActivity activity) {
        return activity.binding;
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

    public static ViewDataBinding getDataBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static boolean getLoadingMore(AudioDetailActivity activity) {
        return activity.isLoadingMore;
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
        binding.searchView.open();
        binding.searchContainer.setVisibility(View.GONE);
    }

    public static AudioDetailViewModel viewModelOf(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static String getFromType(AudioDetailActivity activity) {
        return activity.fromType;
    }

    public static ViewDataBinding getLayoutBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static AudioDetailViewModel viewModelFor(AudioDetailActivity activity) {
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
        activity.onPlayProgress(progress);
    }

    public static ViewDataBinding layoutBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getContentBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static AudioDetailViewModel getPresenter(AudioDetailActivity activity) {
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

    public static ViewDataBinding screenBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static TextView getStatusDescView(AudioDetailActivity activity) {
        return activity.statusDescView;
    }

    public static AudioDetailViewModel presenterOf(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getDetailViewModel(AudioDetailActivity activity) {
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
        // Landing exactly on the duration still takes the plain skip path. Only a result past the
        // end is clamped.
        if (audioPlayer.getCurrentPosition() + seekStepMs <= duration) {
            if (!paragraphAdapter.isEditMode()) {
                // Outside edit mode, playback is stopped for the seek and then restored to what it
                // was. A paused player stays paused, and a playing one resumes.
                boolean wasPlaying = audioPlayer.isPlaying();
                setPlaybackRunning(false, true);
                ExoMediaPlayer player = audioPlayer;
                player.seekTo(player.getCurrentPosition() + seekStepMs);
                setPlaybackRunning(wasPlaying, true);
            } else {
                // In edit mode, playback is stopped and left stopped after the seek.
                setPlaybackRunning(false, true);
                ExoMediaPlayer player = audioPlayer;
                player.seekTo(player.getCurrentPosition() + seekStepMs);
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

    public static ViewDataBinding getPageBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static long getDuration(AudioDetailActivity activity) {
        return activity.duration;
    }

    public static ViewDataBinding pageBindingOf(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static AudioDetailViewModel detailViewModelOf(AudioDetailActivity activity) {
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
        if (audioPlayer.getCurrentPosition() - seekStepMs >= 0L) {
            // At or past the end, the target is measured from the duration, not from the reported
            // position. Example: duration 60000, position 61000 seeks to 55000, not 56000.
            if (audioPlayer.getCurrentPosition() >= duration) {
                if (!paragraphAdapter.isEditMode()) {
                    // Outside edit mode, the previous playing state is restored after the seek. In
                    // edit mode, playback stays stopped.
                    boolean wasPlaying = audioPlayer.isPlaying();
                    setPlaybackRunning(false, true);
                    audioPlayer.seekTo(duration - seekStepMs);
                    setPlaybackRunning(wasPlaying, true);
                } else {
                    setPlaybackRunning(false, true);
                    audioPlayer.seekTo(duration - seekStepMs);
                }
            } else if (!paragraphAdapter.isEditMode()) {
                boolean wasPlaying = audioPlayer.isPlaying();
                setPlaybackRunning(false, true);
                ExoMediaPlayer player = audioPlayer;
                player.seekTo(player.getCurrentPosition() - seekStepMs);
                setPlaybackRunning(wasPlaying, true);
            } else {
                setPlaybackRunning(false, true);
                ExoMediaPlayer player = audioPlayer;
                player.seekTo(player.getCurrentPosition() - seekStepMs);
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

    public static int getHighlightIndex(AudioDetailActivity activity) {
        return activity.highlightIndex;
    }

    public static void callResetRecorder(AudioDetailActivity activity) {
        activity.resetRecorder();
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
            handler.postDelayed(new Runnable() {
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

    public static AudioDetailViewModel getScreenViewModel(AudioDetailActivity activity) {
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

    public static ArrayList getParagraphList(AudioDetailActivity activity) {
        return activity.paragraphs;
    }

    public static int getParagraphSpacing(AudioDetailActivity activity) {
        return activity.paragraphSpacing;
    }

    /**
     * Runs on a pool thread. The copy result travels in message.obj, and nothing is posted once
     * the activity is destroyed.
     */
    private void shareCopyAndNotify(String sourceFile, String targetFile, boolean exceeded) {
        String result = FileUtils.shareCopy(sourceFile, targetFile);
        if (!activityRef.get().isDestroyed()) {
            if (exceeded) {
                Message message = Message.obtain();
                message.obj = result;
                message.what = msgShowError;
                handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.obj = result;
                message.what = msgShowMessage;
                handler.sendMessage(message);
            }
        }
    }

    private void requestRefreshState() {
        handlePlayState(10004);
    }

    private void requestDefaultPosition() {
        updatePlayState(STATE_NONE);
    }

    /**
     * The text moves to the progress first, and the 104 message is handled after that.
     */
    private void showProgressAndNotify(float progress) {
        seekToText(progress);
        Message message = Message.obtain();
        message.what = msgRestartPlayback;
        handler.sendMessage(message);
    }

    /**
     * The edit sheet is dismissed before the speaker is changed.
     */
    private void dismissAndProcess(int positionA, int positionB, String text, boolean isCallback) {
        editSpeakerFragment.dismiss();
        updateSpeaker(positionA, positionB, text, isCallback);
    }

    /**
     * 判断当前APP是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTaskInfo =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            String packageName = runningTaskInfo.get(0).topActivity.getPackageName();
            if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void exportFileWithName(boolean exceeded, MediaInfo mediaInfo, String sourceFilePath) {
        // The exceeded flag chooses both the extension here and the handler message sent after the
        // copy: ".mp3" goes with 111 and ".txt" with 110.
        String extension = exceeded ? ".mp3" : ".txt";
        String remarkName = mediaInfo.getRemarkName();
        // Names of 80 characters or more are cut to their first 79. A 100-character remark name
        // becomes 79 characters, and one of exactly 79 is kept whole.
        String title = !TextUtils.isEmpty(remarkName) && remarkName.length() >= 80 ? remarkName.substring(0, 79)
                : (TextUtils.isEmpty(remarkName) ? ResourceUtil.getString(R.string.note_default) : remarkName);
        // The ASCII colon, the full-width colon and the slash all become "-", so the title cannot
        // add a path separator under the export directory.
        String targetFilePath = StoragePaths.getExportDir() +
                title.replace(":", "-")
                        .replace("：", "-")
                        .replace("/", "-")
                + extension;
        // The copy runs on the shared thread pool, so its result reaches the UI only through the
        // handler message.
        ThreadPools.executor.execute(() -> shareCopyAndNotify(sourceFilePath, targetFilePath, exceeded));
    }

    private void onCloseClicked(View view) {
        setSearchVisible(false);
        toggleTitleBar();
    }

    private void requestStateOne() {
        handlePlayState(10001);
    }

    /**
     * Deletes the files inside filePath and, through deleteDirectoryRecursively, every
     * subdirectory, but leaves filePath itself. Returns false when the path is missing or is not a
     * directory. Otherwise the result says whether any subdirectory was found, not whether every
     * delete succeeded.
     */
    public static boolean clearDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] tempList = file.list();
        File temp;
        boolean hasDir = false;
        for (int i = 0; i < tempList.length; i++) {
            //先去File.separator看是不是"/" 是"/"我们就在路径后添加一个名字字段，否则新建路径添加"/"+字段
            if (filePath.endsWith(File.separator)) {
                temp = new File(filePath + tempList[i]);
            } else {
                temp = new File(filePath + File.separator + tempList[i]);
            }
            // The delete result is ignored, so a file that cannot be removed stays without notice.
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                deleteDirectoryRecursively(filePath + "/" + tempList[i]);//先删除文件夹里面的文件
                hasDir = true;
            }
        }
        return hasDir;
    }

    /**
     * Contents are cleared first because File.delete removes a directory only when it is empty.
     * Exceptions are printed and swallowed, so callers get no failure signal.
     */
    public static void deleteDirectoryRecursively(String filePath) {
        try {
            clearDirectory(filePath);
            File myFilePath = new File(filePath.toString());
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLoadState() {
        handlePlayState(10004);
    }

    private void requestStateFive() {
        handlePlayState(10005);
    }

    private void onPositionChange(long position) {
        DebugLog.d(logTag, "onPositionChange: " + position);
    }

    /**
     * Calls are dropped during a seek, while isPowerOpen() is false, or while another app is on
     * top. This keeps the bar from moving under the user's drag or being redrawn in the
     * background.
     */
    private void onPlayProgress(long duration) {
        if (isSeeking) {
            return;
        }
        if (!isPowerOpen()) {
            DebugLog.d("mAudioPlayer == ", "isPowerOpen = " + isPowerOpen());
            return;
        }
        if (!isAppInForeground(this)) {
            return;
        }
        updatePosition(duration);
        // 计算进度百分比
        float progress = (float) (duration * 1.0 / this.duration * 100.0);
        // 更新播放进度条
        ((ActivityDetailBinding) binding).seekBar.setProgress(progress);
        // 更新播放时间显示
        updateProgressTime(true, progress);
    }

    private void onSpeedSettingClick(View v) {
        speedPopup.show();
        refreshSpeedView();
    }

    @Override
    public void showWaveform(List<Double> arrayList, long duration) {
        ((ActivityDetailBinding) binding).seekBar.setTagPercentList(arrayList);
    }

    /**
     * Measures a detached ItemView at up to the screen width with unbounded height, which gives
     * the height it would take in the list.
     */
    public final int measureItemHeight(Paragraph paragraph) {
        // 获取屏幕宽度
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // 创建 ItemView 并设置属性
        ItemView itemView = new ItemView(activityRef.get());
        itemView.setContent(paragraph.getParaghStr());
        itemView.setHide(false);
        // The rl part is hidden in the measurement only when the selected paragraph is the last
        // displayed one.
        itemView.setHideRl(paragraphAdapter.getSelectedParagraph() == displayParagraphs.size() - 1);
        // 创建用于测量宽高的 MeasureSpec
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 执行测量
        itemView.measure(widthSpec, heightSpec);
        // 获取文本高度
        int textHeight = itemView.getMeasuredHeight();
        DebugLog.d("getScrollDy == ", "textHeight ==  beofre" + textHeight);

        // 如果包含图片，计算图片高度
        if (!paragraph.getImages().isEmpty()) {
            for (RspImage image : paragraph.getImages()) {
                if (imageCounter == 0) {
                    ItemImageView itemImageView = new ItemImageView(activityRef.get());
                    itemImageView.setIvImage(image);
                    itemImageView.measure(widthSpec, heightSpec);
                    imageCounter = itemImageView.getMeasuredHeight();
                }
            }
        }
        return textHeight;
    }

    /**
     * Returns from search to the normal view. It restores the title and bottom bars and clears the
     * query in the view model, the adapter highlights and the search box. It then refreshes the
     * paragraphs so the highlights leave the list.
     */
    public final void resetToDefaultView() {
        ((ActivityDetailBinding) binding).backButton.setVisibility(View.VISIBLE);
        ((ActivityDetailBinding) binding).moreButton.setVisibility(View.VISIBLE);
        ((ActivityDetailBinding) binding).editButton.setVisibility(View.VISIBLE);
        ((ActivityDetailBinding) binding).shareButton.setVisibility(View.VISIBLE);
        isLoadingMore = false;
        ((ActivityDetailBinding) binding).searchContainer.setVisibility(View.VISIBLE);
        viewModel.clearSearch();
        paragraphAdapter.clearHighlightRanges();
        ((ActivityDetailBinding) binding).searchView.close();
        ((ActivityDetailBinding) binding).searchView.setVisibility(View.GONE);
        ((ActivityDetailBinding) binding).searchCountText.setVisibility(View.GONE);
        refreshParagraphs();
        toggleTitleBar();
    }

    public void enableEditing() {
        setEditEnabled(true);
        paragraphAdapter.setShowHighlight(true);
        paragraphAdapter.setEditable(true);
    }

    /**
     * Builds new Paragraph and Sentence objects, so edits to the copies' fields leave the original
     * objects untouched. Field values are passed on as the getters return them.
     */
    public final List<Paragraph> copyParagraphs() {
        List<Paragraph> updatedParagraphs = new ArrayList<>();

        int paragraphSize = paragraphs.size();

        for (int paragraphIndex = 0; paragraphIndex < paragraphSize; paragraphIndex++) {
            Paragraph paragraph = new Paragraph();
            // 设置段落的基本属性
            paragraph.setRl(paragraphs.get(paragraphIndex).getRl());
            paragraph.setStartTime(paragraphs.get(paragraphIndex).getStartTime());
            paragraph.setEndTime(paragraphs.get(paragraphIndex).getEndTime());
            paragraph.setIndex(paragraphs.get(paragraphIndex).getIndex());
            paragraph.setSelectPosition(paragraphs.get(paragraphIndex).getSelectPosition());
            paragraph.setSelectSenIndex(paragraphs.get(paragraphIndex).getSelectSenIndex());
            paragraph.getImages().addAll(paragraphs.get(paragraphIndex).getImages());

            // 设置翻译段落
            try {
                if (paragraphs.get(paragraphIndex).getTranslateParagraph() != null) {
                    // When clone() throws, the copy keeps no translation and the loop goes on.
                    paragraph.setTranslateParagraph((TranslateParagraph) paragraphs.get(paragraphIndex).getTranslateParagraph().clone());
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // 获取段落的句子列表
            int sentenceCount = paragraphs.get(paragraphIndex).getSentences().size();
            List<Sentence> sentences = paragraphs.get(paragraphIndex).getSentences();


            // 遍历句子列表
            for (int sentenceIndex = 0; sentenceIndex < sentenceCount; sentenceIndex++) {
                Sentence sentence = sentences.get(sentenceIndex);
                Sentence newSentence = new Sentence();

                // 设置句子的属性
                newSentence.setSelectStartOffset(sentence.getSelectStartOffset());
                newSentence.setContent(sentence.getContent());
                newSentence.setEndTime(sentence.getEndTime());
                newSentence.setStartTime(sentence.getStartTime());
                newSentence.setSi(sentence.getSi());
                newSentence.setSc(sentence.getSc());
                newSentence.setSpeaker(sentence.getSpeaker());
                newSentence.setIndex(sentence.getIndex());
                newSentence.setRl(sentence.getRl());
                newSentence.setTagHighLight(sentence.isTagHighLight());
                newSentence.setHighLight(sentence.isHighLight());
                newSentence.setStartIndex(sentence.getStartIndex());
                newSentence.setEndIndex(sentence.getEndIndex());
                newSentence.setWpro(sentence.getWpro());
                newSentence.setModal(sentence.isModal());
                newSentence.setWp(sentence.getWp());

                // 将新句子添加到段落的句子列表
                paragraph.getSentences().add(newSentence);
            }

            // 将段落添加到更新后的列表
            updatedParagraphs.add(paragraph);
        }

        return updatedParagraphs;
    }

    public final void searchText(String text) {
        viewModel.searchAndHighlight(text, isShowing);
    }

    public void onShareLinkFailed() {
        ToastUtils.showToast(ResourceUtil.getString(com.ralvafen.android.R.string.txt_share_link_failed));
    }

    /**
     * Busy means playing, seeking or editing. With no player it is never busy.
     */
    public boolean isPlayerBusy() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                return true;
            }
            if (isSeeking) {
                return true;
            }
            if (isEditing) {
                return true;
            }
            return audioPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 设置滚动条
     */
    public void bindSeekBar() {
        binding.seekBar.setColors(DeeptingVerticalSeekbar.THUMB_COLOR, DeeptingVerticalSeekbar.PROGRESS_COLOR, DeeptingVerticalSeekbar.TRACK_COLOR);
    }

    public final String getResString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Maps a playback time in ms to the paragraph and sentence covering it, and moves the
     * highlight there. A negative time, an empty paragraph list or a paragraph without sentences
     * leaves the selection unchanged. A time inside the current sentence returns it without
     * touching the adapter. A time of 0 selects the first paragraph, and a time at or past
     * duration selects the last one.
     */
    public final Sentence seekToText(float time) {
        startTimeMillis = System.currentTimeMillis();
        DebugLog.d("NoteDetailAdapter == ", "-----1----------seekToTxt()");
        DebugLog.d("NoteDetailAdapter == ", "-----1----------seekToTxt() ==1 " + (System.currentTimeMillis() - startTimeMillis));
        Paragraph paragraph;
        Sentence itemS;
        if (time < 0) {
            return null;
        }
        if (selectedSentence != null && time >= selectedSentence.getStartTime() && time <= selectedSentence.getEndTime()) {
            return selectedSentence;
        }
        if (paragraphs == null || paragraphs.size() == 0) {
            return null;
        }
        if (paragraphs.size() == 0) {
            return null;
        }

        if (paragraphAdapter.isEditMode() && hasSentences) {
            paragraphAdapter.setTextChangeEnabled(false);
        } else {
            paragraphAdapter.setTextChangeEnabled(true);
        }
        paragraph = paragraphs.get(0);
        // 寻找段落
        int indexDiff = 0;
        if (time == 0) {
            indexDiff = 0;
        } else if (time >= duration) {
            indexDiff = paragraphs.size() - 1;
            paragraph = paragraphs.get(paragraphs.size() - 1);
        } else {
            int lastIndex = 0;
            boolean matched = false;
            // Paragraph ranges are half-open, start <= time < end. A time in a gap before a
            // paragraph goes to the previous paragraph, so a pause is shown as the tail of the
            // earlier text. For example, with [0,5000) and [6000,9000), time 5500 stops at i = 1.
            for (int i = 0; i < paragraphs.size(); i++) {
                Paragraph item = paragraphs.get(i);
                if (time >= item.getStartTime() && time < item.getEndTime()) {
                    // 时间所在段落
                    paragraph = item;
                    indexDiff = i;
                    matched = true;
                    break;
                } else if (time < item.getStartTime()) {
                    // 时间早于段落（有可能出现在上一段尾）
                    if (i == 0) {
                        paragraph = item;
                        indexDiff = i;
                    } else {
                        indexDiff = i - 1;
                        paragraph = paragraphs.get(indexDiff);
                    }
                    matched = true;
                    break;
                }
                paragraph = item;
                lastIndex = i;
            }
            // No paragraph matched, meaning the time lies past every end but still below duration.
            // Paragraph and lastIndex were both left on the last item, so the last paragraph is
            // used.
            if (!matched) {
                indexDiff = lastIndex;
            }
        }

        if (paragraph.getSentences() == null || paragraph.getSentences().size() == 0) {
            return null;
        }
        if (time == 0) {
            itemS = paragraph.getSentences().get(0);
        } else if (time >= duration) {
            if (paragraph.getSentences().size() > 0) {
                itemS = paragraph.getSentences().get(paragraph.getSentences().size() - 1);
            } else {
                itemS = null;
            }
        } else {
            itemS = null;

            final List<Sentence> sentenceList = paragraph.getSentences();
            currentParagraphIndex = paragraph.getIndex();
            if (CollectionUtil.isListEmpty(sentenceList)) {
                // 空段落需要特殊处理
                // 取最后一个不为空的段落最后一个句子
                for (int i = indexDiff - 1; i >= 0 && itemS == null; i--) {
                    Paragraph emptyP = paragraphs.get(i);
                    List<Sentence> sentenceLis2 = emptyP.getSentences();
                    if (CollectionUtil.isListEmpty(sentenceLis2)) {
                        continue;
                    }
                    itemS = sentenceLis2.get(sentenceLis2.size() - 1);
                    indexDiff = i;
                }
            } else {
                // Sentences follow the same half-open rule. A time in a gap before a sentence
                // takes the previous one, except before the sentence with index 0. If the loop
                // runs out, itemS stays on the last sentence.
                for (int i = 0; i < sentenceList.size(); i++) {
                    itemS = sentenceList.get(i);
                    if (time >= itemS.getStartTime() && time < itemS.getEndTime()) {
                        // 时间所在句子
                        break;
                    } else if (time < itemS.getStartTime()) {
                        // 时间早于句子（取上一句）
                        if (itemS.getIndex() != 0) {
                            itemS = sentenceList.get(i - 1);
                        }
                        break;
                    }
                }
            }
        }

        // Clear the old highlight before setting the new one, so that only one sentence is ever
        // flagged.
        if (selectedSentence != null) {
            selectedSentence.setHighLight(false);
        }
        // Adapter selection uses the list position indexDiff, not Paragraph.getIndex().
        currentParagraphIndex = indexDiff;
        selectedSentence = itemS;
        paragraphAdapter.setSelectedParagraph(indexDiff);
        if (selectedSentence != null) {
            selectedSentence.setHighLight(true);
        }
        paragraphAdapter.setSelectedSentence(selectedSentence);
        DebugLog.d("NoteDetailAdapter == ", "-----1----------seekToTxt() == " + (System.currentTimeMillis() - startTimeMillis));
        return null;
    }

    /**
     * Rebuilds the list's scroll offset from the cached item heights on a new thread. The first
     * item counts its bare height. Each later item before the first visible one adds its images
     * times the image spacing, and adds line spacing when time or speaker is shown. Outside edit
     * mode, that line spacing is skipped when the item's rl is non-zero and equal to the previous
     * item's rl. An index-highlight height is added when the index is shown. Finally the first
     * visible item's |top| is added. For example, with heights [100,200] and visible position 2,
     * item 1 has 2 images, spacing is 8, line spacing is 12, and top is -40. That gives 100 + 216
     * + 12 + 40 = 368.
     */
    public final void updateScrollDistance() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int position2 = getLayoutManager(AudioDetailActivity.this).findFirstVisibleItemPosition();

                    View firstView2 = getLayoutManager(AudioDetailActivity.this).findViewByPosition(position2);
                    if (null == firstView2) {
                        return;
                    }
                    int itemTop = firstView2.getTop();
                    int scrollHeight2 = 0;
                    DebugLog.d("getScrollDy == ", "position == " + position2);
                    if (position2 > 0) {

                        for (int i = 0; i < getItemHeights(AudioDetailActivity.this).size(); i++) {

                            if (position2 == i) {
                                break;
                            }
                            if (i > 0) {

                                scrollHeight2 += ((Integer) getItemHeights(AudioDetailActivity.this).get(i)
                                        + (getImageSpacing(AudioDetailActivity.this)
                                        * ((Paragraph) getParagraphItems(AudioDetailActivity.this).get(i)).getImages().size()));

                                boolean isAddLineSpacing;
                                if (getAdapter(AudioDetailActivity.this).isEditMode()) {
                                    isAddLineSpacing = isShowTime(AudioDetailActivity.this)
                                            || isShowSpeaker(AudioDetailActivity.this);
                                } else {
                                    isAddLineSpacing = (isShowTime(AudioDetailActivity.this)
                                            || isShowSpeaker(AudioDetailActivity.this))
                                            && !(((Paragraph) getParagraphItems(AudioDetailActivity.this).get(i)).getRl() != 0
                                            && ((Paragraph) getParagraphItems(AudioDetailActivity.this).get(i)).getRl() ==
                                            ((Paragraph) getParagraphItems(AudioDetailActivity.this).get(i - 1)).getRl());
                                }
                                if (isAddLineSpacing) {
                                    scrollHeight2 += getParagraphSpacing(AudioDetailActivity.this);
                                }

                                int highlightHeight = 0;

                                if (isShowIndex(AudioDetailActivity.this)) {
                                    highlightHeight = (Integer) getHighlightIndexes(AudioDetailActivity.this).get(i);
                                }

                                scrollHeight2 += highlightHeight;

                            } else {

                                int sumHeight2 = (Integer) getItemHeights(AudioDetailActivity.this).get(i);
                                scrollHeight2 += (sumHeight2);

                            }
                        }
                        scrollHeight2 += Math.abs(itemTop);
                    } else if (position2 == 0) {
                        scrollHeight2 = Math.abs(itemTop);
                    }

                    DebugLog.d("getScrollDy == ", "totalDy == " + getCenterOffset(AudioDetailActivity.this));
                    DebugLog.d("getScrollDy == ", "scrollHeight == " + scrollHeight2);

                    // Offsets under 10 px, or a negative stored total, reset the stored total to
                    // 0.
                    if (scrollHeight2 >= 10 && getCenterOffset(AudioDetailActivity.this) >= 0) {

                        // The stored total and the recycler setup change only when the drift
                        // exceeds 350 px. The setup is posted to the UI thread and then delayed by
                        // 10 ms.
                        if (Math.abs(getCenterOffset(AudioDetailActivity.this) - scrollHeight2) > 350) {
                            setCenterOffset(AudioDetailActivity.this, scrollHeight2);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioDetailActivity activity = AudioDetailActivity.this;
                                            callSetupRecycler(activity,
                                                    ((ActivityDetailBinding) getBindingState(activity)).listView);
                                        }
                                    }, 10);
                                }
                            });
                        }
                    } else {
                        setCenterOffset(AudioDetailActivity.this, 0);
                    }
                } catch (Exception e) {

                }

            }
        }).start();

    }

    /**
     * Does nothing while highlightEnabled is false. Otherwise the work runs on
     * ThreadPools.executor, not on the caller's thread.
     */
    public void scheduleSeek(float time) {
        if (!highlightEnabled) {
            return;
        }
        Runnable task = () -> showProgressAndNotify(time);
        ThreadPools.executor.execute(task);
    }

    /**
     * With an order id, loading goes through the view model. Without one, paragraphs load locally.
     * When there is no network, only the state-one request is posted first. Order states "-1" and
     * "5" each post their own UI state request, and both still fall through to loadParagraphs.
     */
    @Override
    public void initData() {
        DebugLog.d(logTag, "initData == mRecordInfo" + new Gson().toJson(mediaInfo));
        MediaInfo info = mediaInfo;
        if (info != null && !TextUtils.isEmpty(info.getOrderId())) {
            viewModel.loadMediaInfo(mediaInfo.getOrderId());
        } else {
            if (!NetworkUtils.isConnected()) {
                runOnUiThread(() -> {
                    requestStateOne();
                });
                loadParagraphs();
                return;
            }
            if (!TextUtils.isEmpty(mediaInfo.getOrderState()) && TextUtils.equals(mediaInfo.getOrderState(), "-1")) {
                runOnUiThread(() -> {
                    requestRefreshState();
                });
            }

            if (!TextUtils.isEmpty(mediaInfo.getOrderState()) && TextUtils.equals(mediaInfo.getOrderState(), "5")) {
                runOnUiThread(() -> {
                    requestStateFive();
                });
            }
            loadParagraphs();
        }

    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * An empty remark name falls back to the default note string, and the title is cut to 150
     * characters. duration is set here, and seekToText relies on it for its end-of-audio branch.
     */
    public final void bindRecordInfo() {
        fileName = mediaInfo.getRemarkName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = ResourceUtil.getString(R.string.note_default);
        }
        if (fileName.length() > 150) {
            fileName = fileName.substring(0, 150);
        }
        titleView.setText(fileName);
        createTimeView.setText(MediaInfoFactory.formatStartTime(mediaInfo));
        durationView.setText(DateUtil.ms2HourMinSecDes(mediaInfo.getDuration()));
        coverImage.setVisibility(View.VISIBLE);
        currentTimeView.setText(
                "00:01"
        );
        totalTimeView.setText(
                MediaInfoFactory.formatDuration(mediaInfo, "00:01")
        );
        fileSize = mediaInfo.getSize();
        binding.seekBar.setDuration(mediaInfo.getDuration());
        duration = mediaInfo.getDuration();
    }

    @Override
    public void initViews() {
        readIntentData();
        initPath();

        AnalyticsUtils.logEvent("H040001");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getColor(R.color.white));
        }
        try {
            // The cache directory is emptied on every open, and any failure is ignored.
            FileUtils.deleteFileFromPath(StoragePaths.getCacheDir());
        } catch (Exception e) {
        }

        // weakActivity and activityRef both hold this activity.
        weakActivity = new WeakReference<>(this);

        shareHelper = new ExportTipHelper(this);

        contentAdapter = new SelectableTextTouchListener();

        // This registration stays active on the default EventBus until unregister is called for
        // this instance.
        EventBus.getDefault().register(this);

        registerNetworkReceiver();

        activityRef = new WeakReference<>(this);

        pictureManager = ProgressDialogHelper.create(weakActivity);

        downloadDialog = new DownloadDialog(weakActivity);
        downloadDialog.setOnDownloadListener(new DownloadDialog.OnDownloadListener() {
            @Override
            public void onConfirm() {
                // Confirming the download dialog cancels the data model's work, if a model exists.
                if (getDataModel(AudioDetailActivity.this) != null) {
                    getDataModel(AudioDetailActivity.this).cancel();
                }

            }
        });
        // The view model is created and attached before any view setup below.
        viewModel = new AudioDetailViewModel();
        viewModel.attachView(this);

        setEditEnabled(false);

        binding.seekBar.setDragable(true);

        setupToolbar();
        initSeekBar();

        setupRefreshView();

        // 绑定预览组件事件
        setupPreview();

        // 绑定音频附属内容
        setupContentViews();

        // 绑定翻译语言选项
        setupTranslation();

        // 显示资料基本信息
        bindRecordInfo();

        // 更新悬浮标题栏文案
        setupTitle();

        setAnimationEnabled(false);

        setupSpeakerView();

        updateRevokeIcons();

        setupEditDialog();
        setupEditButtons();

        initAudioPlayer();
        setupHeaderView();
        setupSearchView();

        binding.toolbarLayout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                ((ActivityDetailBinding) getBindingExtra(AudioDetailActivity.this)).listView.scrollToPosition(0);
            }
        });

        binding.previewPictureView.setViewClick(new PreviewPictureView.ClickListener() {
            @Override
            public void onAreaClick() {
                if (isTranslationPending(AudioDetailActivity.this)) {
                    ToastUtils.showToast(AudioDetailActivity.this.getString(R.string.tanslating_tips));
                    return;
                }
                ((ActivityDetailBinding) getBindingPreview(AudioDetailActivity.this)).previewPictureView.showDeleteDialog();
            }
        });

        binding.previewPictureView.setPictureListener(new PreviewPictureView.PictureListener() {
            @Override
            public void onLocate(int position, RspImage image) {

                setRefreshing(AudioDetailActivity.this, false);
                getAdapter(AudioDetailActivity.this).setTextChangeEnabled(false);
                KeyboardUtil.hideSoftInput(((ActivityDetailBinding) getBindingTop(AudioDetailActivity.this)).listView);

                getAdapter(AudioDetailActivity.this).setCursorPosition(-1);
                setSeeking(AudioDetailActivity.this, true);
                callSeekTo(AudioDetailActivity.this, image.getTime());
                if (getPlayer(AudioDetailActivity.this) != null) {
                    getPlayer(AudioDetailActivity.this).seekTo(image.getTime());
                }

                resetScrollState(AudioDetailActivity.this, false);
                // The delayed scroll state gets allowDelay only when a player exists and is
                // playing.
                boolean allowDelay = false;
                if (getPlayer(AudioDetailActivity.this) != null) {
                    boolean isPlaying = getPlayer(AudioDetailActivity.this).isPlaying();
                    if (isPlaying) {
                        allowDelay = true;
                    } else {
                        allowDelay = false;
                    }
                }

                applyScrollState(AudioDetailActivity.this, false, true);
                boolean finalAllowDelay = allowDelay;
                ((ActivityDetailBinding) getBindingContent(AudioDetailActivity.this)).listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioDetailActivity.this.scrollToCurrent();
                        applyScrollState(AudioDetailActivity.this, finalAllowDelay, true);
                        getAdapter(AudioDetailActivity.this).setPendingImage(image);
                    }
                }, 200);

            }

            @Override
            public void onDelete(int position, RspImage image) {
                // Every paragraph holding the image loses it and is re-measured. Item heights are
                // stored one slot after their paragraph, hence i + 1.
                for (int i = 0; i < getParagraphs(AudioDetailActivity.this).size(); i++) {
                    Paragraph model = (Paragraph) getParagraphs(AudioDetailActivity.this).get(i);
                    if (model.getImages() != null && model.getImages().contains(image)) {
                        ((Paragraph) getParagraphs(AudioDetailActivity.this).get(i)).getImages().remove(image);
                        int newHeight = measureParagraphHeight(AudioDetailActivity.this,
                                (Paragraph) getParagraphs(AudioDetailActivity.this).get(i));
                        getItemHeights(AudioDetailActivity.this).set(i + 1, newHeight);

                    }
                }

                getImageList(AudioDetailActivity.this).remove(image);
                applyPlaybackFlag(AudioDetailActivity.this, true);
                callRefreshLayout(AudioDetailActivity.this);
                // The empty change-record entry and the state change are recorded only when media
                // info exists.
                if (getMediaInfo(AudioDetailActivity.this) != null) {
                    getChangeRecords(AudioDetailActivity.this).add("");
                    callSetState(AudioDetailActivity.this, true);
                }
            }

            @Override
            public void onPageChanged(int position, RspImage image) {

            }
        });

    }

    /**
     * Builds the share path from a display name. Spaces are removed and ':' becomes the full-width
     * '：', so "Meeting 10:30" becomes "Meeting10：30". The share directory is joined by plain
     * concatenation, so it must end with a separator. Only the path is returned; no file is
     * created.
     */
    public final String buildShareFile(String s) {
        // 去掉空格，半角冒号换成全角冒号
        String fileName = s;
        fileName = fileName.replace(" ", "");
        fileName = fileName.replace(":", "：");

        DebugLog.e("-shareword-name-", s + "  fileName:" + fileName);
        File shareFile = new File(StoragePaths.getShareDir() + fileName);
        // An existing share directory is emptied through clearDirectory before each share.
        if (shareFile.getParentFile().exists()) {
            clearDirectory(shareFile.getParent());
        }
        if (!shareFile.getParentFile().exists()) {
            shareFile.getParentFile().mkdirs();
        }
        if (shareFile.exists()) {
            shareFile.delete();
        }
        return shareFile.getPath();
    }

    public final void initSeekBar() {
        binding.seekBar.setColors(DeeptingVerticalSeekbar.THUMB_COLOR, DeeptingVerticalSeekbar.PROGRESS_COLOR, DeeptingVerticalSeekbar.TRACK_COLOR);
    }

    /**
     * Builds a 16 dp text view with 4 dp extra line spacing. It is measured at most screen width
     * and unbounded height, so getMeasuredHeight is usable before the view is attached. The
     * margins are raw pixels, not dp.
     */
    public TextView createTextView(String text) {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        TextView textView = new TextView(activityRef.get());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(16, 2, 30, 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(activityRef.get(), 16f));
        textView.setLineSpacing(DimensionUtils.dpToPx(activityRef.get(), 4f), 1f);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void setEditEnabled(boolean enable) {
        // Ignored while isTranslating is true, so the buttons keep their current state during
        // translation.
        if (isTranslating) {
            return;
        }
        editEnabled = enable;
        binding.editButton.setEnabled(enable);
        binding.editButton.setImageResource(
                enable ? R.drawable.img_edit_select
                        : R.drawable.icon_edit_new_detail_grey
        );

        // Search follows edit: both buttons are enabled or greyed together.
        binding.searchButton.setImageResource(
                enable ? R.drawable.icon_detail_search
                        : R.drawable.icon_edit_search_grey
        );
        binding.searchButton.setEnabled(enable);
    }

    public TextView createPlainTextView(String text) {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        TextView textView = new TextView(activityRef.get());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(16, 2, 30, 0);
        textView.setLayoutParams(params);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(activityRef.get(), 16f));
        textView.setLineSpacing(DimensionUtils.dpToPx(activityRef.get(), 4f), 1f);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView;
    }

    /**
     * 在编辑模式和阅读模式之间切换顶部栏，带进入/退出动画。
     *
     * @param show true = 显示编辑模式顶部栏，false = 显示阅读模式顶部栏
     */
    public final void animateToolbar(final boolean show) {
        // 步骤 1：进入动画 —— 从屏幕顶部移入
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(AudioDetailActivity.this, R.anim.push_top_in);
        }
        // The animations are cached and reused across calls, so both listeners are set again every
        // time; otherwise they would keep the show value captured by an earlier call.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    binding.editModelLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                } else {
                    binding.searchModelLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                    if (show) {
                        onEditModeShown();
                    } else {
                        onReadModeShown();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 步骤 2：退出动画 —— 从顶部移出屏幕，结束后切换到另一栏
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(AudioDetailActivity.this, R.anim.push_top_out);
        }
        // This end handler performs the actual switch: it hides the bar that just slid out, then
        // starts showAnimation on the other bar and makes it visible.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    // 显示编辑模式
                    binding.searchModelLayout.setVisibility(View.GONE);
                    onEditModeShown();
                    // 开始进入动画
                    binding.editModelLayout.startAnimation(
                            showAnimation
                    );
                    binding.editModelLayout.setVisibility(View.VISIBLE);
                } else {
                    // 显示阅读模式
                    binding.editModelLayout.setVisibility(View.GONE);
                    binding.searchModelLayout.startAnimation(
                            showAnimation
                    );
                    binding.searchModelLayout.setVisibility(View.VISIBLE);
                    onReadModeShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //清除之前的动画避免冲突
        binding.editModelLayout.clearAnimation();
        binding.searchModelLayout.clearAnimation();

        // 启动退出动画（隐藏当前顶部栏）
        if (show) {
            binding.searchModelLayout.startAnimation(hideAnimation);
        } else {
            binding.editModelLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * Returns 0 for null. Otherwise the height is measured on a view that is never attached, with
     * width at most the screen width and unrestricted height.
     */
    public final int measureTransHeight(TranslateParagraph p1) {
        if (p1 == null) {
            return 0;
        }
        int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
        ItemTransView tempView = new ItemTransView(activityRef.get());
        tempView.setTransContent(p1.getParaghStr());
        tempView.measure(View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST), // 宽度不超过屏幕宽
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // 高度自适应
        return tempView.getMeasuredHeight();

    }

    public final void enableSelectableText() {
        rootLayout.setEnabled(true);
    }


    /**
     * 显示导出对话框
     */
    public final void showExportDialog(String digest) {
        exportDialog = new ExportContributionDialog(this);
        ExportSession exportSession = new ExportSession();
        exportSession.setMediaId(digest);
        String title = titleView.getText().toString();
        // The share link field receives the order id.
        exportSession.setShareLink(mediaInfo.getOrderId());
        exportSession.setExtraParams(paragraphAdapter.getSpeakers());
        exportSession.setMediaTitle(title);
        exportSession.setParagraphs(paragraphs);
        exportSession.setPublic(isShowing);
        exportSession.setEditable(isAutoPlay);
        exportDialog.setExportSession(exportSession);
        exportDialog.setExportListener(new ExportContributionDialog.ExportListener() {
            @Override
            public void onExport(String title, String content, String fileName, String format) {
                // Export needs network and is ignored on a fast double click; the dialog is closed
                // before exportFile runs.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastHelper.showFailToast(AudioDetailActivity.this,
                            R.string.popup_no_net_work);
                    return;
                }
                if (!isFastDoubleClick()) {
                    if (exportDialog.isShowing()) {
                        exportDialog.closeDialog();
                    }
                    exportFile(title, content, fileName, format);
                }
            }
        });
        exportDialog.show();
    }


    public final void setMoreEnabled(boolean state) {
        binding.moreButton.setEnabled(state);
    }

    public final void loadMediaInfo() {

        // The stored record for the same file id replaces the current one; if none is found,
        // mediaInfo and orderId keep their previous values.
        MediaInfo mediaInfo1 = MediaInfoManager.getInstance().findByFileId(mediaInfo.getFileId()
        );
        if (mediaInfo1 != null) {
            mediaInfo = mediaInfo1;
            this.orderId = mediaInfo.getOrderId();
        }
        // With an order id, loading goes through loadOrderInfo and initListeners is not called
        // here.
        if (!TextUtils.isEmpty(orderId)) {
            loadOrderInfo();
            return;
        }
        initListeners();
    }


    public final void applySpeed(String speedStr) {
        String[] speeds = {"0.5x", "1.0x", "1.25x", "1.5x", "2.0x"};  // 速度档位
        String speedText1;// 速度显示文本
        switch (speedStr) {
            case "2.0x":  // 2倍速
                speedText1 = speeds[4];
                audioPlayer.setSpeed(2.0f, 1.0f);
                break;
            case "1.5x":  // 1.5倍速
                speedText1 = speeds[3];
                audioPlayer.setSpeed(1.5f, 1.0f);
                break;
            case "1.25x":  // 1.25倍速
                speedText1 = speeds[2];
                audioPlayer.setSpeed(1.25f, 1.0f);
                break;
            case "1.0x":  // 1.0倍速（默认）
                speedText1 = speeds[1];
                audioPlayer.setSpeed(1.0f, 1.0f);
                break;
            case "0.5x":  // 0.5倍速
                speedText1 = speeds[0];
                audioPlayer.setSpeed(0.5f, 1.0f);
                break;
            // An unknown value leaves the player speed unchanged and only shows "1x".
            default:
                speedText1 = "1x";
        }

        // 更新速度显示文本（比如：1.0x、1.25x）
        speedText.setText(speedText1);
    }


    /**
     * 隐藏 speakerView（带渐变动画）
     */
    public final void hideSpeakerTip() {
        // Fades out over 100 ms and sets the view to GONE only when the fade ends, so it keeps its
        // space during the fade.
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(binding.speakerView, "alpha", 1f, 0f);
        alphaOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.speakerView.setVisibility(View.GONE);
            }
        });
        alphaOut.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaOut.setDuration(100);
        alphaOut.start();
    }


    /**
     * x is a percentage (0 to 100) of duration; e.g. duration 200000 ms and x 25 give 50000 ms. A
     * progress of 0 or less is shown as "00:00".
     */
    public final void updateSeekTime(boolean isShowProgress, float x) {
        // 按进度百分比（0~100）换算当前进度（毫秒）
        int progress = Math.round(1f * this.duration * x / 100);
        // 格式化总时长

        String durationStr = DateUtil.ms2HourMinSecDes(this.duration);

        // 格式化当前进度；若进度无效则显示 "00:00"

        String progressStr = progress > 0 ? DateUtil.ms2HourMinSecDes(progress) : "00:00";
        DebugLog.i("setSeekBarDuration", "isShowProgress=>" + isShowProgress + "=progress=>" + x + "duration=" + progress + "==>" + durationStr);
        this.currentTimeView.setText(progressStr);
        this.totalTimeView.setText(durationStr);
    }


    /**
     * 刷新列表中可见的段落；滚动到最后一段时重置并绑定进度。
     */
    public void refreshVisibleParagraphs() {
        // Any exception in this refresh is swallowed, so a failed refresh leaves the list as it
        // was.
        try {
            if (paragraphs.size() == 0) {
                return;
            }
            if (paragraphAdapter == null) {
                return;
            }
            layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Reaching the last paragraph resets the recorder and binds the seek bar again.
            if (last == paragraphs.size() - 1) {
                resetRecorder();
                this.bindSeekBar();
            }
            if (hasSentences) {
                try {
                    refreshVisibleItems();
                } catch (Exception ignored) {
                }
            } else {
                // No refresh is done while the image preview is showing.
                if (binding.previewPictureView.getVisibility() != View.VISIBLE) {
                    // Deferred while RecyclerView is computing layout, because notifying during
                    // layout throws.
                    if (binding.listView.isComputingLayout()) {
                        // 列表正在布局时延后刷新
                        binding.listView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The range starts at position 1, skipping the first row of the
                                // adapter.
                                paragraphAdapter.notifyItemRangeChanged(1, displayParagraphs.size() - 1);
                            }
                        });
                    } else {
                        paragraphAdapter.notifyItemRangeChanged(1, displayParagraphs.size() - 1);
                    }
                }
            }
            scrollToCenter(binding.listView);
        } catch (Exception ignored) {

        }
    }

    public final void setShareEnabled(boolean state) {
        binding.shareButton.setEnabled(state);
    }

    @Override
    public void showInfo(String title, String message) {
        binding.refreshView.stopRefresh(true);
        binding.refreshView.stopLoadMore();
        isPlaying = true;
        // An empty order id leads to requestLoadState, otherwise requestDefaultPosition; both run
        // on the UI thread.
        if (TextUtils.isEmpty(mediaInfo.getOrderId())) {
            runOnUiThread(this::requestLoadState);
        } else {
            runOnUiThread(this::requestDefaultPosition);
        }
        refreshHeaderView();
    }


    /**
     * 绑定各按钮点击事件监听器。
     */
    public final void bindClickListeners() {
        binding.backLayout.setOnClickListener(this);
        binding.moreButton.setOnClickListener(this);
        binding.shareButton.setOnClickListener(this);
        binding.locationLayout.setOnClickListener(this);
        binding.editButton.setOnClickListener(this);
        binding.revokeButton.setOnClickListener(this);
        binding.saveEditResultLayout.setOnClickListener(this);
        binding.translationButton.setClickable(false);
        binding.translationButton.setSelected(true);
        binding.translationButton.setOnClickListener(this);
        binding.backCurrentButton.setOnClickListener(this);
        binding.previewPictureView.setOnClickListener(this::onCloseClicked);
    }

    /**
     * 预览所有段落的图片，并定位到被点击的图片
     */
    public final void showImagePreview() {
        binding.listView.clearFocus();
        KeyboardUtil.hideSoftInput(AudioDetailActivity.this);

        List<RspImage> imageList = new ArrayList<>();
        int initPosition = 0;
        if (paragraphs != null) {
            for (int i = 0; i < paragraphs.size(); i++) {
                List<RspImage> images = paragraphs.get(i).getImages();
                if (images != null) {
                    imageList.addAll(images);
                }
            }
            // 累加前面段落的图片数，得到被点击图片在全部图片中的位置
            for (int i = 0; i < paragraphs.size(); i++) {
                // initPosition is the count of images in all paragraphs before imageParagraphIndex
                // plus imageIndex; e.g. paragraphs with 2 and 3 images, click on image 1 of
                // paragraph 1, gives 2 + 1 = 3.
                if (i == imageParagraphIndex) {
                    initPosition += imageIndex;
                    break;
                } else {
                    List<RspImage> images = paragraphs.get(i).getImages();
                    if (images != null) {
                        initPosition += images.size();
                    }
                }
            }
        }

        binding.previewPictureView.setImageList(imageList);
        // Delete and save inside the preview are offered only once dataReady is true.
        if (!dataReady) {
            binding.previewPictureView.setImageAreaVisible(false);
            binding.previewPictureView.setLocationVisible(false);
        } else {
            binding.previewPictureView.setImageAreaVisible(true);
            binding.previewPictureView.setLocationVisible(true);
        }
        selectedImageIndex = initPosition;
        binding.previewPictureView.showPage(initPosition);
        // The preview is set up while INVISIBLE and only shown 100 ms later through
        // setPreviewVisible(true).
        binding.previewPictureView.setVisibility(View.INVISIBLE);
        binding.previewPictureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.previewPictureView.findFocus();
                setPreviewVisible(true);
            }
        }, 100);
    }


    public final void initImageSync() {
        // A new manager is built only when there is none or its getUploadUrl() differs from the
        // current order id.
        if (imageSyncManager != null && imageSyncManager.getUploadUrl().equals(mediaInfo.getOrderId())) {
            return;
        }
        imageSyncManager = new ImageSyncManager(this, mediaInfo.getOrderId());
        imageSyncManager.setSyncCallback(new ImageCallback() {
            @Override
            public void onImageSelected(RspImage image) {
                //删除原Bean对象
                imageList.remove(image);
                binding.previewPictureView.setImageList(imageList);
                // Every paragraph is scanned, and the image is removed from whichever list
                // contains it.
                for (int i = 0; i < paragraphs.size(); i++) {
                    List<RspImage> images = paragraphs.get(i).getImages();
                    if (images != null) {
                        if (images.contains(image)) {
                            //删除带图标数据源
                            images.remove(image);
                            // Notifying RecyclerView while it computes layout throws
                            // IllegalStateException, so the change is posted to run after the
                            // layout pass.
                            if (binding.listView.isComputingLayout()) {
                                // A copy of i is needed because the loop variable cannot be
                                // captured by the anonymous Runnable.
                                int finalPosition2 = i;
                                binding.listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Adapter position 0 is not a paragraph, so paragraph i is
                                        // at adapter position i + 1.
                                        paragraphAdapter.notifyItemChanged(finalPosition2 + 1);
                                    }
                                });
                            } else {
                                paragraphAdapter.notifyItemChanged(i + 1);
                            }

                        }
                    }
                }
                onPreviewImagesChanged();
            }


            @Override
            public void onImageRemoved(RspImage model) {
                // One entry is added per call, so pathList.size() grows by one each time;
                // updateProgress compares that size with imageChangeNum.
                pathList.add("");
                DebugLog.d("mImageSyncManager", "onSuc == " + JsonUtil.toJson(model));

                for (int i = 0; i < imageAdapter.getImages().size(); i++) {
                    // Matches by reference (==), not equals, so only the very same object is
                    // refreshed.
                    if (imageAdapter.getImages().get(i) == model) {
                        if (binding.listView.isComputingLayout()) {
                            int finalI1 = i;
                            binding.listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageAdapter.notifyItemChanged(finalI1);
                                }
                            });
                        } else {
                            imageAdapter.notifyItemChanged(i);
                        }
                    }
                }
                for (int i = 0; i < paragraphs.size(); i++) {
                    List<RspImage> images = paragraphs.get(i).getImages();
                    if (images != null) {
                        if (images.contains(model)) {
                            if (binding.listView.isComputingLayout()) {
                                int finalI = i;
                                binding.listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        paragraphAdapter.notifyItemChanged(finalI + 1);
                                    }
                                });
                            } else {
                                paragraphAdapter.notifyItemChanged(i + 1);
                            }
                        }
                    }
                }
                setImageChanged(true);
            }


        });


    }

    // 根据当前播放段落的方向显示“回到当前位置”按钮
    public final void updateBackButton() {
        // With no paragraphs, the button keeps whatever visibility it already had.
        if (paragraphAdapter.getParagraphCount() > 0) {
            // Direction 0 always hides the button; 1 shows the down icon and -1 the up icon.
            if (getPlayingDirection() == 0) {
                binding.backCurrentButton.setVisibility(View.GONE);
            } else {
                // The button is hidden while more items load, while sentences are present, while
                // editing, or while the player exists but is paused.
                boolean shouldHide = (isLoadingMore || hasSentences || editing) ||
                        (audioPlayer != null && !audioPlayer.isPlaying());
                if (shouldHide) {
                    binding.backCurrentButton.setVisibility(View.GONE);
                } else {
                    if (getPlayingDirection() == 1) {
                        binding.backCurrentButton.setImageResource(R.drawable.icon_back_down);
                    }
                    if (getPlayingDirection() == -1) {
                        binding.backCurrentButton.setImageResource(R.drawable.icon_back_top);
                    }
                    binding.backCurrentButton.setVisibility(View.VISIBLE);

                }


            }
        }
    }

    @Override
    public void updateProgress(int textChangeNum, int imageChangeNum, int tagChangeNum) {
        isRefreshing = false;
        hideLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("sycnSuccess", "是");
        // In edit mode the edit-session states are moved into normalHistory before the undo
        // buttons are refreshed, so editHistory is empty afterwards.
        if (paragraphAdapter.isEditMode()) {
            normalHistory.addAll(editHistory);
            editHistory.clear();
            updateUndoButtons();
        }
        // hasChanges is reset here, so leaving edit mode and the save toast happen only once per
        // sync.
        if (hasChanges) {
            paragraphAdapter.setEditMode(false);
            animateToolbar(false);
            hasChanges = false;
            updateEditButtons(true);
            ToastHelper.showWarnToast(activityRef.get(), R.string.toast_save_successful);
        }
        // 变更已全部同步则清空，否则继续同步
        if (textChangeNum == addedTags.size() && imageChangeNum == pathList.size() && tagChangeNum == changedTags.size()) {
            addedTags.clear();
            pathList.clear();
            changedTags.clear();
            return;
        }
        maybeSync(true);
    }


    /**
     * 读取外部 Activity 传入的音频信息，并初始化基础路径。
     */
    public final void readIntentData() {
        mediaInfo = (MediaInfo) getIntent().getSerializableExtra("audio_info");
        MediaInfo mediaInfo1 = MediaInfoManager.getInstance().findByFileId(mediaInfo.getFileId()
        );
        if (mediaInfo1 != null) {
            mediaInfo = mediaInfo1;
            this.orderId = mediaInfo.getOrderId();
        }
        if (mediaInfo != null) {
            // Records kept only in the cloud have no path; the stream path replaces "" later.
            audioPath = mediaInfo.getPath() == null ? "" : mediaInfo.getPath();
            this.orderId = mediaInfo.getOrderId();
        }
    }

    public final void setLocationEnabled(boolean state) {
        binding.locationLayout.setEnabled(state);
    }

    public final void initKeyboardListener() {
        SoftKeyboardUtil.registerKeyboardListener(activityRef.get(), new SoftKeyboardUtil.OnKeyboardListener() {
            @Override
            public void onKeyboardShown(int selectionEnd) {
                DebugLog.d("loadData == ", "-----keyBoardShow");
                if (paragraphAdapter.isEditMode()) {
                    updateEditToolbar(false, true);
                }
            }

            // 键盘收起时提交标题重命名
            @Override
            public void onKeyboardHidden(int selectionEnd) {
                // A cursor position of -1 clears the edit cursor when the keyboard closes.
                if (paragraphAdapter.isEditMode()) {
                    paragraphAdapter.setCursorPosition(-1);
                }
                if (mediaInfo == null) return;
                // Repeated keyboard-hide events within the double-click window are dropped.
                if (isFastDoubleClick()) {
                    return;
                }
                // Without network the rename is not sent; the edit dialog is shown again with a
                // warning.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showEditDialog();
                    ToastHelper.showWarnToast(activityRef.get(), R.string.status_no_network_desc);
                    return;
                }
                // The rename uses the current title text and the loading dialog shown just before.
                showLoadingDialog();
                viewModel
                        .renameMedia(titleView.getText().toString(), mediaInfo, activityRef);

            }
        });
    }


    /**
     * 音轨分享
     */
    public final void shareAudioFile(String audioPath) {
        File audioFile = new File(audioPath);
        // A missing file only shows a toast; nothing is shared.
        if (!audioFile.exists()) {
            ToastUtils.showToast(resolveString(R.string.audio_error));
            return;
        }
        FileShare.shareFile(this, audioPath);
    }


    public final void initPath() {
        DebugLog.d("QXW", "initPath---------" + mediaInfo.toString());
        // A missing or empty path leaves audioPath and isCloud unchanged.
        if (TextUtils.isEmpty(mediaInfo.getPath()) || !new File(mediaInfo.getPath()).exists()) {
            return;
        }
        String path = mediaInfo.getPath();
        // .lyb 文件需追加后缀
        this.audioPath = path.endsWith(StoragePaths.recordingExt) ? path + StoragePaths.PATH_SUFFIX : path;
        // A local file was found, so the audio is marked as not cloud.
        isCloud = false;

    }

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
        fileDownloader = DownloadTask.create();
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
                            message.what = msgUpdateProgress;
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

    @SuppressLint("ClickableViewAccessibility")
    public final void setupContentViews() {
        layoutManager = new SpeedyLinearLayoutManager(this);
        // The list itself does not take focus on touch.
        binding.listView.setFocusableInTouchMode(false);
        binding.listView.setLayoutManager(layoutManager);
        // Existing lists are kept, so calling this again does not drop loaded paragraphs.
        if (paragraphs == null) {
            paragraphs = new ArrayList<>();
        }
        if (displayParagraphs == null) {
            displayParagraphs = new ArrayList<>();
        }
        paragraphAdapter = new NotesDetailAdapter(displayParagraphs, activityRef);
        //添加头部
        headerView = new NoteDetailHeaderView(activityRef.get());
        paragraphAdapter.setHeaderView(headerView);
        rootLayout = headerView.findViewById(R.id.ll_title);
        titleView = headerView.findViewById(R.id.tv_title);

        container = headerView.findViewById(R.id.ll_state);
        bottomContainer = headerView.findViewById(R.id.ll_state_transcribing);
        transcribingDescView = headerView.findViewById(R.id.tv_transcribing_des);

        failStateLayout = headerView.findViewById(R.id.ll_state_fail);//失败状态
        failDescView = headerView.findViewById(R.id.tv_fail_des);
        statusDescView = headerView.findViewById(R.id.tv_status_desc);
        selectedTextView = headerView.findViewById(R.id.tv_Upgrade);
        countView = headerView.findViewById(R.id.reload);
        // Upgrade button. The quota dialog opens only when the order state is "-1" and the stored
        // quota is above zero. A missing quota key reads as 0 and leads to the payment page.
        selectedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(getMediaInfo(AudioDetailActivity.this).getOrderState(), "-1")) {
                    long quota = SpHelper.get("quota_duration", Long.valueOf("0")).longValue();
                    if (quota > 0L) {
                        openQuotaDialog(AudioDetailActivity.this);
                    } else {
                        openPaymentPage(AudioDetailActivity.this);
                    }

                } else {
                    openPaymentPage(AudioDetailActivity.this);
                }

            }
        });
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callReloadAudio(AudioDetailActivity.this);
            }
        });
        coverImage = headerView.findViewById(R.id.iv_order_time);
        imageRecycler = headerView.findViewById(R.id.picRecyclerView);
        bottomLineView = headerView.findViewById(R.id.bottom_lineView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AudioDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);

        imageRecycler.addItemDecoration(new HeaderSpaceItemDecoration(DimensionUtils.dpToPx(AudioDetailActivity.this, 8.0F), true, DimensionUtils.dpToPx(AudioDetailActivity.this, 48.0F)));
        imageRecycler.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageListAdapter(weakActivity, imageList);
        imageRecycler.setAnimation(null);
        imageAdapter.setOnImageClickListener(new ImageListAdapter.OnImageClickListener() {


            @Override
            public void onImageClick(RspImage image) {
                // The keyboard is hidden, the cursor is cleared to -1, the selection is cleared
                // and text change is disabled before seeking, so the jump is not treated as an
                // edit.
                KeyboardUtil.hideSoftInput(((ActivityDetailBinding) getBindingForImageClick(AudioDetailActivity.this)).listView);
                getAdapter(AudioDetailActivity.this).setCursorPosition(-1);
                clearSelectedSentence(AudioDetailActivity.this, null);
                getAdapter(AudioDetailActivity.this).setTextChangeEnabled(false);
                setSeeking(AudioDetailActivity.this, true);

                callSeekTo(AudioDetailActivity.this, image.getTime());

                // The player may not exist yet. The seek above still runs, and this direct seek is
                // skipped.
                if (getPlayer(AudioDetailActivity.this) != null) {
                    getPlayer(AudioDetailActivity.this).seekTo(image.getTime());
                }
                // The pending image is handed to the adapter 300 ms after the seek was issued.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAdapter(AudioDetailActivity.this).setPendingImage(image);
                    }
                }, 300);

            }
        });
        imageRecycler.setAdapter(imageAdapter);

        rootLayout.setOnClickListener(v -> {
            onSpeedSettingClick(v);
        });

        createTimeView = headerView.findViewById(R.id.tv_create_time);
        durationView = headerView.findViewById(R.id.tv_audio_duration);
        ((SimpleItemAnimator) binding.listView.getItemAnimator()).setSupportsChangeAnimations(false);

        emptyView = new NotesDetailEmptyView(activityRef.get());
        bottomBar = emptyView.findViewById(R.id.tv_retry);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DebugLog.e(getTagName(AudioDetailActivity.this), "onRefresh:");

                // Media info is reloaded by file id first, so the order state is requested with
                // the latest order id. If nothing is found, the current info is kept.
                MediaInfo findMedia = MediaInfoManager.getInstance().findByFileId(getMediaInfo(AudioDetailActivity.this).getFileId());
                if (findMedia != null) {
                    setMediaInfo(AudioDetailActivity.this, findMedia);
                    loadOrderState(AudioDetailActivity.this, getMediaInfo(AudioDetailActivity.this).getOrderId());
                }

                // Without a note id there is nothing to reload, so only refreshView.stopRefresh(true) is
                // called.
                if (TextUtils.isEmpty(getNoteId(AudioDetailActivity.this))) {
                    ((ActivityDetailBinding) getBindingForRetry(AudioDetailActivity.this)).refreshView.stopRefresh(true);
                    return;
                }

                callReloadAudio(AudioDetailActivity.this);

            }
        });
        paragraphAdapter.setEmptyView(emptyView);
        binding.listView.setAdapter(paragraphAdapter);


        paragraphAdapter.setActionListener(new NotesDetailAdapter.NoteActionListener() {
            @Override
            public void onTextTapped(int index, Paragraph paragraph) {

                if (isAutoScrollEnabledFlag(AudioDetailActivity.this)) {
                    if (!getAdapter(AudioDetailActivity.this).isEditMode()) {
                        // The "need_translate" flag is written on the first such tap, so the
                        // report is sent once per stored preference, not once per tap.
                        boolean need_translate = SpUtils2.getBoolean(AudioDetailActivity.this, "need_translate", false);
                        if (!need_translate) {
                            SpUtils2.putBoolean(AudioDetailActivity.this, "need_translate", true);
                            DeviceUtils.reportTranslateUse();
                        }

                    }
                }
                getParagraphAdapter(AudioDetailActivity.this).cancelEditSessions();


                setDialogShown(AudioDetailActivity.this, true);


                // Edit mode is left before the tapped sentence is refreshed.
                if (getAdapter(AudioDetailActivity.this).isEditMode()) {
                    setEditingState(AudioDetailActivity.this, false, true);
                }


                callRefreshSentence(AudioDetailActivity.this, index, paragraph);
            }


            @Override
            public void onCopied() {

                // The changed set is emptied and listeners are notified before the state is saved,
                // so the save sees no leftover changes.
                getChangedParagraphs(AudioDetailActivity.this).clear();
                notifyParagraphsChanged(AudioDetailActivity.this);
                saveEditState();
            }

            @Override
            public void onEditRequested() {

            }

            @Override
            public void onHighlightRequested(int i, int i1, boolean checked, Paragraph paragraph) {
                setEditingMode(AudioDetailActivity.this, true);
                callHighlightSentence(AudioDetailActivity.this, i, i1, checked, paragraph);
            }

            @Override
            public void onShareRequested(int i, int i1, Paragraph paragraph) {

                // Pending edits and changed paragraphs are dropped before the paragraph is
                // updated.
                getParagraphAdapter(AudioDetailActivity.this).cancelEditSessions();
                getChangedParagraphs(AudioDetailActivity.this).clear();
                notifyParagraphsChanged(AudioDetailActivity.this);

                callShareParagraph(AudioDetailActivity.this, i, i1, paragraph);

            }

            @Override
            public void onImageRequested(int i, int i1, Paragraph paragraph) {
                callInsertParagraph(AudioDetailActivity.this, i, paragraph);
            }


        });
        paragraphAdapter.setTextChangeListener(new NotesDetailAdapter.TextChangeListener() {

            @Override
            public void onParagraphSplit(int position, Paragraph paragraph, String newText) {
                // A newline in the new text moves the split point back by one. This runs before
                // the guards below, so a split at 0 with a newline becomes -1 and is dropped.
                if (newText.contains("\n")) {
                    position = position - 1;
                }
                if (!getAdapter(AudioDetailActivity.this).isEditMode()) {
                    return;
                }
                if (position == -1) {
                    return;
                }

                if (paragraph.getParaghStr().startsWith("\n")) {
                    return;
                }
                // A split at or past the end of the text would leave an empty tail, so it is
                // ignored. For text of length 10, positions 1 through 9 split it and 10 does not.
                if (position >= paragraph.getParaghStr().length()) {
                    return;
                }

                if (position == 0) {
                    // RecyclerView throws if notified while it is computing layout, so in that
                    // case the refresh is posted to run after the current pass.
                    if (((ActivityDetailBinding) getBindingForLayoutCheck(AudioDetailActivity.this)).listView.isComputingLayout()) {

                        ((ActivityDetailBinding) getBindingForPost(AudioDetailActivity.this)).listView.post(new Runnable() {
                            @Override
                            public void run() {
                                getAdapter(AudioDetailActivity.this).notifyDataSetChanged();
                            }
                        });

                    } else {
                        getAdapter(AudioDetailActivity.this).notifyDataSetChanged();
                    }

                } else {


                    callRemoveParagraph(AudioDetailActivity.this, position, paragraph);

                }
            }

            @Override
            public void onTextCleared(int index, int number, String editText) {
                if (!getAdapter(AudioDetailActivity.this).isEditMode()) {
                    return;
                }
                // Nothing is done outside edit mode, for a number of -1, or while no paragraph is
                // selected (a negative index).
                if (number == -1) {

                    return;
                }
                if (getAdapter(AudioDetailActivity.this).getSelectedParagraph() < 0) {

                    return;
                }


                callRefreshSpeaker(AudioDetailActivity.this, getAdapter(AudioDetailActivity.this).getCursorPosition(), number, editText);

            }

            @Override
            public void onBackspaceAtStart(int i, int y) {
                if (!getAdapter(AudioDetailActivity.this).isEditMode()) {

                    return;
                }
                if (i == 0) {

                    return;
                }


                if (getAdapter(AudioDetailActivity.this).getSelectedParagraph() < 0) {

                    return;
                }

                if (i >= getParagraphList(AudioDetailActivity.this).size()) {
                    return;
                }

                if (isEditBlocked()) {

                    return;
                }

                // The merge happens only when y is 0. A snapshot is stored before anything is
                // mutated, so the state it holds is the one from before the merge.
                if (
                        y == 0) {
                    storeEditSnapshot();

                    getAdapter(AudioDetailActivity.this).setSelectedParagraph(i - 1);

                    // The cursor goes to the end of the previous paragraph's current text, which
                    // is the join point. If that text has 12 characters, the cursor is 12 and the
                    // merged sentences follow it.
                    getAdapter(AudioDetailActivity.this).setCursorPosition(((Paragraph) getParagraphList(AudioDetailActivity.this).get(i - 1)).getParaghStr().length());
                    //合并操作
                    Paragraph paragraph = (Paragraph) getParagraphList(AudioDetailActivity.this).get(i);

                    Paragraph paragraph1 = (Paragraph) getParagraphList(AudioDetailActivity.this).get(i - 1);

                    // Sentences and images from paragraph i are appended after those of i - 1, so
                    // their order is kept.
                    paragraph1.getSentences().addAll(paragraph.getSentences());
                    paragraph1.getImages().addAll(paragraph.getImages());

                    HashSet<Integer> highlightedParagraphs = ((AudioDetailViewModel) getViewModelForHighlights(AudioDetailActivity.this)).getHighlightedParagraphs();
                    List<Paragraph> paragraphsS = new ArrayList<>();
                    // Stream.forEach needs API 24. Below that, only the merged paragraph is
                    // collected.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        highlightedParagraphs.stream().forEach(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer it) {

                                // Highlight indexes can point past the current list, for example
                                // after an earlier merge shortened it, so those are skipped.
                                if (getParagraphList(AudioDetailActivity.this) != null && getParagraphList(AudioDetailActivity.this).size() > it) {
                                    paragraphsS.add((Paragraph) getParagraphList(AudioDetailActivity.this).get(it));
                                }

                            }
                        });
                    }
                    paragraphsS.add((Paragraph) getParagraphList(AudioDetailActivity.this).get(i - 1));

                    getParagraphList(AudioDetailActivity.this).remove(paragraph.getIndex());

                    ((AudioDetailViewModel) getViewModelForClear(AudioDetailActivity.this)).clearHighlights();
                    measureParagraphHeight(AudioDetailActivity.this, paragraph);
                    getParagraphHeights(AudioDetailActivity.this).remove(paragraph.getIndex() + 1);
                    getParagraphHeights(AudioDetailActivity.this).set(i, measureParagraphHeight(AudioDetailActivity.this, (Paragraph) getParagraphList(AudioDetailActivity.this).get(i - 1)));

                    ((AudioDetailViewModel) getViewModelForNormalize(AudioDetailActivity.this)).normalizeParagraphs(getParagraphList(AudioDetailActivity.this));


                    applyPlaybackFlag(AudioDetailActivity.this, true);
                    // The recycler is set up again 200 ms later, after this callback and the list
                    // changes above have returned.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callSetupRecycler(AudioDetailActivity.this, ((ActivityDetailBinding) getBindingFrame(AudioDetailActivity.this)).listView);
                        }
                    }, 200);


                }


            }

            @Override
            public void onTextInserted(Paragraph paragraph, int position, EditText editText) {
                callEditSentence(AudioDetailActivity.this, paragraph, position, editText);
            }


        });

        paragraphAdapter.setSpeakerImageListener(new NotesDetailAdapter.SpeakerImageListener() {
            @Override
            public void onSpeakerSelected(int start, int end, String speaker) {
                getParagraphAdapter(AudioDetailActivity.this).cancelEditSessions();
                callShowToast(AudioDetailActivity.this, start, end, speaker);
            }

            @Override
            public void onImageSelected(int start, int end, RspImage image) {
                setImageParagraphIndex(AudioDetailActivity.this, start);
                setImageIndex(AudioDetailActivity.this, end);
                callHideControls(AudioDetailActivity.this);
                callHideTop(AudioDetailActivity.this);


            }

        });




        binding.listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // When the list settles while the paused flag is set, the recycler is synced 50 ms
                // later. The scroll, touch and auto-scroll flags are then reset for the next
                // gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    DebugLog.d("onScrollStateChanged", "-----" + isPausedFlag(AudioDetailActivity.this));
                    if (isPausedFlag(AudioDetailActivity.this)) {
                        DebugLog.d("onScrollStateChanged", "-----" + isPausedFlag(AudioDetailActivity.this));
                        handler.postDelayed(() -> syncRecycler(), 50);
                    }

                    callOnPaused(AudioDetailActivity.this);

                    callFinishPlay(AudioDetailActivity.this);
                    setScrollPending(AudioDetailActivity.this, false)
                    ;
                    setTouchActive(AudioDetailActivity.this, false);
                    setAutoScrollPending(AudioDetailActivity.this, false);
                }


            }

            private void syncRecycler() {
                callSetupRecycler(AudioDetailActivity.this, ((ActivityDetailBinding) getBindingForScrollSync(AudioDetailActivity.this)).listView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // The offset is a running sum of dy, so scrolling back lowers it. +40 followed by
                // -15 leaves +25.
                setScrollOffset(AudioDetailActivity.this, getScrollOffset(AudioDetailActivity.this) + dy);


                if (getAdapter(AudioDetailActivity.this) != null) {
                    // Only moves larger than 30 px in one callback cancel edit sessions. Small
                    // drifts while typing keep them.
                    if (Math.abs(dy) > 30) {
                        getAdapter(AudioDetailActivity.this).cancelEditSessions();
                    }

                }

                // The keyboard is hidden on scroll only outside edit mode and while no data is
                // loading.
                if (!getAdapter(AudioDetailActivity.this).isEditMode() && !isLoadingData(AudioDetailActivity.this)) {
                    if (KeyboardUtil.isSoftInputVisible(activityRef.get())) {
                        DebugLog.d("laodData == ", "addOnScrollListener == " + isSeekingActive(AudioDetailActivity.this));
                        KeyboardUtil.hideSoftInput(((ActivityDetailBinding) getBindingForKeyboard(AudioDetailActivity.this)).listView);

                    }
                }

                callOnPaused(AudioDetailActivity.this);
            }
        });
        binding.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event marks the touch as active and ends seeking, including events
                // the switch does not handle.
                setTouchActive(AudioDetailActivity.this, true);
                setSeeking(AudioDetailActivity.this, false);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        DebugLog.d("laoData == ", "------onTouch---1");
                        setTouchFlag(AudioDetailActivity.this, true);
                        break;
                    // Only ACTION_UP clears the touch flag and isCollapsed. ACTION_CANCEL leaves
                    // them as they were.
                    case MotionEvent.ACTION_UP:

                        setTouchFlag(AudioDetailActivity.this, false);
                        isCollapsed = false;
                        break;
                }
                // Returning false lets RecyclerView handle the event as well, so scrolling still
                // works.
                return false;
            }
        });
        paragraphAdapter.setScrollListener((s) -> {
            onPositionChanged(s);

        });

        displayParagraphs.clear();
        // two placeholder entries ahead of the real paragraphs
        displayParagraphs.add(new Paragraph(-1));
        displayParagraphs.add(new Paragraph(-1));
        displayParagraphs.addAll(paragraphs);
        paragraphAdapter.notifyDataSetChanged();

    }

    /**
     * Shares the file at path through the system chooser. A missing file only shows a toast.
     */
    public final void shareFile(String path) {
        //调用系统的工具分享音频


        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showToast(resolveString(R.string.audio_error));
            return;
        }


        Uri fileUri = FileShare.getFileUri(activityRef.get(), "text/plain", file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType("file/*");

        startActivity(Intent.createChooser(shareIntent, ""));

    }


    /**
     * Pull-down refresh is on. Load-more is off both manually and automatically.
     */
    public final void setupRefreshView() {
        binding.refreshView.setPinnedTime(200);
        binding.refreshView.setMoveForHorizontal(true);
        //允许下拉
        binding.refreshView.setPullRefreshEnable(true);
        binding.refreshView.setPullLoadEnable(false);
        binding.refreshView.setAutoLoadMore(false);
        binding.refreshView.setCustomHeaderView(new CustomHeaderLottiView(this)); //自定义头部

        binding.refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {


            @Override
            public void onRefresh() {
                DebugLog.e(getTagName(AudioDetailActivity.this), "onRefresh:");

                MediaInfo findMedia = MediaInfoManager.getInstance().findByFileId(getMediaInfo(AudioDetailActivity.this).getFileId());
                if (findMedia != null) {
                    setMediaInfo(AudioDetailActivity.this, findMedia);
                    loadOrderState(AudioDetailActivity.this, getMediaInfo(AudioDetailActivity.this).getOrderId());
                }

                if (TextUtils.isEmpty(getNoteId(AudioDetailActivity.this))) {
                    ((ActivityDetailBinding) getBindingForRefresh(AudioDetailActivity.this)).refreshView.stopRefresh(true);
                    return;
                }

                // Offline, the refresh view is ended with stopRefresh(true) and stopLoadMore(), and no reload starts.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showToast(ResourceUtil.getString(R.string.popup_no_net_work));
                    ((ActivityDetailBinding) getBindingForOfflineRefresh(AudioDetailActivity.this)).refreshView.stopRefresh(true);
                    ((ActivityDetailBinding) getBindingForOfflineStop(AudioDetailActivity.this)).refreshView.stopLoadMore();
                    return;
                }

                callReloadAudio(AudioDetailActivity.this);
            }

            @Override
            public void onRefresh(boolean isSilence) {
                DebugLog.e(getTagName(AudioDetailActivity.this), "onRefresh:" + isSilence);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                DebugLog.e(getTagName(AudioDetailActivity.this), "onLoadMore:" + isSilence);

            }


            @Override
            public void onHeaderMove(double i, int i1) {

            }
        });
    }

    public final void onExportClick() {
        showExportDialog();
    }

    /**
     * May be called from any thread, because the list reaches the view model on the UI thread. An
     * empty list is ignored, so the speakers already set stay in place.
     */
    @Override
    public void showSpeakers(List<Speaker> speakers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (speakers.size() > 0) {
                    ((AudioDetailViewModel) AudioDetailActivity.viewModelForSpeakers(AudioDetailActivity.this))
                            .setSpeakers(speakers);
                }
            }
        });
    }

    public final void setupSearchButtons() {
        // Next and previous step through the search matches held by the view model.
        binding.searchResultView.setOnButtonClickListener(new SearchResultView.OnButtonClickListener() {
            @Override
            public void onNextClick() {
                ((AudioDetailViewModel) AudioDetailActivity.viewModelForNext(AudioDetailActivity.this)).nextMatch();
            }

            @Override
            public void onPreviousClick() {
                ((AudioDetailViewModel) AudioDetailActivity.viewModelForPrevious(AudioDetailActivity.this))
                        .previousMatch();
            }
        });
    }

    /**
     * 编辑说话人
     */
    public final void showSpeakerEditor(int startIndex, int endIndex, String speakerName) {
        // Opens the bottom sheet for changing the speaker of the range startIndex to endIndex. The
        // suggestions leave out default numbered names, empty names and the speaker's current
        // name.
        List<Speaker> speakers = new ArrayList<>();
        // Default speaker names are the prefix followed by a number; those are not offered
        Pattern pattern = Pattern.compile("^" + lastSearchText + "[0-9]+$");
        if (paragraphAdapter.getSpeakers() != null && paragraphAdapter.getSpeakers().size() > 0) {
            for (Map.Entry entry : paragraphAdapter.getSpeakers().entrySet()) {
                if (!pattern.matcher(((Speaker) entry.getValue()).getName()).matches()
                        && !TextUtils.isEmpty(((Speaker) entry.getValue()).getName())
                        && !speakerName.equals(((Speaker) entry.getValue()).getName())) {
                    speakers.add((Speaker) entry.getValue());
                }
            }
        }
        // The fragment is built once and reused. Later calls pass new data only through the
        // setters below.
        if (editSpeakerFragment == null) {
            editSpeakerFragment = new EditSpeakerBottomFragment(this, speakers);
        }
        // Registered again on every call so the save callback uses this call's indices, not those
        // from the first opening.
        editSpeakerFragment.setSaveListener((name, quoted) -> dismissAndProcess(startIndex, endIndex, name, quoted));
        resetToDefaultView();
        editSpeakerFragment.show();
        editSpeakerFragment.setSpeakerName(speakerName);
        // Called after show so a reused fragment replaces the suggestions from an earlier opening.
        editSpeakerFragment.updateSpeakers(speakers);
    }

    public final void setupSearchView() {
        binding.searchButton.setOnClickListener(view -> onSearchIconClick(view));
        binding.searchView.setOnSearchClickListener(() -> onSearchViewClick());
        binding.searchView.setOnResultListener(content -> onSearchResult(content));
        // Confirm clears the search in order: matches in the view model, highlight ranges in the
        // adapter, the count label, then the local search state. Cancel hides the speed popup
        // before closing the panel.
        binding.searchView.setOnButtonClickListener(new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                ((AudioDetailViewModel) AudioDetailActivity.viewModelForSearchClear(AudioDetailActivity.this))
                        .clearSearch();
                AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).clearHighlightRanges();
                ((ActivityDetailBinding) AudioDetailActivity.bindingForSearchClear(AudioDetailActivity.this))
                        .searchCountText.setVisibility(View.GONE);
                AudioDetailActivity.resetSearchState(AudioDetailActivity.this);
            }

            @Override
            public void onCancel() {
                AudioDetailActivity.getSpeedPopup(AudioDetailActivity.this).hidePop();
                AudioDetailActivity.closeSearchPanel(AudioDetailActivity.this);
            }
        });
        setupSearchButtons();
    }

    /**
     * 原文重命名
     */
    public final void showRenameDialog() {
        // A new dialog is built on each call, filled in with the current title.
        String originalName = titleView.getText().toString();
        (editDialog = new BaseEditTextDialog(weakActivity.get(), originalName, com.ralvafen.android.R.style.TjDialog))
                .setOnInputListener(new BaseEditTextDialog.OnInputListener() {
            @Override
            public void onConfirm(String content) {
                // An unchanged name is dropped, with no view or model update and no rename
                // request.
                if (originalName.equals(content)) {
                    return;
                }
                int measuredHeight = AudioDetailActivity.getHeaderView(AudioDetailActivity.this).getMeasuredHeight();
                // The new title may change the header's height, so the cached value at index 0 is
                // replaced in place. Remove followed by add at 0 keeps the other entries at their
                // positions.
                if (AudioDetailActivity.getHeaderHeights(AudioDetailActivity.this).size() > 0 && measuredHeight
                        != ((Integer) AudioDetailActivity.getHeaderHeights(AudioDetailActivity.this).get(0)).intValue()) {
                    AudioDetailActivity.getHeaderHeights(AudioDetailActivity.this).remove(0);
                    AudioDetailActivity.getHeaderHeights(AudioDetailActivity.this).add(0, Integer.valueOf(measuredHeight));
                }
                // The view and mediaInfo are updated before the request is sent, so the request
                // carries the new remark name.
                AudioDetailActivity.getTitleView(AudioDetailActivity.this).setText(content);
                AudioDetailActivity.getMediaInfo(AudioDetailActivity.this).setRemarkName(content);
                ((AudioDetailViewModel) AudioDetailActivity.viewModelForRename(AudioDetailActivity.this))
                        .renameMedia(content, AudioDetailActivity.getMediaInfo(AudioDetailActivity.this),
                                AudioDetailActivity.this.activityRef);
            }

            @Override
            public void onCancel() {
            }
        });
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.setButtonText(ResourceUtil.getString(com.ralvafen.android.R.string.save),
                ResourceUtil.getString(com.ralvafen.android.R.string.cancel));
        editDialog.setDialogTitle(getString(com.ralvafen.android.R.string.rename));
        if (!editDialog.isShowing()) {
            editDialog.show();
        }
        // The keyboard is requested even when the dialog was already showing.
        editDialog.showKeyboard();
    }

    /**
     * Fills in each sentence's selection start offset on a worker thread. The call returns before
     * this work finishes. A null display list ends it early, and null entries are skipped.
     */
    public final void updateSelectOffsets() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AudioDetailActivity.getDisplayParagraphs(AudioDetailActivity.this) == null) {
                    return;
                }
                int size = AudioDetailActivity.getDisplayParagraphs(AudioDetailActivity.this).size();
                for (int i = 0; i < size; i++) {
                    Paragraph paragraph = (Paragraph) AudioDetailActivity.getDisplayParagraphs(AudioDetailActivity.this).get(i);
                    if (paragraph != null) {
                        // Each sentence's start offset within the paragraph text, counting the prefix before it
                        int offset = 0;
                        for (Sentence sentence : paragraph.getSentences()) {
                            // The prefix length is added before every sentence, not only the
                            // first. With a prefix of 3 and sentences of 2 and 3 characters, the
                            // starts are 3 and 8, and offset ends at 11.
                            int startIndex = offset + paragraph.prefix.length();
                            sentence.setSelectStartOffset(startIndex);
                            offset = startIndex + sentence.getContent().length();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Shares text through shareText, which ignores empty text.
     */
    public final void handleEditedParagraph(String text, String paragraphText) {
        shareText(text);
    }

    public void onRenameSuccess() {
        // The shared media list gets the new remark name before the title bar is refreshed.
        MediaListManager.getInstance().updateRemarkName(mediaInfo.getFileId(), mediaInfo.getRemarkName());
        refreshTitleBar();
        KeyboardUtil.hideSoftInput(this);
        // Same header height refresh as in the rename dialog, done again once the rename has
        // succeeded.
        int measuredHeight = headerView.getMeasuredHeight();
        if (paragraphHeights.size() > 0 && measuredHeight != paragraphHeights.get(0).intValue()) {
            paragraphHeights.remove(0);
            paragraphHeights.add(0, Integer.valueOf(measuredHeight));
        }
    }

    /**
     * Measures a sample row off screen, with the width capped at the display width and the height
     * left free. speakerHeight comes from the row's speaker area and itemHeight from the whole
     * row.
     */
    public final void measureSpeakerHeight() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ItemView child = new ItemView(activityRef.get());
        child.setContent("话帮");
        child.setHide(true);
        child.setHideRl(false);
        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        speakerHeight = child.getRlLayout();
        DebugLog.d("initSpeakerHeiht ", "speakerHeight == " + speakerHeight);
        itemHeight = child.getMeasuredHeight();
    }

    public final void reloadParagraphs(boolean init) {
        // Paragraphs are normalized before the view model takes them, so everything below works on
        // the normalized list.
        viewModel.normalizeParagraphs(paragraphs);
        viewModel.setParagraphs(paragraphs);
        // Speakers with an empty name are left out of the list passed on.
        List<Speaker> list = new ArrayList<>();
        if (paragraphAdapter.getSpeakers() != null && paragraphAdapter.getSpeakers().size() > 0) {
            for (Map.Entry entry : paragraphAdapter.getSpeakers().entrySet()) {
                if (!TextUtils.isEmpty(((Speaker) entry.getValue()).getName())) {
                    list.add((Speaker) entry.getValue());
                }
            }
        }
        displayParagraphs.clear();
        NotesDetailAdapter adapter = paragraphAdapter;
        if (adapter != null) {
            adapter.setEmptyView(null);
            // Notifying a RecyclerView while it computes layout throws IllegalStateException, so
            // the notification is posted to run after the current layout pass.
            if (binding.listView.isComputingLayout()) {
                binding.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).notifyItemRangeChanged(1,
                                AudioDetailActivity.getDisplayParagraphs(AudioDetailActivity.this).size() - 1);
                    }
                });
            } else {
                paragraphAdapter.notifyItemRangeChanged(1, displayParagraphs.size() - 1);
            }
        }
        // The list is rebuilt with the placeholder at position 0, followed by all paragraphs.
        displayParagraphs.add(new Paragraph());
        displayParagraphs.addAll(paragraphs);
        showSpeakers(list);
        NotesDetailAdapter currentAdapter = paragraphAdapter;
        if (currentAdapter != null) {
            currentAdapter.setShowSpeaker(isShowing);
            paragraphAdapter.setShowTime(isAutoPlay);
            paragraphAdapter.setEmptyView(null);
            if (binding.listView.isComputingLayout()) {
                binding.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).notifyDataSetChanged();
                    }
                });
            } else {
                paragraphAdapter.notifyDataSetChanged();
            }
        }
        // Offsets and highlight positions are recomputed only after the list has been rebuilt.
        setRoundMode(STATE_LOADING);
        updateSelectOffsets();
        viewModel.computeHighlightPositions(paragraphs, duration);
    }

    @Override
    public void onParagraphEdited(String text, Paragraph paragraph) {
        handleEditedParagraph(text, paragraph.getParaghStr());
    }

    /**
     * Maps the item's order state to a status code. With no network the code is 10001 whatever the
     * state, and an empty state gives 10002. A state not listed below leaves the status unchanged.
     */
    public final void initStatus() {
        DebugLog.e(logTag, "initStatus====");
        MediaInfo info = mediaInfo;
        if (info == null) {
            setDisplayState(false);
            return;
        }
        String orderState = info.getOrderState();
        if (NetworkUtils.isConnected()) {
            if (!TextUtils.isEmpty(orderState)) {
                // A "-1" state is handled as "5" when the stored quota_duration, read with a
                // default of 0, is 0.
                if (TextUtils.equals(orderState, "-1")
                        && SpHelper.get("quota_duration", Long.valueOf("0")).longValue() == 0L) {
                    orderState = "5";
                }
                if (TextUtils.equals(orderState, "-1")) {
                    updateOrderStatus(10004);
                } else if (TextUtils.equals(orderState, "2")) {
                    updateOrderStatus(10006);
                } else if (TextUtils.equals(orderState, "5")) {
                    updateOrderStatus(10005);
                } else if (TextUtils.equals(orderState, "6") || TextUtils.equals(orderState, "1")) {
                    updateOrderStatus(10003);
                } else if (TextUtils.equals(orderState, "0")) {
                    updateOrderStatus(10002);
                }
            } else {
                updateOrderStatus(10002);
            }
        } else {
            updateOrderStatus(10001);
        }
    }

    public final void onMoreClick() {
        showMoreDialog();
    }

    /**
     * Binds the controls found in the player view's root and wires the seek bar.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initPlayerViews() {
        playButton = (ImageView) binding.playerView.getRootView().findViewById(com.ralvafen.android.R.id.exo_play_one);
        pauseButton = (ImageView) binding.playerView.getRootView().findViewById(com.ralvafen.android.R.id.exo_pause_one);
        frontLayout = (FrameLayout) binding.playerView.getRootView().findViewById(com.ralvafen.android.R.id.rl_front);
        laterLayout = (FrameLayout) binding.playerView.getRootView().findViewById(com.ralvafen.android.R.id.fl_later);
        currentTimeView = (TextView) binding.playerView.getRootView().findViewById(com.ralvafen.android.R.id.txt_current_duration);
        totalTimeView = (TextView) binding.playerView.getRootView().findViewById(com.ralvafen.android.R.id.txt_play_duration);
        speedText = (TextView) binding.playerView.getRootView().findViewById(com.ralvafen.android.R.id.txt_speed_one);
        updatePlayButtons(false, true);
        speedText.setOnClickListener(view -> onSpeedTextClick(view));
        laterLayout.setOnClickListener(view -> onLaterClick(view));
        frontLayout.setOnClickListener(view -> onFrontClick(view));
        playButton.setOnClickListener(view -> onPlayClick(view));
        pauseButton.setOnClickListener(view -> onPauseClick(view));
        (speedPopup = binding.speedSettingPop).setOnSpeedChange(speed -> onSpeedChanged(speed));
        // Progress is a percentage of duration. With duration 200000 and progress 25.5,
        // round(200000 * 25.5 / 100) = 51000. While dragging, only the shown position changes, and
        // the player seeks once on release.
        binding.seekBar.setOnSlideChangeListener(new DeepVerticalSeekBar.OnSlideChangeListener() {
            @Override
            public void onSlideProgress(View view, float progress) {
                DebugLog.d("mAudioPlayer == ", "OnSlideChange");
                AudioDetailActivity.showSeekPreview(AudioDetailActivity.this, false, progress);
                int round = Math.round(AudioDetailActivity.getDuration(AudioDetailActivity.this) * progress * 1.0F / 100.0F);
                DebugLog.d("loadData == ", "OnSlideChange =0= " + round);
                AudioDetailActivity.updatePlayPosition(AudioDetailActivity.this, round);
            }

            @Override
            public void onSlideStop(View view, float progress) {
                DebugLog.d("mAudioPlayer == ", "onSlideStopTouch");
                AudioDetailActivity.showSeekPreview(AudioDetailActivity.this, false, progress);
                KeyboardUtil.hideSoftInput(((ActivityDetailBinding) AudioDetailActivity.bindingForSeekStop(AudioDetailActivity.this)).listView);
                AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).setCursorPosition(-1);
                AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).setTextChangeEnabled(false);
                AudioDetailActivity.setScrollLocked(AudioDetailActivity.this, true);
                int round = Math.round(AudioDetailActivity.getDuration(AudioDetailActivity.this) * progress * 1.0F / 100.0F);
                AudioDetailActivity activity = AudioDetailActivity.this;
                long position = round;
                AudioDetailActivity.setProgressSync(AudioDetailActivity.this, true);
                AudioDetailActivity.updatePlayPosition(activity, position);
                // The player may not exist yet. The shown position is updated either way.
                if (AudioDetailActivity.getAudioPlayer(AudioDetailActivity.this) != null) {
                    AudioDetailActivity.getAudioPlayer(AudioDetailActivity.this).seekTo(position);
                }
                // The hold flag stays set for 600 ms after release.
                if (AudioDetailActivity.isSeekHolding(AudioDetailActivity.this)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioDetailActivity.setSeekHolding(AudioDetailActivity.this, false);
                        }
                    }, 600L);
                }
            }

            // Touch-down pauses playback, stops auto-scroll and progress sync, blocks text changes
            // and locks scrolling. Release turns progress sync back on.
            @Override
            public void onSlideStart(View view, float progress) {
                AudioDetailActivity.showSeekPreview(AudioDetailActivity.this, true, progress);
                DebugLog.d("mAudioPlayer == ", "onSlideTouch");
                DebugLog.d("loadData == ", "onSlideTouch() === ");
                AudioDetailActivity.getSpeedPopup(AudioDetailActivity.this).hidePop();
                AudioDetailActivity.pausePlayback(AudioDetailActivity.this);
                AudioDetailActivity.this.cancelAutoScroll();
                AudioDetailActivity.setProgressSync(AudioDetailActivity.this, false);
                AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).setTextChangeEnabled(false);
                AudioDetailActivity.setUserSeeked(AudioDetailActivity.this, true);
                AudioDetailActivity.setSeekHolding(AudioDetailActivity.this, true);
                AudioDetailActivity.setScrollLocked(AudioDetailActivity.this, true);
            }
        });
    }

    /**
     * 显示更多操作菜单
     */
    public final void showMoreDialog() {
        // The dialog is created once. Its listener and visibility flags are set again on every
        // opening so they match the current state.
        if (moreDialog == null) {
            moreDialog = new MoreDialog();
        }
        moreDialog.setListener(new MoreDialog.OnMoreActionListener() {
            @Override
            public void onRevertClick() {
                AudioDetailActivity.getMoreDialog(AudioDetailActivity.this).dismiss();
                AudioDetailActivity.this.undoLastChange();
            }

            @Override
            public void onSpeakTimeChanged(boolean isOn) {
                // The flag is set before applyDisplaySwitch runs. In onSpeakSwitch the order is
                // the other way round.
                AudioDetailActivity.setShowTime(AudioDetailActivity.this, isOn);
                AudioDetailActivity.applyDisplaySwitch(AudioDetailActivity.this, false, true);
                if (AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this) != null) {
                    AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this)
                            .setShowTime(AudioDetailActivity.isShowTime(AudioDetailActivity.this));
                    if (((ActivityDetailBinding) AudioDetailActivity.bindingForTimestampCheck(AudioDetailActivity.this)).listView.isComputingLayout()) {
                        ((ActivityDetailBinding) AudioDetailActivity.bindingForTimestampPost(AudioDetailActivity.this)).listView.post(new Runnable() {
                            @Override
                            public void run() {
                                AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).notifyDataSetChanged();
                            }
                        });
                    } else {
                        AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).notifyDataSetChanged();
                    }
                }
                AudioDetailActivity activity = AudioDetailActivity.this;
                // Display settings are stored as "1" or "0" and then synced.
                AudioDetailActivity.saveDisplaySetting(activity, "openTimeStamp", AudioDetailActivity.isShowTime(activity) ? "1" : "0");
                AudioDetailActivity.syncDisplaySettings(AudioDetailActivity.this);
                // The scroll position is refreshed 1000 ms later, not right away.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioDetailActivity activity = AudioDetailActivity.this;
                        AudioDetailActivity.refreshScrollPosition(activity,
                                ((ActivityDetailBinding) AudioDetailActivity.bindingForTimestampRefresh(activity)).listView);
                    }
                }, 1000L);
            }

            @Override
            public void onCopyClick() {
                AudioDetailActivity.getMoreDialog(AudioDetailActivity.this).dismiss();
                // Without mediaInfo an empty string is copied.
                AppUtils2.copyToClipboard(AudioDetailActivity.getMediaInfo(AudioDetailActivity.this) == null ? ""
                                : AudioDetailActivity.getMediaInfo(AudioDetailActivity.this).getOrderId(),
                        AudioDetailActivity.this.activityRef.get());
                ToastUtils.showToast(ResourceUtil.getString(com.ralvafen.android.R.string.copy_media));
            }

            @Override
            public void onDeleteClick() {
                AudioDetailActivity.getMoreDialog(AudioDetailActivity.this).dismiss();
                AudioDetailActivity.handleDeleteClick(AudioDetailActivity.this);
            }

            @Override
            public void onSpeakChanged(boolean isOn) {
                AudioDetailActivity.applyDisplaySwitch(AudioDetailActivity.this, false, true);
                DebugLog.d("loadData == ", "------------------onSpeakSwitch() == " + isOn);
                AudioDetailActivity.setShowSpeaker(AudioDetailActivity.this, isOn);
                if (AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this) != null) {
                    AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this)
                            .setShowSpeaker(AudioDetailActivity.isShowSpeaker(AudioDetailActivity.this));
                    AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).notifyDataSetChanged();
                }
                AudioDetailActivity activity = AudioDetailActivity.this;
                AudioDetailActivity.saveDisplaySetting(activity, "openSpeaker", AudioDetailActivity.isShowSpeaker(activity) ? "1" : "0");
                AudioDetailActivity.syncDisplaySettings(AudioDetailActivity.this);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioDetailActivity activity = AudioDetailActivity.this;
                        AudioDetailActivity.refreshScrollPosition(activity,
                                ((ActivityDetailBinding) AudioDetailActivity.bindingForSpeakerRefresh(activity)).listView);
                    }
                }, 1000L);
            }
        });
        moreDialog.setSpeakOpened(isShowing);
        moreDialog.setSpeakTimeOpened(isAutoPlay);
        // The line and timestamp options are shown only once dataReady is set.
        if (dataReady) {
            moreDialog.setLineVisible(true);
            moreDialog.setSpeakTimeVisible(true);
        } else {
            moreDialog.setLineVisible(false);
            moreDialog.setSpeakTimeVisible(false);
        }
        // Revert shows only when normalHistory has entries. The speaker toggle follows whether the
        // adapter is editable. Delete shows only when the intent's "audio_from" extra is "1". Copy
        // is hidden when the order id is the empty string.
        moreDialog.setRevertVisible(normalHistory.size() > 0);
        moreDialog.setSpeakVisible(paragraphAdapter.isEditable());
        moreDialog.setDeleteVisible("1".equals(getIntent().getStringExtra("audio_from")));
        moreDialog.setCopyVisible(!"".equals(mediaInfo.getOrderId()));
        // Keeps the fragment from being added twice and from being shown on a finishing or
        // collected activity.
        if (!moreDialog.isDialogShowing() && !moreDialog.isAdded() && weakActivity.get() != null
                && !weakActivity.get().isFinishing()) {
            moreDialog.show(getSupportFragmentManager(), "showmore");
        }
    }

    /**
     * Null or empty text returns without opening the chooser. Otherwise the text goes as plain
     * text to the system share chooser with an empty title.
     */
    public void shareText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Hands out each image to at most one paragraph. Every image that gets placed is removed from
     * the working copy, so paragraphs are filled in order and earlier ones take images first. A
     * null or empty imageList leaves the paragraphs as they are.
     */
    public final void attachImagesToParagraphs() {
        if (imageList != null && imageList.size() > 0) {
            // A single paragraph has its image list cleared before all images are added, so
            // calling this again does not create duplicates.
            if (paragraphs.size() == 1) {
                // 单段，直接关联所有图片
                paragraphs.get(0).getImages().clear();
                paragraphs.get(0).getImages().addAll(imageList);
            } else {
                List<RspImage> tempList = new ArrayList<>(imageList);
                for (int i = 0; i < paragraphs.size(); i++) {
                    Iterator<RspImage> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        RspImage image = iterator.next();
                        // The first paragraph takes any image earlier than its end time.
                        if (i == 0) {
                            // 第一个段落
                            if (image.getTime() < paragraphs.get(i).getStartTime() || image.getTime() < paragraphs.get(i).getEndTime()) {
                                paragraphs.get(i).getImages().add(image);
                                iterator.remove();
                            }
                        } else if (i == paragraphs.size() - 1) {
                            // 最后一个段落
                            if (image.getTime() >= paragraphs.get(i).getStartTime()) {
                                // 图片时间 大于等于 当前段开始时间即可
                                paragraphs.get(i).getImages().add(image);
                                iterator.remove();
                            }
                        } else {
                            // 非第一个和最后一个段落
                            if (image.getTime() >= paragraphs.get(i).getStartTime()
                                    && (image.getTime() < paragraphs.get(i).getStartTime() || image.getTime() >= paragraphs.get(i).getEndTime())) {
                                if (paragraphs.get(i).getStartTime() > image.getTime()
                                        && paragraphs.get(i - 1).getEndTime() <= image.getTime()) {
                                    paragraphs.get(i - 1).getImages().add(image);//图片时间 大于等于 前一段结束时间
                                    iterator.remove();
                                }
                            } else {
                                paragraphs.get(i).getImages().add(image);
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One dialog instance is kept and reused. Its title, time and duration are copied from the
     * header views on every call, so they follow any rename made since the last time it opened.
     */
    public final void showExportDialog() {
        if (exportHelper == null) {
            exportHelper = new AudioDetailShareDialog();
        }
        String title = titleView.getText().toString();
        exportHelper.setTitle(title);
        exportHelper.setTime(createTimeView.getText().toString());
        exportHelper.setDuration(durationView.getText().toString());
        exportHelper.setListener(new AudioDetailShareDialog.OnActionListener() {
            @Override
            public void onExportTextClick(View v) {
                callLoadSpeaker(AudioDetailActivity.this, "txt");
                EventRecorder.getInstance().markPendingReview("from_export_word");
                AnalyticsUtils.logEvent("H040004");
            }

            @Override
            public void onShareLinkClick(View v) {
                EventRecorder.getInstance().markPendingReview("from_share_link");
                viewModelFor(AudioDetailActivity.this)
                        .shareMediaLink(getMediaInfo(AudioDetailActivity.this), true);
                AnalyticsUtils.logEvent("H040002");
            }

            @Override
            public void onExportWordClick(View v) {
                callLoadSpeaker(AudioDetailActivity.this, "Word");
                EventRecorder.getInstance().markPendingReview("from_export_word");
                AnalyticsUtils.logEvent("H040003");
            }

            @Override
            public void onShareAudioClick(View v) {
                AnalyticsUtils.logEvent("H040005");
                String filePath = getMediaInfo(AudioDetailActivity.this).getPath();
                // A recording with no local file whose order is not in state "2" cannot export
                // audio yet. A toast is shown and nothing else happens.
                if (!FileUtils.isFileExists(filePath) && !TextUtils.isEmpty(getMediaInfo(AudioDetailActivity.this).getOrderId()) &&
                        !"2".equals(getMediaInfo(AudioDetailActivity.this).getOrderState())) {
                    ToastUtils.showToast(AudioDetailActivity.this.getString(R.string.cant_export_cause_transcribed
                    ));
                    return;
                }
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    // A ".lyb" recording is exported through its converted copy, which has
                    // StoragePaths.convertedExt appended to the path.
                    if (filePath.endsWith(StoragePaths.recordingExt)) {
                        filePath += StoragePaths.convertedExt;
                    }
                } else {
                    filePath = "";
                }

                if (FileUtils.isFileExists(filePath)) {
                    exportFile(AudioDetailActivity.this, filePath);
                } else if (!TextUtils.isEmpty(getMediaInfo(AudioDetailActivity.this).getOrderId())) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastHelper.showFailToast(AudioDetailActivity.this, R.string.popup_no_net_work);
                        return;
                    }
                    String fileName = getMediaInfo(AudioDetailActivity.this).getRemarkName();
                    // Names of 80 or more characters are cut to their first 79. For example, an
                    // 85-character name becomes 79 characters plus ".mp3".
                    if (!TextUtils.isEmpty(fileName) && fileName.length() >= 80) {
                        fileName = fileName.substring(0, 79);
                    }
                    String savePath = StoragePaths.getDirectory() + fileName + ".mp3";
                    // Any file already at the target path is deleted first. A failure to delete is
                    // ignored.
                    try {
                        File file = new File(savePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                    }

                    callShowControls(AudioDetailActivity.this);
                }
            }
        });
        // The extra export options are only offered once the transcript data is ready.
        exportHelper.setExtraLayoutsVisible(dataReady);
        exportHelper.show(getSupportFragmentManager(), "AudioDetailShareDialog");
    }


    /**
     * Returns true when this tap comes within 1–99 ms of the previous one. It shares lastSaveTime
     * with isRapidTapAgain, so a call to either one resets the window for both. For example, taps
     * at 1000 and 1050 ms make the second one a repeat. A zero or negative delta, such as the same
     * millisecond or the clock moving back, is not a repeat.
     */
    public boolean isRepeatedTap() {
        long currentTime = System.currentTimeMillis();
        // 计算距离上一次点击的时间差
        long deltaTime = currentTime - lastSaveTime;
        if (0 < deltaTime && deltaTime < 100) {
            lastSaveTime = currentTime;
            return true;
        }
        lastSaveTime = currentTime;
        return false;
    }

    /**
     * Content is hidden first and shown again only for MODE_NONE (0 by default) or an unlisted
     * state. With -1 the empty view shows, with 2 the loading view, with 1 the view as it stands,
     * and with 4 its text is cleared. A null emptyView makes this do nothing.
     */
    public final void showOrderState(int orderState) {
        DebugLog.d("ZLL", "showOrderStateUI---------" + orderState);
        DebugLog.d("twq", "state=" + orderState);
        if (emptyView == null) return;
        setContentVisible(false);
        if (orderState == STATE_NONE) {
            emptyView.showEmpty();
        } else if (orderState == STATE_PLAYING) {
            emptyView.showLoading();
        } else if (orderState == STATE_PAUSED) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (orderState == KEY_BACK) {
            emptyView.setEmptyTxt("");
            emptyView.setVisibility(View.VISIBLE);
        } else if (orderState == MODE_NONE) {
            emptyView.setVisibility(View.GONE);
            setContentVisible(true);
        } else {
            emptyView.setVisibility(View.GONE);
            setContentVisible(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null && (view instanceof CustomEditText)) {
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            // A touch outside the focused edit field removes focus and closes the keyboard. The
            // event is still passed on, so the tapped view receives it too.
            if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                //隐藏输入法
                view.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isRapidTapAgain() {
        long currentTime = System.currentTimeMillis();
        // 计算距离上一次点击的时间差
        long deltaTime = currentTime - lastSaveTime;
        if (0 < deltaTime && deltaTime < 100) {
            lastSaveTime = currentTime;
            return true;
        }
        lastSaveTime = currentTime;
        return false;
    }

    /**
     * When needSync is false, neither the icons nor the player change. When it is true, exactly
     * one of the play and pause icons is visible.
     */
    public final void updatePlayState(boolean playing, boolean needSync) {
        if (needSync) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
        // 同步播放器状态
        if (audioPlayer != null) {
            if (needSync) {
                audioPlayer.setPlaying(playing);
            }
        }
    }

    @Override
    public void showImages(List<RspImage> list) {
        // A null list keeps the current images. The new list is copied and sorted before the
        // preview and the paragraphs are refreshed.
        if (list != null) {
            imageList.clear();
            imageList.addAll(list);
            sortImages(imageList);
            binding.previewPictureView.setImageList(imageList);
            refreshImageList();
        }
    }

    /**
     * Returns -1 when the selected sentence's centre is at or above the visible window, 1 when it
     * is below it, and 0 when it is inside it, when nothing is selected, or when any exception
     * occurs.
     */
    public final int getScrollDirection() {
        try {
            if (paragraphAdapter == null || paragraphAdapter.getSelectedParagraph() < 0) {
                return 0;
            }
            if (CollectionUtil.isEmpty(displayParagraphs)) {
                return 0;
            }

            // The off-screen text view used for measuring is rebuilt only when the selected
            // paragraph changes.
            if (selectedPosition != paragraphAdapter.getSelectedParagraph()) {
                selectedPosition = paragraphAdapter.getSelectedParagraph();
                timeLabel = createPlainTextView(displayParagraphs.get(paragraphAdapter.getSelectedParagraph()).getParaghStr());
            }

            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            layoutManager.findLastCompletelyVisibleItemPosition();
            // Position 0 is never used. The speaker row is always taken from position 1 or later.
            if (firstVisibleItem <= 0) {
                firstVisibleItem = 1;
            }
            View view = layoutManager.findViewByPosition(firstVisibleItem);
            if (view == null) {
                return 0;
            }
            RelativeLayout speakerInfoLayout = view.findViewById(R.id.rl_detail_speaker);
            if (timeLabel != null && speakerInfoLayout != null) {
                if (StringUtils.isEmpty(timeLabel.getText().toString())) {
                    return 0;
                }

                if (null == selectedSentence) {
                    return 0;
                }

                // 高亮句子起止行在段落文本中的中心位置
                Layout layout = timeLabel.getLayout();
                int lineForOffset = layout.getLineForOffset(selectedSentence.getSelectStartOffset());
                Rect textViewLineBounds = new Rect();
                layout.getLineBounds(lineForOffset, textViewLineBounds);
                Rect rect2 = new Rect();
                layout.getLineBounds(layout.getLineForOffset(selectedSentence.getSelectStartOffset() + selectedSentence.getContent().length()), rect2);
                // The centre between the top of the sentence's first line and the bottom of its
                // last line. For example, a top of 40 and a bottom of 120 give 80.
                int lineCenter = (textViewLineBounds.top + rect2.bottom) / 2;
                if (dataReady) {
                    lineCenter += speakerInfoLayout.getMeasuredHeight();
                }

                int totalHeight;
                if (paragraphs.size() == 1) {
                    //单段加上头部的高度
                    totalHeight = headerView.getMeasuredHeight() + lineCenter;
                } else {
                    // 累加所选段落之前所有段落的高度
                    int paragraphHeightChange = 0;
                    for (int i = 0; i < paragraphHeights.size(); i++) {
                        if (i == paragraphAdapter.getSelectedParagraph()) {
                            break;
                        }

                        // Each paragraph before the selected one adds its measured text height
                        // plus imageCounter for each of its images.
                        paragraphHeightChange += (paragraphHeights.get(i) + imageCounter * displayParagraphs.get(i).getImages().size()); //单个段落的TextView的高度

                        if (i > 0) {
                            // In edit mode, spacing is added only while showing or auto-playing.
                            // Otherwise it also needs the paragraph's non-zero rl to differ from
                            // the previous paragraph's.
                            boolean isBetween2 = (paragraphAdapter.isEditMode()
                                    ? (!isShowing && !isAutoPlay)
                                    : (!isShowing && !isAutoPlay)
                                    || (displayParagraphs.get(i).getRl() != 0
                                    && displayParagraphs.get(i).getRl() == displayParagraphs.get(i - 1).getRl())) ?
                                    false : true;
                            if (isBetween2) {
                                paragraphHeightChange += paragraphSpacing;
                            }
                            if (isReadyToSync()) {
                                paragraphHeightChange += highlightIndexes.get(i);
                            }
                        }
                    }
                    totalHeight = paragraphHeightChange;
                }

                if (paragraphs.size() != 1) {
                    totalHeight += dataReady ? (lineCenter + speakerInfoLayout.getMeasuredHeight()) : lineCenter;
                }

                // The window runs from centerOffset to centerOffset plus the list height. Before
                // the data is ready it is shifted up by 600 at the top and 750 at the bottom. For
                // example, with offset 0 and height 1500 the window is [-600, 750], so a total of
                // 800 returns 1. A total equal to the top edge counts as above.
                int topOffset = centerOffset, bottomOffset = centerOffset + binding.listView.getMeasuredHeight();

                if (!dataReady) {
                    topOffset -= 600;
                    bottomOffset -= 750;
                }

                if (totalHeight <= topOffset) {
                    return -1;
                } else if (totalHeight > bottomOffset) {
                    return 1;
                } else {
                    return 0;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public final void logShareRecord(String operate) {
        Bundle bundle = AnalyticsHelper.getInstance().createMediaBundle("share_record", mediaInfo);
        bundle.putString("shareType", operate);
        AnalyticsHelper.getInstance().logRecords(bundle);
    }

    public final void markExportTipShown() {
        if (shareHelper != null) {
            SpUtils2.getBoolean(this, ExportTipHelper.KEY_SHOWN, false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The animator is cancelled and dropped after the finish request, so it cannot keep
        // running while the screen closes.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void showContent() {
        // Clears all paragraphs and switches to the empty state.
        paragraphs.clear();
        showOrderState(STATE_NONE);
    }

    public final boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        return powerManager.isInteractive();
    }

    public final void setRefreshEnabled(boolean enable) {
        binding.refreshView.setPullLoadEnable(enable);
    }

    /**
     * The view is made visible only as the 100 ms fade starts, so it appears from alpha 0 and not
     * at full opacity.
     */
    public final void fadeInSpeakerView() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.speakerView, "alpha", 0f, 1f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ((ActivityDetailBinding) getViewBinding(AudioDetailActivity.this)).speakerView.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(100);
        animator.start();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    /**
     * 数据未就绪时显示头尾视图；就绪且正在播放时延时发送空闲检测消息
     */
    public final synchronized void checkIdleState() {
        if (!dataReady) {
            setFooterVisible(true);
            setHeaderVisible(true);
        }
        if (!dataReady) {
            return;
        }
        if (isPlaying) {
            scheduleIdleMessage();
        }
    }

    public final void updateSpeakerSelection(int paragraphIndex, int nextIndex) {
        // The displayed count is 1-based when nextIndex is positive. For example, index 2 shows 3
        // if nextIndex is 3, but 2 if nextIndex is 0.
        if (nextIndex > 0) {
            binding.speakerView.setCurrentCount(paragraphIndex + 1);
        } else {
            binding.speakerView.setCurrentCount(paragraphIndex);
        }

        if (paragraphAdapter != null) {
            paragraphAdapter.setHighlightStyle(paragraphIndex);
        }
    }

    /**
     * Maps the status codes to the panel: 10001 no network, 10002 uploading, 10003 transcribing,
     * 10004 failed, 10005 not enough minutes, and 10006 or any other code hides everything.
     */
    public final void showStatus(int status) {
        DebugLog.d("ZLL", "showStatus---------" + status);
        DebugLog.d("twq", "Status：" + status);
        switch (status) {
            case 10002:
                bottomContainer.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                failStateLayout.setVisibility(View.GONE);
                transcribingDescView.setText(resolveString(R.string.status_uploading));
                statusDescView.setText(resolveString(R.string.uploading_des));
                statusDescView.setVisibility(View.VISIBLE);
                selectedTextView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                break;
            case 10003:
                bottomContainer.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                failStateLayout.setVisibility(View.GONE);
                transcribingDescView.setText(resolveString(R.string.status_transcribing));
                // The estimated finish time must be a decimal long, because Long.parseLong throws
                // on any other text.
                String estimatedFinishTime = !TextUtils.isEmpty(mediaInfo.getEstimatedFinishTime()) ? getResources().getString(R.string.txt_transcribing_finish_time, DateUtil.getData2(Long.parseLong(mediaInfo.getEstimatedFinishTime()))) : resolveString(R.string.uploading_des);
                statusDescView.setText(estimatedFinishTime);
                statusDescView.setVisibility(View.VISIBLE);
                selectedTextView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                break;
            case 10006:
                bottomContainer.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                failStateLayout.setVisibility(View.GONE);
                statusDescView.setVisibility(View.GONE);
                selectedTextView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                break;
            case 10004:
                bottomContainer.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                failStateLayout.setVisibility(View.VISIBLE);
                failDescView.setText(resolveString(R.string.status_transcribe_failed));
                statusDescView.setText(resolveString(R.string.status_not_charged));
                statusDescView.setVisibility(View.VISIBLE);
                selectedTextView.setVisibility(View.VISIBLE);
                selectedTextView.setText(getString(R.string.retry));
                countView.setVisibility(View.GONE);
                break;
            case 10001:
                bottomContainer.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                failStateLayout.setVisibility(View.VISIBLE);
                failDescView.setText(resolveString(R.string.trans_net_error));
                statusDescView.setText(resolveString(R.string.status_no_network_desc));
                statusDescView.setVisibility(View.VISIBLE);
                selectedTextView.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
                selectedTextView.setText(getString(R.string.retry));
                break;
            case 10005:
                bottomContainer.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                failStateLayout.setVisibility(View.VISIBLE);
                failDescView.setText(resolveString(R.string.status_transcribe_failed_notime));
                statusDescView.setVisibility(View.VISIBLE);
                String userIdentityType = SpHelper.get("userIdentityType", "basic");
                // "subscribe" and "role" accounts get no upgrade button, only a different message.
                if (TextUtils.equals(userIdentityType, "subscribe") || TextUtils.equals(userIdentityType, "role")) {
                    selectedTextView.setVisibility(View.GONE);
                    statusDescView.setText(resolveString(R.string.status_not_enough_minutes_pro_account));
                } else {
                    selectedTextView.setVisibility(View.VISIBLE);
                    statusDescView.setText(resolveString(R.string.status_not_enough_minutes));
                }
                selectedTextView.setText(getString(R.string.upgrade_pro_detail));
                countView.setVisibility(View.GONE);
                break;
            default:
                bottomContainer.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                failStateLayout.setVisibility(View.GONE);
                statusDescView.setVisibility(View.GONE);
                selectedTextView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                transcribingDescView.setText(resolveString(R.string.status_transcribing));
                break;
        }
    }

    @Override
    public void hideLoading() {
        LoadingManager.newInstance().dismiss();
    }

    public final void scheduleIdleMessage() {
        handler.sendEmptyMessageDelayed(msgResetPlayback, 5000);
    }

    public boolean isPreviewVisible() {
        return binding.previewPictureView != null && binding.previewPictureView.getVisibility() == View.VISIBLE;

    }

    public final void seekTo(long position) {
        Message msg = handler.obtainMessage();
        msg.what = msgUpdateProgress;
        // The position is narrowed to int, so values above Integer.MAX_VALUE ms (about 24.8 days)
        // wrap around.
        msg.arg1 = (int) position;
        handler.sendMessage(msg);
    }

    /**
     * 弹出编辑说话人弹窗；取消时恢复编辑前的状态并退出编辑模式
     */
    public final void showEditSpeakerDialog() {
        EditDetailDialog dialog = new EditDetailDialog(weakActivity.get());
        dialog.setOnEditDetailListener(new EditDetailDialog.OnEditDetailListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                // Cancelling in edit mode restores the sentence, cursor, highlighted paragraph and
                // tags from the first saved EditState, then leaves edit mode. The saved states are
                // cleared on every cancel.
                if (getAdapter(AudioDetailActivity.this).isEditMode()) {
                    if (!getTagList(AudioDetailActivity.this).isEmpty()) {
                        if (getAdapter(AudioDetailActivity.this) != null) {
                            getAdapter(AudioDetailActivity.this).setSelectedSentence(((EditState) getTagList(AudioDetailActivity.this).get(0)).getSentence());
                            getAdapter(AudioDetailActivity.this).setCursorPosition(((EditState) getTagList(AudioDetailActivity.this).get(0)).getSelection());
                            getAdapter(AudioDetailActivity.this).setHighlightStyle(((EditState) getTagList(AudioDetailActivity.this).get(0)).getParaIndex());
                        }
                        getChangedTags(AudioDetailActivity.this).clear();
                        getChangedTags(AudioDetailActivity.this).addAll(((EditState) getTagList(AudioDetailActivity.this).get(0)).getResultStr());
                        applyPlaybackFlag(AudioDetailActivity.this, true);
                    }
                    setChangedFlag(AudioDetailActivity.this, false);
                    setBusyFlag(AudioDetailActivity.this, false);
                    getAdapter(AudioDetailActivity.this).setEditMode(false);
                    viewModelFor(AudioDetailActivity.this).clearHighlights();
                }
                getTagList(AudioDetailActivity.this).clear();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void highlightRange(int offset, int oldLength, Paragraph paragraph) {
        // Interaction is switched off while the focus and sentence selection move, then restored
        // to the playing state captured beforehand.
        boolean isPlaying = audioPlayer.isPlaying();
        setPageInteractive(false, true);
        setFocusPosition(offset, oldLength);
        selectParagraphSentence(oldLength, paragraph);
        setPageInteractive(isPlaying, true);
    }

    public final void maybeSync(boolean isSyncNow) {
        // While the adapter is in edit mode, an immediate sync is refused. A deferred sync in edit
        // mode still proceeds even when no tags or paths changed.
        if (paragraphAdapter != null && paragraphAdapter.isEditMode() && isSyncNow) {
            return;
        }

        //防重
        if (isRefreshing) {
            return;
        }
        boolean hasEdits = !addedTags.isEmpty() || !pathList.isEmpty() || !changedTags.isEmpty();
        if (!hasEdits && (paragraphAdapter == null || !paragraphAdapter.isEditMode())) {
            return;
        }

        //立即标记
        isRefreshing = true;
        syncTextAsync(isSyncNow);
    }

    /**
     * All four conditions must hold. The adapter must be non-null here, because it is dereferenced
     * without a check.
     */
    public final boolean isReadyToSync() {
        return isFirstLoad && isReady && isTitleVisible && !paragraphAdapter.isEditMode();
    }

    public boolean isTransferring() {
        return this.transferring;
    }

    public void reloadAudio() {
        resetRecorder();
        if (paragraphAdapter != null) {
            setPageInteractive(false, true);
            paragraphAdapter.setEditMode(true);
            seekPosition = 0;
            setContentEditable(paragraphAdapter.isEditMode());
            // The 200 ms delay gives the edit-mode change time to apply before the recycler is set
            // up again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioDetailActivity activity = AudioDetailActivity.this;
                    callSetupRecycler(activity, ((ActivityDetailBinding) getBindingLayout(activity)).listView);
                }
            }, 200);
        }
    }

    public final void resetRecorder() {
        binding.playerView.show();
    }


    public final void saveParam(String key, String value) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        // The value travels as a one-entry JSON object, for example {"key":"value"}.
        viewModel.syncSpeakerAndTimeStamp(mediaInfo.getOrderId(), new Gson().toJson(hashMap));
    }

    public final void showSubscriptionDialog() {

        // The dismiss listener clears the field, so the next call builds a fresh dialog. The guard
        // below keeps one that is showing or already added from being shown twice.
        if (exportTask == null) {
            exportTask = new SubscriptionDialog(3);
            exportTask.setDismissListener(new SubscriptionDialog.DismissListener() {
                @Override
                public void dismiss() {
                    setExportTask(AudioDetailActivity.this, null);
                }
            });
        }
        if (exportTask != null && (exportTask.isShowing() || exportTask.isAdded())) {
            return;
        }
        exportTask.show(getSupportFragmentManager(), "googleSubscription");
    }

    //图片读取权限
    public final void requestPhotoPermission(final int offset, Paragraph paragraph, int originSize) {
        // From API 33 on, image access is asked for with READ_MEDIA_IMAGES. Below that,
        // WRITE_EXTERNAL_STORAGE is used instead.
        String permission = android.os.Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        String[] permissions = PermissionUtil.filterDeniedPermissions(new String[]{permission});
        // If nothing is still denied, the picker opens at once. Otherwise the explain dialog is
        // shown, and the follow-up runs only from onAccepted; a rejection does nothing.
        if (CollectionUtil.isArrayEmpty(permissions)) {
            openImagePicker(offset, paragraph, originSize);
        } else {
            PermissionRequester requester = new PermissionRequester(this);
            requester.setPermissionCallback(new PermissionRequester.PermissionCallback() {

                @Override
                public void onAccepted() {
                    callOpenImagePicker(AudioDetailActivity.this, offset, paragraph, originSize);
                }

                @Override
                public void onRejected() {

                }
            });
            String tip = ResourceUtil.getString(R.string.txt_request_photos_tip);
            SpannableStringBuilder requestPhotosTxt = new SpannableStringBuilder(tip);
            // The highlight covers the fixed character range 30 to 48 of the localized tip. Every
            // translation of that string must be at least 48 characters long, or setSpan throws an
            // IndexOutOfBoundsException.
            requestPhotosTxt.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.colorAccent)), 30, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            requester.setPermissions(permissions);
            requester.setExplainTitle(ResourceUtil.getString(R.string.txt_request_photos));
            requester.setExplainText(requestPhotosTxt);
            requester.setDeniedTip(ResourceUtil.getString(R.string.txt_request_photos_failed));
            requester.showExplainDialog();
        }
    }

    public final synchronized void sortImages(List<RspImage> images) {
        if (CollectionUtil.isListEmpty(images)) return;
        // Images are put in ascending time order. List.sort is stable, so images with equal times
        // keep their relative order.
        images.sort(new Comparator<RspImage>() {
            @Override
            public int compare(RspImage o1, RspImage o2) {
                if (o1.getTime() < o2.getTime()) {
                    return -1;
                } else if (o1.getTime() == o2.getTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Widths are bounded by the display width and heights are unspecified, so each row is measured
     * at its natural height. The result is posted as message 100086 once all rows are done.
     */
    public final void measureItemHeights() {
        long startTime = System.currentTimeMillis();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                getWindowManager().getDefaultDisplay().getWidth(), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED);
        paragraphHeights.clear();
        ItemView itemView = new ItemView(activityRef.get());
        for (int i = 0; i < displayParagraphs.size(); i++) {
            if (i == 0) {
                //标题头高度
                int headerHeight = headerView.getMeasuredHeight();
                // A header that has not been laid out yet measures 0, so 92dp stands in for its
                // height.
                if (headerHeight == 0) {
                    headerHeight = DimensionUtils.dpToPx(AudioDetailActivity.this, 92.0F);
                }
                DebugLog.d("sunmitHeight ", "headerHeigh == " + headerHeight);
                paragraphHeights.add(headerHeight);
            } else {
                Paragraph paragraph = displayParagraphs.get(i);
                if (paragraph == null) continue;
                itemView.setContent(paragraph.getParaghStr());
                itemView.setHide(false);
                itemView.setHideRl(i == displayParagraphs.size() - 1);
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                int speakerHeight = itemView.getMeasuredHeight();
                if (!paragraph.getImages().isEmpty()) {
                    for (RspImage image : paragraph.getImages()) {
                        // imageCounter keeps the first measured image height across calls and is
                        // measured only while it is still 0. It is not added to the row height
                        // recorded here.
                        if (imageCounter == 0) {
                            ItemImageView itemImageView = new ItemImageView(activityRef.get());
                            itemImageView.setIvImage(image);
                            itemImageView.measure(widthMeasureSpec, heightMeasureSpec);
                            imageCounter = itemImageView.getMeasuredHeight();
                        }
                    }
                }
                DebugLog.d("sunmitHeight ", "speakerHeight == " + speakerHeight);
                paragraphHeights.add(speakerHeight);
            }
        }
        long endTime = System.currentTimeMillis();
        Logger.info("SampleDev", "转写结果高端计算时间 == " + (endTime - startTime));
        handler.sendEmptyMessage(100086);
    }


    @Override
    public void showMediaInfo(MediaInfo entity) {
        setResultPending(false);
        // The event is posted sticky so a subscriber that registers after this activity finishes
        // still receives it.
        EventBus.getDefault().postSticky(new FileHadDeleteEvent(mediaInfo));
        finish();
    }

    @Override
    public void showLoading2() {
        binding.refreshView.setPullRefreshEnable(false);
        emptyView.setVisibility(View.VISIBLE);
        paragraphs.clear();

        setState(KEY_BACK);
        setLoadingFlag(false);
        // Pull-to-refresh is switched off now, and swipe and header come back only after 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSwipeEnabled(AudioDetailActivity.this, true);
                setHeaderVisible(AudioDetailActivity.this, true);
            }
        }, 500);
    }

    @Override
    public void scrollToPosition(int position) {
        // The event is posted sticky for the same reason as in showMediaInfo, right before
        // finishing.
        EventBus.getDefault().postSticky(new CanNotDeleteEvent(position));

        finish();
    }

    public final void updateRevokeIcons() {
        // This runs on the UI thread, so it may be called from a worker. An empty tag list shows
        // the grey icon and disables the button.
        runOnUiThread(() -> {
            ((ActivityDetailBinding) getBindingStore(AudioDetailActivity.this)).revokeButton.setImageDrawable(getResources()
                    .getDrawable(getTagList(AudioDetailActivity.this).size() == 0 ? R.drawable.icon_detail_revoke_grey : R.drawable.icon_revoke_select));
            ((ActivityDetailBinding) getBindingPanel(AudioDetailActivity.this)).revokeButton
                    .setEnabled(!(getTagList(AudioDetailActivity.this).size() == 0));
        });
    }

    @Override
    public void onRetry() {
        // Clearing the flag lets maybeSync start again. The pending refresh is replayed only when
        // changes were recorded.
        isRefreshing = false;
        HashMap hashMap = new HashMap<>();
        hashMap.put("sycnSuccess", "否");
        hideLoading();
        if (hasChanges) {
            refreshContent();
        }
    }

    public final void addImage(int charOffset, Paragraph paragraph) {
        if (isTranslating) {
            ToastUtils.showToast(getString(R.string.tanslating_tips));
            return;
        }
        // The 50-image cap counts images across all paragraphs, not just the one being edited.
        int originSize = 0;
        for (Paragraph paragraph1 : paragraphs) {
            originSize += paragraph1.getImages().size();
        }
        //最多加50张图
        if (originSize >= 50) {
            ToastUtils.showToast(ResourceUtil.getString(R.string.tip_image_max));
            return;
        }
        requestPhotoPermission(charOffset, paragraph, originSize);
    }

    public final void openImagePicker(int offset, Paragraph paragraph, int originSize) {
        imageTime = 0;
        currentParagraph = paragraph;
        // The image time is the start time of the sentence containing the offset. It stays 0 when
        // no sentence contains it.
        for (Sentence sentence : paragraph.getSentences()) {
            if (sentence.getStartIndex() <= offset && sentence.getEndIndex() > offset) {
                imageTime = (long) sentence.getStartTime();
                break;
            }
        }
        //打开相册
        int remainImages = 50 - originSize;
        // The keyboard is hidden right away and again after 300 ms, covering a keyboard that
        // reappears while the picker starts.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.hideSoftInput(AudioDetailActivity.this);
            }
        }, 300);
        ImagePicker.create()
                .showCamera(true)
                .showVideo(false)
                .maxCount(Math.min(remainImages, 9))
                .showGif(false)
                .start(this, 10001);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_stay);
        KeyboardUtil.hideSoftInput(AudioDetailActivity.this);

    }

    // 编辑后生成补丁做增量同步；无编辑时直接回传当前文本
    public final void syncTextAsync(boolean isSyncNow) {
        lastRefreshTime = System.currentTimeMillis();
        try {
            if (isSyncNow) {
                if (viewModel != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Speaker values are collected in the iteration order of the adapter's
                            // map.
                            List speakers = new ArrayList<>();
                            if (getAdapter(AudioDetailActivity.this).getSpeakers() != null) {
                                for (Map.Entry entry : getAdapter(AudioDetailActivity.this).getSpeakers().entrySet()) {
                                    speakers.add(entry.getValue());
                                }
                            }
                            DebugLog.d("DiffUtils", "------------开始时间---------------");
                            SyncIncrementResult result = new SyncIncrementResult();
                            int imageCount = getAddedTags(AudioDetailActivity.this).size();
                            int speakerCount = getPathList(AudioDetailActivity.this).size();
                            int tagCount = getChangedTags(AudioDetailActivity.this).size();
                            result.setIm(imageCount);
                            result.setSp(speakerCount);
                            result.setTag(tagCount);
                            String currentText = ((AudioDetailViewModel) getTextViewModel(AudioDetailActivity.this))
                                    .toResultJson(getParagraphList(AudioDetailActivity.this), speakers);
                            long patchStartTime = System.currentTimeMillis();
                            TextPatcher textPatcher = new TextPatcher();
                            // A patch is built only when both the base text and the current text
                            // are non-empty. If either is empty, this branch posts no message at
                            // all.
                            if (!TextUtils.isEmpty(((AudioDetailViewModel) getBaseTextViewModel(AudioDetailActivity.this)).getOriginalResultJson())
                                    && !TextUtils.isEmpty(currentText)) {
                                String patchesText = textPatcher.patchesToText(textPatcher.makePatches(
                                        ((AudioDetailViewModel) getPatchViewModel(AudioDetailActivity.this)).getOriginalResultJson(), currentText));
                                DebugLog.d(getLogTag(AudioDetailActivity.this),
                                        "patch data-->>" + currentText + ",patchedText-->>" + patchesText);
                                // The patch is sent only when it is shorter than the full text.
                                // For example, a 1000-character text with a 120-character patch
                                // goes as an increment (message 100088), while a 1200-character
                                // patch falls through to sending the whole text (message 100087).
                                if (patchesText.length() < currentText.length()) {
                                    String textMd5 = Md5Util.md5(currentText);
                                    DebugLog.d("DiffUtils ",
                                            "------------------需要时间--------------"
                                            + (System.currentTimeMillis() - patchStartTime));
                                    IncrementReqEntity entity = new IncrementReqEntity();
                                    entity.setMediaId(getMediaInfo(AudioDetailActivity.this).getOrderId());
                                    entity.setTextVersion(((AudioDetailViewModel) getVersionViewModel(AudioDetailActivity.this)).getTextVersion());
                                    entity.setTextMD5(textMd5);
                                    entity.setPatchesText(patchesText);
                                    // The translation version is attached only when the prepared
                                    // flag is set and the translate list is null or empty. In
                                    // every other case it is sent as null.
                                    if (isPreparedFlag(AudioDetailActivity.this)
                                            && (((AudioDetailViewModel) getTranslateCheckViewModel(AudioDetailActivity.this)).getTranslateList() == null
                                            || ((AudioDetailViewModel) getTranslateSizeViewModel(AudioDetailActivity.this)).getTranslateList().size() == 0)) {
                                        entity.setTransVersion(((AudioDetailViewModel) getTransVersionViewModel(AudioDetailActivity.this))
                                                .getTransVersion());
                                    } else {
                                        entity.setTransVersion(null);
                                    }
                                    result.setCurrentStr(currentText);
                                    result.setEntity(entity);
                                    Message message = new Message();
                                    message.what = 100088;
                                    message.obj = result;
                                    AudioDetailActivity.this.handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 100087;
                                    result.setCurrentStr(currentText);
                                    message.obj = result;
                                    DebugLog.d(getLogTag(AudioDetailActivity.this),
                                            "transfer result data-->>" + currentText);
                                    AudioDetailActivity.this.handler.sendMessage(message);
                                }
                            }
                        }
                    }).start();
                }
            } else if (viewModel != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List speakers = new ArrayList<>();
                        if (getAdapter(AudioDetailActivity.this).getSpeakers() != null) {
                            for (Map.Entry entry : getAdapter(AudioDetailActivity.this).getSpeakers().entrySet()) {
                                speakers.add(entry.getValue());
                            }
                        }
                        SyncIncrementResult result = new SyncIncrementResult();
                        int imageCount = getAddedTags(AudioDetailActivity.this).size();
                        int speakerCount = getPathList(AudioDetailActivity.this).size();
                        int tagCount = getChangedTags(AudioDetailActivity.this).size();
                        result.setIm(imageCount);
                        result.setSp(speakerCount);
                        result.setTag(tagCount);
                        String currentText = ((AudioDetailViewModel) getFullTextViewModel(AudioDetailActivity.this))
                                .toResultJson(getParagraphList(AudioDetailActivity.this), speakers);
                        Message message = new Message();
                        message.what = 100087;
                        result.setCurrentStr(currentText);
                        message.obj = result;
                        DebugLog.d(getLogTag(AudioDetailActivity.this), "transfer result data-->>" + currentText);
                        AudioDetailActivity.this.handler.sendMessage(message);
                    }
                }).start();
            }
        } catch (Exception e) {
        }
    }

    public final void clearHighlights() {
        if (CollectionUtil.isListEmpty(paragraphs)) return;
        for (Paragraph paragraph : paragraphs) {
            for (Sentence sentence : paragraph.getSentences()) {
                sentence.setHighLight(false);
            }
        }
    }

    //分享段落
    public final synchronized void shareParagraph(int startPosition, int endPosition, Paragraph paragraph) {
        int startIndex = 0;
        int endIndex = 0;
        for (Sentence sentence : paragraph.getSentences()) {
            // The start sentence is the one whose half-open range [start, end) contains the start
            // position. If none matches, startIndex stays 0.
            if (sentence.getStartIndex() <= startPosition && sentence.getEndIndex() > startPosition) {
                startIndex = sentence.getIndex();
                break;
            }
        }
        // An end position at or past the paragraph text length selects through the last sentence.
        // Otherwise the end belongs to the sentence with start < endPosition <= end, so a boundary
        // offset counts toward the preceding sentence.
        if (endPosition >= paragraph.getParaghStr().length()) {
            endIndex = paragraph.getSentences().get(paragraph.getSentences().size() - 1).getIndex();
        } else {
            for (Sentence sentence : paragraph.getSentences()) {
                if (sentence.getStartIndex() < endPosition && sentence.getEndIndex() >= endPosition) {
                    endIndex = sentence.getIndex();
                    break;
                }
            }
        }
        Paragraph paragraph1 = new Paragraph();
        paragraph1.setRl(paragraph.getRl());
        List<RspImage> rspImages = new ArrayList<>();
        List<Sentence> sentences = new ArrayList<>();
        for (Sentence sentence : paragraph.getSentences()) {
            // Sentences are picked by their index field, inclusive at both ends, and cloned so the
            // shared copy is separate from the displayed sentences.
            if (sentence.getIndex() >= startIndex && sentence.getIndex() <= endIndex) {
                sentences.add(sentence.cloneSentence());
            }
        }
        paragraph1.setSentences(sentences);
        // Images are attached only when at least one sentence was selected, and only those having
        // both a thumbnail and a path. The local path is cleared on each image object before it is
        // added.
        if (sentences.size() > 0 && paragraph.getImages() != null && paragraph.getImages().size() > 0) {
            for (RspImage rspImage : paragraph.getImages()) {
                if(rspImage != null
                    && !TextUtils.isEmpty(rspImage.getThumbnail())
                    && !TextUtils.isEmpty(rspImage.getPath())
                ) {
                    rspImage.setLocalPath(null);
                    rspImages.add(rspImage);
                }
            }
        }
        paragraph1.setImages(rspImages);
        List<Paragraph> paragraphList = new ArrayList<>();
        paragraphList.add(paragraph1);
        viewModel.setShareParagraphs(paragraphList);
        List speakers = new ArrayList<>();
        if (paragraphAdapter.getSpeakers() != null) {
            speakers.add(paragraphAdapter.getSpeakers().get(Integer.valueOf(paragraph.getRl())));
        }
        if (paragraphAdapter != null) {
            // Adapter position 0 is the header (see measureItemHeights), so a paragraph's row sits
            // at its index plus one.
            paragraphAdapter.notifyItemChanged(paragraph.getIndex() + 1);
        }
        RequestParagraphEntity paragraphEntity = viewModel.buildParagraphRequest(paragraph1, speakers);
        RequestShareParagraphResult requestShareParagraphResult = new RequestShareParagraphResult();
        requestShareParagraphResult.setMediaId(mediaInfo.getOrderId());
        requestShareParagraphResult.setTranscriptResult(new Gson().toJson(paragraphEntity));
        viewModel.shareParagraph(requestShareParagraphResult, paragraph1);
    }

    /**
     * Moves the selection to the sentence that holds character offset index of the paragraph text,
     * then seeks the player to that sentence's start time. Example: sentence lengths 5 and 7 with
     * index 8 picks sentence 1, at position 8 - 12 + 7 = 3.
     */
    public final void selectParagraphSentence(int index, Paragraph paragraph) {
        // Set before any early return, so auto scroll is turned back on even when the paragraph
        // has no sentences.
        autoScrollEnabled = true;
        if (paragraph != null && paragraph.getSentences() != null && paragraph.getSentences().size() > 0) {
            // Defaults used when index does not fall inside any sentence.
            paragraph.setSelectPosition(0);
            paragraph.setSelectSenIndex(0);
            String paraghStr = paragraph.getParaghStr();
            int paraTotalLen = 0;
            paraTotalLen += paraghStr.length();
            if (index < paraTotalLen) {
                // paraTotalLen equals paraghStr.length() here, so senOffSet is always equal to
                // index.
                int senOffSet = paraghStr.length() - (paraTotalLen - index);
                int senLen = 0;
                int senLastLen = 0;
                boolean isOver = false;
                for (int i = 0; i < paragraph.getSentences().size(); i++) {
                    String sentence = paragraph.getSentences().get(i).getContent();
                    senLen += sentence.length();
                    // The test is strict, so an offset on a boundary belongs to the earlier
                    // sentence. Index 5 with lengths 5 and 7 selects sentence 0 at position 5, its
                    // end.
                    if (senOffSet > senLen) {
                        continue;
                    }
                    senLastLen = senLen;
                    paragraph.setSelectSenIndex(i);
                    int senSetSelect = senOffSet - senLastLen + sentence.length();
                    DebugLog.d("NotesDetailAdapter == ", "senOffSet ---------" + senSetSelect);

                    paragraph.setSelectPosition(senSetSelect);
                    isOver = true;
                    break;
                }
                if (!isOver) {
                    int indexa = paragraph.getSentences().size() - 1;
                    if (indexa < 0) {
                        indexa = 0;
                    }
                    paragraph.setSelectSenIndex(indexa);

                }
            } else {
                // Index at or past the end of the paragraph text selects the last sentence, and
                // the position stays 0.
                paragraph.setSelectSenIndex(paragraph.getSentences().size() - 1);

            }
        }

        //根据当期选中句的index，更新选中句的状态，position，和段落背景,设置选中句的对象
        if (paragraph == null || paragraph.getSentences() == null) return;

        int selectIndex = paragraph.getSelectSenIndex();
        Sentence mSelLect = null;

        // Guards against a stored select index beyond the sentence list. In that case nothing is
        // highlighted and the player does not seek.
        if (selectIndex < paragraph.getSentences().size()) {
            mSelLect = paragraph.getSentences().get(selectIndex);
        }
        if (mSelLect == null) return;
        // Old highlights are cleared first, so only one sentence is marked at a time.
        clearHighlights();

        mSelLect.setHighLight(true);
        selectedSentence = mSelLect;
        currentParagraphIndex = paragraph.getIndex();
        paragraphAdapter.setSelectedSentence(selectedSentence);
        paragraphAdapter.setCursorPosition(index);
        paragraphAdapter.setSelectedParagraph(currentParagraphIndex);

        float startTime = selectedSentence.getStartTime();

        paragraphAdapter.setTextChangeEnabled(true);
        if (audioPlayer != null) {
            audioPlayer.seekTo((long) startTime);
        }
        isHighlightLoaded = true;
        DebugLog.d("loadData == ", "mHightSentence == " + new Gson().toJson(selectedSentence));
    }


    /**
     * Fades the picture preview over 100 ms. It is made VISIBLE before the fade-in and set to GONE
     * only after the fade-out ends, so both fades can be seen.
     */
    public final void setTitleVisibleAnimated(boolean isVisible) {
        if (isVisible) {
            binding.previewPictureView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(binding.previewPictureView, "alpha", 0f, 1f);
            animator.setDuration(100);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(binding.previewPictureView, "alpha", 1f, 0f);
            animator.setDuration(100);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    binding.previewPictureView.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * 刷新正在显示的段落（高亮，状态等）
     */
    public final void refreshVisibleItems() {
        // Rebinds only the rows on screen. Rows that are off screen pick up the new state when
        // they are next bound.
        for (int i = 0; i < binding.listView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = binding.listView.getChildViewHolder(binding.listView.getChildAt(i));
            //只处理段落的ViewHolder
            if (viewHolder instanceof NotesDetailAdapter.ContentViewHolder) {
                int position = viewHolder.getAdapterPosition();
                NotesDetailAdapter.ContentViewHolder holder = (NotesDetailAdapter.ContentViewHolder) viewHolder;
                // Skips holders whose adapter position is past the end of displayParagraphs.
                if (displayParagraphs.size() > position) {
                    paragraphAdapter.bindParagraph(displayParagraphs.get(position), holder, position);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the image picker. Each selected path becomes an image stamped with imageTime.
        if (requestCode == 10001 && data != null) {
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra(ImagePicker.SELECT_RESULT);
            if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
                List<RspImage> extraImages = new ArrayList<>();
                for (String path : stringArrayListExtra) {
                    RspImage image = new RspImage();
                    image.setLocalPath(path);
                    image.setTime(imageTime);

                    extraImages.add(image);
                }
                // Images are added to the paragraph only when one is current. The picked images
                // are still handed to imageSyncManager and the list is still refreshed.
                if (currentParagraph != null) {
                    imageList.addAll(extraImages);
                    sortImages(imageList);

                    currentParagraph.getImages().addAll(extraImages);
                    sortImages(currentParagraph.getImages());

                    int height = measureItemHeight(currentParagraph);
                    // The + 1 skips slot 0, which holds the header height.
                    paragraphHeights.set(currentParagraph.getIndex() + 1, height);
                    notifyParagraphChanged(true);
                }
                if (imageSyncManager != null) {
                    imageSyncManager.addImages(extraImages);

                }
                refreshImageList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        EventRecorder.getInstance().markPendingReview("from_back");

        // Back closes the top layer first: the audio list, then the picture preview. In edit mode
        // it is ignored. With search open it resets the view. Only after all of these does it
        // leave the screen.
        if (binding.audioListLayout.getVisibility() == View.VISIBLE) {

            binding.audioListLayout.setVisibility(View.GONE);
            hideAudioList();

        } else if (binding.previewPictureView.getVisibility() == View.VISIBLE) {
            setTitleVisibleAnimated(false);
        } else {
            // Back does nothing while editing. Editing ends through the save button.
            if (paragraphAdapter != null && paragraphAdapter.isEditMode()) {
                return;
            }
            if (binding.searchView.isExpanded()) {
                resetToDefaultView();
                return;
            }
            updateEditFlags(false, true);
            if (paragraphs != null) {
                paragraphs.clear();
            }

            super.onBackPressed();
            "4".equals(fromType);
        }
    }

    @Override
    public void onClick(View v) {

        // Every click hides the keyboard and the speed popup before its action runs.
        KeyboardUtil.hideSoftInput(weakActivity.get());
        speedPopup.dismiss();
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.iv_search:
                binding.searchView.open();
                binding.searchView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_edit:

                if (isTranslating) {
                    ToastUtils.showToast(getString(R.string.tanslating_tips));
                    return;
                }
                // Entering edit mode resets the screen and drops the normal undo history, so undo
                // there cannot go back past this point.
                autoScrollEnabled = true;
                reloadAudio();
                onReset();
                normalHistory.clear();
                viewModel.clearHighlights();


                break;
            case R.id.iv_more:
                if (!isFastDoubleClick()) {
                    showMoreDialog();
                }
                break;

            case R.id.fl_save_edit_result:
                //保存点击
                KeyboardUtil.hideSoftInput(this);
                if (paragraphAdapter != null && paragraphAdapter.isEditMode()) {
                    // Tag and path changes count as changes even when there is no text edit
                    // history.
                    boolean needSave = !changedTags.isEmpty() || !pathList.isEmpty() || !addedTags.isEmpty();
                    // With nothing changed, edit mode is left directly and no sync is started.
                    if (!(editHistory.size() > 0) && !needSave) {
                        viewModel.clearHighlights();
                        editHistory.clear();
                        hasChanges = false;
                        paragraphAdapter.setEditMode(false);
                        animateToolbar(false);
                        pageIndexA = 0;
                    } else {
                        DebugLog.e("zqz", "修改了");
                        hasChanges = true;

                        // The loading spinner is shown only when there are text edits to save.
                        if (editHistory.size() > 0) {
                            showLoading();
                        }

                        if (isReady) {
                            List<Paragraph> items = viewModel.getHighlightedItems(paragraphs);
                            if (items != null && items.size() > 0) {
                                // Translation blocks further editing until it finishes. The check
                                // at the top of iv_edit reads this flag.
                                isTranslating = true;    //如果有翻译项，那么则不能修改，只有翻译结束
                            }
                        }
                        syncTextAsync(true);
                    }

                    KeyboardUtil.hideSoftInput(this);
                }
                break;

            case R.id.iv_detail_share://分享
                shareNote();
                SpUtils2.putBoolean(this, ExportTipHelper.KEY_SHOWN, true);

                if (!isFastDoubleClick()) {
                    showShareDialog();
                }
                break;

            case R.id.iv_detail_revoke://撤销
                undoLastChange();
                break;
            case R.id.iv_back_current:
                speedPopup.dismiss();
                autoScrollEnabled = true;

                isBackClicked = true;
                // The play state is read before updateEditFlags runs, so the restore step gets the
                // state from before the click.
                boolean wasPlaying = audioPlayer.isPlaying();
                updateEditFlags(false, false);
                scrollToCenterInstant(binding.listView);
                // The 50 ms delay lets the instant scroll settle before the view is restored.
                binding.listView.postDelayed(() -> callRestoreView(this, wasPlaying, true), 50);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        removeRedPoint();
        if (null != moreDialog && moreDialog.isDialogShowing()) {
            moreDialog.dismiss();
        }
        unregisterNetworkReceiver();
        releaseShareHelper();
        // The player is set to null after release, so later null checks such as the one in
        // selectParagraphSentence skip it.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // An already disposed subscription is left alone.
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        if (viewModel != null) {
            viewModel.clearTranscript();
        }
        if (imageSyncManager != null) {
            imageSyncManager.clearQueue();
            imageSyncManager = null;
        }
        binding.seekBar.releasePopups();
        EventBus.getDefault().unregister(this);
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }


    }

    /**
     * Runs on the main thread. The export dialog is marked as successful only while it is showing
     * or attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoogleSuccessEvent event) {
        if (exportTask != null) {
            if (exportTask.isDialogVisible() || exportTask.isAdded()) {
                exportTask.onSubscriptionUpdated(true);
            }
        }
        showStatusCode(10003);
        resetState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
            KeyboardUtil.hideSoftInput(this);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the speed popup only on the first key event and only while the popup
            // reports state 3. Otherwise the key goes to the default handling.
            if (event.getRepeatCount() == 0 && speedPopup.getState() == 3) {
                speedPopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        removeRedPoint();
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.seekBar.initPopups();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(mediaInfo.getOrderId())) {
            ViewSettings settings = new ViewSettings();
            settings.setOpenSpeaker(isShowing);
            settings.setOpenTimeStamp(isAutoPlay);
        }
        KeyboardUtil.hideSoftInput(this);
        DebugLog.e("twq", "timer onStop");
    }

    @Override
    public void showHighlights(List<TextSpan> spans, Map<Integer, List<TextSpan>> spanMap) {
        if (paragraphAdapter != null) {
            paragraphAdapter.setHighlightRanges(spans, spanMap);
        }
        String content = null;
        // A null list means no hits. The count text then reads 0 and all highlight ranges are
        // cleared.
        if (spans != null) {

            paragraphAdapter.setHighlightStyle(0);
            // One hit uses the singular string. More than 999 hits shows "999+" instead of the
            // number.
            if (spans.size() == 1) {
                content = String.format(ResourceUtil.getString(R.string.search_result), String.valueOf(spans.size()));
            } else if (spans.size() > 999) {
                content = String.format(ResourceUtil.getString(R.string.search_results), "999+");
            } else {
                content = String.format(ResourceUtil.getString(R.string.search_results), String.valueOf(spans.size()));

            }
            binding.speakerView.setAllCount(spans.size());

            // The view jumps to the first hit whenever any results arrive.
            viewModel.showParagraphAt(0);
            updateSearchCount();
        } else {
            content = String.format(ResourceUtil.getString(R.string.search_results), String.valueOf(0));
            paragraphAdapter.clearHighlightRanges();
            updateSearchCount();
        }
        binding.searchCountText.setVisibility(View.GONE);
        binding.searchCountText.setText(content);
    }

    public final void shareNote() {
        if (shareHelper != null) {
            shareHelper.show();
        }
    }


    public final void loadOrderInfo() {
        if (viewModel != null && !TextUtils.isEmpty(mediaInfo.getOrderId())) {
            viewModel.loadMediaInfo(mediaInfo.getOrderId());
        }
    }

    public final void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }


    @Override
    public void dismissDialog() {
        isRefreshing = false;
        maybeSync(false);
    }

    public final void refreshImageList() {
        if (imageAdapter != null) {
            // Calling notifyDataSetChanged while RecyclerView is computing layout throws
            // IllegalStateException, so in that case the call is posted to run after the layout
            // pass.
            if (imageRecycler.isComputingLayout()) {
                imageRecycler.post(new Runnable() {
                    @Override
                    public void run() {

                        getImageAdapter(AudioDetailActivity.this).notifyDataSetChanged();
                    }
                });
            } else {
                imageAdapter.notifyDataSetChanged();

            }

        }
        // The image strip and its divider line are shown only when there are images.
        if (imageList.size() == 0) {
            imageRecycler.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);
        } else {
            imageRecycler.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        }
        int height = headerView.getMeasuredHeight();
        // Slot 0 of paragraphHeights is the header. It is replaced only when the measured height
        // has changed.
        if (paragraphHeights.size() > 0 && height != paragraphHeights.get(0)) {
            paragraphHeights.remove(0);
            paragraphHeights.add(0, height);
        }
    }

    public final void saveAndRefresh() {
        showStatusCode(10003);
        resetState();
        MultiBlockManager.getInstance().insertTask(mediaInfo, true);

    }

    /**
     * Restores the most recent snapshot and removes it from the list. Edit mode uses editHistory
     * and normal mode uses normalHistory. With an empty list only the selection, icons and list
     * are refreshed, and the scroll offset stays 0.
     */
    public final void undoLastChange() {
        int dy = 0;
        if (paragraphAdapter.isEditMode()) {
            if (editHistory.size() > 0) {
                List<EditState> temp = editHistory;
                if (paragraphAdapter != null) {
                    // Every field is read from the last snapshot, so the selection, text, speakers
                    // and heights all come from the same state.
                    paragraphAdapter.setSelectedSentence(temp.get(temp.size() - 1).getSentence());
                    paragraphAdapter.setCursorPosition(temp.get(temp.size() - 1).getSelection());
                    paragraphAdapter.setSelectedParagraph(temp.get(temp.size() - 1).getParaIndex());
                }

                paragraphAdapter.setSpeakers(temp.get(temp.size() - 1).getSpeakerList());
                paragraphs.clear();
                paragraphs.addAll(temp.get(temp.size() - 1).getResultStr());
                // Only the edit mode branch restores highlighted paragraphs.
                viewModel.setHighlightedParagraphs(temp.get(temp.size() - 1).getChangedRedoList());
                dy = temp.get(temp.size() - 1).getTotalDy();
                paragraphHeights.clear();
                paragraphHeights.addAll(temp.get(temp.size() - 1).getItemHeightList());
                highlightIndexes.clear();
                highlightIndexes.addAll(temp.get(temp.size() - 1).getTransHeightList());
                temp.remove(temp.size() - 1);

            }
        } else {
            if (normalHistory.size() > 0) {
                List<EditState> temp = normalHistory;
                if (paragraphAdapter != null) {
                    paragraphAdapter.setSelectedSentence(temp.get(temp.size() - 1).getSentence());
                    paragraphAdapter.setCursorPosition(temp.get(temp.size() - 1).getSelection());
                    paragraphAdapter.setSelectedParagraph(temp.get(temp.size() - 1).getParaIndex());
                }
                paragraphs.clear();
                paragraphs.addAll(temp.get(temp.size() - 1).getResultStr());
                paragraphAdapter.setSpeakers(temp.get(temp.size() - 1).getSpeakerList());
                dy = temp.get(temp.size() - 1).getTotalDy();
                paragraphHeights.clear();
                paragraphHeights.addAll(temp.get(temp.size() - 1).getItemHeightList());
                highlightIndexes.clear();
                highlightIndexes.addAll(temp.get(temp.size() - 1).getTransHeightList());
                temp.remove(temp.size() - 1);
            }
        }
        clearSelection();
        updateRevokeIcons();
        notifyParagraphChanged(true);
        // Scrolls by the snapshot's total offset minus centerOffset over 250 ms.
        binding.listView.smoothScrollBy(0, dy - centerOffset, new AccelerateInterpolator(), 250);
        // Outside edit mode an undo is synced right away and confirmed with a toast. In edit mode
        // it waits for save.
        if (!paragraphAdapter.isEditMode()) {
            syncTextAsync(true);
            ToastHelper.showWarnToast(activityRef.get(), R.string.toast_undo_successful);


        }
    }


    public final void releaseShareHelper() {
        shareNote();
        if (shareHelper != null) {
            shareHelper = null;
        }
    }

    /**
     * Schedules a seek only when highlighting is on and the time falls outside the selected
     * sentence. The bounds are exclusive, so a time equal to the start or end counts as outside.
     * With no selected sentence it always schedules.
     */
    public final void seekIfOutsideSentence(long actualTime) {
        if (!highlightEnabled) return;
        if (selectedSentence == null || actualTime <= selectedSentence.getStartTime() || actualTime >= selectedSentence.getEndTime()) {
            scheduleSeek(actualTime);
        }
    }

    /**
     * 显示删除对话框，确认用户是否要删除当前的笔记
     */
    public final void showDeleteDialog() {
        final BaseCornorDialog deleteDialog = new BaseCornorDialog(
                activityRef.get(),
                ResourceUtil.getString(R.string.delete_note),
                ResourceUtil.getString(R.string.delete_note_comfirm),
                ResourceUtil.getString(R.string.warn_dialog_delete),
                R.style.MyDialog);

        deleteDialog.setButtons(
                ResourceUtil.getString(R.string.warn_dialog_cancel),
                ResourceUtil.getString(R.string.delete),
                Gravity.CENTER);

        deleteDialog.setActionListener(new BaseCornorDialog.DialogActionListener() {
            // Confirm deletes the current media and passes the weak activity reference. Cancel
            // does nothing.
            @Override
            public void onConfirm() {
                ((AudioDetailViewModel) getPresenter(AudioDetailActivity.this))
                        .deleteMedia(getMediaInfo(AudioDetailActivity.this), AudioDetailActivity.this.activityRef);
            }

            @Override
            public void onCancel() {

            }
        });

        deleteDialog.setConfirmColor(getResources().getColor(R.color.color_FF2828));
        deleteDialog.show();
    }

    @Override
    public void showLoading() {
        LoadingManager.newInstance().show(activityRef.get());
        DebugLog.d("twq", "showLoading: " + activityRef.get());
    }

    /**
     * The adapter's selected position is one ahead of the paragraph list, so position 0 is not a
     * paragraph and nothing is done for it. The height lists use the same offset: entry i + 1
     * belongs to paragraphs[i].
     */
    public final synchronized void deleteText(int selection, int startIndex, String str) {
        if (paragraphAdapter.getSelectedParagraph() - 1 < 0) {
            return;
        }
        Paragraph paragraph = paragraphs.get(paragraphAdapter.getSelectedParagraph() - 1);
        if (null != paragraph) {
            // 当内容为空时，全部取消
            if (str.length() == 0) {
                saveEditState();
                if (paragraph.getIndex() == 0) {
                    if (paragraphs.size() == 1) {
                        paragraph.getSentences().clear();
                    } else {
                        paragraphs.get(paragraph.getIndex() + 1).getImages().addAll(paragraph.getImages());
                        sortImages(paragraphs.get(paragraph.getIndex() + 1).getImages());
                        paragraphs.remove(paragraph.getIndex());
                    }
                } else {
                    paragraphs.get(paragraph.getIndex() - 1).getImages().addAll(paragraph.getImages());
                    sortImages(paragraphs.get(paragraph.getIndex() - 1).getImages());
                    paragraphs.remove(paragraph.getIndex());
                }
                // paragraphs[i]'s height sits at i + 1, past the leading entry.
                if (paragraph.getIndex() + 1 < paragraphHeights.size())
                    paragraphHeights.remove(paragraph.getIndex() + 1);

                if (isReady && isTitleVisible && null != highlightIndexes
                    && highlightIndexes.size() > paragraph.getIndex() + 1) {
                    highlightIndexes.remove(paragraph.getIndex() + 1);
                }

                // The cursor moves to the end of the previous paragraph's text, or stays at
                // startIndex when the first paragraph was removed.
                if (paragraph.getIndex() > 0) {
                    paragraphAdapter.setCursorPosition(paragraphs.get(paragraph.getIndex() - 1).getParaghStr().length());
                    paragraphAdapter.setSelectedParagraph(paragraph.getIndex() - 1);
                } else {
                    paragraphAdapter.setCursorPosition(startIndex);
                    paragraphAdapter.setSelectedParagraph(paragraph.getIndex());
                }
                viewModel.normalizeParagraphs(paragraphs);
                refreshEditState(true);
            } else {
                if (paragraph.getSentences() == null) return;
                Sentence selectedSentence = null, preSentence = null;
                for (Sentence temple : paragraph.getSentences()) {
                    // This looks for the sentence holding the end of the deleted range (start <
                    // selection <= end). The loop below looks for the sentence holding its start.
                    if (temple.getStartIndex() < selection && temple.getEndIndex() >= selection) {
                        preSentence = temple.cloneSentence();
                        break;
                    }
                }
                if (startIndex != 0) {
                    for (Sentence temple : paragraph.getSentences()) {
                        if (temple.getStartIndex() < startIndex && temple.getEndIndex() >= startIndex) {
                            selectedSentence = temple.cloneSentence();
                            break;
                        }
                    }
                } else {
                    //逻辑走到这，说明光标一定在首句或首句附近
                    selectedSentence = paragraph.getSentences().get(0).cloneSentence();
                }
                // Returns before saveEditState, so a deletion whose ends match no sentence leaves
                // no undo entry.
                if (preSentence == null || selectedSentence == null) {
                    return;
                }
                saveEditState();

                DebugLog.d("NoteDetailAdapter == ", "deleteTxtChangeSentenceEdit == str" + str);
                // A gap of more than one means at least one whole sentence lies between the two
                // ends and is dropped. Adjacent sentences (a gap of exactly one) go to the branch
                // below instead.
                if (preSentence.getIndex() - selectedSentence.getIndex() > 1) {
                    DebugLog.d("NoteDetailAdapter == ", "deleteTxtChangeSentenceEdit == str delete > 1");
                    // The cuts are taken from the paragraph text as it was before the deletion.
                    // The start sentence keeps [its start, startIndex) and the end sentence keeps
                    // [selection, its end).
                    String string = paragraph.getParaghStr();
                    // 待删除区域跨越多个句子
                    List<Sentence> sentences = paragraph.getSentences();
                    Iterator<Sentence> it = sentences.iterator();
                    while (it.hasNext()) {
                        Sentence sentence = it.next();
                        if (sentence.getIndex() == selectedSentence.getIndex()) {
                            // 位于start句子，对该句进行部分删除
                            if (sentence.getStartIndex() < startIndex) {
                                sentence.setContent(string.substring(sentence.getStartIndex(), startIndex));
                                if (TextUtils.isEmpty(sentence.getContent())) {
                                    it.remove();
                                    if (sentence.getIndex() - 1 > -1) {
                                        paragraphAdapter.setSelectedSentence(sentences.get(sentence.getIndex() - 1));
                                    }
                                } else {
                                    paragraphAdapter.setSelectedSentence(sentence);
                                }
                            }
                        } else if (sentence.getIndex() < preSentence.getIndex() &&
                            sentence.getIndex() > selectedSentence.getIndex()) {
                            // middle 句，将会被全部整句删除
                            it.remove();
                        } else if (sentence.getIndex() == preSentence.getIndex()) {
                            // 位于end句子，对该句进行部分删除
                            if (selection < sentence.getEndIndex()) {
                                sentence.setContent(string.substring(selection, sentence.getEndIndex()));
                            }
                            if (TextUtils.isEmpty(sentence.getContent())) {
                                it.remove();
                            }
                            break;
                        }
                    }

                    paragraphs.set(paragraph.getIndex(), paragraph);
                    viewModel.normalizeParagraphs(paragraphs);
                    paragraphAdapter.setCursorPosition(startIndex);
                    paragraphAdapter.setHighlightStyle(paragraph.getIndex());

                    //更新高度信息
                    paragraphHeights.set(paragraphAdapter.getSelectedParagraph(), measureItemHeight(paragraph));
                    //更新对应翻译高度
                    if (isReadyToSync() && highlightIndexes.size() > paragraphAdapter.getSelectedParagraph()) {
                        highlightIndexes.set(paragraphAdapter.getSelectedParagraph(), measureTranslateHeight(paragraph.getTranslateParagraph()));
                    }
                } else {
                    // 位于同一句
                    Sentence temple;
                    if (preSentence.getIndex() == selectedSentence.getIndex()) {
                        temple = preSentence.cloneSentence();
                        DebugLog.d("NoteDetailAdapter == ", "deleteTxtChangeSentenceEdit == sentence == " + temple.getContent());
                        if (startIndex == 0 && TextUtils.isEmpty(str)) {
                            temple.setContent("");
                        } else {
                            // The sentence end shifts left by the deleted length. Example: start
                            // 10, end 20, selection 15, startIndex 12 gives a deleted length of 3
                            // and a new end of 17, so the content becomes str[10,17). If the new
                            // end passes the new text's length, the content is left as it was.
                            int deleteLength = selection - startIndex;
                            int endIndex = temple.getEndIndex() - deleteLength;
                            if (endIndex <= str.length()) {
                                temple.setContent(str.substring(temple.getStartIndex(), endIndex));
                                DebugLog.d("NoteDetailAdapter == ", "deleteTxtChangeSentenceEdit == sentence == " + temple.getContent());
                            }
                        }
                    } else {
                        temple = preSentence.cloneSentence();
                        // If the range is out of bounds the exception is swallowed and the clone
                        // keeps its old content.
                        try {
                            temple.setContent(str.substring(
                                selectedSentence.getEndIndex(),
                                temple.getEndIndex() - (selection - startIndex)));
                        } catch (Exception ignored) {
                        }
                    }
                    // Sentence indexes are used directly as list positions here, so they must
                    // match their position in the list. An emptied sentence is removed and the one
                    // before it is selected, clamped to position 0.
                    if (temple.getContent().length() == 0) {
                        if (temple.getIndex() < paragraph.getSentences().size()) {
                            int preIndex = temple.getIndex() - 1 > 0 ? temple.getIndex() - 1 : 0;
                            paragraphAdapter.setSelectedSentence(paragraph.getSentences().get(preIndex));
                            paragraph.getSentences().remove(temple.getIndex());
                        }
                    } else {
                        paragraphAdapter.setSelectedSentence(temple);

                        if (paragraph.getSentences().size() > temple.getIndex()) {
                            paragraph.getSentences().set(temple.getIndex(), temple);
                        }
                    }

                    paragraphs.set(paragraph.getIndex(), paragraph);
                    viewModel.normalizeParagraphs(paragraphs);
                    paragraphAdapter.setCursorPosition(startIndex);
                    paragraphAdapter.setHighlightStyle(paragraph.getIndex());

                    //更新高度信息
                    paragraphHeights.set(paragraphAdapter.getSelectedParagraph(), measureItemHeight(paragraph));
                    //更新对应翻译高度
                    if (isReadyToSync() && highlightIndexes.size() > paragraphAdapter.getSelectedParagraph()) {
                        highlightIndexes.set(paragraphAdapter.getSelectedParagraph(), measureTranslateHeight(paragraph.getTranslateParagraph()));
                    }
                }
            }
        }
    }

    public final void registerNetworkReceiver() {
        try {
            // The field is assigned before registering, so it is set even when registration
            // throws. Errors are only printed.
            networkReceiver = new NetBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDelayedReload(MediaInfo mediaInfo, String fileName, boolean z) {
        // The dialog is dismissed first, and the export runs 300 ms later on the view's thread.
        if (downloadDialog != null)
            downloadDialog.dismiss();
        binding.locationLayout.postDelayed(() -> {
            exportFileWithName(z, mediaInfo, fileName);
        }, 300);
    }

    public final void removeRedPoint() {
        if (TextUtils.isEmpty(orderId)) {
            Logger.log(logTag, "removeRedPoint 数据异常，mOrderId为空");
            return;
        }
        // The event is posted only when a red point was actually deleted.
        if (RedPointManager.getInstance().deleteRedPoint(orderId)) {
            EventBus.getDefault().post(new PlaceholderModel());
        }
    }

    @Override
    public void showNoNetwork() {
        // The event is sticky so that subscribers registering after this screen finishes still
        // receive it.
        EventBus.getDefault().postSticky(new FileDeleteEvent(mediaInfo));
        finish();
    }

    public final void exportFile(String type, String speaker, String timeStamp, String format) {
        //显示loading
        prepareExport(format);
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        // mediaIds is left out when the order id is empty.
        if (!TextUtils.isEmpty(mediaInfo.getOrderId())) {
            params.put("mediaIds", mediaInfo.getOrderId());
        }
        //显示说话人
        params.put("showSpeaker", speaker);
        //按照句子显示
        params.put("noParagraph", type);
        //显示时间戳
        params.put("showTimeStamp", timeStamp);
        // Only "Word" and "txt" send a fileType. Any other format sends none and gets a file with
        // an empty extension.
        if (!TextUtils.isEmpty(format)) {
            if (TextUtils.equals(format, "Word")) {
                params.put("fileType", "2");
            } else if (TextUtils.equals(format, "txt")) {
                params.put("fileType", "3");
            }
        }

        DebugLog.d("export === ", new Gson().toJson(params));

        HttpClient.request(ApiConfig.baseUrl, "/XFTJAppOverseasService/v1/text/result?action=export",
            params, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, final Throwable t) {
                    hideLoading();
                    DebugLog.d(AudioDetailActivity.getLogTag(AudioDetailActivity.this),
                        "@devuser01 exportFile onFailure:" + t.toString());
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    response.headers().get("Content-Type");
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    String type = "txt";
                    if (TextUtils.equals(format, "Word")) {
                        type = "docx";
                    } else if (TextUtils.equals(format, "txt")) {
                        type = "txt";
                    } else {
                        type = "";
                    }
                    InputStream is = null;
                    try {
                        String titleStr = AudioDetailActivity.getTitleView(AudioDetailActivity.this).getText().toString();
                        String fileName = AudioDetailActivity.callFormatString(AudioDetailActivity.this, titleStr);
                        String path = fileName + "." + type;
                        if (response.body() == null) {
                            hideLoading();
                            return;
                        }
                        is = response.body().byteStream();
                        File file = new File(path);
                        // An existing file at the same path is deleted and rewritten, and missing
                        // parent folders are created first.
                        if (file.exists()) {
                            file.delete();
                        }
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        fos = new FileOutputStream(file);
                        // The body is copied in 2048-byte chunks until read returns -1.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        // The flag is set when the progress listener reports done. The share
                        // dialog opens only if that happened before the copy finished, and it
                        // waits 500 ms after that.
                        if (AudioDetailActivity.isContentLockedFlag(AudioDetailActivity.this)) {
                            final String finalType = type;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    AudioDetailActivity.callShowDialog(AudioDetailActivity.this, path, finalType);
                                }
                            }, 500);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException ignored) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException ignored) {
                        }

                    }
                }
            }, new ProgressResponseBody.ProgressListener() {
                @Override
                public void onProgress(long intervalTime, long totalLength, boolean done) {
                    DebugLog.d(AudioDetailActivity.getLogTag(AudioDetailActivity.this),
                        "@devuser01 exportFile onProgress:" + intervalTime + " total:" + totalLength);
                    // Every progress callback before the last one hides the loading indicator on
                    // the UI thread.
                    if (done) {
                        AudioDetailActivity.setContentLocked(AudioDetailActivity.this, true);
                    } else {
                        AudioDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                }
            });
    }

    /**
     * Recomputes centerOffset as the heights of all items before the first visible one, plus
     * paragraph spacing, plus how far the first visible item is scrolled off. Example: heights
     * [100, 200, 150], spacing 20 shown, first visible position 2, top -30 gives 100 + 200 + 20 +
     * 30 = 350.
     */
    public final void updateScrollHeight() {
        try {
            int scrollHeight = 0;
            int scrollDistance = 0;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            View firstChild = layoutManager.findViewByPosition(firstPosition);
            // If no view is laid out at that position, centerOffset is left unchanged. Any
            // exception also leaves it unchanged.
            if (firstChild == null) return;
            scrollDistance = firstChild.getTop();


            if (firstPosition > 0) {
                for (int i = 0; i < paragraphHeights.size(); i++) {
                    if (firstPosition == i) break;
                    scrollHeight += paragraphHeights.get(i);

                    // Spacing is never added before item 0. displayParagraphs is indexed with the
                    // same i as paragraphHeights, so the two lists must stay aligned.
                    if (i > 0) {
                        boolean showParagraphSpacing;

                        if (this.paragraphAdapter.isEditMode()) {
                            showParagraphSpacing = this.isShowing || this.isAutoPlay;
                        } else {
                            // 非编辑模式下，与上一段rl相同时不显示段落间距
                            showParagraphSpacing = (this.isShowing || this.isAutoPlay)
                                && !((displayParagraphs.get(i).getRl() != 0)
                                && (displayParagraphs.get(i).getRl() == displayParagraphs.get(i - 1).getRl()));
                        }

                        if (showParagraphSpacing)
                            scrollHeight += paragraphSpacing;
                    }

                }
                scrollHeight += Math.abs(scrollDistance);
            } else if (firstPosition == 0) {
                scrollHeight += Math.abs(scrollDistance);
            }

            DebugLog.d("getScrollDy == ", "totalDy == " + centerOffset);
            DebugLog.d("getScrollDy == ", "scrollHeight == " + scrollHeight);
            centerOffset = scrollHeight;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void updateSelection(int selectedLen, int changedLen, int sentenceSize) {

        isRefreshing = false;
        DebugLog.d("edit_need_time_is:", "增量消耗时长 == " + (System.currentTimeMillis() - lastPositionMs));
        hideLoading();
        HashMap<String, String> extend = new HashMap<>();

        extend.put("sycnSuccess", "是");

        // A finished sync ends the edit-mode history, so the undo and redo icons are refreshed.
        if (paragraphAdapter.isEditMode()) {
            editHistory.clear();
            updateRevokeIcons();
        }

        // Leaving edit mode happens only when there were unsaved changes, and a toast confirms it.
        if (hasChanges) {
            this.paragraphAdapter.setEditMode(false);
            setEditingState(false);
            this.hasChanges = false;
            refreshEditState(true);
            ToastUtils.showToast(ResourceUtil.getString(com.ralvafen.android.R.string.edit_toast_tip));
        }

        // The pending tag and path lists are cleared only when the server counts match their
        // sizes. Otherwise the state is set again after 500 ms.
        if (selectedLen == this.addedTags.size() && changedLen == this.pathList.size() && this.changedTags.size() == sentenceSize) {
            this.addedTags.clear();
            this.pathList.clear();
            this.changedTags.clear();
        } else {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callSetState(AudioDetailActivity.this, true);
                }
            }, 500);
        }

    }

    /*多段选中或拖动后设置高亮*/
    public final synchronized void highlightSentence(int beginPos, int endPos, boolean cancel, Paragraph paragraph) {
        if (null == paragraph) return;
        if (paragraph.getSentences() == null) return;
        Sentence selectedSentence = null;
        int beginSentenceIndex = 0, endSentenceIndex = 0;
        //查找对应开始句子
        for (Sentence temple : paragraph.getSentences()) {
            // The begin sentence holds beginPos with start <= pos < end. The end sentence holds
            // endPos with start < pos <= end. An endPos at or past the text length selects the
            // last sentence. Either index defaults to 0 when nothing matches.
            if (temple.getStartIndex() <= beginPos && temple.getEndIndex() > beginPos) {
                beginSentenceIndex = temple.getIndex();
                break;
            }
        }
        //查找对应结束句子
        if (endPos < paragraph.getParaghStr().length()) {
            for (Sentence temple : paragraph.getSentences()) {
                if (temple.getStartIndex() < endPos && temple.getEndIndex() >= endPos) {
                    endSentenceIndex = temple.getIndex();
                    break;
                }
            }
        } else {
            endSentenceIndex = paragraph.getSentences().get(paragraph.getSentences().size() - 1).getIndex();
        }
        //highlight
        saveEditState();
        // The sentences are read from this.paragraphs at the given index, not from the passed
        // object. The last sentence in range becomes the selection.
        List<Sentence> list = this.paragraphs.get(paragraph.getIndex()).getSentences();
        if (list == null || list.size() == 0)
            return;
        for (int location = 0; location < list.size(); location++) {
            if (list.get(location).getIndex() >= beginSentenceIndex && list.get(location).getIndex() <= endSentenceIndex) {
                list.get(location).setTagHighLight(!cancel);
                selectedSentence = list.get(location);
            }
        }
        //清除之前的选中，标记选中、光标
        clearHighlights();
        selectedSentence.setHighLight(true);
        this.selectedSentence = selectedSentence;
        this.currentParagraphIndex = paragraph.getIndex();
        this.paragraphAdapter.setSelectedSentence(this.selectedSentence);
        this.paragraphAdapter.setCursorPosition(selectedSentence.getEndIndex());
        this.paragraphAdapter.setSelectedParagraph(this.currentParagraphIndex);

        //跳转对应位置
        final float startTime = selectedSentence.getStartTime();

        viewModel.computeHighlightPositions(this.paragraphs, duration);

        if (this.audioPlayer != null) {
            // Playback jumps to the selection's start time, truncated to whole milliseconds.
            this.audioPlayer.seekTo((long) startTime);
        }

        // Outside edit mode, each highlight change is synced right away.
        if (!this.paragraphAdapter.isEditMode()) {
            syncTextAsync(true);
        }
    }

    public void saveEditState() {
        // 50毫秒内的重复调用直接忽略
        long timeMillis = System.currentTimeMillis();
        if (timeMillis - this.seekTargetMs < 50)
            return;

        this.seekTargetMs = timeMillis;
        final List<Paragraph> re = copyParagraphs();
        final HashSet<Integer> changedRedoList = getSelectedIds();
        // The height lists are copied so that later edits to paragraphHeights and highlightIndexes
        // do not change the saved snapshot.
        List<Integer> itemHeightList = new ArrayList<>();
        List<Integer> transHeightList = new ArrayList<>();
        itemHeightList.addAll(paragraphHeights);
        transHeightList.addAll(highlightIndexes);
        // Edit mode snapshots go to editHistory along with the changed ids. Outside edit mode they
        // go to normalHistory without the ids.
        if (paragraphAdapter.isEditMode()) {
            //记录当前编辑状态
            DebugLog.d("rodo == ", "mAdapter.isEditModel()");
            EditState editState = new EditState();
            editState.setParaIndex(paragraphAdapter.getSelectedParagraph() - 1);
            editState.setSentence(paragraphAdapter.getSelectedSentence());
            editState.setSelection(paragraphAdapter.getCursorPosition());
            editState.getResultStr().clear();
            editState.getResultStr().addAll(re);
            editState.setSpeakerList(paragraphAdapter.getSpeakers());
            editState.setTotalDy(centerOffset);
            editState.getItemHeightList().clear();
            editState.getItemHeightList().addAll(itemHeightList);
            editState.getTransHeightList().clear();
            editState.getTransHeightList().addAll(transHeightList);
            editState.setChangedRedoList(changedRedoList);
            editHistory.add(editState);
        } else {
            //记录当前编辑状态
            EditState editState = new EditState();
            editState.setParaIndex(paragraphAdapter.getSelectedParagraph() - 1);
            editState.setSentence(paragraphAdapter.getSelectedSentence());
            editState.setSelection(paragraphAdapter.getCursorPosition());
            editState.getResultStr().clear();
            editState.getResultStr().addAll(re);
            editState.setSpeakerList(paragraphAdapter.getSpeakers());
            editState.setTotalDy(centerOffset);
            editState.getItemHeightList().clear();
            editState.getItemHeightList().addAll(itemHeightList);
            editState.getTransHeightList().clear();
            editState.getTransHeightList().addAll(transHeightList);
            normalHistory.add(editState);
        }
        updateRevokeIcons();
    }

    /**
     * 同步逐字稿，返回结果
     *
     * @param paragraphs
     */
    @Override
    public void showParagraphs(List<Paragraph> paragraphs, long expectedUpdated) {
        // Seek bar dragging and the ready flags are enabled 500 ms later, after the list below has
        // been filled and bound.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoaded(AudioDetailActivity.this, true);
                setReady(AudioDetailActivity.this, true);
                AudioDetailActivity.this.bindSeekBar();
                ((ActivityDetailBinding) getSeekBinding(AudioDetailActivity.this)).seekBar.setDragable(true);
            }
        }, 500);

        HashMap<String, String> fileNameMap = new HashMap<>();
        fileNameMap.put("fileName", titleView.getText().toString());

        binding.refreshView.setAutoRefresh(false);
        emptyView.setVisibility(View.GONE);
        highlightEnabled = true;
        // The contents are replaced in place; the existing list object is kept.
        this.paragraphs.clear();
        this.paragraphs.addAll(paragraphs);

        speakerMap = viewModel.getSpeakerMap();
        if (speakerMap != null) {
            if (paragraphAdapter.getSpeakers() != null) {
                paragraphAdapter.getSpeakers().clear();
            }
            paragraphAdapter.getSpeakers().putAll(speakerMap);
            paragraphAdapter.setShowHighlight(true);
            paragraphAdapter.setHighlightStyle(-2);
            paragraphAdapter.setSelectedParagraph(-2);
            paragraphAdapter.setSelectedSentence((Sentence) null);
        }

        initSeekBar();
        notifyDataSet(true);
        setEditable(false);

        refreshImageList();
        updateViews();
        // After 300 ms, the list scrolls to the top and loadInBackground runs on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ActivityDetailBinding) getScrollBinding(AudioDetailActivity.this)).listView.smoothScrollToPosition(0);
                loadInBackground(AudioDetailActivity.this);
            }
        }, 300);
    }

    /**
     * 段内分段之前，传入进度开始
     */
    public final synchronized void splitParagraph(int curReading, Paragraph paragraph) {
        DebugLog.d(logTag, "段内分段--->>" + StringUtils.concat("offset:", curReading, ",paragraph:", paragraph.getParaghStr()));
        // Splitting needs a selected paragraph; a negative value means none is selected.
        if (paragraphAdapter.getSelectedParagraph() < 0) {
            return;
        }
        // Calls within 200 ms of the last accepted one are ignored, so a repeated trigger splits
        // only once.
        long currentMs = System.currentTimeMillis();
        if (currentMs - cachedPositionMs < 200) {
            return;
        }
        cachedPositionMs = currentMs;

        DebugLog.d("loadData == ", "-----findParagraphAndSentence ----offset == " + curReading + "----paragraph == " + paragraph.getParaghStr().length());

        // An offset at or past the end of the paragraph text leaves nothing to split off.
        if (curReading >= paragraph.getParaghStr().length()) {
            return;
        }

        paragraph.setSelectPosition(0);
        paragraph.setSelectSenIndex(0);

        String paraphLine = paragraph.getParaghStr();
        int tmp = 0 + paraphLine.length();
        if (curReading < tmp) {
            tmp -= curReading;
            curReading = paraphLine.length() - tmp;

            int i = 0;
            int len = 0;
            boolean check = false;
            // Walks the sentences, summing their lengths until the running total reaches the
            // offset. The selected position is the offset within that sentence. With sentences
            // "ab" and "cde", offset 3 gives sentence 1 at position 3 - 5 + 3 = 1. Offset 2 falls
            // on the boundary and picks sentence 0 at position 2.
            for (Sentence sen : paragraph.getSentences()) {
                String str = sen.getContent();
                len += str.length();
                if (curReading > len) {
                    i++;
                } else {
                    paragraph.setSelectSenIndex(i);
                    check = true;
                    paragraph.setSelectPosition(curReading - len + str.length());
                    break;
                }
            }
            // No sentence reached the offset, so i equals the sentence count. The last sentence is
            // selected, or 0 for an empty list.
            if (!check) {
                --i;
                paragraph.setSelectSenIndex(i < 0 ? 0 : i);
            }
        }
        int selectedSentenceIndex = paragraph.getSelectSenIndex();
        if (paragraph.getSentences() == null) {
            return;
        }

        Sentence sentence = paragraph.getSentences().get(selectedSentenceIndex);
        if (sentence == null) {
            return;
        }

        // Taken before any sentence or paragraph is changed, so the saved state is the one from
        // before the split.
        saveEditState();

        Paragraph firstHalf = paragraph.cloneWithoutSentences();
        Paragraph secondHalf = paragraph.cloneWithoutSentences();
        // When the offset is at the sentence's end, the sentence stays in the first half and
        // everything after it moves to the second.
        if (sentence.getEndIndex() == curReading) {
            // Sentences are split by comparing getIndex with the selected list position, so each
            // sentence's index must match its place in the list.
            for (Sentence s : paragraph.getSentences()) {
                s.setContent(s.getContent().replace("\n", ""));
                if (s.getIndex() > selectedSentenceIndex) {
                    secondHalf.getSentences().add(s);
                } else {
                    firstHalf.getSentences().add(s);
                }
            }
            clearHighlights();
            firstHalf.setSelectSenIndex(firstHalf.getSentences().size() - 1);
        } else if (sentence.getStartIndex() == curReading) {
            for (Sentence s : paragraph.getSentences()) {
                s.setContent(s.getContent().replace("\n", ""));
                if (s.getIndex() >= selectedSentenceIndex) {
                    secondHalf.getSentences().add(s);
                } else {
                    firstHalf.getSentences().add(s);
                }
            }
            clearHighlights();
            secondHalf.setSelectSenIndex(0);
        } else {
            // When the offset is inside the sentence, it is cut at offset - startIndex. With
            // startIndex 10 and offset 14, the first four characters stay in the first half and
            // the rest open the second.
            for (Sentence s : paragraph.getSentences()) {
                s.setContent(s.getContent().replace("\n", ""));
                if (s.getIndex() == sentence.getIndex()) {
                    String content = s.getContent();
                    String content2 = s.getContent();
                    Sentence headPart = s.cloneSentence();
                    Sentence tailPart = s.cloneSentence();
                    int index = curReading - s.getStartIndex();
                    headPart.setContent(content.substring(0, index));
                    tailPart.setContent(content2.substring(index, content2.length()));
                    // The second piece starts at the original end time, so it has no duration of
                    // its own.
                    tailPart.setStartTime(tailPart.getEndTime());
                    firstHalf.getSentences().add(headPart);
                    secondHalf.getSentences().add(tailPart);
                    clearHighlights();
                    tailPart.setHighLight(true);
                } else if (s.getIndex() < selectedSentenceIndex) {
                    firstHalf.getSentences().add(s);
                } else if (s.getIndex() > selectedSentenceIndex) {
                    secondHalf.getSentences().add(s);
                }

            }
            clearHighlights();
            secondHalf.setSelectSenIndex(0);
        }
        // Each half takes its time range from its first sentence's start and its last sentence's
        // end.
        firstHalf.setStartTime((long) firstHalf.getSentences().get(0).getStartTime());
        firstHalf.setEndTime((long) firstHalf.getSentences().get(firstHalf.getSentences().size() - 1).getEndTime());
        secondHalf.setStartTime((long) secondHalf.getSentences().get(0).getStartTime());
        secondHalf.setEndTime((long) secondHalf.getSentences().get(secondHalf.getSentences().size() - 1).getEndTime());
        secondHalf.setRl(0);

        clearHighlights();

        if (paragraph.getImages() != null && paragraph.getImages().size() > 0) {
            secondHalf.getImages().clear();
            firstHalf.getImages().clear();
            for (RspImage rspImage : paragraph.getImages()) {
                // Images are assigned by time. Anything earlier than the second half's start stays
                // with the first half; the rest move with the second.
                if (rspImage.getTime() < secondHalf.getStartTime()) {
                    firstHalf.getImages().add(rspImage);
                } else {
                    secondHalf.getImages().add(rspImage);
                }
            }
        }

        HashSet<Integer> highlightedParagraphs = viewModel.getHighlightedParagraphs();
        List<Object> selected = new ArrayList<>();
        highlightedParagraphs.stream().forEach(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                if (getParagraphList(AudioDetailActivity.this) != null && getParagraphList(AudioDetailActivity.this).size() > integer) {
                    selected.add(getParagraphList(AudioDetailActivity.this).get(integer));
                }
            }
        });


        // The first half replaces the source paragraph in place, and the second half is inserted
        // right after it.
        paragraphs.set(paragraph.getIndex(), firstHalf);
        // paragraphHeights is offset by one from the paragraph list, so the height for paragraph n
        // is stored at n + 1.
        paragraphHeights.set(paragraph.getIndex() + 1, measureItemHeight(firstHalf));

        secondHalf.getSentences().get(0).setHighLight(true);

        if (secondHalf.getSentences() != null && secondHalf.getSentences().size() > 0) {
            paragraphs.add(paragraph.getIndex() + 1, secondHalf);
            paragraphHeights.add(paragraph.getIndex() + 2, measureItemHeight(secondHalf));

            // highlightIndexes is offset by two. A 0 entry is inserted only when the list already
            // reaches that position.
            if (this.isReady && isTitleVisible && highlightIndexes.size() >= paragraph.getIndex() + 2) {
                highlightIndexes.add(paragraph.getIndex() + 2, (0));
            }
        }

        // After the split, the selection moves to the first sentence of the new second paragraph,
        // with the cursor at 0.
        currentParagraphIndex = paragraph.getIndex() + 1;
        selectedSentence = secondHalf.getSentences().get(0);
        viewModel.normalizeParagraphs(paragraphs);
        paragraphAdapter.setCursorPosition(0);
        paragraphAdapter.setSelectedParagraph(currentParagraphIndex);
        paragraphAdapter.setSelectedSentence(selectedSentence);

        notifyDataSet(true);
        // Runs on a later pass of the main looper, 200 ms after the data-set change was issued.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioDetailActivity activity = AudioDetailActivity.this;
                callSetupRecycler(activity, ((ActivityDetailBinding) getBindingItem(activity)).listView);
            }
        }, 200);

    }

    /**
     * 更新说话人
     *
     * @param paragraphIndex 需要更新说话人的位置
     * @param oldSpeaker     更新前说话人的编号
     * @param newSpeakerName 更新后说话人的（名称|编号）
     * @param all            是否更改全文发言人
     */
    public final void updateSpeaker(final int paragraphIndex, int oldSpeaker, String newSpeakerName, boolean all) {

        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("speakerId", oldSpeaker + "");
        stringHashMap.put("speakerName", newSpeakerName);
        stringHashMap.put("changeAll", (all ? "是" : "否"));

        if (this.paragraphAdapter.getSpeakers() != null) {
            saveEditState();
            // Whitespace-only names clear the speaker to role 0. Other names are compared
            // untrimmed, so " A" and "A" count as different speakers.
            if (!TextUtils.isEmpty(newSpeakerName.trim())) {
                int maxRole = 0;
                boolean exists = false;
                /**
                 * 已经存在发言人，转换成对应发言人
                 */
                for (Map.Entry<Integer, Speaker> entry : paragraphAdapter.getSpeakers().entrySet()) {
                    if (entry.getValue().getName().equals(newSpeakerName)) {
                        paragraphs.get(paragraphIndex).setRl(entry.getKey());
                        if (all) {
                            viewModel.replaceSpeakerRole(entry.getKey(), paragraphs, oldSpeaker);
                        }
                        exists = true;
                    }
                    if (maxRole < entry.getKey()) {
                        maxRole = entry.getKey();
                    }
                }

                /**
                 * 更改全文时，同名发言人只保留第一个
                 */
                Iterator<Map.Entry<Integer, Speaker>> iterator = paragraphAdapter.getSpeakers().entrySet().iterator();
                boolean first = true;
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Speaker> next = iterator.next();
                    if (next.getValue().getName().equals(newSpeakerName)) {
                        if (!first) {
                            if (all && exists) {
                                iterator.remove();
                            }
                        }
                        if (first) {
                            first = false;
                        }
                    }
                }

                /**
                 * 不存在发言人，创建并转换到该发言人
                 */
                if (!exists) {
                    Speaker speaker = new Speaker();
                    speaker.setName(newSpeakerName);
                    // A new speaker gets the key after the current maximum, so keys 1, 2 and 5
                    // give role 6.
                    speaker.setRole((maxRole + 1) + "");
                    speaker.setUpdatedAt(System.currentTimeMillis());
                    if (all) {
                        // With all set, paragraphs are moved from the selected paragraph's current
                        // role, not from oldSpeaker.
                        int selectedParagraph = paragraphs.get(paragraphIndex).getRl();
                        viewModel.replaceSpeakerRole((maxRole + 1), paragraphs, selectedParagraph);
                    } else {
                        paragraphs.get(paragraphIndex).setRl((maxRole + 1));
                    }
                    paragraphAdapter.getSpeakers().put(maxRole + 1, speaker);
                }
            } else {
                // Clearing all resets every paragraph whose role is oldSpeaker to 0.
                if (all) {
                    for (Paragraph paragraph : paragraphs) {
                        if (paragraph.getRl() == oldSpeaker) {
                            paragraph.setRl(0);
                        }
                    }
                } else {
                    paragraphs.get(paragraphIndex).setRl(0);
                }
            }
        }
        notifyDataSet(false);
        // The view model's speaker list is rebuilt from the adapter map, so it reflects both
        // removals and additions.
        List<Speaker> list = new ArrayList<>();
        if (paragraphAdapter.getSpeakers() != null) {
            for (Map.Entry<Integer, Speaker> entry : paragraphAdapter.getSpeakers().entrySet()) {
                list.add(entry.getValue());
            }
        }
        viewModel.setSpeakers(list);
        // Syncing is skipped while the adapter is in edit mode.
        if (!paragraphAdapter.isEditMode()) {
            pathList.add("");
            maybeSync(true);
        }

    }

    @Override
    public void showCloudMediaInfo(CloudMediaInfo mediaInfo) {
        binding.refreshView.stopRefresh(true);
        // Once status "2" has been handled, later responses only reach the refresh call above.
        if (dataReady) {
            return;
        }

        DebugLog.d("loadData == ", "mediaInfo == " + new Gson().toJson(mediaInfo));
        MediaListManager.getInstance().updateOrderState(this.mediaInfo.getFileId(), mediaInfo.getMediaStatus());
        MediaInfoManager.getInstance().updateOrderInfo(this.mediaInfo.getFileId(), mediaInfo.getMediaId(), mediaInfo.getMediaStatus());
        this.mediaInfo.setOrderId(mediaInfo.getMediaId());
        this.mediaInfo.setOrderState(mediaInfo.getMediaStatus());
        this.mediaInfo.setEstimatedFinishTime(mediaInfo.getEstimatedFinishTime());

        this.lastSearchText = mediaInfo.getSpeaker();
        paragraphAdapter.setSpeakerPrefix(lastSearchText);
        // Each flag is on only when the server value is exactly 1.
        isShowing = mediaInfo.getOpenSpeaker() == 1;
        isAutoPlay = mediaInfo.getOpenTimeStamp() == 1;
        applyDisplaySettings();
        // Status "2" loads the transcript and switches playback to the server stream. Any other
        // status except "-1" schedules another query; "-1" stops querying.
        if (mediaInfo.getMediaStatus().equals("2")) {
            dataReady = true;
            hideProgressView();
            setPlayState(STATE_PLAYING);
            binding.seekBar.setDragable(true);
            viewModel.loadTransferResult(this.mediaInfo);

            // The stream URL uses the order id that was just set from getMediaId.
            String path = String.format(ApiConfig.baseUrl + "MediaStreamService/v1/media/%1$s/data?format=mp3", this.mediaInfo.getOrderId());
            // The player is rebuilt only when the stream path changes; the old player is released
            // first.
            if (!audioPath.equals(path)) {
                DebugLog.d("KJT", "网络音频路径----------" + path);
                audioPath = path;
                isCloud = true;
                if (audioPlayer != null) {
                    audioPlayer.release();
                    audioPlayer = null;
                }
                speedText.setText("1.0x");
                initAudioPlayer();

                updatePlayerControls(false, true);
            }

        } else {
            if (!mediaInfo.getMediaStatus().equals("-1")) {
                scheduleStatusQuery();
            }
        }
    }

    /**
     * Applies text typed into editText to the paragraph's sentences. The adapter's cursor position
     * is the offset before typing and cursorPosition is the offset after, so the inserted text is
     * newText from offset up to cursorPosition.
     */
    public final synchronized void insertText(Paragraph paragraph, int cursorPosition, EditText editText) {
        int offset = paragraphAdapter.getCursorPosition();
        String newText = editText.getText().toString();

        if (paragraph == null || paragraph.getSentences() == null) return;

        saveEditState();

        int sentenceCount = paragraph.getSentences().size();
        Sentence targetSentence = null;
        List<Sentence> sentences = paragraph.getSentences();

        // 找到offset所在的句子
        if (offset != 0) {
            for (int i = 0; i < sentenceCount; i++) {
                if (sentences.get(i).getStartIndex() < offset && sentences.get(i).getEndIndex() >= offset) {
                    targetSentence = sentences.get(i);
                    break;
                }
            }
        } else {
            targetSentence = sentences.get(0);
        }

        if (targetSentence == null) return;

        // If any step throws, the exception is dropped, and the cursor, highlight style and height
        // stay as they were.
        try {
            // When the offset is strictly inside the sentence, its text is rebuilt from the old
            // paragraph text around the insert. With "hello world", a sentence spanning 6..11,
            // offset 8 and "XY" typed (cursorPosition 10), the content becomes "wo" + "XY" +
            // "rld".
            if (offset != targetSentence.getStartIndex() && offset < targetSentence.getEndIndex()) {
                if (offset < targetSentence.getEndIndex() && offset > targetSentence.getStartIndex()) {
                    Sentence newCurrentSentence = targetSentence.cloneSentence();
                    String updatedText = paragraph.getParaghStr().substring(targetSentence.getStartIndex(), offset)
                            + newText.substring(offset, cursorPosition)
                            + paragraph.getParaghStr().substring(offset, targetSentence.getEndIndex());
                    newCurrentSentence.setContent(updatedText);
                    // The replacement is stored at the sentence's getIndex, which has to equal its
                    // position in the list.
                    paragraph.getSentences().set(newCurrentSentence.getIndex(), newCurrentSentence);
                }
            } else if (cursorPosition > offset) {
                if (offset == 0) {
                    // Typing at position 0 prepends a new sentence with zero duration at the first
                    // sentence's start time.
                    Sentence newCurrentSentence = targetSentence.cloneSentence();
                    newCurrentSentence.setContent(newText.substring(offset, cursorPosition));
                    newCurrentSentence.setStartTime(targetSentence.getStartTime());
                    newCurrentSentence.setEndTime(targetSentence.getStartTime());
                    paragraph.getSentences().add(0, newCurrentSentence);
                } else {
                    // Otherwise the offset is at the sentence's end, and the text is appended to
                    // that sentence.
                    Sentence currentSentence = paragraph.getSentences().get(targetSentence.getIndex());
                    Sentence newCurrentSentence = currentSentence.cloneSentence();
                    newCurrentSentence.setContent(newCurrentSentence.getContent() + newText.substring(offset, cursorPosition));
                    paragraph.getSentences().set(targetSentence.getIndex(), newCurrentSentence);
                }
            }

            paragraphAdapter.setCursorPosition(cursorPosition);
            paragraphAdapter.setHighlightStyle((paragraph.getIndex() + 1));

            viewModel.normalizeParagraphs(paragraphs);

            // 更新高度
            paragraphHeights.set(paragraphAdapter.getSelectedParagraph(), measureItemHeight(paragraph));

        } catch (Exception e) {
            // 捕获可能的异常
        }
    }

    /**
     * Keeps the selected sentence in view by scrolling the list so the sentence's vertical middle
     * sits about a quarter of the way down. The position is computed from measured paragraph
     * heights rather than from laid-out children, so off-screen paragraphs count too.
     */
    public final void scrollToCenter(RecyclerView view) {
        if (!autoScrollEnabled) {
            return;
        }
        // 未忽略节流时，200ms 内只处理一次
        if (!ignoreThrottle) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastScrollTime < 200L) {
                return;
            }
            lastScrollTime = currentTimeMillis;
        }
        if (paragraphAdapter != null && paragraphAdapter.getSelectedParagraph() >= 0) {
            if (CollectionUtil.isListEmpty(displayParagraphs)) {
                return;
            }
            // firstPos is also used further down, in edit mode, to decide whether the selected
            // paragraph is already visible.
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            DebugLog.d("loadData == ", "-----------mAdapter.getSelectionParagraph() === " + paragraphAdapter.getSelectedParagraph());
            if (paragraphAdapter.getSelectedParagraph() > displayParagraphs.size() - 1) {
                return;
            }
            // The selected paragraph's text is laid out in a detached TextView so that line bounds
            // can be read for any sentence, even one that is not on screen. getLayout() below is
            // used without a null check, so createTextView must return a view that has already
            // been laid out.
            TextView firstChildView = createTextView(displayParagraphs.get(paragraphAdapter.getSelectedParagraph()).getParaghStr());
            layoutManager.findLastCompletelyVisibleItemPosition();
            // The speaker row's height is read from the first visible item, but never from
            // position 0. If that item has no view yet, the whole scroll is skipped.
            int childAt = 1;
            if (firstPos > 0) {
                childAt = firstPos;
            }

            View itemView = layoutManager.findViewByPosition(childAt);
            if (itemView == null) {
                return;
            }

            RelativeLayout speaker = itemView.findViewById(R.id.rl_detail_speaker);
            if (firstChildView != null && speaker != null) {
                if (!AppUtils2.isEmptyOrNull(firstChildView.getText().toString()) && selectedSentence != null) {
                    Layout mTextLayout = firstChildView.getLayout();
                    int top = mTextLayout.getLineForOffset(selectedSentence.getSelectStartOffset());
                    Rect readBounds = new Rect();
                    mTextLayout.getLineBounds(top, readBounds);

                    Rect bottomBounds = new Rect();
                    int bottom = mTextLayout.getLineForOffset(selectedSentence.getSelectStartOffset() + selectedSentence.getContent().length());
                    mTextLayout.getLineBounds(bottom, bottomBounds);
                    // Sentence middle is the average of its first line's top and last line's
                    // bottom within the paragraph. For example, a top of 40 and a bottom of 160
                    // give 100. The speaker row's height is added only when the row is shown,
                    // which is while showing, auto-playing or editing.
                    int allHeight = (readBounds.top + bottomBounds.bottom) / 2 + ((isShowing || isAutoPlay || paragraphAdapter.isEditMode()) ? speaker.getMeasuredHeight() : 0);
                    for (int i = 0; i < paragraphHeights.size(); ) {
                        if (i == paragraphAdapter.getSelectedParagraph()) {
                            break;
                        }
                        if (paragraphHeights == null || paragraphHeights.get(i) == null) {
                            i++;
                            continue;
                        }
                        // 累加选中段落之前各段落的高度与间距
                        allHeight += paragraphHeights.get(i);
                        allHeight += imageCounter * displayParagraphs.get(i).getImages().size();
                        // In edit mode, spacing is added before every paragraph after the first
                        // while showing or auto-playing. Otherwise it is added only when getRl()
                        // is 0 or differs from the previous paragraph's value.
                        if ((paragraphAdapter.isEditMode() ? ((isShowing || isAutoPlay) && i != 0) : (isShowing || isAutoPlay) && i > 0 &&
                                (displayParagraphs.get(i).getRl() == 0 || displayParagraphs.get(i).getRl() != displayParagraphs.get(i - 1).getRl()))) {
                            allHeight += paragraphSpacing;
                        }

                        i++;
                    }
                    int centerY = allHeight;
                    // 如果 sentence 在列表可见区域的0.25到0.7之间，则不滚动
                    if ((hasSentences || paragraphAdapter.isEditMode()) && audioPlayer != null && !audioPlayer.isPlaying()) {
                        if (hasSentences) {
                            if (audioPlayer != null && !audioPlayer.isPlaying()) {
                                if (centerY >= centerOffset + (binding.listView.getMeasuredHeight() - binding.controllerLayout.getMeasuredHeight()) * 0.25 && centerY < centerOffset + (binding.listView.getMeasuredHeight() - binding.controllerLayout.getMeasuredHeight()) * 0.70) {
                                    DebugLog.d("scrolllCenter", "view == sentence\u5728\u5c4f\u5e551/4\u52303/4\u4e2d\u95f4");
                                    return;
                                }
                            }
                        }
                    } else {
                        if (centerY >= centerOffset + (binding.listView.getMeasuredHeight() - binding.controllerLayout.getMeasuredHeight()) * 0.25 && centerY < centerOffset + (binding.listView.getMeasuredHeight() - binding.controllerLayout.getMeasuredHeight()) * 0.70) {
                            DebugLog.d("scrolllCenter", "view == sentence\u5728\u5c4f\u5e551/4\u52303/4\u4e2d\u95f4");
                            return;
                        }
                    }
                    // A positive scrollY means the sentence is above the target line, and a
                    // negative one means it is below. For example, a view height of 1600,
                    // centerOffset 300 and centerY 1000 give 400 + 300 - 1000 = -400, and the list
                    // scrolls by +400.
                    int scrollY = view.getMeasuredHeight() / 4 + centerOffset - centerY;
                    if (scrollY == 0) {
                        return;
                    }
                    if (scrollY > 0) {
                        if (scrollY > centerOffset) {  // 如果滑动到第一行了，直接滚动到最上面
                            layoutManager.smoothScrollToPosition(binding.listView, null, 0);
                        } else {
                            // The progressVisible flag swallows exactly one upward scroll and is
                            // then cleared.
                            if (progressVisible) {
                                progressVisible = false;
                                return;
                            }
                            int lastPos1 = layoutManager.findLastVisibleItemPosition();
                            // In edit mode, the list does not move while the selected paragraph
                            // lies strictly between the first and last visible positions, or when
                            // the shift would be under 500 px.
                            if (paragraphAdapter.isEditMode() && paragraphAdapter.getSelectedParagraph() > firstPos && paragraphAdapter.getSelectedParagraph() < lastPos1)
                                return;
                            if (paragraphAdapter.isEditMode() && Math.abs(scrollY) < 500) {
                                return;
                            }
                            view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 250);
                        }
                    } else {
                        DebugLog.d("loadData == centerY", "-----\u5411\u4e0a\u6eda\u52a8");
                        int allHeight1 = 0; // 计算整个layout的高度
                        // Total content height, built with the same spacing rule as above plus
                        // highlightIndexes when isReadyToSync() holds. The first paragraph never
                        // gets spacing or a highlight extra.
                        for (int i = 0; i < paragraphHeights.size(); ) {
                            if (i < displayParagraphs.size()) {
                                allHeight1 += paragraphHeights.get(i);
                                allHeight1 += imageCounter * displayParagraphs.get(i).getImages().size();
                                if (i > 0) {
                                    if ((paragraphAdapter.isEditMode() ? ((isShowing || isAutoPlay) && i != 0) : (isShowing || isAutoPlay) && i > 0 &&
                                            (displayParagraphs.get(i).getRl() == 0 || displayParagraphs.get(i).getRl() != displayParagraphs.get(i - 1).getRl()))) {
                                        allHeight1 += paragraphSpacing;
                                    }
                                    if (isReadyToSync()) {
                                        allHeight1 += highlightIndexes.get(i);
                                    }
                                }
                            }
                            i++;
                        }
                        // Near the end of the content, less than half a screen remains below the
                        // sentence. In that case the list scrolls to the last item if that item
                        // has an empty image list. If the list is null or has images, it scrolls
                        // by pixels instead.
                        if (view.getMeasuredHeight() / 2 > allHeight1 - centerY) {
                            if (displayParagraphs.get(displayParagraphs.size() - 1).getImages() != null && displayParagraphs.get(displayParagraphs.size() - 1).getImages().size() == 0)
                                view.smoothScrollToPosition(displayParagraphs.size() - 1);
                            else view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 250);
                        } else {
                            DebugLog.d("loadData", "smoothScrollBy\uff1a----" + (-scrollY));
                            view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 250);
                        }
                    }
                } else if (selectedSentence == null) {
                    view.smoothScrollBy(0, 0, new AccelerateInterpolator(), 250);
                }
            }
        }
    }

    @Override
    public void exitPage() {
        // Progress is saved only once the view model exists, so exiting before it is created saves
        // nothing.
        if (null != this.viewModel) {
            saveProgress();
        }
    }

    public final void onReset() {

    }

    /**
     * 网络状态接收器
     */
    public class NetBroadcastReceiver extends BroadcastReceiver {
        /**
         * Reacts only to connectivity-change broadcasts. A null intent or any other action is
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.e(AudioDetailActivity.getLogTag(AudioDetailActivity.this), "NetBroadcastReceiver:onReceive");
            if (intent == null) return;
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                boolean isConnect = NetworkUtils.isNetworkAvailable();
                // A pending export is retried only when the network is back and an export helper
                // exists.
                if (isConnect && AudioDetailActivity.getImageSyncManager(AudioDetailActivity.this) != null) {
                    AudioDetailActivity.getImageSyncManager(AudioDetailActivity.this).startUpload();
                }
                // The state refresh is skipped in edit mode, so an edit in progress is not
                // disturbed.
                if (isConnect && AudioDetailActivity.getAdapter(AudioDetailActivity.this) != null
                        && !AudioDetailActivity.getAdapter(AudioDetailActivity.this).isEditMode()) {
                    AudioDetailActivity.callSetState(AudioDetailActivity.this, true);
                }
                if (AudioDetailActivity.getPlayer(AudioDetailActivity.this) != null) {
                    // Position and play state are captured before pause(), so the delayed restore
                    // can resume playback only if it was playing beforehand. This runs on any
                    // connectivity change, whether the network was lost or gained.
                    long currentPosition = AudioDetailActivity.getPlayer(AudioDetailActivity.this).getCurrentPosition();
                    boolean isPlaying = AudioDetailActivity.getPlayer(AudioDetailActivity.this).isPlaying();
                    AudioDetailActivity.getPlayer(AudioDetailActivity.this).pause();
                    // After 200 ms the player is read again, because it may have been cleared in
                    // the meantime. The restore is then skipped.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AudioDetailActivity.getPlayer(AudioDetailActivity.this) != null) {
                                AudioDetailActivity.getPlayer(AudioDetailActivity.this).seekTo(currentPosition);
                                AudioDetailActivity.callRestoreState(AudioDetailActivity.this, isPlaying, true);
                            }
                        }
                    }, 200L);
                }
            }
        }
    }

    /**
     * Returns a new set, so callers can change it without touching the view model's set. Below API
     * 24 the stream API is unavailable and the result is always empty.
     */
    public final HashSet<Integer> getSelectedIds() {
        HashSet<Integer> selectedIds = new HashSet<>();
        HashSet<Integer> highlightedParagraphs = viewModel.getHighlightedParagraphs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            highlightedParagraphs.stream().forEach(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    selectedIds.add(integer);
                }
            });
        }
        return selectedIds;
    }

    /**
     * Same computation and rules as scrollToCenter, but every pixel scroll uses a duration of 0,
     * so it jumps at once. Scrolls to a position, at the top or the last item, are still smooth.
     */
    public final void scrollToCenterInstant(RecyclerView view) {
        if (!autoScrollEnabled) {
            return;
        }
        // 未忽略节流时，200ms 内只处理一次
        if (!ignoreThrottle) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastScrollTime < 200L) {
                return;
            }
            lastScrollTime = currentTimeMillis;
        }
        if (paragraphAdapter != null && paragraphAdapter.getSelectedParagraph() >= 0) {
            if (CollectionUtil.isListEmpty(displayParagraphs)) {
                return;
            }
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            DebugLog.d("loadData == ", "-----------mAdapter.getSelectionParagraph() === " + paragraphAdapter.getSelectedParagraph());
            if (paragraphAdapter.getSelectedParagraph() > displayParagraphs.size() - 1) {
                return;
            }
            TextView firstChildView = createTextView(displayParagraphs.get(paragraphAdapter.getSelectedParagraph()).getParaghStr());
            layoutManager.findLastCompletelyVisibleItemPosition();
            int childAt = 1;
            if (firstPos > 0) {
                childAt = firstPos;
            }

            View itemView = layoutManager.findViewByPosition(childAt);
            if (itemView == null) {
                return;
            }

            RelativeLayout speaker = itemView.findViewById(R.id.rl_detail_speaker);
            if (firstChildView != null && speaker != null) {
                if (!AppUtils2.isEmptyOrNull(firstChildView.getText().toString()) && selectedSentence != null) {
                    Layout mTextLayout = firstChildView.getLayout();
                    int top = mTextLayout.getLineForOffset(selectedSentence.getSelectStartOffset());
                    Rect readBounds = new Rect();
                    mTextLayout.getLineBounds(top, readBounds);

                    Rect bottomBounds = new Rect();
                    int bottom = mTextLayout.getLineForOffset(selectedSentence.getSelectStartOffset() + selectedSentence.getContent().length());
                    mTextLayout.getLineBounds(bottom, bottomBounds);
                    int allHeight = (readBounds.top + bottomBounds.bottom) / 2 + ((isShowing || isAutoPlay || paragraphAdapter.isEditMode()) ? speaker.getMeasuredHeight() : 0);
                    for (int i = 0; i < paragraphHeights.size(); ) {
                        if (i == paragraphAdapter.getSelectedParagraph()) {
                            break;
                        }
                        if (paragraphHeights == null || paragraphHeights.get(i) == null) {
                            i++;
                            continue;
                        }
                        // 累加选中段落之前各段落的高度与间距
                        allHeight += paragraphHeights.get(i);
                        allHeight += imageCounter * displayParagraphs.get(i).getImages().size();
                        if ((paragraphAdapter.isEditMode() ? ((isShowing || isAutoPlay) && i != 0) : (isShowing || isAutoPlay) && i > 0 &&
                                (displayParagraphs.get(i).getRl() == 0 || displayParagraphs.get(i).getRl() != displayParagraphs.get(i - 1).getRl()))) {
                            allHeight += paragraphSpacing;
                        }
                        i++;
                    }
                    int centerY = allHeight;
                    // 如果 sentence 在列表可见区域的0.25到0.7之间，则不滚动
                    if ((hasSentences || paragraphAdapter.isEditMode()) && audioPlayer != null && !audioPlayer.isPlaying()) {
                        if (hasSentences) {
                            if (audioPlayer != null && !audioPlayer.isPlaying()) {
                                if (centerY >= centerOffset + (binding.listView.getMeasuredHeight() - binding.controllerLayout.getMeasuredHeight()) * 0.25 && centerY < centerOffset + (binding.listView.getMeasuredHeight() - binding.controllerLayout.getMeasuredHeight()) * 0.70) {
                                    DebugLog.d("scrolllCenter", "view == sentence\u5728\u5c4f\u5e551/4\u52303/4\u4e2d\u95f4");
                                    return;
                                }
                            }
                        }
                    } else {
                        if (centerY >= centerOffset + (binding.listView.getMeasuredHeight() - binding.controllerLayout.getMeasuredHeight()) * 0.25 && centerY < centerOffset + (binding.listView.getMeasuredHeight() - binding.controllerLayout.getMeasuredHeight()) * 0.70) {
                            DebugLog.d("scrolllCenter", "view == sentence\u5728\u5c4f\u5e551/4\u52303/4\u4e2d\u95f4");
                            return;
                        }
                    }
                    int scrollY = view.getMeasuredHeight() / 4 + centerOffset - centerY;
                    if (scrollY == 0) {
                        return;
                    }
                    if (scrollY > 0) {
                        if (scrollY > centerOffset) {  // 如果滑动到第一行了，直接滚动到最上面
                            layoutManager.smoothScrollToPosition(binding.listView, null, 0);
                        } else {
                            if (progressVisible) {
                                progressVisible = false;
                                return;
                            }
                            int lastPos1 = layoutManager.findLastVisibleItemPosition();
                            if (paragraphAdapter.isEditMode() && paragraphAdapter.getSelectedParagraph() > firstPos && paragraphAdapter.getSelectedParagraph() < lastPos1)
                                return;
                            if (paragraphAdapter.isEditMode() && Math.abs(scrollY) < 500) {
                                return;
                            }
                            view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 0);
                        }
                    } else {
                        DebugLog.d("loadData == centerY", "-----\u5411\u4e0a\u6eda\u52a8");
                        int allHeight1 = 0; // 计算整个layout的高度
                        // Unlike scrollToCenter, this loop indexes displayParagraphs for every
                        // index of paragraphHeights. That list must therefore be at least as long,
                        // and every height must be non-null.
                        for (int i = 0; i < paragraphHeights.size(); ) {
                            DebugLog.d("scrolllCenter", "allHeight mImageMeasuredHeight = " + imageCounter * displayParagraphs.get(i).getImages().size());
                            allHeight1 += paragraphHeights.get(i);
                            allHeight1 += imageCounter * displayParagraphs.get(i).getImages().size();
                            if (i > 0) {
                                if ((paragraphAdapter.isEditMode() ? ((isShowing || isAutoPlay) && i != 0) : (isShowing || isAutoPlay) && i > 0 &&
                                        (displayParagraphs.get(i).getRl() == 0 || displayParagraphs.get(i).getRl() != displayParagraphs.get(i - 1).getRl()))) {
                                    allHeight1 += paragraphSpacing;
                                }
                                if (isReadyToSync()) {
                                    allHeight1 += highlightIndexes.get(i);
                                }
                            }
                            i++;
                        }
                        if (view.getMeasuredHeight() / 2 > allHeight1 - centerY) {
                            if (displayParagraphs.get(displayParagraphs.size() - 1).getImages() != null && displayParagraphs.get(displayParagraphs.size() - 1).getImages().size() == 0)
                                view.smoothScrollToPosition(displayParagraphs.size() - 1);
                            else view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 0);
                        } else {
                            DebugLog.d("loadData", "smoothScrollBy\uff1a----" + (-scrollY));
                            view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 0);
                        }
                    }
                } else if (selectedSentence == null) {
                    view.smoothScrollBy(0, 0, new AccelerateInterpolator(), 0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshRecordEvent event) {
        // Reloads the record by file id on the main thread. If it is no longer found, the current
        // mediaInfo and view are kept unchanged.
        MediaInfo mediaInfo = MediaInfoManager.getInstance().findByFileId(this.mediaInfo.getFileId());
        if (mediaInfo == null) return;
        // The success event is recorded only on the change from a state other than "2" to "2". A
        // record that was already "2" does not record it again on later refreshes.
        if (!this.mediaInfo.getOrderState().equals("2") && mediaInfo.getOrderState().equals("2")) {
            EventRecorder.getInstance().recordTransSuccess();
        }
        // The reloaded record must be stored before refreshView() so the view is built from the
        // new data.
        this.mediaInfo = mediaInfo;
        refreshView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_new_detail;
    }

    @Override
    public void showEditDialog() {

    }

    /**
     * The accessors below serve the listeners and runnables of this screen, like those above.
     */
    public static ViewDataBinding bindingForSearchClear(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding bindingForSeekStop(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding bindingForSpeakerRefresh(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding bindingForTimestampCheck(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding bindingForTimestampPost(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding bindingForTimestampRefresh(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingContent(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingExtra(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForImageClick(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForKeyboard(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForLayoutCheck(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForOfflineRefresh(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForOfflineStop(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForPost(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForRefresh(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForRetry(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingForScrollSync(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingFrame(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingItem(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingLayout(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingMain(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingPanel(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingPreview(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingState(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingStore(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingTitle(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getBindingTop(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getScrollBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static ViewDataBinding getSeekBinding(AudioDetailActivity activity) {
        return activity.binding;
    }

    public static AudioDetailViewModel getBaseTextViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getFullTextViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getPatchViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getTextViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getTransVersionViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getTranslateCheckViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getTranslateSizeViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getVersionViewModel(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getViewModelForClear(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getViewModelForHighlights(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel getViewModelForNormalize(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel viewModelForNext(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel viewModelForPrevious(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel viewModelForRename(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel viewModelForSearchClear(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static AudioDetailViewModel viewModelForSpeakers(AudioDetailActivity activity) {
        return activity.viewModel;
    }

    public static NotesDetailAdapter getAdapter(AudioDetailActivity activity) {
        return activity.paragraphAdapter;
    }

    public static NotesDetailAdapter getParagraphAdapter(AudioDetailActivity activity) {
        return activity.paragraphAdapter;
    }

    public static ExoMediaPlayer getPlayer(AudioDetailActivity activity) {
        return activity.audioPlayer;
    }

    public static ExoMediaPlayer getAudioPlayer(AudioDetailActivity activity) {
        return activity.audioPlayer;
    }

    public static MediaInfo getMediaInfo(AudioDetailActivity activity) {
        return activity.mediaInfo;
    }

    public static List getDisplayParagraphs(AudioDetailActivity activity) {
        return activity.displayParagraphs;
    }

    public static List getParagraphItems(AudioDetailActivity activity) {
        return activity.displayParagraphs;
    }

    public static List getTimestampList(AudioDetailActivity activity) {
        return activity.paragraphs;
    }

    public static List getItemHeights(AudioDetailActivity activity) {
        return activity.paragraphHeights;
    }

    public static List getParagraphHeights(AudioDetailActivity activity) {
        return activity.paragraphHeights;
    }

    public static List getHeaderHeights(AudioDetailActivity activity) {
        return activity.paragraphHeights;
    }

    public static List getHighlightIndexes(AudioDetailActivity activity) {
        return activity.highlightIndexes;
    }

    public static List getTagList(AudioDetailActivity activity) {
        return activity.editHistory;
    }

    public static List getAddedTags(AudioDetailActivity activity) {
        return activity.addedTags;
    }

    public static List getChangedTags(AudioDetailActivity activity) {
        return activity.changedTags;
    }

    public static List getPathList(AudioDetailActivity activity) {
        return activity.pathList;
    }

    public static List getChangeRecords(AudioDetailActivity activity) {
        return activity.pathList;
    }

    public static List getImageList(AudioDetailActivity activity) {
        return activity.imageList;
    }

    public static HashSet<Integer> getChangedParagraphs(AudioDetailActivity activity) {
        return activity.viewModel.getHighlightedParagraphs();
    }

    public static DownloadTask getDataModel(AudioDetailActivity activity) {
        return activity.fileDownloader;
    }

    public static ImageSyncManager getImageSyncManager(AudioDetailActivity activity) {
        return activity.imageSyncManager;
    }

    public static TextView getTitleView(AudioDetailActivity activity) {
        return activity.titleView;
    }

    public static String getLogTagOf(AudioDetailActivity activity) {
        return activity.logTag;
    }

    public static String getTagName(AudioDetailActivity activity) {
        return activity.logTag;
    }

    public static String getNoteId(AudioDetailActivity activity) {
        return activity.mediaInfo.getOrderId();
    }

    public static long getDurationMs(AudioDetailActivity activity) {
        return activity.duration;
    }

    public static int getImageSpacing(AudioDetailActivity activity) {
        return activity.imageCounter;
    }

    public static int getScrollOffset(AudioDetailActivity activity) {
        return activity.centerOffset;
    }

    public static int getCenterOffset(AudioDetailActivity activity) {
        return activity.centerOffset;
    }

    public static boolean isAutoScrollEnabledFlag(AudioDetailActivity activity) {
        return activity.autoScrollEnabled;
    }

    public static boolean isContentLockedFlag(AudioDetailActivity activity) {
        return activity.exportStarted;
    }

    public static boolean isLoadingData(AudioDetailActivity activity) {
        return activity.isLoadingMore;
    }

    public static boolean isPausedFlag(AudioDetailActivity activity) {
        return activity.isPaused;
    }

    public static boolean isSeekHolding(AudioDetailActivity activity) {
        return activity.isPaused;
    }

    public static boolean isPreparedFlag(AudioDetailActivity activity) {
        return activity.isReady;
    }

    public static boolean isSeekingActive(AudioDetailActivity activity) {
        return activity.isSeeking;
    }

    public static boolean isShowIndex(AudioDetailActivity activity) {
        return activity.isReadyToSync();
    }

    public static boolean isShowSpeaker(AudioDetailActivity activity) {
        return activity.isShowing;
    }

    public static boolean isShowTime(AudioDetailActivity activity) {
        return activity.isAutoPlay;
    }

    public static boolean isTranslationPending(AudioDetailActivity activity) {
        return activity.isTranslating;
    }

    public static String getStringById(AudioDetailActivity activity, int resId) {
        return activity.getResString(resId);
    }

    public static boolean setAutoScrollPending(AudioDetailActivity activity, boolean value) {
        activity.autoScroll = value;
        return value;
    }

    public static boolean setBusyFlag(AudioDetailActivity activity, boolean value) {
        activity.isEditing = value;
        return value;
    }

    public static boolean setChangedFlag(AudioDetailActivity activity, boolean value) {
        activity.hasChanges = value;
        return value;
    }

    public static boolean setContentLocked(AudioDetailActivity activity, boolean value) {
        activity.exportStarted = value;
        return value;
    }

    public static boolean setDialogShown(AudioDetailActivity activity, boolean value) {
        activity.isDialogShown = value;
        return value;
    }

    public static boolean setEditingMode(AudioDetailActivity activity, boolean value) {
        activity.isEditingMode = value;
        return value;
    }

    public static boolean setLoaded(AudioDetailActivity activity, boolean value) {
        activity.isFirstLoad = value;
        return value;
    }

    public static boolean setProgressSync(AudioDetailActivity activity, boolean value) {
        activity.highlightEnabled = value;
        return value;
    }

    public static boolean setReady(AudioDetailActivity activity, boolean value) {
        activity.isReady = value;
        return value;
    }

    public static boolean setRefreshing(AudioDetailActivity activity, boolean value) {
        activity.isRefreshing = value;
        return value;
    }

    public static boolean setScrollLocked(AudioDetailActivity activity, boolean value) {
        activity.scrollLocked = value;
        return value;
    }

    public static boolean setScrollPending(AudioDetailActivity activity, boolean value) {
        activity.scrollPending = value;
        return value;
    }

    public static boolean setSeekHolding(AudioDetailActivity activity, boolean value) {
        activity.isPaused = value;
        return value;
    }

    public static boolean setSeeking(AudioDetailActivity activity, boolean value) {
        activity.isSeeking = value;
        return value;
    }

    public static boolean setShowSpeaker(AudioDetailActivity activity, boolean value) {
        activity.isShowing = value;
        return value;
    }

    public static boolean setShowTime(AudioDetailActivity activity, boolean value) {
        activity.isAutoPlay = value;
        return value;
    }

    public static boolean setTouchActive(AudioDetailActivity activity, boolean value) {
        activity.isTouching = value;
        return value;
    }

    public static boolean setTouchFlag(AudioDetailActivity activity, boolean value) {
        activity.isTouchActionDown = value;
        return value;
    }

    public static boolean setUserSeeked(AudioDetailActivity activity, boolean value) {
        activity.pendingSeek = value;
        return value;
    }

    public static boolean resetScrollState(AudioDetailActivity activity, boolean value) {
        activity.isScrolling = value;
        return value;
    }

    public static int setImageIndex(AudioDetailActivity activity, int value) {
        activity.imageIndex = value;
        return value;
    }

    public static int setImageParagraphIndex(AudioDetailActivity activity, int value) {
        activity.imageParagraphIndex = value;
        return value;
    }

    public static int setScrollOffset(AudioDetailActivity activity, int value) {
        activity.centerOffset = value;
        return value;
    }

    public static int setCenterOffset(AudioDetailActivity activity, int value) {
        activity.centerOffset = value;
        return value;
    }

    public static String loadOrderState(AudioDetailActivity activity, String value) {
        activity.orderId = value;
        return value;
    }

    public static MediaInfo setMediaInfo(AudioDetailActivity activity, MediaInfo value) {
        activity.mediaInfo = value;
        return value;
    }

    public static Sentence clearSelectedSentence(AudioDetailActivity activity, Sentence value) {
        activity.selectedSentence = value;
        return value;
    }

    public static SubscriptionDialog setExportTask(AudioDetailActivity activity, SubscriptionDialog value) {
        activity.exportTask = value;
        return value;
    }

    public static void setEditingState(AudioDetailActivity activity, boolean editing, boolean notify) {
        activity.editing = editing;
    }

    public static void applyDisplaySwitch(AudioDetailActivity activity, boolean playing, boolean notify) {
        activity.updatePlayState(playing, notify);
    }

    public static void applyScrollState(AudioDetailActivity activity, boolean playing, boolean notify) {
        activity.updatePlayState(playing, notify);
    }

    public static void callRestoreState(AudioDetailActivity activity, boolean playing, boolean notify) {
        activity.updatePlayState(playing, notify);
    }

    public static void callRestoreView(AudioDetailActivity activity, boolean playing, boolean notify) {
        activity.updatePlayState(playing, notify);
    }

    public static void updatePlayingState(AudioDetailActivity activity, boolean playing, boolean notify) {
        activity.updatePlayState(playing, notify);
    }

    public static void pausePlayback(AudioDetailActivity activity) {
        activity.updatePlayState(false, true);
    }

    public static void applyPlaybackFlag(AudioDetailActivity activity, boolean init) {
        activity.notifyDataSet(init);
    }

    public static void notifyParagraphsChanged(AudioDetailActivity activity) {
        activity.notifyParagraphChanged(true);
    }

    public static void callSetState(AudioDetailActivity activity, boolean isSyncNow) {
        activity.maybeSync(isSyncNow);
    }

    public static void callSeekTo(AudioDetailActivity activity, long position) {
        activity.seekTo(position);
    }

    public static void updatePlayPosition(AudioDetailActivity activity, long position) {
        activity.seekIfOutsideSentence(position);
    }

    public static void showSeekPreview(AudioDetailActivity activity, boolean isShowProgress, float progress) {
        activity.updateSeekTime(isShowProgress, progress);
    }

    public static void updateProgressBar(AudioDetailActivity activity, boolean isShowProgress, float progress) {
        activity.updateSeekTime(isShowProgress, progress);
    }

    public static void onPlayEnded(AudioDetailActivity activity) {
        activity.onPlayProgress(activity.duration);
    }

    public static void resetPlaybackUi(AudioDetailActivity activity) {
        activity.checkIdleState();
    }

    public static void callSetupRecycler(AudioDetailActivity activity, RecyclerView view) {
        activity.scrollToCenter(view);
    }

    public static void refreshScrollPosition(AudioDetailActivity activity, RecyclerView view) {
        activity.scrollToCenter(view);
    }

    public static void callFinishPlay(AudioDetailActivity activity) {
        activity.updateScrollHeight();
    }

    public static void callOnPaused(AudioDetailActivity activity) {
        activity.updateBackButton();
    }

    public static void callRefreshLayout(AudioDetailActivity activity) {
        activity.refreshImageList();
    }

    public static void callReloadAudio(AudioDetailActivity activity) {
        activity.initData();
    }

    public static void callHideControls(AudioDetailActivity activity) {
        activity.showImagePreview();
    }

    public static void callHideTop(AudioDetailActivity activity) {
        activity.hideSpeakerTip();
    }

    public static void callShowControls(AudioDetailActivity activity) {
        activity.downloadAudioFile();
    }

    public static void callShowMessage(AudioDetailActivity activity, String path) {
        activity.shareFile(path);
    }

    public static void exportFile(AudioDetailActivity activity, String path) {
        activity.shareAudioFile(path);
    }

    public static void callShowDialog(AudioDetailActivity activity, String path, String type) {
        activity.shareFile(path);
    }

    public static String callFormatString(AudioDetailActivity activity, String name) {
        return activity.buildShareFile(name);
    }

    public static void callLoadSpeaker(AudioDetailActivity activity, String format) {
        activity.showExportDialog(format);
    }

    public static void callShowToast(AudioDetailActivity activity, int startIndex, int endIndex, String speakerName) {
        activity.showSpeakerEditor(startIndex, endIndex, speakerName);
    }

    public static void callHighlightSentence(AudioDetailActivity activity, int beginPos, int endPos, boolean cancel, Paragraph paragraph) {
        activity.highlightSentence(beginPos, endPos, cancel, paragraph);
    }

    public static void callShareParagraph(AudioDetailActivity activity, int startPosition, int endPosition, Paragraph paragraph) {
        activity.shareParagraph(startPosition, endPosition, paragraph);
    }

    public static void callInsertParagraph(AudioDetailActivity activity, int charOffset, Paragraph paragraph) {
        activity.addImage(charOffset, paragraph);
    }

    public static void callOpenImagePicker(AudioDetailActivity activity, int offset, Paragraph paragraph, int originSize) {
        activity.openImagePicker(offset, paragraph, originSize);
    }

    public static void callRemoveParagraph(AudioDetailActivity activity, int curReading, Paragraph paragraph) {
        activity.splitParagraph(curReading, paragraph);
    }

    public static void callRefreshSpeaker(AudioDetailActivity activity, int selection, int startIndex, String text) {
        activity.deleteText(selection, startIndex, text);
    }

    public static void callEditSentence(AudioDetailActivity activity, Paragraph paragraph, int cursorPosition, EditText editText) {
        activity.insertText(paragraph, cursorPosition, editText);
    }

    public static void callRefreshSentence(AudioDetailActivity activity, int index, Paragraph paragraph) {
        activity.selectParagraphSentence(index, paragraph);
    }

    public static int measureParagraphHeight(AudioDetailActivity activity, Paragraph paragraph) {
        return activity.measureItemHeight(paragraph);
    }

    public static void loadMediaAudio(AudioDetailActivity activity, MediaInfo info, String path, boolean exceeded) {
        activity.showDelayedReload(info, path, exceeded);
    }

    public static void loadInBackground(AudioDetailActivity activity) {
        activity.measureItemHeights();
    }

    public static void closeSearchPanel(AudioDetailActivity activity) {
        activity.resetToDefaultView();
    }

    public static void resetSearchState(AudioDetailActivity activity) {
        activity.hideSpeakerTip();
    }

    public static void handleDeleteClick(AudioDetailActivity activity) {
        activity.showDeleteDialog();
    }

    public static void handleRenameClick(AudioDetailActivity activity) {
        activity.showRenameDialog();
    }

    public static void openPaymentPage(AudioDetailActivity activity) {
        activity.showSubscriptionDialog();
    }

    public static void openQuotaDialog(AudioDetailActivity activity) {
        activity.saveAndRefresh();
    }

    public static void saveDisplaySetting(AudioDetailActivity activity, String key, String value) {
        activity.saveParam(key, value);
    }

    public static void syncDisplaySettings(AudioDetailActivity activity) {
        activity.applyDisplaySettings();
    }

    public static void setSwipeEnabled(AudioDetailActivity activity, boolean enable) {
        activity.binding.refreshView.setPullRefreshEnable(enable);
    }

    public static void setHeaderVisible(AudioDetailActivity activity, boolean visible) {
        activity.setHeaderVisible(visible);
    }
    @Override
    public void initListeners() {
        bindClickListeners();
        initKeyboardListener();
        initImageSync();
    }

    /**
     * The player bar, the edit and read bars and the search result view start in their read-mode
     * state.
     */
    public final void setupToolbar() {
        initPlayerViews();
        toggleTitleBar();
    }

    public final void setupPreview() {
        binding.previewPictureView.setVisibility(View.GONE);
    }

    /**
     * No translation is offered on this screen, so its button is hidden.
     */
    public final void setupTranslation() {
        binding.translationButton.setVisibility(View.GONE);
    }

    public final void setupTitle() {
        refreshTitleBar();
    }

    public final void setupSpeakerView() {
        binding.speakerView.setVisibility(View.GONE);
    }

    /**
     * Tapping the title opens its rename dialog.
     */
    public final void setupEditDialog() {
        titleView.setOnClickListener(v -> showRenameDialog());
    }

    public final void setupEditButtons() {
        setMoreEnabled(true);
        setShareEnabled(true);
    }

    public final void setupHeaderView() {
        initStatus();
    }

    public final void setAnimationEnabled(boolean enabled) {
        ((SimpleItemAnimator) binding.listView.getItemAnimator()).setSupportsChangeAnimations(enabled);
    }

    /**
     * Shows the bar of the current mode: the edit bar in edit mode, the read bar otherwise.
     */
    public final void toggleTitleBar() {
        boolean editMode = paragraphAdapter != null && paragraphAdapter.isEditMode();
        binding.editModelLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        binding.searchModelLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    public final void refreshTitleBar() {
        fileName = mediaInfo.getRemarkName();
        titleView.setText(TextUtils.isEmpty(fileName) ? ResourceUtil.getString(R.string.note_default) : fileName);
    }

    /**
     * The keyboard opens on a bound paragraph only while neither the more menu nor the speed popup
     * is showing.
     */
    public boolean isMenuShowing() {
        return moreDialog != null && moreDialog.isDialogShowing();
    }

    public boolean isPopupShowing() {
        return speedPopup != null && speedPopup.getState() == 3;
    }

    /**
     * Rename succeeded (the view model reports it under this name).
     */
    @Override
    public void showEmptyState() {
        hideLoading();
        onRenameSuccess();
    }

    @Override
    public void hideLoading2() {
        binding.refreshView.setPullRefreshEnable(true);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The view model hands over the share link of the recording here.
     */
    @Override
    public void showError(String url) {
        shareText(url);
    }

    /**
     * The view model reports a failed paragraph share here.
     */
    @Override
    public void onExportStarted() {
        onShareLinkFailed();
    }

    /**
     * Taps on the player controls closer together than 100 ms are dropped.
     */
    public final boolean isBusy() {
        return isRepeatedTap();
    }

    public final void setPlaybackRunning(boolean playing, boolean needSync) {
        updatePlayState(playing, needSync);
    }

    public final void updatePlayButtons(boolean playing, boolean needSync) {
        updatePlayState(playing, needSync);
    }

    public final void updatePlayerControls(boolean playing, boolean needSync) {
        updatePlayState(playing, needSync);
    }

    public final void setPageInteractive(boolean playing, boolean needSync) {
        updatePlayState(playing, needSync);
    }

    public final void updateEditFlags(boolean playing, boolean needSync) {
        updatePlayState(playing, needSync);
    }

    public final void updateEditToolbar(boolean playing, boolean needSync) {
        updatePlayState(playing, needSync);
    }

    public final void startPlayback() {
        audioPlayer.seekTo(0L);
        setPlaybackRunning(true, true);
    }

    /**
     * Runs after a seek moved the highlight on a pool thread (message 104): the rows on screen are
     * redrawn and the highlighted sentence is brought into view.
     */
    public final void restartPlayback() {
        refreshVisibleParagraphs();
    }

    public final void onPauseClick(View view) {
        resetRecorder();
        setPlaybackRunning(false, true);
    }

    public final void cancelAutoScroll() {
        autoScrollEnabled = false;
    }

    public final void scrollToCurrent() {
        scrollToCenter(binding.listView);
    }

    public final void onPositionChanged(int position) {
        scrollToCenter(binding.listView);
    }

    public final boolean isPowerOpen() {
        return isScreenOn();
    }

    public final int getPlayingDirection() {
        return getScrollDirection();
    }

    public final void updatePosition(long position) {
        seekIfOutsideSentence(position);
    }

    public final void updateProgressTime(boolean isShowProgress, float progress) {
        updateSeekTime(isShowProgress, progress);
    }

    public final void logPositionChange(long position) {
        onPositionChange(position);
    }

    public final void onSpeedTextClick(View view) {
        showSpeedPopup(view);
    }

    public final void onSpeedChanged(String speed) {
        applySpeed(speed);
    }

    /**
     * Brings the speed popup above the transcript while it shows.
     */
    public final void refreshSpeedView() {
        binding.speedSettingPop.bringToFront();
    }

    public final void updatePlayState(int state) {
        showOrderState(state);
    }

    public final void setPlayState(int state) {
        showOrderState(state);
    }

    public final void setRoundMode(int state) {
        showOrderState(state);
    }

    public final void setState(int state) {
        showOrderState(state);
    }

    public final void handlePlayState(int status) {
        showStatus(status);
    }

    public final void updateOrderStatus(int status) {
        showStatus(status);
    }

    public final void showStatusCode(int status) {
        showStatus(status);
    }

    public final void hideProgressView() {
        showStatus(10006);
    }

    public final void refreshHeaderView() {
        initStatus();
    }

    /**
     * A record without an order has no transcript to load; the list shows its empty state.
     */
    public final void loadParagraphs() {
        showOrderState(STATE_NONE);
    }

    public final void refreshView() {
        initStatus();
        initData();
    }

    /**
     * After a new upload or purchase the record is transcribed again, so its state is polled.
     */
    public final void resetState() {
        dataReady = false;
        scheduleStatusQuery();
    }

    public final void scheduleStatusQuery() {
        handler.postDelayed(this::loadOrderInfo, 5000);
    }

    /**
     * The session has expired: playback stops and the screen closes.
     */
    public final void saveProgress() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        finish();
    }

    public final void setContentVisible(boolean visible) {
        binding.seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setDisplayState(boolean visible) {
        setContentVisible(visible);
    }

    public final void setHeaderVisible(boolean visible) {
        headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setFooterVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setLoadingFlag(boolean loading) {
        isLoading = loading;
    }

    public final void setResultPending(boolean pending) {
        isPending = pending;
    }

    public final void setPreviewVisible(boolean visible) {
        setTitleVisibleAnimated(visible);
    }

    public final void setSearchVisible(boolean visible) {
        setTitleVisibleAnimated(visible);
    }

    public final void hideAudioList() {
        binding.audioListLayout.setVisibility(View.GONE);
    }

    public final void showLoadingDialog() {
        showLoading();
    }

    public final void showShareDialog() {
        showExportDialog();
    }

    public final void showErrorText(String path) {
        shareAudioFile(path);
    }

    public final void prepareExport(String format) {
        exportStarted = false;
    }

    public final String resolveString(int resId) {
        return getResString(resId);
    }

    public final void notifyDataSet(boolean init) {
        reloadParagraphs(init);
    }

    public final void notifyParagraphChanged(boolean init) {
        reloadParagraphs(init);
    }

    public final void refreshEditState(boolean init) {
        reloadParagraphs(init);
    }

    public final void refreshContent() {
        reloadParagraphs(true);
    }

    public final void refreshParagraphs() {
        paragraphAdapter.notifyDataSetChanged();
    }

    public final void updateEmptyView() {
        refreshParagraphs();
    }

    /**
     * Transcript shown: the speaker and time display follow the record's settings and editing
     * becomes possible.
     */
    public final void updateViews() {
        applyDisplaySettings();
        enableEditing();
        setMoreEnabled(true);
        setShareEnabled(true);
    }

    public final void applyDisplaySettings() {
        if (paragraphAdapter != null) {
            paragraphAdapter.setShowSpeaker(isShowing);
            paragraphAdapter.setShowTime(isAutoPlay);
        }
    }

    public final void setEditable(boolean editable) {
        paragraphAdapter.setEditable(editable);
    }

    public final void setContentEditable(boolean editable) {
        animateToolbar(editable);
    }

    public final void setEditingState(boolean editing) {
        animateToolbar(editing);
    }

    public final void onEditModeShown() {
        updateRevokeIcons();
    }

    public final void onReadModeShown() {
        setEditEnabled(true);
    }

    public final void updateEditButtons(boolean enable) {
        setEditEnabled(enable);
    }

    public final void updateUndoButtons() {
        updateRevokeIcons();
    }

    public final boolean isEditBlocked() {
        return isTranslating;
    }

    public final void storeEditSnapshot() {
        saveEditState();
    }

    public final void clearSelection() {
        binding.listView.clearFocus();
    }

    public final int measureTranslateHeight(TranslateParagraph paragraph) {
        return measureTransHeight(paragraph);
    }

    /**
     * An uploaded image changes the transcript, so it is synced.
     */
    public final void setImageChanged(boolean changed) {
        if (changed) {
            maybeSync(true);
        }
    }

    public final void onPreviewImagesChanged() {
        refreshImageList();
    }

    public final void setFocusPosition(int index, int nextIndex) {
        updateSpeakerSelection(index, nextIndex);
    }

    public final void onSearchIconClick(View view) {
        enterSearchMode(view);
    }

    public final void onSearchViewClick() {
        hideSpeedPopup();
    }

    public final void onSearchResult(String content) {
        handleSearchInput(content);
    }

    public final void setSearchText(String text) {
        handleSearchInput(text);
    }

    public final void updateTitleText(String text) {
        searchText(text);
    }

    public final void updateSearchCount() {
        fadeInSpeakerView();
    }
}
