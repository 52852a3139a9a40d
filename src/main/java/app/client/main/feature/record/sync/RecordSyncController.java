/*
 * Keeps a live speech transcript in sync between a portrait and a landscape RecyclerView, and
 * places highlight ranges for marked points in that text. Recognition results enter through
 * onResult, which grows a shared list of paragraphs and then refreshes the adapter for the current
 * orientation: interim sentences are replaced, final ones are appended and newlines open new
 * paragraphs. Marks are queued in HighlightManager by addPoint. locatePoint takes the first one
 * and maps its click time to a character range in its paragraph. When the point lies in the
 * paragraph still being spoken, it leaves searching set so that finishPointAtEnd or a newline can
 * close the range later, and each closed point recurses into locatePoint for the next. A separate
 * scroll path measures on a worker thread whether the list sits near its bottom, and toggles
 * automatic scrolling to the end and a back button.
 */
package app.client.main.feature.record.sync;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.page.HighlightManager;
import app.reader.page.ParagraphAdapter;
import app.ui.bubble.DimensionUtils;
import common.log.Logger;

import com.ralvafen.android.app.record.layout.BaseRecordView;
import com.ralvafen.android.app.record.layout.RecordLandLayout;
import com.ralvafen.android.app.record.layout.RecordPortraitLayout;
import com.ralvafen.android.customui.CustomerRecycleView;
import com.ralvafen.android.entity.response.DataWrap;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.Point;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步横竖屏的转写列表，并为标记点计算高亮范围
 */
public class RecordSyncController {

    /**
     * Supplies the orientation checks and the UI thread used to apply back-button changes.
     */
    public Activity activity;
    public RecordPortraitLayout portraitLayout;
    public RecordLandLayout landLayout;
    /**
     * One layout manager per orientation's list, assigned in the constructor and never swapped.
     */
    public LinearLayoutManager portraitLayoutManager, landLayoutManager;
    /**
     * Both adapters are given the same paragraphs list; this class edits that list in place and
     * then calls notifyDataSetChanged on them.
     */
    public ParagraphAdapter portraitAdapter, landAdapter;

    /**
     * Every paragraph of the transcript in order; once a result has arrived, the last entry is
     * currentParagraph. A point's index field is a position in this list.
     */
    public List<Paragraph> paragraphs = new ArrayList<>();
    public List<Paragraph> pendingParagraphs = new ArrayList<>();

    /**
     * Paragraph receiving new sentences; null until the first non-empty result and again after
     * clearRecord, and onResult recreates it lazily.
     */
    public Paragraph currentParagraph;
    /**
     * When the second-to-last item's hidden height, minus the adapter's converted bottom space,
     * exceeds this many pixels (100 dp converted), the back button is shown.
     */
    public int bottomThresholdPx = DimensionUtils.dp2px(100.0F);

    /**
     * Written by the measuring threads started in checkPortraitAutoScroll and checkLandAutoScroll
     * and read on the main thread, hence volatile.
     */
    public volatile boolean autoScrollEnabled = true;
    public volatile boolean showScrollButton = false;
    /**
     * Runs the scroll-to-end requests later on the main thread, where auto-scroll and the idle
     * state are checked again.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Gives each orientation's list its own layout manager and adapter; only the portrait adapter
     * receives the upgrade listener. setupScrollListener runs last because it reads the layouts
     * and adapters created above and scrolls to the end.
     */
    public RecordSyncController(Activity activity, RecordPortraitLayout portraitLayout, RecordLandLayout landLayout,ParagraphAdapter.UpgradeClickListener upgradeClickListener) {
        this.activity = activity;
        this.portraitLayout = portraitLayout;
        this.landLayout = landLayout;
        portraitLayoutManager = new LinearLayoutManager(activity);
        portraitLayout.getEditTextName().setLayoutManager(portraitLayoutManager);

        landLayoutManager = new LinearLayoutManager(activity);
        landLayout.getEditTextName().setLayoutManager(landLayoutManager);

        portraitAdapter = new ParagraphAdapter(activity, paragraphs, 148);
        landAdapter = new ParagraphAdapter(activity, paragraphs, 120);


        portraitLayout.getEditTextName().setAdapter(portraitAdapter);
        portraitLayout.getEditTextName().setOnBottomCallback(new CustomerRecycleView.OnBottomCallback() {
            @Override
            public void onBottom() {
            }
        });
        portraitAdapter.setUpgradeListener(upgradeClickListener);
        landLayout.getEditTextName().setAdapter(landAdapter);

        setupScrollListener();
    }

    /**
     * True from the moment a point is taken up until its range end is known; addPoint and onResult
     * avoid starting another search while it is set, and finishPointAtEnd does nothing while it is
     * clear.
     */
    public boolean searching;
    /**
     * Point currently being placed; locatePoint reads it afresh from
     * HighlightManager.getFirstPoint, and it stays queued there until removeEntry is called for
     * it.
     */
    public Point pendingPoint;

