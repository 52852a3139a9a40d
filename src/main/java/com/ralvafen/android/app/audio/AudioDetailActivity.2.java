package com.ralvafen.android.app.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.databinding.ActivityDetailBinding;
import app.audio.detail.AudioDetailViewModel;
import app.common.core.detail.component.DetailEntry;
import app.common.core.detail.component.DetailHelper;
import app.audio.detail.ExportDetailView;
import app.audio.detail.NotesDetailAdapter;
import app.audio.detail.ImageSyncManager;
import app.common.core.loader.DetailLoader;
import app.common.core.storage.StoragePaths;
import app.common.core.task.ExportTask;
import app.common.core.tips.ExportTipHelper;
import app.util2.ResourceUtil;
import app.thread.ThreadPools;
import media.audio.player.AudioPlayer;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.SpeedSettingPop;
import com.ralvafen.android.dialog.ExportContributionDialog;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.android.entity.response.TranslateParagraph;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.utils.system.FileUtils;
import com.ralvafen.dao.bean.MediaInfo;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements ExportDetailView, View.OnClickListener {
    public static int STATE_NONE = -1;
    public static int STATE_PAUSED = 1;
    public static int STATE_STOPPED = 4;

    public MediaInfo mediaInfo;

    public TextView titleText;

    public AudioPlayer audioPlayer;

    // 音频的总时长
    public long duration;

    public ExportContributionDialog exportDialog;

    public SpeedSettingPop speedPopup;

    public Animation showAnimation;
    public Animation hideAnimation;

    /**
     * 说话人角色
     */
    public HashMap<Integer, Speaker> speakerMap;

    public NotesDetailAdapter paragraphAdapter;

    public ArrayList<Paragraph> paragraphs;

    public List<Paragraph> displayParagraphs;

    public WeakReference<Activity> weakActivity;

    public EditSpeakerBottomFragment editSpeakerFragment;

    public Paragraph currentParagraph;

    public long lastScrollTime;

    public WeakReference<Activity> activityRef;

    public DetailLoader detailLoader;

    public boolean isFirstLoad;

    public ImageSyncManager imageSyncManager;

    public NoteDetailHeaderView headerView;

    public Disposable progressDisposable;

    public ExportTipHelper exportTipHelper;

    public ExportTask exportTask;

    public DetailHelper detailHelper;

    public LinearLayout bottomLayout;

    public final int initialOffset;

    /**
     * Receives what 104 from showProgressAndNotify, and what 110 or 111 from the export copy on a
     * pool thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler;

    /**
     * log TAG
     */
    public String logTag;

    public List<Integer> paragraphHeights;
    public List<Integer> highlightIndexes;

    public boolean isTranslating;

    public List<DetailEntry> detailEntries;

    public long cachedPositionMs;

    public boolean isShowing;
    public boolean isReady;
    public boolean isAutoScroll;

    public String lastSearchText;

    public boolean isDialogShown;
    public boolean isSeeking;
    public boolean isEditing;
    public boolean ignoreThrottle;
    public boolean isEdited;
    public boolean isLoadingMore;
    public boolean isEditingMode;
    public boolean isBackClicked;

    public List<?> pendingItems;

    public boolean dataReady;

    public int selectedPosition;
    public int currentSpeed;

    public boolean hasChanges;
    public boolean isAutoPlay;

    public List<String> pathList;
    public List<String> addedTags;
    public List<String> changedTags;

    public List<RspImage> imageList;

    public int imageHeight;
    public int scrollOffset;
    public int scrollPosition;

    public long lastRefreshTime;

    public int selectedIndex;

    public long seekTargetMs;

    public TextView timeLabel;

    public int pageIndex;

    public long fileSize;
    public long endTimeMs;
    public long startTimeMs;
    public long lastTapTime;
    public long playStartTime;

    public boolean scrollPending;
    public boolean layoutReady;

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
                message.what = 111;
                handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.obj = result;
                message.what = 110;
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
        message.what = 104;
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
                : remarkName;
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
                if (imageHeight == 0) {
                    ItemImageView itemImageView = new ItemImageView(activityRef.get());
                    itemImageView.setIvImage(image);
                    itemImageView.measure(widthSpec, heightSpec);
                    imageHeight = itemImageView.getMeasuredHeight();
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
        ((ActivityDetailBinding) binding).bottomBar.setVisibility(View.VISIBLE);
        viewModel.clearSearch();
        paragraphAdapter.clearHighlightRanges();
        ((ActivityDetailBinding) binding).searchView.clear();
        ((ActivityDetailBinding) binding).searchView.setVisibility(View.GONE);
        ((ActivityDetailBinding) binding).searchCountText.setVisibility(View.GONE);
        refreshParagraphs();
        toggleTitleBar();
    }

    @Override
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

    @Override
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
}
