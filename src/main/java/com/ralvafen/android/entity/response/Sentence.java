/*
 * One sentence of a transcript paragraph, holding its text, timing, speaker fields and display
 * flags; Paragraph builds its text by joining each sentence's content in list order. Every field
 * is a primitive or a String, so cloneSentence's field-by-field copy yields a fully independent
 * object that an editor can change without touching the original. The highlight and offset fields
 * are plain state with no logic, and nothing here keeps them consistent with content.
 */
package com.ralvafen.android.entity.response;

/**
 * A sentence of a paragraph: its text, its time in the recording (ms) and its place [startIndex,
 * endIndex) in the paragraph's text. type 1 is a provisional live result that the next one
 * replaces. highLight marks the sentence being played or edited, tagHighLight a marked one.
 */
public class Sentence {
    /**
     * May be null; both of Paragraph's text builders skip a null content instead of appending the
     * word null.
     */
    private String content;
    private int index;
    /**
     * Zero unless set; Paragraph.getParaghStrWithOutMid leaves out only sentences whose type is
     * exactly 1.
     */
    private int type;
    /**
     * These times are floats while recordTime is a long, so whole millisecond values stored here
     * lose precision past 16,777,216 ms, the largest range a float holds exactly.
     */
    private float startTime;
    private float endTime;
    private long recordTime;
    private int rl;
    private String wp;
    private String wpro;
    private float sc;
    private int si;
    private String speaker;
    private boolean modal;
    private boolean highLight;
    private boolean tagHighLight;
    /**
     * setContent leaves startIndex and endIndex as they were; if content "Hello." sits at [10, 16)
     * and is edited to "Hi.", the range still ends at 16 until it is set again.
     */
    private int startIndex;
    private int endIndex;
    private int selectStartOffset;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getRl() {
        return rl;
    }

    public void setRl(int rl) {
        this.rl = rl;
    }

    public String getWp() {
        return wp;
    }

    public void setWp(String wp) {
        this.wp = wp;
    }

    public String getWpro() {
        return wpro;
    }

    public void setWpro(String wpro) {
        this.wpro = wpro;
    }

    public float getSc() {
        return sc;
    }

    public void setSc(float sc) {
        this.sc = sc;
    }

    public int getSi() {
        return si;
    }

    public void setSi(int si) {
        this.si = si;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public boolean isModal() {
        return modal;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public boolean isTagHighLight() {
        return tagHighLight;
    }

    public void setTagHighLight(boolean tagHighLight) {
        this.tagHighLight = tagHighLight;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getSelectStartOffset() {
        return selectStartOffset;
    }

    public void setSelectStartOffset(int selectStartOffset) {
        this.selectStartOffset = selectStartOffset;
    }

    /**
     * Example: copying a sentence with type 1 and content "Hi", then setting the copy's type to 0,
     * leaves the original still provisional.
     */
    public Sentence cloneSentence() {
        Sentence sentence = new Sentence();
        sentence.content = content;
        sentence.index = index;
        sentence.type = type;
        sentence.startTime = startTime;
        sentence.endTime = endTime;
        sentence.recordTime = recordTime;
        sentence.rl = rl;
        sentence.wp = wp;
        sentence.wpro = wpro;
        sentence.sc = sc;
        sentence.si = si;
        sentence.speaker = speaker;
        sentence.modal = modal;
        sentence.highLight = highLight;
        sentence.tagHighLight = tagHighLight;
        sentence.startIndex = startIndex;
        sentence.endIndex = endIndex;
        sentence.selectStartOffset = selectStartOffset;
        return sentence;
    }

    @Override
    public String toString() {
        // Leaves out recordTime, the speaker data and the flags, so two sentences that differ only
        // there print the same.
        return "Sentence{index=" + index + ", type=" + type + ", content='" + content + "', startTime=" + startTime
                + ", endTime=" + endTime + ", startIndex=" + startIndex + ", endIndex=" + endIndex + "}";
    }
}