    /**
     * Places the first queued point. A point in an earlier paragraph gets its full range here and
     * the method recurses for the next point; a point in the last paragraph gets its start here
     * and is handed to finishPointAtEnd, which may need to wait for more text. Each early return
     * clears searching.
     */
    public final void locatePoint() {
        if (paragraphs.size() == 0) {
            searching = false;
            return;
        }
        if (HighlightManager.getInstance().getPoints().size() == 0) {
            searching = false;
            return;
        }
        //一秒内只查询一次
        if (System.currentTimeMillis() - lastQueryTime < 1000) {
            searching = false;
            return;
        }
        lastQueryTime = System.currentTimeMillis();
        searching = true;
        pendingPoint = HighlightManager.getInstance().getFirstPoint();
        if (pendingPoint == null) {
            searching = false;
            Logger.log("RecordSync", "又开始查询了");
            return;
        }

        Logger.log("RecordSync", pendingPoint.toString());

        // A point whose paragraph is no longer the last one has all of its text available, so both
        // start and end can be fixed now.
        if (pendingPoint.index != paragraphs.size() - 1) {
            Logger.log("RecordSync", "查询之前的段落");

            Paragraph paragraph = paragraphs.get(pendingPoint.index);

            // A click at or after the end time of the paragraph's last sentence anchors the point
            // to that last sentence and leaves end at -1.
            if (pendingPoint.clickTime >= paragraph.getSentences().get(paragraph.getSentences().size() - 1).getEndTime()) {
                //比最大的值还大
                int offset = HighlightManager.getInstance().countSentences(paragraph.getParaghStr());
                pendingPoint.resultIndex = paragraph.getSentences().get(paragraph.getSentences().size() - 1).getIndex();
                pendingPoint.recordTime = paragraph.getSentences().get(paragraph.getSentences().size() - 1).getRecordTime();

                // countSentences returning -1 gives start 0; any other value v gives start v + 1,
                // so 4 gives 5.
                if (offset == -1) {
                    pendingPoint.start = 0;
                } else {
                    pendingPoint.start = offset + 1;

                }
                pendingPoint.end = -1;
                Logger.log("RecordSync", "时间大于最大时间" + offset + pendingPoint);
            } else {

                //在时间范围内
                //先找出来终止符号的位置的结果编码
                int index = -1;
                // index ends as the last sentence that finished by the click time and contains
                // punctuation according to hasPunctuation; later matches overwrite earlier ones.
                for (int i = 0; i < paragraph.getSentences().size(); i++) {
                    Sentence sentence = paragraph.getSentences().get(i);
                    if (sentence.getEndTime() <= pendingPoint.clickTime) {
                        if (HighlightManager.getInstance().hasPunctuation(sentence.getContent())) {
                            index = i;
                        }
                    }

                }


                //再把整个位置找出来

                int offset = 0;
                // offset sums the lengths of the sentences before index and adds firstSentenceEnd
                // of the sentence at index; with earlier lengths 3 and 5 and firstSentenceEnd
                // returning 2, offset is 10. With no match, offset stays 0.
                if (index != -1) {
                    for (int i = 0; i <= index; i++) {
                        Sentence sentence = paragraph.getSentences().get(i);

                        if (i == index) {

                            offset += HighlightManager.getInstance().firstSentenceEnd(sentence.getContent());
                            pendingPoint.resultIndex = sentence.getIndex();
                            pendingPoint.recordTime = sentence.getRecordTime();
                            break;
                        }
                        offset += sentence.getContent().length();
                    }
                } else {
                    //没有查询到,那就以第一个结果编码为准
                    pendingPoint.resultIndex = paragraph.getSentences().get(0).getIndex();
                    pendingPoint.recordTime = paragraph.getSentences().get(0).getRecordTime();
                }
                // offset is used as an index into getParaghStr, so it must not exceed that
                // string's length or substring throws. An empty remainder means offset reached the
                // end, and the whole paragraph becomes the range.
                String result = paragraph.getParaghStr().substring(offset);
                if (TextUtils.isEmpty(result)) {
                    pendingPoint.start = 0;
                    pendingPoint.end = paragraph.getParaghStr().length();
                } else {
                    // Otherwise the range runs from offset to the first sentence end after it, or
                    // to the paragraph end when no punctuation follows; offset 10 with
                    // firstSentenceEnd 6 gives end 16.
                    pendingPoint.start = offset;
                    if (HighlightManager.getInstance().hasPunctuation(result)) {
                        int end = HighlightManager.getInstance().firstSentenceEnd(result);
                        pendingPoint.end = offset + end;
                    } else {
                        pendingPoint.end = paragraph.getParaghStr().length();
                    }
                }

            }
            searching = false;
            // The finished point moves from the HighlightManager queue onto its paragraph's points
            // list, and both adapters are refreshed.
            List<Point> points = paragraph.getPoints();
            points.add(pendingPoint);
            paragraph.setPoints(points);

            HighlightManager.getInstance().removeEntry(pendingPoint);
            pendingPoint = null;

            portraitAdapter.notifyDataSetChanged();
            landAdapter.notifyDataSetChanged();
            // lastQueryTime is cleared so the recursive call is not rejected by the one-second
            // throttle, letting consecutive queued points resolve in one pass.
            lastQueryTime = 0;
            locatePoint();

        } else {


            //在当前的段落
            Paragraph paragraph = paragraphs.get(pendingPoint.index);
            // Same search as above, but interim sentences (type 1) are skipped, since appendResult
            // may still replace them.
            int index = -1;
            for (int i = 0; i < paragraph.getSentences().size(); i++) {
                Sentence sentence = paragraph.getSentences().get(i);
                if (sentence.getType() != 1) {
                    if (sentence.getEndTime() <= pendingPoint.clickTime) {
                        if (sentence.getType() != 1) {
                            if (HighlightManager.getInstance().hasPunctuation(sentence.getContent())) {
                                index = i;
                            }
                        }
                    }
                }
            }
            // start accumulates the lengths of the sentences before index. At index, end is
            // provisionally set to the end of that sentence and start then advances by
            // lastSentenceEnd of it; earlier lengths 4 and 6, sentence length 8 and
            // lastSentenceEnd 5 give end 18 and start 15.
            if (index != -1) {
                pendingPoint.start = 0;
                Paragraph paragraph1 = paragraphs.get(pendingPoint.index);
                for (int i = 0; i <= index; i++) {
                    Sentence sentence = paragraph1.getSentences().get(i);
                    if (i == index) {

                        pendingPoint.resultIndex = sentence.getIndex();
                        pendingPoint.recordTime = sentence.getRecordTime();

                        int end = HighlightManager.getInstance().lastSentenceEnd(sentence.getContent());
                        pendingPoint.end = pendingPoint.start + sentence.getContent().length();
                        pendingPoint.start = pendingPoint.start + end;

                        List<Point> points = paragraph1.getPoints();
                        Logger.log("RecordSync", end + "--起点找到了,偏移" + pendingPoint.start + sentence.toString() + "i==" + index);
                        points.add(pendingPoint);
                        paragraph1.setPoints(points);
                        break;
                    }
                    pendingPoint.start += sentence.getContent().length();
                }
                // searching is still true here, which finishPointAtEnd requires before it tries to
                // replace the provisional end using the text after start.
                finishPointAtEnd();
                notifyAdapters();
            } else {
                //起点还在这一段中
                Paragraph paragraph1 = paragraphs.get(pendingPoint.index);

                // No finished punctuated sentence precedes the click, so the range starts at the
                // paragraph's beginning.
                pendingPoint.start = 0;
                List<Point> points = paragraph1.getPoints();
                Logger.log("RecordSync", "段落标记点前面没有终止符号");
                //终点就是整个字符串
                int x = 0;
                // x totals the lengths of the non-interim sentences; final lengths 7 and 5 plus an
                // interim sentence give 12. The backward loop order does not change the sum.
                List<Sentence> sentences = paragraph1.getSentences();
                int size = sentences.size();
                if (size > 0) {
                    for (int i = size - 1; i >= 0; i--) {
                        Sentence sentence = sentences.get(i);
                        if (sentence.getType() != 1) {
                            x += sentence.getContent().length();
                        }
                    }
                }
                pendingPoint.end = x;
                points.add(pendingPoint);
                paragraph1.setPoints(points);
                finishPointAtEnd();
                notifyAdapters();

            }


        }
    }

