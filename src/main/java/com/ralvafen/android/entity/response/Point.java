package com.ralvafen.android.entity.response;

/**
 * A mark tapped while recording. clickTime is the tap's time and index the paragraph it belongs
 * to; start and end are the marked range in that paragraph's text (-1 while unknown), and
 * resultIndex and recordTime come from the sentence the range starts in. Written as JSON lines to
 * the recording's point file.
 */
public class Point {
    public long clickTime;
    public int index;
    public int start = -1;
    public int end = -1;
    public int resultIndex;
    public long recordTime;

    @Override
    public String toString() {
        return "Point{clickTime=" + clickTime + ", index=" + index + ", start=" + start + ", end=" + end
                + ", resultIndex=" + resultIndex + ", recordTime=" + recordTime + "}";
    }
}
