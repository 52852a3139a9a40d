package com.ralvafen.android.app.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.AnalyticsUtils;
import app.review.EventRecorder;
import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.EditState;
import app.audio.detail.ExportDetailView;
import app.audio.detail.NotesDetailAdapter;
import app.audio.detail.StringUtil;
import app.databinding.ActivityDetailBinding;
import app.export.ExportTipHelper;
import app.audio.player.AudioDetailShareDialog;
import app.storage.StoragePaths;
import app.util2.AnalyticsHelper;
import app.util2.CollectionUtil;
import app.util2.SpUtils2;
import app.config.NetworkUtil;
import app.ui.dialog.ToastHelper;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.NotesDetailEmptyView;
import com.ralvafen.android.customui.customedittext.CustomEditText;
import com.ralvafen.android.dialog.EditDetailDialog;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.utils.system.FileUtils;
import com.ralvafen.dao.bean.MediaInfo;
import app.config2.SpHelper;
import app.media.player.ExoMediaPlayer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Detail screen for one recording: shows transcript paragraphs with attached images, playback
 * controls, upload and transcription status, and export and share actions. Playback and idle work
 * go through the handler as message codes 100 (seek) and 10007 (idle check).
 */
public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements ExportDetailView, View.OnClickListener {
    public static int STATE_NONE = -1;
    public static int MODE_NONE;
    public static int STATE_PLAYING = 2;
    public static int STATE_PAUSED = 1;
    public static int KEY_BACK = 4;
    public LinearLayout failStateLayout;
    public MediaInfo mediaInfo;
    public TextView failDescView;
    public ExoMediaPlayer audioPlayer;
    public TextView titleView;
    public TextView statusDescView;
    public TextView selectedTextView;
    public TextView countView;
    public NotesDetailEmptyView emptyView;
    public ImageView playIcon;
    public ImageView pauseIcon;
    public TextView currentTimeView;
    public Animation showAnimation;
    public NotesDetailAdapter paragraphAdapter;
    public ArrayList<Paragraph> paragraphs;
    public List<Paragraph> displayParagraphs;
    public WeakReference<Activity> weakActivity;
    public String fromType;
    public String fileName;
    public String audioPath;
    public int currentParagraphIndex;
    public SpeedyLinearLayoutManager layoutManager;
    public WeakReference<Activity> activityRef;
    public AudioDetailShareDialog exportHelper;
    public NoteDetailHeaderView headerView;
    public Disposable progressDisposable;
    public TextView titleView2;
    public ExportTipHelper shareHelper;
    public TextView createTimeView;
    public TextView durationView;
    public LinearLayout bottomContainer;
    public LinearLayout container;
    public final int fixedSpacing;
    public final int expandedHeight;
    public final int maxSeekOffset;
    public final int pageHeight;
    public Sentence selectedSentence;
    public int paragraphSpacing;
    public boolean isScrolling;
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public ValueAnimator animator;
    public int centerOffset;
    public List<Integer> paragraphHeights;
    public List<Integer> highlightIndexes;
    public boolean isShowing;
    public boolean isAutoPlay;
    public String lastSearchText;
    public boolean isTitleVisible;
    public boolean dataReady;
    public boolean autoScroll;
    public boolean isLoadingMore;
    public List<RspImage> imageList;
    public int imageCounter;
    public boolean isPlaying;
    public long lastSaveTime;
    public long lastRefreshTime;
    public TextView timeLabel;
    public int selectedPosition;
    public long cachedPositionMs;
    public long bufferedMs;
    public long endTimeMs;
    public long lastPositionMs;
    public boolean isTranslating;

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
        String title = titleView2.getText().toString();
        exportHelper.setTitle(title);
        exportHelper.setTime(createTimeView.getText().toString());
        exportHelper.setDuration(durationView.getText().toString());
        exportHelper.setOnActionListener(new AudioDetailShareDialog.OnActionListener() {
            @Override
            public void onExportTextClick(View v) {
                callLoadSpeaker(AudioDetailActivity.this, "txt");
                EventRecorder.getInstance().markPendingReview("from_export_word");
                AnalyticsUtils.logEvent2("H040004");
            }

            @Override
            public void onShareLinkClick(View v) {
                EventRecorder.getInstance().markPendingReview("from_share_link");
                ((AudioDetailViewModel) getParagraphManagerP(AudioDetailActivity.this))
                        .shareMediaLink(getMediaInfo(AudioDetailActivity.this), true);
                AnalyticsUtils.logEvent2("H040002");
            }

            @Override
            public void onExportWordClick(View v) {
                callLoadSpeaker(AudioDetailActivity.this, "Word");
                EventRecorder.getInstance().markPendingReview("from_export_word");
                AnalyticsUtils.logEvent2("H040003");
            }

            @Override
            public void onShareAudioClick(View v) {
                AnalyticsUtils.logEvent2("H040005");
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
                    if (filePath.endsWith(".lyb")) {
                        filePath += StoragePaths.convertedExt;
                    }
                } else {
                    filePath = "";
                }

                if (FileUtils.isFileExists(filePath)) {
                    exportFile(AudioDetailActivity.this, filePath);
                } else if (!TextUtils.isEmpty(getMediaInfo(AudioDetailActivity.this).getOrderId())) {
                    if (!NetworkUtil.isNetworkAvailable()) {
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
            playIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
            pauseIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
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
                if (StringUtil.isEmpty(timeLabel.getText().toString())) {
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
            SpUtils2.getBoolean2(this, "export_has_show", false);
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
        if (dataReady) {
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
                titleView.setText(resolveString(R.string.status_uploading));
                statusDescView.setText(resolveString(R.string.uploading_des));
                statusDescView.setVisibility(View.VISIBLE);
                selectedTextView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                break;
            case 10003:
                bottomContainer.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                failStateLayout.setVisibility(View.GONE);
                titleView.setText(resolveString(R.string.status_transcribing));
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
                titleView.setText(resolveString(R.string.status_transcribing));
                break;
        }
    }

    @Override
    public void hideLoading() {
        LoadingManager.newInstance().dismiss();
    }

    public final void scheduleIdleMessage() {
        // Message 10007 is delivered 5000 ms after this call.
        handler.sendEmptyMessageDelayed(10007, 5000);
    }

    public boolean isPreviewVisible() {
        return binding.previewPictureView != null && binding.previewPictureView.getVisibility() == View.VISIBLE;

    }

    public final void seekTo(long position) {
        Message msg = handler.obtainMessage();
        msg.what = 100;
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
                    ((AudioDetailViewModel) getParagraphManagerB(AudioDetailActivity.this)).clearHighlights();
                }
                getTagList(AudioDetailActivity.this).clear();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