    /**
     * 从起点向后找到终止符号所在索引，转化为character index，就是这一段的末尾
     */
    public final void finishPointAtEnd() {
        // Called after each final sentence is added and after locatePoint provisionally places a
        // last-paragraph point; it acts only while a point is open and has a known start.
        if (!searching) {
            return;
        }
        if (pendingPoint == null) {
            return;
        }
        if (pendingPoint.start == -1) {
            return;
        }
        if (pendingPoint.index == paragraphs.size() - 1) {
            Paragraph paragraph = paragraphs.get(pendingPoint.index);

            // The remainder is cut from getParaghStrWithOutMid rather than getParaghStr, so start
            // must also be a valid index in that string.
            String remain = paragraph.getParaghStrWithOutMid().substring(pendingPoint.start);

            // When no punctuation follows yet, nothing changes and the point stays pending until
            // the next final sentence or a newline closes it.
            if (HighlightManager.getInstance().hasPunctuation(remain)) {
                //有结束标点，
                //和起点一样直接向后找到结尾标点，更新好end
                int offset = HighlightManager.getInstance().firstSentenceEnd(remain);
                searching = false;
                pendingPoint.end = pendingPoint.start + offset;


                // A range that begins at 0 takes its result index and record time from the
                // paragraph's first sentence.
                if (pendingPoint.start == 0) {
                    pendingPoint.resultIndex = paragraph.getSentences().get(0).getIndex();
                    pendingPoint.recordTime = paragraph.getSentences().get(0).getRecordTime();
                }
                Logger.log("RecordSync", pendingPoint.start + "--终点找到了,偏移--" + pendingPoint.end + "---" + remain + "--");
                // pendingPoint's paragraph is the last one here, which is currentParagraph, so its
                // last point receives the new end.
                List<Point> points = currentParagraph.getPoints();
                points.get(points.size() - 1).end = pendingPoint.end;
                currentParagraph.setPoints(points);


                HighlightManager.getInstance().removeEntry(pendingPoint);
                pendingPoint = null;
                locatePoint();
            }

        } else {
            // A newer paragraph has opened since, so the point's paragraph is complete and
            // locatePoint can resolve it fully.
            locatePoint();
        }

    }

