package com.ralvafen.android.app.audio;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.ExportDetailView;
import app.audio.detail.ImageListAdapter;
import app.audio.detail.NotesDetailAdapter;
import app.databinding.ActivityDetailBinding;
import app.audio.player.AudioDetailShareDialog;
import app.data.media.MediaInfoManager;
import app.core.android.player.AudioPlayer;
import app.util2.DeviceUtils;
import app.util2.ResourceUtil;
import app.core.android.util.SpUtils;
import app.ui.dialog.DensityUtils;
import app.share.FileShare;
import app.config2.SpHelper;

import com.andview.refreshview.XRefreshView;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.CustomHeaderLottiView;
import com.ralvafen.android.customui.NotesDetailEmptyView;
import com.ralvafen.android.dialog.BaseEditTextDialog;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.base.utils.KeyboardUtils;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * Detail screen for one recording, showing transcript paragraphs with a header view, an image
 * strip, playback seeking and in-place editing. Most of its state is shared with static helpers
 * that take the activity as their first argument.
 */
public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding>
        implements ExportDetailView, View.OnClickListener {

    /**
     * Playback state codes. MODE_NONE keeps the default 0.
     */
    public static int STATE_NONE = -1;
    public static int MODE_NONE;
    public static int STATE_PLAYING = 2;
    public static int STATE_PAUSED = 1;
    public static int STATE_LOADING = 3;
    public static int STATE_COMPLETED = 4;

    public LinearLayout failStateLayout;//失败状态
    public TextView failDescView;
    public RecyclerView imageRecycler;
    public TextView titleView;
    public View bottomLineView;
    public TextView statusDescView;
    public ImageListAdapter imageAdapter;
    public TextView selectedTextView;
    public TextView countView;
    public NotesDetailEmptyView emptyView;
    public View bottomBar;
    public NotesDetailAdapter notesDetailAdapter;
    public ArrayList<Paragraph> paragraphs;
    public List<Paragraph> displayParagraphs;
    public WeakReference<Activity> weakActivity;
    public BaseEditTextDialog editDialog;
    public String fileName;
    public Paragraph currentParagraph;
    public String videoCurrentStr;
    public String orderId;
    public int videoCurrent;
    public SpeedyLinearLayoutManager layoutManager;
    public WeakReference<Activity> activityRef;
    public AudioPlayer audioPlayer;
    public AudioDetailShareDialog exportHelper;
    public NoteDetailHeaderView headerView;
    public RelativeLayout rootLayout;
    public TextView titleView2;
    public TextView createTimeView;
    public TextView durationView;
    public ImageView coverImage;
    public LinearLayout container;
    public LinearLayout bottomContainer;
    public final String tag;
    public final int closeProgressWhat;
    public final int resetPlayWhat;
    public final int detectExecWhat;
    public final int scrollToBottomWhat;
    public boolean playing;
    public boolean prepared;
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public final int progressDurationWhat;
    public final int updatePlayStatusWhat;
    public ValueAnimator valueAnimator;
    public String noteId;
    public int currentParagraphIndex;
    public long startTime;
    public String recordPath;
    public boolean textChanged;
    public List<String> speakers;
    public List<RspImage> imageList;
    public boolean isCollapsed;
    public long lastTouchTime;
    public long lastSaveTime;
    public boolean scrollRestored;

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
        notesDetailAdapter = new NotesDetailAdapter(displayParagraphs, activityRef);
        //添加头部
        headerView = new NoteDetailHeaderView(activityRef.get());
        notesDetailAdapter.setHeaderView(headerView);
        rootLayout = headerView.findViewById(R.id.ll_title);
        titleView2 = headerView.findViewById(R.id.tv_title);

        container = headerView.findViewById(R.id.ll_state);
        bottomContainer = headerView.findViewById(R.id.ll_state_transcribing);
        titleView = headerView.findViewById(R.id.tv_transcribing_des);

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

        imageRecycler.addItemDecoration(new HeaderSpaceItemDecoration(DensityUtils.dpToPx(AudioDetailActivity.this, 8.0F), true, DensityUtils.dpToPx(AudioDetailActivity.this, 48.0F)));
        imageRecycler.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageListAdapter(weakActivity, imageList);
        imageRecycler.setAnimation(null);
        imageAdapter.setOnImageClickListener(new ImageListAdapter.OnImageClickListener() {


            @Override
            public void onImageClick(RspImage image) {
                // The keyboard is hidden, the cursor is cleared to -1, the selection is cleared
                // and text change is disabled before seeking, so the jump is not treated as an
                // edit.
                KeyboardUtils.hideSoftInput(((ActivityDetailBinding) getBindingForImageClick(AudioDetailActivity.this)).listView);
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

                // Without a note id there is nothing to reload, so only refreshView.e0(true) is
                // called.
                if (TextUtils.isEmpty(getNoteId(AudioDetailActivity.this))) {
                    ((ActivityDetailBinding) getBindingForRetry(AudioDetailActivity.this)).refreshView.e0(true);
                    return;
                }

                callReloadAudio(AudioDetailActivity.this);

            }
        });
        notesDetailAdapter.setEmptyView(emptyView);
        binding.listView.setAdapter(notesDetailAdapter);


        notesDetailAdapter.setActionListener(new NotesDetailAdapter.NoteActionListener() {
            @Override
            public void onTextTapped(int index, Paragraph paragraph) {

                if (isAutoScrollEnabledFlag(AudioDetailActivity.this)) {
                    if (!getAdapter(AudioDetailActivity.this).isEditMode()) {
                        // The "need_translate" flag is written on the first such tap, so the
                        // report is sent once per stored preference, not once per tap.
                        boolean need_translate = SpUtils.getBoolean(AudioDetailActivity.this, "need_translate", false);
                        if (!need_translate) {
                            SpUtils.putBoolean(AudioDetailActivity.this, "need_translate", true);
                            DeviceUtils.reportTranslateUse();
                        }

                    }
                }
                getSaveTracker(AudioDetailActivity.this).clearPendingEdits();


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
                callUpdateRecord(AudioDetailActivity.this, i, i1, checked, paragraph);
            }

            @Override
            public void onShareRequested(int i, int i1, Paragraph paragraph) {

                // Pending edits and changed paragraphs are dropped before the paragraph is
                // updated.
                getSaveTracker(AudioDetailActivity.this).clearPendingEdits();
                getChangedParagraphs(AudioDetailActivity.this).clear();
                notifyParagraphsChanged(AudioDetailActivity.this);

                callUpdateParagraph(AudioDetailActivity.this, i, i1, paragraph);

            }

            @Override
            public void onImageRequested(int i, int i1, Paragraph paragraph) {
                callInsertParagraph(AudioDetailActivity.this, i, paragraph);
            }


        });
        notesDetailAdapter.setTextChangeListener(new NotesDetailAdapter.TextChangeListener() {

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
                    getSelectedIndexes(AudioDetailActivity.this).remove(paragraph.getIndex() + 1);
                    getSelectedIndexes(AudioDetailActivity.this).set(i, measureParagraphHeight(AudioDetailActivity.this, (Paragraph) getParagraphList(AudioDetailActivity.this).get(i - 1)));

                    ((AudioDetailViewModel) getViewModelForNormalize(AudioDetailActivity.this)).normalizeParagraphs(getParagraphList(AudioDetailActivity.this));

                    System.currentTimeMillis();

                    applyPlaybackFlag(AudioDetailActivity.this, true);
                    // The recycler is set up again 200 ms later, after this callback and the list
                    // changes above have returned.
                    new Handler().postDelayed(new Runnable() {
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

        notesDetailAdapter.setSpeakerImageListener(new NotesDetailAdapter.SpeakerImageListener() {
            @Override
            public void onSpeakerSelected(int start, int end, String speaker) {
                getSaveTracker(AudioDetailActivity.this).clearPendingEdits();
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
                        new Handler().postDelayed(() -> syncRecycler(), 50);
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
                    if (KeyboardUtils.isSoftInputVisible(activityRef.get())) {
                        DebugLog.d("laodData == ", "addOnScrollListener == " + isSeekingActive(AudioDetailActivity.this));
                        KeyboardUtils.hideSoftInput(((ActivityDetailBinding) getBindingForKeyboard(AudioDetailActivity.this)).listView);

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
        notesDetailAdapter.setScrollListener((s) -> {
            onPositionChanged(s);

        });

        displayParagraphs.clear();
        // two placeholder entries ahead of the real paragraphs
        displayParagraphs.add(new Paragraph(-1));
        displayParagraphs.add(new Paragraph(-1));
        displayParagraphs.addAll(paragraphs);
        notesDetailAdapter.notifyDataSetChanged();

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

        binding.refreshView.setXRefreshViewListener(new XRefreshView.f_2() {


            @Override
            public void a() {
                DebugLog.e(getTagName(AudioDetailActivity.this), "onRefresh:");

                MediaInfo findMedia = MediaInfoManager.getInstance().findByFileId(getMediaInfo(AudioDetailActivity.this).getFileId());
                if (findMedia != null) {
                    setMediaInfo(AudioDetailActivity.this, findMedia);
                    loadOrderState(AudioDetailActivity.this, getMediaInfo(AudioDetailActivity.this).getOrderId());
                }

                if (TextUtils.isEmpty(getNoteId(AudioDetailActivity.this))) {
                    ((ActivityDetailBinding) getBindingForRefresh(AudioDetailActivity.this)).refreshView.e0(true);
                    return;
                }

                // Offline, the refresh view is ended with e0(true) and d0(), and no reload starts.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showToast(ResourceUtil.getString(R.string.popup_no_net_work));
                    ((ActivityDetailBinding) getBindingForOfflineRefresh(AudioDetailActivity.this)).refreshView.e0(true);
                    ((ActivityDetailBinding) getBindingForOfflineStop(AudioDetailActivity.this)).refreshView.d0();
                    return;
                }

                callReloadAudio(AudioDetailActivity.this);
            }

            @Override
            public void b(boolean isSilence) {
                DebugLog.e(getTagName(AudioDetailActivity.this), "onRefresh:" + isSilence);
            }

            @Override
            public void d(boolean isSilence) {
                DebugLog.e(getTagName(AudioDetailActivity.this), "onLoadMore:" + isSilence);

            }


            @Override
            public void c(double i, int i1) {

            }
        });
    }

}
