package com.ralvafen.android.app.audio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.player.AudioPlayer;
import app.databinding.ActivityDetailBinding;
import app.audio.detail.AudioDetailViewModel;
import app.core.main.detail.audio.BaseView;
import app.audio.detail.NotesDetailAdapter;
import app.core.main.dialog.SubscriptionDialog;
import app.core.main.helper.edit.DetailHelper;
import app.core.main.logic.DetailModule;
import app.util2.CollectionUtil;
import app.util2.PermissionUtil;
import app.util2.ResourceUtil;
import app.core.main.util.TextPatcher;
import app.crypto.Md5Util;
import app.ui.dialog.DensityUtils;
import app.permission.PermissionRequester;
import app.image.album.picker.ImagePicker;
import app.module.log.base.Logger;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.NotesDetailEmptyView;
import com.ralvafen.android.dialog.ExportContributionDialog;
import com.ralvafen.android.entity.RequestParagraphEntity;
import com.ralvafen.android.entity.RequestShareParagraphResult;
import com.ralvafen.android.entity.SyncIncrementResult;
import com.ralvafen.android.entity.event.CanNotDeleteEvent;
import com.ralvafen.android.entity.event.FileHadDeleteEvent;
import com.ralvafen.android.entity.request.IncrementReqEntity;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.base.utils.KeyboardUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements BaseView, View.OnClickListener {

    public static int stateNone = -1;
    public static int stateIdle;
    public static int stateActive = 1;
    public static int stateDone = 3;
    public static int stateEmpty = 4;
    public MediaInfo mediaInfo;
    public AudioPlayer audioPlayer;
    public TextView infoTextView;
    public TextView statusTextView;
    public TextView hintTextView;
    public NotesDetailEmptyView emptyView;
    public ExportContributionDialog exportDialog;
    public NotesDetailAdapter paragraphAdapter;
    public ArrayList<Paragraph> paragraphs;
    public List<Paragraph> displayParagraphs;
    public WeakReference<Activity> weakActivity;
    public String from;
    public Paragraph currentParagraph;
    public String fileName;
    public long imageTime;
    public WeakReference<Activity> activityRef;
    public DetailModule detailModule;
    public boolean isReady;
    public DetailHelper detailHelper;
    public NoteDetailHeaderView headerView;
    public SubscriptionDialog exportTask;
    public LinearLayout contentLayout;
    public final int pageSize;
    public final String logTag;
    public final int requestCodeLogin;
    public final int requestCodeKeyword;
    public final int requestCodeExport;
    public final int requestCodeShare;
    public final int requestCodeEdit;
    public final int requestCodeSpeaker;
    public final int requestCodeTag;
    public boolean isLoadingMore;
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public final int refreshDelay;
    public String keyword;
    public int currentPageIndex;
    public List<Integer> paragraphHeights;
    public String extraText;
    public boolean hasChanges;
    public String pendingText;
    public boolean autoScroll;
    public boolean scrollable;
    public boolean isTouching;
    public boolean isTouchActionDown;
    public boolean seekPositioning;
    public boolean calcSelect;
    public boolean ignoreThrottle;
    public List<?> searchResults;
    public boolean isFirstLoad;
    public int beforeSentence;
    public boolean isTitleVisible;
    public boolean isTranslating;
    public List<String> addedTags;
    public List<String> pathList;
    public List<String> changedTags;
    public boolean isRefreshing;
    public int imageCounter;
    public int selectedIndex;
    public boolean isDialogShown;
    public long seekPosition;
    public boolean transferring;
    public long lastRefreshTime;
    public long lastPositionMs;
    public long lastCurrentTime;
    public boolean pendingSync;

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
                    callSetupRecycler(activity, ((ActivityDetailBinding) getBindingLayout(activity)).recyclerView);
                }
            }, 200);
        }
    }

    public final void resetRecorder() {
        viewBinding.audioControlView.reset();
    }


    public final void saveParam(String key, String value) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        // The value travels as a one-entry JSON object, for example {"key":"value"}.
        viewModel.updateMediaParams(mediaInfo.getOrderId(), new Gson().toJson(hashMap));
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
                    callUpdateParagraphAt(AudioDetailActivity.this, offset, paragraph, originSize);
                }

                @Override
                public void onRejected() {

                }
            });
            String tip = ResourceUtil.getString3(R.string.txt_request_photos_tip);
            SpannableStringBuilder requestPhotosTxt = new SpannableStringBuilder(tip);
            // The highlight covers the fixed character range 30 to 48 of the localized tip. Every
            // translation of that string must be at least 48 characters long, or setSpan throws an
            // IndexOutOfBoundsException.
            requestPhotosTxt.setSpan(new ForegroundColorSpan(ResourceUtil.getColor2(R.color.colorAccent)), 30, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            requester.setPermissions(permissions);
            requester.setExplainTitle(ResourceUtil.getString3(R.string.txt_request_photos));
            requester.setExplainText(requestPhotosTxt);
            requester.setDeniedTip(ResourceUtil.getString3(R.string.txt_request_photos_failed));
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
                    headerHeight = DensityUtils.dpToPx(AudioDetailActivity.this, 92.0F);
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
        viewBinding.refreshLayout.setEnableRefresh(false);
        emptyView.setVisibility(View.VISIBLE);
        paragraphs.clear();

        setState(stateEmpty);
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
            ToastUtils.showToast(ResourceUtil.getString3(R.string.tip_image_max));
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
                KeyboardUtils.hideSoftInput(AudioDetailActivity.this);
            }
        }, 300);
        ImagePicker.create()
                .showCamera(true)
                .showVideo(false)
                .maxCount(Math.min(remainImages, 9))
                .showGif(false)
                .start(this, 10001);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_stay);
        KeyboardUtils.hideSoftInput(AudioDetailActivity.this);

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
                            System.currentTimeMillis();
                            DebugLog.d("DiffUtils", "------------开始时间---------------");
                            SyncIncrementResult result = new SyncIncrementResult();
                            int imageCount = getAddedTags(AudioDetailActivity.this).size();
                            int speakerCount = getPathList(AudioDetailActivity.this).size();
                            int tagCount = getChangedTags(AudioDetailActivity.this).size();
                            result.setIm(imageCount);
                            result.setSp(speakerCount);
                            result.setTag(tagCount);
                            String currentText = ((AudioDetailViewModel) getTextViewModel(AudioDetailActivity.this))
                                    .buildCurrentText(getParagraphList(AudioDetailActivity.this), speakers);
                            long patchStartTime = System.currentTimeMillis();
                            TextPatcher textPatcher = new TextPatcher();
                            // A patch is built only when both the base text and the current text
                            // are non-empty. If either is empty, this branch posts no message at
                            // all.
                            if (!TextUtils.isEmpty(((AudioDetailViewModel) getBaseTextViewModel(AudioDetailActivity.this)).getBaseText())
                                    && !TextUtils.isEmpty(currentText)) {
                                String patchesText = textPatcher.patchesToText(textPatcher.makePatches(
                                        ((AudioDetailViewModel) getPatchViewModel(AudioDetailActivity.this)).getBaseText(), currentText));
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
                                .buildCurrentText(getParagraphList(AudioDetailActivity.this), speakers);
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
        RequestParagraphEntity paragraphEntity = viewModel.buildParagraphEntity(paragraph1, speakers);
        RequestShareParagraphResult requestShareParagraphResult = new RequestShareParagraphResult();
        requestShareParagraphResult.setMediaId(mediaInfo.getOrderId());
        requestShareParagraphResult.setTranscriptResult(new Gson().toJson(paragraphEntity));
        viewModel.requestShareParagraph(requestShareParagraphResult, paragraph1);
    }
}