    /**
     * Queues a mark at time against the last paragraph (0 when there is none yet) and starts
     * placing it unless a search is already running. A point queued during a search is picked up
     * when that search recurses into locatePoint. Both adapters are refreshed only when the search
     * starts here.
     */
    public void addPoint(MediaInfo info, long time) {
        if (info == null) {
            return;
        }
        // Recording mediaInfo here is what lets clearRecord cancel the pending point later.
        mediaInfo = info;

        if (paragraphs.size() == 0) {
            HighlightManager.getInstance().addPoint(info.getFileId(), time, 0);
        } else {
            HighlightManager.getInstance().addPoint(info.getFileId(), time, paragraphs.size() - 1);
        }


        //添加一个点
        Logger.log("RecordSync", time + "---添加一个点--" + (paragraphs.size() - 1));
        if (searching) return;
        searching = true;
        locatePoint();


        landAdapter.notifyDataSetChanged();
        portraitAdapter.notifyDataSetChanged();
    }


    /**
     * Applies len as the text size on both adapters, then jumps back to the end with auto-scroll
     * on.
     */
    public void removeAt(int len) {
        portraitAdapter.setTextSize(len);
        landAdapter.setTextSize(len);
        resetScrollState();

    }


    /**
     * Merges one recognition result into currentParagraph, which must be non-null (onResult
     * ensures this). Type "1" marks an interim sentence; every result first removes a trailing
     * interim sentence, so each new result replaces it rather than stacking on it.
     */
    public final void appendResult(DataWrap result) {


        String content = result.getResult();

        String type = result.getType();


        List<Sentence> sentences =
                currentParagraph.getSentences();
        if ("1".equalsIgnoreCase(type)) {

            //这是不是最后一个句子，如果是，准备去掉
            if (sentences.size() > 0) {
                Sentence lastTmp = sentences.get(sentences.size() - 1);
                if (lastTmp.getType() == 1) {
                    sentences.remove(sentences.size() - 1);
                }
            }

            Sentence sentence = new Sentence();
            sentence.setIndex(result.getResultIndex());
            sentence.setContent(content);
            // type equals "1" in this branch, so this always stores 1, the value the point
            // searches treat as interim.
            sentence.setType(Integer.parseInt(type));
            sentence.setStartTime(result.getStartTime());
            sentence.setRecordTime(result.getRecordTime());
            sentence.setEndTime(result.getEndTime());
            sentences.add(sentence);
        } else {
            //如果最后一个是Not final ,应该删除，然后再把现在的添加进去
            if (sentences.size() > 0) {
                Sentence lastTmp = sentences.get(sentences.size() - 1);
                if (lastTmp.getType() == 1) {
                    sentences.remove(sentences.size() - 1);
                }
            }
            //这里要做一个优化，因为有时直接被换行了，
            if (content.contains("\n") || content.contains("\n\n")) {

                String[] ret = null;

                // "a\n\nb" splits into two pieces here, while splitting it on "\n" would give
                // three with an empty middle.
                if (content.contains("\n\n")) {
                    ret = content.split("\n\n");

                } else {
                    // split drops trailing empty strings: "abc\n" gives one piece, "abc\ndef" or
                    // "\ndef" gives two, and content made only of newlines gives none, in which
                    // case nothing is added.
                    ret = content.split("\n");
                }
                // One piece means the text ended with the newline. It joins the current paragraph,
                // a new empty paragraph is opened, and then any open point is ended at its next
                // sentence end.
                if (ret.length == 1) {
                    List<Sentence> sentences1 =
                            currentParagraph.getSentences();

                    Sentence sentence = new Sentence();
                    sentence.setContent(ret[ret.length - 1]);
                    sentence.setIndex(result.getResultIndex());
                    sentence.setStartTime(result.getStartTime());
                    sentence.setRecordTime(result.getRecordTime());
                    sentence.setEndTime(result.getEndTime());
                    sentences1.add(sentence);

                    currentParagraph = new Paragraph();
                    currentParagraph.setSentences(new ArrayList<>());
                    paragraphs.add(currentParagraph);

                    //有换行符，
                    if (searching) {
                        // The newline ends the pending point's sentence. computeEndIndex fixes its
                        // end within its paragraph text, then the point is moved off the queue and
                        // the next one is located.
                        if (pendingPoint != null && pendingPoint.start != -1) {

                            Paragraph paragraph = paragraphs.get(pendingPoint.index);
                            Logger.log("RecordSync", "换行了,立刻停止搜索");
                            pendingPoint.end = computeEndIndex(paragraph.getParaghStr(), pendingPoint.start);
                            if (pendingPoint.start == 0) {
                                pendingPoint.resultIndex = paragraph.getSentences().get(0).getIndex();
                                pendingPoint.recordTime = paragraph.getSentences().get(0).getRecordTime();
                            }
                            searching = false;

                            List<Point> points = paragraph.getPoints();
                            points.get(points.size() - 1).end = pendingPoint.end;
                            paragraph.setPoints(points);


                            HighlightManager.getInstance().removeEntry(pendingPoint);
                            pendingPoint = null;
                            locatePoint();
                        }
                    }
                } else if (ret.length == 2 && (sentences.size() > 0 || paragraphs.size() > 1)) {

                    // Two pieces mean the text before the newline ends an earlier sentence and the
                    // text after it starts a paragraph. Here currentParagraph is empty, for
                    // example just opened by a trailing newline, so the first piece goes to the
                    // previous paragraph. With one paragraph and no sentences, neither inner case
                    // applies and the whole content becomes one sentence further down.
                    if (sentences.size() == 0 && paragraphs.size() > 1) {
                        //从上一段拿
                        Paragraph paragraph = paragraphs.get(paragraphs.size() - 2);
                        // The first piece is appended to the previous paragraph's last sentence; a
                        // previous paragraph with no sentences simply loses the first piece.
                        if (paragraph != null && paragraph.getSentences().size() > 0) {
                            Sentence sentence = paragraph.getSentences().get(paragraph.getSentences().size() - 1);
                            sentence.setContent(sentence.getContent() + ret[0]);


                            if (searching) {
                                // Closes the pending point in the same way as for a trailing
                                // newline.
                                if (pendingPoint != null && pendingPoint.start != -1) {

                                    Paragraph paragraph1 = paragraphs.get(pendingPoint.index);
                                    Logger.log("RecordSync", "换行了,立刻停止搜索");
                                    pendingPoint.end = computeEndIndex(paragraph1.getParaghStr(), pendingPoint.start);
                                    if (pendingPoint.start == 0) {
                                        pendingPoint.resultIndex = paragraph1.getSentences().get(0).getIndex();
                                        pendingPoint.recordTime = paragraph1.getSentences().get(0).getRecordTime();
                                    }
                                    searching = false;

                                    List<Point> points = paragraph1.getPoints();
                                    points.get(points.size() - 1).end = pendingPoint.end;
                                    paragraph1.setPoints(points);
                                    HighlightManager.getInstance().removeEntry(pendingPoint);
                                    pendingPoint = null;
                                    locatePoint();
                                }
                            }

                        }
                        // The part after the newline opens the current, empty paragraph.
                        Sentence sentence1 = new Sentence();
                        sentence1.setContent(ret[1]);
                        sentence1.setStartTime(result.getStartTime());
                        sentence1.setIndex(result.getResultIndex());
                        sentence1.setRecordTime(result.getRecordTime());
                        sentence1.setEndTime(result.getEndTime());
                        sentences.add(sentence1);
                    } else if (sentences.size() > 0) {
                        Sentence sentence = sentences.get(sentences.size() - 1);
                        sentence.setContent(sentence.getContent() + ret[0]);


                        // The pending point is closed here without recursing; locatePoint runs
                        // once after the new paragraph exists, so the next queued point sees the
                        // updated paragraph count.
                        if (searching) {
                            if (pendingPoint != null && pendingPoint.start != -1) {

                                Logger.log("RecordSync", "换行了,立刻停止搜索");
                                Paragraph paragraph = paragraphs.get(pendingPoint.index);
                                pendingPoint.end = computeEndIndex(paragraph.getParaghStr(), pendingPoint.start);

                                if (pendingPoint.start == 0) {

                                    pendingPoint.resultIndex = paragraph.getSentences().get(0).getIndex();
                                    pendingPoint.recordTime = paragraph.getSentences().get(0).getRecordTime();
                                }
                                searching = false;

                                List<Point> points = paragraph.getPoints();
                                points.get(points.size() - 1).end = pendingPoint.end;
                                paragraph.setPoints(points);

                                HighlightManager.getInstance().removeEntry(pendingPoint);
                                pendingPoint = null;
                            }
                        }
                        currentParagraph = new Paragraph();
                        currentParagraph.setSentences(new ArrayList<>());
                        paragraphs.add(currentParagraph);
                        List<Sentence> sentences1 =
                                currentParagraph.getSentences();
                        Sentence sentence1 = new Sentence();
                        sentence1.setContent(ret[1]);
                        sentence1.setStartTime(result.getStartTime());
                        sentence1.setIndex(result.getResultIndex());
                        sentence1.setRecordTime(result.getRecordTime());
                        sentence1.setEndTime(result.getEndTime());
                        sentences1.add(sentence1);
                        locatePoint();
                    }


                } else if (ret.length > 0) {
                    // Three or more pieces, or two pieces with no earlier text to attach the first
                    // to, are kept as one sentence with the newlines inside.
                    addFinalSentence(sentences, content, result);
                }
            } else {
                addFinalSentence(sentences, content, result);
            }

        }
    }

