package com.ralvafen.android.entity.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The marked ranges of the paragraph at pIndex.
 */
public class RspStyle {
    private int pIndex;
    private List<ParagraphStyles> pStyles = new ArrayList<>();

    public int getpIndex() {
        return pIndex;
    }

    public void setpIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    public List<ParagraphStyles> getpStyles() {
        return pStyles;
    }

    public void setpStyles(List<ParagraphStyles> pStyles) {
        this.pStyles = pStyles;
    }

    /**
     * A character range [startPos, endPos] of the paragraph's text and its style, e.g. "mk" = "1"
     * for a mark.
     */
    public static class ParagraphStyles {
        private int startPos;
        private int endPos;
        private Map<String, String> style = new HashMap<>();

        public int getStartPos() {
            return startPos;
        }

        public void setStartPos(int startPos) {
            this.startPos = startPos;
        }

        public int getEndPos() {
            return endPos;
        }

        public void setEndPos(int endPos) {
            this.endPos = endPos;
        }

        public Map<String, String> getStyle() {
            return style;
        }
    }
}
