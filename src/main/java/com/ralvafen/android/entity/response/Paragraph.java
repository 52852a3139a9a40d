package com.ralvafen.android.entity.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of a transcript: its speaker role (rl, 0 for none), time range in ms, sentences,
 * photos and marks. Its text is its sentences' texts joined in order; prefix is the text shown
 * before each sentence. selectPosition and selectSenIndex are the cursor while editing. A
 * paragraph made with index -1, or set empty, only pads the list.
 */
public class Paragraph {
    public String prefix = "";
    private int index;
    private int rl;
    private long startTime;
    private long endTime;
    private List<Sentence> sentences = new ArrayList<>();
    private List<RspImage> images = new ArrayList<>();
    private List<Point> points = new ArrayList<>();
    private TranslateParagraph translateParagraph;
    private int selectPosition;
    private int selectSenIndex;
    private boolean empty;

    public Paragraph() {
    }

    public Paragraph(int index) {
        this.index = index;
    }

    /**
     * The same paragraph with no sentences yet, for splitting it in two.
     */
    public Paragraph cloneWithoutSentences() {
        Paragraph paragraph = new Paragraph(index);
        paragraph.prefix = prefix;
        paragraph.rl = rl;
        paragraph.startTime = startTime;
        paragraph.endTime = endTime;
        paragraph.images = new ArrayList<>(images);
        paragraph.points = new ArrayList<>(points);
        return paragraph;
    }

    public String getParaghStr() {
        StringBuilder builder = new StringBuilder();
        for (Sentence sentence : sentences) {
            if (sentence.getContent() != null) {
                builder.append(sentence.getContent());
            }
        }
        return builder.toString();
    }

    /**
     * The text without the provisional (type 1) sentence.
     */
    public String getParaghStrWithOutMid() {
        StringBuilder builder = new StringBuilder();
        for (Sentence sentence : sentences) {
            if (sentence.getType() != 1 && sentence.getContent() != null) {
                builder.append(sentence.getContent());
            }
        }
        return builder.toString();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRl() {
        return rl;
    }

    public void setRl(int rl) {
        this.rl = rl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }

    public List<RspImage> getImages() {
        return images;
    }

    public void setImages(List<RspImage> images) {
        this.images = images;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public TranslateParagraph getTranslateParagraph() {
        return translateParagraph;
    }

    public void setTranslateParagraph(TranslateParagraph translateParagraph) {
        this.translateParagraph = translateParagraph;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectSenIndex() {
        return selectSenIndex;
    }

    public void setSelectSenIndex(int selectSenIndex) {
        this.selectSenIndex = selectSenIndex;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