    /**
     * Appends a final sentence, then lets finishPointAtEnd look for the pending point's end in the
     * longer text.
     */
    private void addFinalSentence(List<Sentence> sentences, String content, DataWrap result) {
        Sentence sentence = new Sentence();
        sentence.setContent(content);
        sentence.setIndex(result.getResultIndex());
        sentence.setStartTime(result.getStartTime());
        sentence.setEndTime(result.getEndTime());
        sentence.setRecordTime(result.getRecordTime());
        sentences.add(sentence);

        finishPointAtEnd();
    }

    /**
     * Forwards a click position for the given media file to HighlightManager; a null info is
     * ignored.
     */
    public void setPointPosition(MediaInfo info, int position) {
        if (info == null) {
            return;
        }
        HighlightManager.getInstance().addClickPoint(info.getFileId(), position);
    }

    /**
     * Called by setupScrollListener so that only the list of the current orientation reports
     * scroll-state changes.
     */
    public void attachLandScrollListener() {
        landLayout.getEditTextName().addOnScrollListener(scrollListener);
    }

    /**
     * Portrait counterpart of attachLandScrollListener, with the same shared listener.
     */
    public void attachPortraitScrollListener() {

        portraitLayout.getEditTextName().addOnScrollListener(scrollListener);

    }


