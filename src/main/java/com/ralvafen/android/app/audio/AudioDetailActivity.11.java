package com.ralvafen.android.app.audio;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.media.player.ExoMediaPlayer;
import app.audio.detail.NotesDetailAdapter;
import app.audio.detail.PlaceholderModel;
import app.audio.detail.EditState;
import app.audio.detail.ExportDetailView;
import app.audio.detail.AudioDetailViewModel;
import app.audio.player.AudioDetailShareDialog;
import app.util2.ResourceUtil;
import app.databinding.ActivityDetailBinding;
import app.net.service.ProgressResponseBody;
import app.net.client.HttpClient;
import app.main.core.config.ApiConfig;
import app.common.base.log.Logger;
import app.version.RedPointManager;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.dialog.DownloadDialog;
import com.ralvafen.android.entity.event.FileDeleteEvent;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.gson.Gson;

import g.e0;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements ExportDetailView, View
    .OnClickListener {

    public static int STATE_NONE = -1;

    public static int STATE_PAUSED = 1;

    public static int KEY_BACK = 4;

    public MediaInfo mediaInfo;

    public List<Paragraph> displayParagraphs;

    public ArrayList<Paragraph> paragraphs;

    public NetBroadcastReceiver networkReceiver;

    public NotesDetailAdapter paragraphAdapter;

    public ExoMediaPlayer audioPlayer;

    // 会议纪要头部
    public NoteDetailHeaderView headerView;


    // 滚动管理
    public SpeedyLinearLayoutManager layoutManager;

    /**
     * paragraphHeights holds measured item heights. Entry 0 comes before the first paragraph, and
     * entry i + 1 belongs to paragraphs[i].
     */
    public List<Integer> paragraphHeights;
    /**
     * highlightIndexes holds measured translation heights, indexed like paragraphHeights.
     */
    public List<Integer> highlightIndexes;
    public List<EditState> normalHistory, editHistory;
    public List<String> addedTags, changedTags, pathList;


    public String mOrderId;

    public String logTag;

    public int currentParagraphIndex;

    public long duration;

    public boolean isReady;

    public int centerOffset; // 滑动的距离

    public int paragraphSpacing;//段落与段落之间的间隔距离

    public final String orderLabel;

    public final int fixedSpacing;

    public final int maxSeekOffset;

    public final int minSelectLen;

    public Sentence selectedSentence;

    public TextView createTimeView;
    public EditSpeakerBottomFragment editSpeakerFragment;
    public List<?> imageList2;
    public DownloadDialog downloadDialog;
    public AudioDetailShareDialog exportHelper;
    public boolean isEdited;
    public boolean isPlaying;

    /**
     * seekTargetMs is the time of the last saveEditState snapshot and is used to drop calls that
     * come within 50 ms. lastPositionMs is the start time for the sync duration log.
     */
    public long seekTargetMs, lastPositionMs;

    public boolean autoScroll2, isDialogShown, isLoadingMore, isRefreshing, isShowing, isAutoPlay, hasChanges, isTitleVisible;

    public boolean isEditingMode;

    @SuppressLint("HandlerLeak")
    public Handler handler;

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
        if (TextUtils.isEmpty(mOrderId)) {
            Logger.log(logTag, "removeRedPoint 数据异常，mOrderId为空");
            return;
        }
        // The event is posted only when a red point was actually deleted.
        if (RedPointManager.getInstance().deleteRedPoint(mOrderId)) {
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
            params, new retrofit2.Callback<e0>() {
                @Override
                public void onFailure(Call<e0> call, final Throwable t) {
                    hideLoading();
                    DebugLog.d(AudioDetailActivity.getLogTag(AudioDetailActivity.this),
                        "@devuser01 exportFile onFailure:" + t.toString());
                }

                @Override
                public void onResponse(Call<e0> call, Response<e0> response) {
                    response.headers().c("Content-Type");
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
            ToastUtils.showToast(ResourceUtil.getString3(com.ralvafen.android.R.string.edit_toast_tip));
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

}
