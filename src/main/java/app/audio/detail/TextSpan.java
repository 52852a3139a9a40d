package app.audio.detail;

import java.io.Serializable;

/**
 * Serializable description of a text span: start and end offsets, a paragraph index, an index, and
 * whether the span is a speaker label. Setters store the values as given.
 */
public class TextSpan implements Serializable {
    private int offsetStart;
    private int offsetEnd;

    private int paragraphIndex;
    private int index;
    private boolean isHighLight;

    public int getIndex() {
        return index;
    }

    public int getOffsetEnd() {
        return offsetEnd;
    }

    public int getOffsetStart() {
        return offsetStart;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }

    /**
     * Reads the isSpeaker field declared just below; setSpeaker writes the same field.
     */
    public boolean isSpeaker() {
        return isSpeaker;
    }

    private boolean isSpeaker;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffsetEnd(int offsetEnd) {
        this.offsetEnd = offsetEnd;
    }

    public void setOffsetStart(int offsetStart) {
        this.offsetStart = offsetStart;
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }
}