    /**
     * Entry point for each recognition result; empty results are dropped before any paragraph is
     * created.
     */
    public void onResult(DataWrap result) {

        if (TextUtils.isEmpty(result.getResult())) {
            return;
        }
        if (currentParagraph == null) {
            currentParagraph = new Paragraph();
            currentParagraph.setSentences(new ArrayList<>());
            paragraphs.add(currentParagraph);
        }

        //只有在有marks的时候 才有显示意义
        if (HighlightManager.getInstance().getPoints().size() > 0) {
            //还要确定当前的状态不应该是搜索的状态
            if (!searching) {
                // locatePoint runs after the text is appended so that a newly started search can
                // use it; while already searching, the open point is finished instead inside
                // appendResult's final-sentence and newline paths.
                appendResult(result);
                locatePoint();
            } else {
                appendResult(result);
            }

        } else {
            appendResult(result);
        }

        // Only the adapter for the current orientation is refreshed.
        notifyAdapters();


        // Interim results never move the list. Final results scroll to the end while auto-scroll
        // is on and the visible list is idle, so an ongoing drag or fling is not interrupted.
        if (!"1".equalsIgnoreCase(result.getType())) {
            if (autoScrollEnabled) {
                if (isPortrait(activity)) {
                    if (portraitLayout.getEditTextName().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollPortraitToEnd();

                    }
                } else if (landLayout.getEditTextName().getVisibility() == View.VISIBLE && landLayout.getEditTextName().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {

                    scrollLandToEnd();
                }
            } else {
                // atBottom only reflects that the visible list is idle; the real distance check
                // happens in checkAutoScroll, which is skipped while the back button is already
                // shown.
                boolean atBottom = isPortrait(activity)
                        ? portraitLayout.getEditTextName().getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        : (landLayout.getEditTextName().getVisibility() == View.VISIBLE && landLayout.getEditTextName().getScrollState() == RecyclerView.SCROLL_STATE_IDLE);

                if (atBottom && !showScrollButton) {
                    checkAutoScroll();
                }
            }
        }
    }

    /**
     * Re-enables auto-scroll, hides both back buttons and scrolls the list of the current
     * orientation to its end.
     */
    public void resetScrollState() {
        autoScrollEnabled = true;
        showScrollButton = false;
        portraitLayout.backButton.setVisibility(View.GONE);
        landLayout.backButton.setVisibility(View.GONE);
        if (isPortrait(activity)) {
            scrollPortraitToEnd();
        } else {
            scrollLandToEnd();
        }

    }

    /**
     * Shared by both lists but attached to one at a time; whenever scrolling settles to idle it
     * re-measures the bottom position through checkAutoScroll.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public int scrollState = 0;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkAutoScroll();
            }
            DebugLog.d("RecordSync", newState + "");
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Moves the shared listener to the list for the current orientation, then returns to the end
     * with auto-scroll on.
     */
    public void setupScrollListener() {

        if (isPortrait(activity)) {
            detachLandScrollListener();
            attachPortraitScrollListener();
        } else {
            detachPortraitScrollListener();
            attachLandScrollListener();
        }

        resetScrollState();
    }

    /**
     * The runnable re-checks both conditions when it runs, since the user may have started
     * scrolling or auto-scroll may have been turned off in between.
     */
    public final void scrollLandToEnd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (autoScrollEnabled && landLayout.getEditTextName().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (landAdapter != null) {
                        landLayout.getEditTextName().scrollToPosition(landAdapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    public final void scrollPortraitToEnd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (autoScrollEnabled && portraitLayout.getEditTextName().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (portraitAdapter != null) {
                        // The app bar is collapsed only when the list is already scrolled away
                        // from its top.
                        if (portraitLayout.getEditTextName().computeVerticalScrollOffset() != 0) {
                            portraitLayout.getAppbar().setExpanded(false);
                        }
                        portraitLayout.getEditTextName().scrollToPosition(portraitAdapter.getItemCount() - 1);

                    }
                }
            }
        });
    }

