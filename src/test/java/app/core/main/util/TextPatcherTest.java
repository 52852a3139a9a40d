package app.core.main.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The patch text the detail screen sends for an edited transcript (diff-match-patch text form,
 * four characters of context).
 */
public class TextPatcherTest {
    private final TextPatcher patcher = new TextPatcher();

    private String patch(String base, String current) {
        return patcher.patchesToText(patcher.makePatches(base, current));
    }

    @Test
    public void changesCarryContextAndOneBasedCoordinates() {
        assertEquals("@@ -1,9 +1,9 @@\n abcd\n-e\n+X\n fghi\n", patch("abcdefghij", "abcdXfghij"));
        assertEquals("@@ -2,4 +2,10 @@\n ello\n+ world\n", patch("hello", "hello world"));
        assertEquals("", patch("same text", "same text"));
    }

    @Test
    public void distantChangesGetOwnPatchesCountedInTheEditedText() {
        assertEquals("@@ -1,6 +1,6 @@\n 0\n-1\n+X\n 2345\n@@ -14,7 +14,7 @@\n defg\n-h\n+Y\n ij\n",
                patch("0123456789abcdefghij", "0X23456789abcdefgYij"));
    }

    @Test
    public void textIsPercentEncodedLikeEncodeUri() {
        assertEquals("@@ -1,4 +1,16 @@\n abcd\n+100%25 sure? %E4%BC%9A\n", patch("abcd", "abcd100% sure? 会"));
    }

    @Test
    public void aTranscriptEditKeepsItsJsonPunctuationEncodedOnOneLinePerDiff() {
        assertEquals("@@ -7,7 +7,9 @@\n %22:%22a\n+X%0A\n b%22%7D\n", patch("{\"text\":\"ab\"}", "{\"text\":\"aX\nb\"}"));
    }
}
