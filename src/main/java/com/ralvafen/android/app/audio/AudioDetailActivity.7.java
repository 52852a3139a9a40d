package com.ralvafen.android.app.audio;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.detail.AppUtils2;
import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.EditState;
import app.audio.detail.ExportDetailView;
import app.audio.detail.ImageListAdapter;
import app.audio.detail.ImageSyncManager;
import app.audio.detail.NotesDetailAdapter;
import app.audio.player.AudioDetailShareDialog;
import app.audio.player.MoreDialog;
import app.config2.SpHelper;
import app.data.media.MediaListManager;
import app.databinding.ActivityDetailBinding;
import app.media.player.ExoMediaPlayer;
import app.ui.callback.ConfirmDialogListener;
import app.util2.ResourceUtil;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.SearchResultView;
import com.ralvafen.android.customui.SpeedSettingPop;
import com.ralvafen.android.customui.deeptingseekbar.DeepVerticalSeekBar;
import com.ralvafen.android.dialog.BaseEditTextDialog;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.base.utils.KeyboardUtils;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Detail screen for one media item: the player with its seek bar, the transcript paragraphs in a
 * RecyclerView, search, rename, speaker editing and the "more" menu.
 */
public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding>
        implements ExportDetailView, View.OnClickListener {
    public static int STATE_NONE = -1;
    public static int MODE_NONE;
    public static int STATE_PAUSED = 1;
    public static int STATE_LOADING = 3;
    public static int KEY_BACK = 4;
    public MediaInfo mediaInfo;
    public RecyclerView imageRecycler;
    public ExoMediaPlayer audioPlayer;
    public View overlayView;
    public long duration;
    public ImageListAdapter imageAdapter;
    public ImageView pauseButton;
    public ImageView playButton;
    public SpeedSettingPop speedPopup;
    public FrameLayout frontLayout;
    public TextView speedText;
    public FrameLayout laterLayout;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public Animation loadingAnimation;
    public NotesDetailAdapter paragraphAdapter;
    public ArrayList<Paragraph> paragraphs;
    /**
     * Position 0 holds an empty placeholder Paragraph and the loaded paragraphs start at position
     * 1, which is why adapter range updates begin at 1.
     */
    public List<Paragraph> displayParagraphs;
    public WeakReference<Activity> weakActivity;
    public BaseEditTextDialog editDialog;
    public EditSpeakerBottomFragment editSpeakerFragment;
    public Paragraph currentParagraph;
    public String fileName;
    public String fromType;
    public int paragraphIndex;
    public SpeedyLinearLayoutManager layoutManager;
    public WeakReference<Activity> activityRef;
    public AudioDetailShareDialog shareDialog;
    public MoreDialog moreDialog;
    public NoteDetailHeaderView headerView;
    public TextView titleView;
    public TextView createTimeView;
    public TextView durationView;
    public ImageSyncManager imageSyncManager;
    public int currentMode;
    public final int fixedSpacing;
    public boolean isSeeking;
    public final int minPageSize;
    public int speakerHeight;
    public boolean autoScrollEnabled;
    public boolean isUserScrolling;
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public final int maxPageSize;
    public final int maxRetries;
    public ValueAnimator animator;
    public String logTag;
    /**
     * Entry 0 caches the header view's measured height. Both rename paths replace it when the
     * header has been remeasured to a different height.
     */
    public List<Integer> headerHeights;
    public boolean isFirstLoad;
    public boolean isPlayerPrepared;
    public boolean isPaused;
    public boolean hasPlayed;
    public List<EditState> editHistory;
    public List<EditState> normalHistory;
    public long lastClickTime;
    public boolean showSpeaker;
    public boolean showTime;
    public String speakerPrefix;
    public boolean dataReady;
    public List<?> dataList;
    public boolean isEditing;
    public List<String> pathList;
    public List<String> addedTags;
    public List<String> changedTags;
    public boolean isExporting;
    public List<RspImage> imageList;
    public boolean isHighlightLoaded;
    public int itemHeight;
    public int scrollStep;
    public boolean isTranslating;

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
        Pattern pattern = Pattern.compile("^" + speakerPrefix + "[0-9]+$");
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
        new Rect();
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

    @Override
    public void onRenameSuccess() {
        // The shared media list gets the new remark name before the title bar is refreshed.
        MediaListManager.getInstance().updateRemarkName(mediaInfo.getFileId(), mediaInfo.getRemarkName());
        refreshTitleBar();
        KeyboardUtils.hideSoftInput(this);
        // Same header height refresh as in the rename dialog, done again once the rename has
        // succeeded.
        int measuredHeight = headerView.getMeasuredHeight();
        if (headerHeights.size() > 0 && measuredHeight != headerHeights.get(0).intValue()) {
            headerHeights.remove(0);
            headerHeights.add(0, Integer.valueOf(measuredHeight));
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
            currentAdapter.setShowSpeaker(showSpeaker);
            paragraphAdapter.setShowTime(showTime);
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
            public void onSlideChange(View view, float progress) {
                DebugLog.d("mAudioPlayer == ", "OnSlideChange");
                AudioDetailActivity.showSeekPreview(AudioDetailActivity.this, false, progress);
                int round = Math.round(AudioDetailActivity.getDuration(AudioDetailActivity.this) * progress * 1.0F / 100.0F);
                DebugLog.d("loadData == ", "OnSlideChange =0= " + round);
                AudioDetailActivity.updatePlayPosition(AudioDetailActivity.this, round);
            }

            @Override
            public void onSlideStopTouch(View view, float progress) {
                DebugLog.d("mAudioPlayer == ", "onSlideStopTouch");
                AudioDetailActivity.showSeekPreview(AudioDetailActivity.this, false, progress);
                KeyboardUtils.hideSoftInput(((ActivityDetailBinding) AudioDetailActivity.bindingForSeekStop(AudioDetailActivity.this)).listView);
                AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).setCursorPosition(-1);
                AudioDetailActivity.getParagraphAdapter(AudioDetailActivity.this).setTextChangeEnabled(false);
                AudioDetailActivity.setScrollLocked(AudioDetailActivity.this, true);
                int round = Math.round(AudioDetailActivity.getDuration(AudioDetailActivity.this) * progress * 1.0F / 100.0F);
                AudioDetailActivity activity = AudioDetailActivity.this;
                long position = round;
                AudioDetailActivity.updatePlayPosition(activity, position);
                AudioDetailActivity.setProgressSync(AudioDetailActivity.this, true);
                // The player may not exist yet. The shown position is updated either way.
                if (AudioDetailActivity.getAudioPlayer(AudioDetailActivity.this) != null) {
                    AudioDetailActivity.getAudioPlayer(AudioDetailActivity.this).seekTo(position);
                }
                // The hold flag stays set for 600 ms after release.
                if (AudioDetailActivity.isSeekHolding(AudioDetailActivity.this)) {
                    new Handler().postDelayed(new Runnable() {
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
            public void onSlideTouch(View view, float progress) {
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
        moreDialog.setOnMoreActionListener(new MoreDialog.OnMoreActionListener() {
            @Override
            public void onRenameClick() {
                AudioDetailActivity.getMoreDialog(AudioDetailActivity.this).dismiss();
                AudioDetailActivity.handleRenameClick(AudioDetailActivity.this);
            }

            @Override
            public void onTimeStampSwitch(boolean isOn) {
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
                new Handler().postDelayed(new Runnable() {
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
            public void onSpeakSwitch(boolean isOn) {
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
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioDetailActivity activity = AudioDetailActivity.this;
                        AudioDetailActivity.refreshScrollPosition(activity,
                                ((ActivityDetailBinding) AudioDetailActivity.bindingForSpeakerRefresh(activity)).listView);
                    }
                }, 1000L);
            }
        });
        moreDialog.setSpeakOpened(showSpeaker);
        moreDialog.setSpeakTimeOpened(showTime);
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
    @Override
    public void shareText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, ""));
    }
}