    /**
     * Cancels the pending point with addPoint set to true.
     */
    public void finishSearch() {
        cancelSearch(true);
    }

    /**
     * 取消搜索
     */
    public void cancelSearch(boolean addPoint) {
        // Closes the pending point with end -1 and hands it to HighlightManager.removePoint
        // together with addPoint. removePoint is called even when pendingPoint is null, and
        // searching is left unchanged.
        if (pendingPoint != null) {
            Paragraph paragraph = paragraphs.get(pendingPoint.index);
            pendingPoint.end = -1;
            // A point starting at 0 takes the first sentence's index and record time; otherwise
            // resultIndex becomes 0 and recordTime is kept.
            if (pendingPoint.start == 0 && paragraph.getSentences().size() > 0) {
                pendingPoint.resultIndex = paragraph.getSentences().get(0).getIndex();
                pendingPoint.recordTime = paragraph.getSentences().get(0).getRecordTime();
            } else {
                pendingPoint.resultIndex = 0;
            }
        }
        HighlightManager.getInstance().removePoint(pendingPoint,addPoint);

        pendingPoint = null;
    }

    /**
     * Time of the last locatePoint run that passed its throttle, in System.currentTimeMillis
     * units; 0 lets the next call through at once.
     */
    public long lastQueryTime = 0;

    /**
     * Cancels the pending point without adding it, but only if addPoint has ever recorded a media
     * info. It then empties the transcript, resets the scroll flags and buttons, and expands the
     * app bar without scrolling.
     */
    public void clearRecord() {
        //先把点搞掉
        if (mediaInfo != null) {
            cancelSearch(false);
        }
        this.currentParagraph = null;
        this.searching = false;
        this.paragraphs.clear();
        this.pendingParagraphs.clear();


        portraitAdapter.notifyDataSetChanged();
        landAdapter.notifyDataSetChanged();

        autoScrollEnabled = true;
        showScrollButton = false;
        portraitLayout.backButton.setVisibility(View.GONE);
        landLayout.backButton.setVisibility(View.GONE);
        portraitLayout.getAppbar().setExpanded(true);
    }

    /**
     * Last media passed to addPoint; while it is non-null, clearRecord cancels the pending point.
     */
    public MediaInfo mediaInfo;

    /**
     * startIndex must lie between 0 and text.length(). For text of length 20, startIndex 8 and
     * firstSentenceEnd returning 5 for the remainder, the result is 13; an empty remainder or one
     * without punctuation yields text.length().
     */
    public final int computeEndIndex(String text, int startIndex) {
        String remain = text.substring(startIndex);
        if (TextUtils.isEmpty(remain)) return text.length();
        if (HighlightManager.getInstance().hasPunctuation(remain)) {
            int offset = HighlightManager.getInstance().firstSentenceEnd(remain);
            return startIndex + offset;
        }
        return text.length();

    }

    /**
     * Any orientation other than landscape, including undefined, counts as portrait.
     */
    public boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    //距离底部还能滚动的距离
    public final int computeRemainingScroll(CustomerRecycleView view) {

        // Range 5000, extent 1200 and offset 3790 leave 10 px, which the checks below still treat
        // as being at the bottom.
        return view.computeVerticalScrollRange()
                - view.computeVerticalScrollExtent()
                - view.computeVerticalScrollOffset();
    }


    /**
     * Dispatches to the measurement for whichever orientation is current.
     */
    public final void checkAutoScroll() {
        if (isPortrait(activity)) {
            checkPortraitAutoScroll();
        } else {
            checkLandAutoScroll();
        }
    }

