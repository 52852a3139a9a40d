package com.ralvafen.android.app.audio;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.player.AudioPlayer;
import app.audio.detail.NotesDetailAdapter;
import app.audio.detail.DoubleClickListener;
import app.audio.detail.ExportDetailView;
import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.SelectableTextTouchListener;
import app.audio.player.AudioDetailShareDialog;
import app.util2.CollectionUtil;
import app.util2.MediaInfoFactory;
import app.util2.ResourceUtil;
import app.databinding.ActivityDetailBinding;
import app.thread.ThreadPools;
import app.analytics.AnalyticsUtils;
import app.storage.StoragePaths;
import app.ui.dialog.ProgressDialogHelper;
import app.tip.ExportTipHelper;
import app.config2.DensityUtils;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.NotesDetailEmptyView;
import com.ralvafen.android.customui.dialog.DownloadDialog;
import com.ralvafen.android.customui.preview.PreviewPictureView;
import com.ralvafen.android.customui.verticalseekbar.DeeptingVerticalSeekbar;
import com.ralvafen.android.dialog.BaseEditTextDialog;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.KeyboardUtils;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.utils.system.FileUtils;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding>
        implements ExportDetailView, View.OnClickListener {

    public static int STATE_NONE = -1;
    public static int STATE_PLAYING = 2;
    public static int STATE_PAUSED = 1;
    public static int STATE_LOADING = 3;
    public static int KEY_BACK = 4;

    public MediaInfo mediaInfo;
    public AudioPlayer audioPlayer;
    public long duration;
    public TextView countView;
    public NotesDetailEmptyView emptyView;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SelectableTextTouchListener contentAdapter;
    public ProgressDialogHelper pictureManager;
    public NotesDetailAdapter paragraphAdapter;
    public ArrayList<Paragraph> paragraphs;
    public WeakReference<Activity> weakActivity;
    public BaseEditTextDialog editDialog;
    public Paragraph currentParagraph;
    public String fileName;
    public String leftContent;
    public int currentParagraphIndex;
    public WeakReference<Activity> activityRef;
    public DownloadDialog downloadDialog;
    public AudioDetailShareDialog exportHelper;
    public NoteDetailHeaderView headerView;
    public RelativeLayout rootLayout;
    public TextView titleView2;
    public ExportTipHelper shareHelper;
    public TextView createTimeView;
    public TextView durationView;
    public ImageView coverImage;
    public final int minSeekOffset;
    public final int maxSeekOffset;
    public boolean highlightEnabled;
    public final int loadCount;
    public Sentence selectedSentence;
    public boolean isSeeking;
    public final int fixedSpacing;
    public ValueAnimator animator;
    public String logTag;
    public long fileSize;
    public boolean hasSentences;
    public boolean editing;
    public List<?> itemList;
    public int scrollState;
    public boolean isTranslating;
    public List<String> textList;
    public boolean isLoading;
    public boolean editEnabled;
    public long startTimeMillis;
    public long lastPositionMs;
    public boolean isRequesting;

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
                    if (paragraph.getIndex() == 0) {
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
                                    scrollHeight2 += getLineSpacing(AudioDetailActivity.this);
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

                    DebugLog.d("getScrollDy == ", "totalDy == " + getTotalScrollDy(AudioDetailActivity.this));
                    DebugLog.d("getScrollDy == ", "scrollHeight == " + scrollHeight2);

                    // Offsets under 10 px, or a negative stored total, reset the stored total to
                    // 0.
                    if (scrollHeight2 >= 10 && getTotalScrollDy(AudioDetailActivity.this) >= 0) {

                        // The stored total and the recycler setup change only when the drift
                        // exceeds 350 px. The setup is posted to the UI thread and then delayed by
                        // 10 ms.
                        if (Math.abs(getTotalScrollDy(AudioDetailActivity.this) - scrollHeight2) > 350) {
                            setTotalScrollDy(AudioDetailActivity.this, scrollHeight2);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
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
                        setTotalScrollDy(AudioDetailActivity.this, 0);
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
        titleView2.setText(fileName);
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
        viewModel.attach(this);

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
                KeyboardUtils.hideSoftInput(((ActivityDetailBinding) getBindingTop(AudioDetailActivity.this)).listView);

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
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(activityRef.get(), 16f));
        textView.setLineSpacing(DensityUtils.dpToPx(activityRef.get(), 4f), 1f);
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
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(activityRef.get(), 16f));
        textView.setLineSpacing(DensityUtils.dpToPx(activityRef.get(), 4f), 1f);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView;
    }
}
