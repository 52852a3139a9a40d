package com.ralvafen.android.app.audio;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.player.ExoMediaPlayer;
import app.common.util.text.StringUtil;
import app.core.module.config.ApiConfig;
import app.data.media.MediaInfoManager;
import app.data.media.MediaListManager;
import app.databinding.ActivityDetailBinding;
import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.ExportDetailView;
import app.audio.detail.NotesDetailAdapter;
import app.download.DownloadTask;
import app.audio.player.AudioDetailShareDialog;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.NotesDetailEmptyView;
import com.ralvafen.android.dialog.BaseEditTextDialog;
import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Shows one recording's transcript as paragraphs alongside an ExoMediaPlayer, and handles
 * paragraph splitting, text insertion and speaker changes. View-model results arrive through
 * ExportDetailView.
 */
public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements ExportDetailView, View.OnClickListener {
    public static int STATE_NONE = -1;
    public static int STATE_PLAYING = 2;
    public static int STATE_PAUSED = 1;
    public static int STATE_STOPPED = 4;
    public MediaInfo mediaInfo;
    //音频播放器
    public ExoMediaPlayer audioPlayer;
    public NotesDetailEmptyView emptyView;
    public View bottomBar;
    public TextView speedText;
    public HashMap<Integer, Speaker> speakerMap;
    public NotesDetailAdapter paragraphAdapter;
    public ArrayList<Paragraph> paragraphs;
    public BaseEditTextDialog editDialog;
    public EditSpeakerBottomFragment editSpeakerFragment;//编辑发言人的弹窗
    public String audioPath;
    public String fileName;
    public String extraInfo;
    public int currentParagraphIndex;
    public DownloadTask downloadTask;
    public boolean isReady;
    public AudioDetailShareDialog exportHelper;
    public NoteDetailHeaderView headerView;
    public TextView titleView2;
    public ImageView coverImage;
    public LinearLayout contentLayout;
    public int position;
    public final int scrollOffset;
    public boolean highlightEnabled;
    public Sentence selectedSentence;
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public final int refreshDelay;
    public String logTag;
    public List<Integer> paragraphHeights;
    public List<Integer> highlightIndexes;
    public long lastClickTime;
    public boolean isShowing;
    public boolean isAutoPlay;
    public String lastSearchText;
    public boolean dataReady;
    public boolean isTitleVisible;
    public List<String> pathList;
    public boolean isCloud;
    public int pendingIndex;
    public boolean isTouching;
    public boolean isScrolling;
    public boolean isPaused;
    public long playStartMs;
    public long playEndMs;
    public long cachedPositionMs;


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
        fileNameMap.put("fileName", titleView2.getText().toString());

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
        // After 300 ms, the list scrolls to the top and loadInBackground runs on a new thread, off
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ActivityDetailBinding) getScrollBinding(AudioDetailActivity.this)).listView.smoothScrollToPosition(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadInBackground(AudioDetailActivity.this);
                    }
                }).start();
            }
        }, 300);
    }

    /**
     * 段内分段之前，传入进度开始
     */
    public final synchronized void splitParagraph(int curReading, Paragraph gar) {
        DebugLog.d(logTag, "段内分段--->>" + StringUtil.concat("offset:", curReading, ",paragraph:", gar.getParaghStr()));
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

        System.currentTimeMillis();
        DebugLog.d("loadData == ", "-----findParagraphAndSentence ----offset == " + curReading + "----paragraph == " + gar.getParaghStr().length());

        // An offset at or past the end of the paragraph text leaves nothing to split off.
        if (curReading >= gar.getParaghStr().length()) {
            return;
        }

        gar.setSelectPosition(0);
        gar.setSelectSenIndex(0);

        String paraphLine = gar.getParaghStr();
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
            for (Sentence sen : gar.getSentences()) {
                String str = sen.getContent();
                len += str.length();
                if (curReading > len) {
                    i++;
                } else {
                    gar.setSelectSenIndex(i);
                    check = true;
                    gar.setSelectPosition(curReading - len + str.length());
                    break;
                }
            }
            // No sentence reached the offset, so i equals the sentence count. The last sentence is
            // selected, or 0 for an empty list.
            if (!check) {
                --i;
                gar.setSelectSenIndex(i < 0 ? 0 : i);
            }
        }
        int selectedSentenceIndex1 = gar.getSelectSenIndex();
        if (gar.getSentences() == null) {
            return;
        }

        Sentence sentence = gar.getSentences().get(selectedSentenceIndex1);
        if (sentence == null) {
            return;
        }

        // Taken before any sentence or paragraph is changed, so the saved state is the one from
        // before the split.
        saveEditState();

        Paragraph gar1 = gar.cloneNewGar();
        Paragraph gar2 = gar.cloneNewGar();
        // When the offset is at the sentence's end, the sentence stays in the first half and
        // everything after it moves to the second.
        if (sentence.getEndIndex() == curReading) {
            // Sentences are split by comparing getIndex with the selected list position, so each
            // sentence's index must match its place in the list.
            for (Sentence s : gar.getSentences()) {
                s.setContent(s.getContent().replace("\n", ""));
                if (s.getIndex() > selectedSentenceIndex1) {
                    gar2.getSentences().add(s);
                } else {
                    gar1.getSentences().add(s);
                }
            }
            clearHighlights();
            gar1.setSelectSenIndex(gar1.getSentences().size() - 1);
        } else if (sentence.getStartIndex() == curReading) {
            for (Sentence s : gar.getSentences()) {
                s.setContent(s.getContent().replace("\n", ""));
                if (s.getIndex() >= selectedSentenceIndex1) {
                    gar2.getSentences().add(s);
                } else {
                    gar1.getSentences().add(s);
                }
            }
            clearHighlights();
            gar2.setSelectSenIndex(0);
        } else {
            // When the offset is inside the sentence, it is cut at offset - startIndex. With
            // startIndex 10 and offset 14, the first four characters stay in the first half and
            // the rest open the second.
            for (Sentence s : gar.getSentences()) {
                s.setContent(s.getContent().replace("\n", ""));
                if (s.getIndex() == sentence.getIndex()) {
                    String content = s.getContent();
                    String content2 = s.getContent();
                    Sentence newSentence = s.cloneSentence();
                    Sentence newSentence2 = s.cloneSentence();
                    int index = curReading - s.getStartIndex();
                    newSentence.setContent(content.substring(0, index));
                    newSentence2.setContent(content2.substring(index, content2.length()));
                    // The second piece starts at the original end time, so it has no duration of
                    // its own.
                    newSentence2.setStartTime(newSentence2.getEndTime());
                    gar1.getSentences().add(newSentence);
                    gar2.getSentences().add(newSentence2);
                    clearHighlights();
                    newSentence2.setHighLight(true);
                } else if (s.getIndex() < selectedSentenceIndex1) {
                    gar1.getSentences().add(s);
                } else if (s.getIndex() > selectedSentenceIndex1) {
                    gar2.getSentences().add(s);
                }

            }
            clearHighlights();
            gar2.setSelectSenIndex(0);
        }
        // Each half takes its time range from its first sentence's start and its last sentence's
        // end.
        gar1.setStartTime((long) gar1.getSentences().get(0).getStartTime());
        gar1.setEndTime((long) gar1.getSentences().get(gar1.getSentences().size() - 1).getEndTime());
        gar2.setStartTime((long) gar2.getSentences().get(0).getStartTime());
        gar2.setEndTime((long) gar2.getSentences().get(gar2.getSentences().size() - 1).getEndTime());
        gar2.setRl(0);

        clearHighlights();

        if (gar.getImages() != null && gar.getImages().size() > 0) {
            gar2.getImages().clear();
            gar1.getImages().clear();
            for (RspImage rspImage : gar.getImages()) {
                // Images are assigned by time. Anything earlier than the second half's start stays
                // with the first half; the rest move with the second.
                if (rspImage.getTime() < gar2.getStartTime()) {
                    gar1.getImages().add(rspImage);
                } else {
                    gar2.getImages().add(rspImage);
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
        paragraphs.set(gar.getIndex(), gar1);
        // paragraphHeights is offset by one from the paragraph list, so the height for paragraph n
        // is stored at n + 1.
        paragraphHeights.set(gar.getIndex() + 1, measureItemHeight(gar1));

        gar2.getSentences().get(0).setHighLight(true);

        if (gar2.getSentences() != null && gar2.getSentences().size() > 0) {
            paragraphs.add(gar.getIndex() + 1, gar2);
            paragraphHeights.add(gar.getIndex() + 2, measureItemHeight(gar2));

            // highlightIndexes is offset by two. A 0 entry is inserted only when the list already
            // reaches that position.
            if (this.isReady && isTitleVisible && highlightIndexes.size() >= gar.getIndex() + 2) {
                highlightIndexes.add(gar.getIndex() + 2, (0));
            }
        }

        // After the split, the selection moves to the first sentence of the new second paragraph,
        // with the cursor at 0.
        currentParagraphIndex = gar.getIndex() + 1;
        selectedSentence = gar2.getSentences().get(0);
        viewModel.normalizeParagraphs(paragraphs);
        paragraphAdapter.setCursorPosition(0);
        paragraphAdapter.setSelectedParagraph(currentParagraphIndex);
        paragraphAdapter.setSelectedSentence(selectedSentence);

        notifyDataSet(true);
        // Runs on a later pass of the main looper, 200 ms after the data-set change was issued.
        new Handler().postDelayed(new Runnable() {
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
        binding.refreshView.e0(true);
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

}