    /**
     * synchronized only covers starting the thread. The measurement and flag updates run on that
     * new thread, then the button visibility is applied on the UI thread; any exception is printed
     * and the flags keep whatever was already set.
     */
    public final synchronized void checkLandAutoScroll() {
        if (0 == paragraphs.size()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    BaseRecordView landLayout = RecordSyncController.this.landLayout;
                    if (landLayout == null) {
                        return;
                    }
                    if (landLayout.getEditTextName() == null) {
                        return;
                    }
                    int lastItemHeight = landAdapter.getBottomSpace();
                    int value = computeRemainingScroll(RecordSyncController.this.landLayout.getEditTextName());
                    // Being within 10 px of the bottom re-enables auto-scroll and hides the
                    // button.
                    if (value <= 10) {
                        RecordSyncController.this.autoScrollEnabled = true;
                        RecordSyncController.this.showScrollButton = false;
                    } else {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) RecordSyncController.this.landLayout.getEditTextName().getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        // Measures the second-to-last adapter item; findViewByPosition returns
                        // null when that item is not laid out, which means the list is scrolled
                        // well above it, so the button is shown.
                        View child = layoutManager.findViewByPosition(landAdapter.getItemCount() - 2);
                        if (child != null) {
                            Rect tmpRect = new Rect(), txtRect = new Rect();
                            RecordSyncController.this.landLayout.getEditTextName().getGlobalVisibleRect(txtRect);
                            child.getGlobalVisibleRect(tmpRect);
                            Logger.log("RecordSync", tmpRect.top + "-----" + tmpRect.bottom + "---" + txtRect.bottom + "---" + child.getHeight());
                            // A visible bottom above the list's visible bottom means the item is
                            // fully in view, so auto-scroll stays off and no button is shown.
                            if (tmpRect.bottom < txtRect.bottom) {
                                RecordSyncController.this.autoScrollEnabled = false;
                                RecordSyncController.this.showScrollButton = false;
                            } else {
                                // invisibleHeight is how much of the item is cut off. Height 900
                                // with 300 px visible gives 600; after subtracting a converted
                                // bottom space of 60 px, 540 exceeds a 300 px threshold and the
                                // button is shown.
                                int invisibleHeight = child.getHeight() - (tmpRect.bottom - tmpRect.top);
                                if (invisibleHeight - DimensionUtils.dp2px(lastItemHeight) > bottomThresholdPx) {
                                    RecordSyncController.this.autoScrollEnabled = false;
                                    RecordSyncController.this.showScrollButton = true;
                                } else {
                                    RecordSyncController.this.autoScrollEnabled = false;
                                    RecordSyncController.this.showScrollButton = false;
                                }
                            }
                        } else {
                            RecordSyncController.this.autoScrollEnabled = false;
                            RecordSyncController.this.showScrollButton = true;
                        }
                    }
                    RecordSyncController.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshScrollButtonVisibility();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Both layouts' back buttons are set to the same state, so the button matches after an
     * orientation change.
     */
    public final void refreshScrollButtonVisibility() {
        if (showScrollButton) {
            portraitLayout.backButton.setVisibility(View.VISIBLE);
            landLayout.backButton.setVisibility(View.VISIBLE);
        } else {
            portraitLayout.backButton.setVisibility(View.GONE);
            landLayout.backButton.setVisibility(View.GONE);
        }


    }

    /**
     * Same measurement and thresholds as checkLandAutoScroll, applied to the portrait list and
     * portrait adapter.
     */
    public final synchronized void checkPortraitAutoScroll() {
        if (0 == paragraphs.size()) {
            return;
        }
        if (null == portraitAdapter) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int lastItemHeight = portraitAdapter.getBottomSpace();
                    BaseRecordView portraitLayout = RecordSyncController.this.portraitLayout;
                    if (portraitLayout == null) {
                        return;
                    }
                    if (portraitLayout.getEditTextName() == null) {
                        return;
                    }
                    int value = computeRemainingScroll(RecordSyncController.this.portraitLayout.getEditTextName());
                    if (value <= 10) {
                        RecordSyncController.this.autoScrollEnabled = true;
                        RecordSyncController.this.showScrollButton = false;
                    } else {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) RecordSyncController.this.portraitLayout.getEditTextName().getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        View child = layoutManager.findViewByPosition(portraitAdapter.getItemCount() - 2);
                        if (child != null) {
                            Rect tmpRect = new Rect(), txtRect = new Rect();
                            RecordSyncController.this.portraitLayout.getEditTextName().getGlobalVisibleRect(txtRect);
                            child.getGlobalVisibleRect(tmpRect);
                            Logger.log("RecordSync", tmpRect.top + "-----" + tmpRect.bottom + "---" + txtRect.bottom + "---" + child.getHeight());
                            if (tmpRect.bottom < txtRect.bottom) {
                                RecordSyncController.this.autoScrollEnabled = false;
                                RecordSyncController.this.showScrollButton = false;
                            } else {
                                int invisibleHeight = child.getHeight() - (tmpRect.bottom - tmpRect.top);
                                if (invisibleHeight - DimensionUtils.dp2px(lastItemHeight) > bottomThresholdPx) {
                                    RecordSyncController.this.autoScrollEnabled = false;
                                    RecordSyncController.this.showScrollButton = true;
                                } else {
                                    RecordSyncController.this.autoScrollEnabled = false;
                                    RecordSyncController.this.showScrollButton = false;
                                }
                            }
                        } else {
                            RecordSyncController.this.autoScrollEnabled = false;
                            RecordSyncController.this.showScrollButton = true;
                        }
                    }
                    RecordSyncController.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshScrollButtonVisibility();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();


    }

    /**
     * In portrait only the portrait adapter is refreshed; in landscape the landscape adapter is
     * refreshed only when its list is visible.
     */
    public void notifyAdapters() {
        if (isPortrait(activity)) {
            portraitAdapter.notifyDataSetChanged();
        }
        if (!isPortrait(activity) && landLayout.getEditTextName().getVisibility() == View.VISIBLE) {
            landAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Besides removing the shared listener, detaching turns auto-scroll back on.
     */
    public void detachLandScrollListener() {
        landLayout.getEditTextName().removeOnScrollListener(scrollListener);
        autoScrollEnabled=true;

    }

    /**
     * Portrait counterpart of detachLandScrollListener, also turning auto-scroll back on.
     */
    public void detachPortraitScrollListener() {
        portraitLayout.getEditTextName().removeOnScrollListener(scrollListener);
        autoScrollEnabled=true;

    }
}
