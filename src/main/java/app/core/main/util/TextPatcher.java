package app.core.main.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Patches between two versions of a transcript text, in the text form of diff-match-patch
 * ("@@ -1,8 +1,9 @@" headers, then one line per run: ' ' kept, '-' deleted, '+' inserted, the
 * text %-encoded). The detail screen sends such patches instead of the whole text when they are
 * shorter; the server applies them to the version it holds.
 */
public class TextPatcher {
    public static final int DELETE = -1;
    public static final int EQUAL = 0;
    public static final int INSERT = 1;
    /**
     * Characters of unchanged text kept around each change.
     */
    public static final int MARGIN = 4;
    /**
     * Past this many edited characters the diff gives up on the middle and replaces it whole.
     */
    public static final int MAX_EDITS = 2000;

    public static class Diff {
        public int operation;
        public String text;

        public Diff(int operation, String text) {
            this.operation = operation;
            this.text = text;
        }
    }

    public static class Patch {
        public List<Diff> diffs = new ArrayList<>();
        public int start1;
        public int start2;
        public int length1;
        public int length2;
    }

    /**
     * Edit script turning text1 into text2, as runs of kept, deleted and inserted text.
     */
    public List<Diff> diff(String text1, String text2) {
        int prefix = 0;
        int max = Math.min(text1.length(), text2.length());
        while (prefix < max && text1.charAt(prefix) == text2.charAt(prefix)) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < max - prefix
                && text1.charAt(text1.length() - 1 - suffix) == text2.charAt(text2.length() - 1 - suffix)) {
            suffix++;
        }
        List<Diff> diffs = new ArrayList<>();
        if (prefix > 0) {
            diffs.add(new Diff(EQUAL, text1.substring(0, prefix)));
        }
        diffs.addAll(middleDiff(text1.substring(prefix, text1.length() - suffix),
                text2.substring(prefix, text2.length() - suffix)));
        if (suffix > 0) {
            diffs.add(new Diff(EQUAL, text1.substring(text1.length() - suffix)));
        }
        return merge(diffs);
    }

    /**
     * Shortest edit script (Myers). Each step's furthest reaches are kept for k in [-d, d] only.
     */
    public final List<Diff> middleDiff(String a, String b) {
        int n = a.length();
        int m = b.length();
        List<Diff> ops = new ArrayList<>();
        if (n == 0 || m == 0) {
            if (n > 0) {
                ops.add(new Diff(DELETE, a));
            }
            if (m > 0) {
                ops.add(new Diff(INSERT, b));
            }
            return ops;
        }
        int offset = n + m;
        int[] v = new int[2 * offset + 2];
        List<int[]> trace = new ArrayList<>();
        for (int d = 0; d <= n + m; d++) {
            if (d > MAX_EDITS) {
                return Arrays.asList(new Diff(DELETE, a), new Diff(INSERT, b));
            }
            trace.add(Arrays.copyOfRange(v, offset - d, offset + d + 1));
            for (int k = -d; k <= d; k += 2) {
                int x = k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1])
                        ? v[offset + k + 1] : v[offset + k - 1] + 1;
                int y = x - k;
                while (x < n && y < m && a.charAt(x) == b.charAt(y)) {
                    x++;
                    y++;
                }
                v[offset + k] = x;
                if (x >= n && y >= m) {
                    return backtrack(trace, a, b, d);
                }
            }
        }
        return ops;
    }

    public final List<Diff> backtrack(List<int[]> trace, String a, String b, int steps) {
        List<Diff> reversed = new ArrayList<>();
        int x = a.length();
        int y = b.length();
        for (int d = steps; d > 0; d--) {
            int[] v = trace.get(d);
            int k = x - y;
            int prevK = k == -d || (k != d && v[k - 1 + d] < v[k + 1 + d]) ? k + 1 : k - 1;
            int prevX = v[prevK + d];
            int prevY = prevX - prevK;
            while (x > prevX && y > prevY) {
                reversed.add(new Diff(EQUAL, String.valueOf(a.charAt(--x))));
                y--;
            }
            if (x == prevX) {
                reversed.add(new Diff(INSERT, String.valueOf(b.charAt(--y))));
            } else {
                reversed.add(new Diff(DELETE, String.valueOf(a.charAt(--x))));
            }
        }
        while (x > 0 && y > 0) {
            reversed.add(new Diff(EQUAL, String.valueOf(a.charAt(--x))));
            y--;
        }
        Collections.reverse(reversed);
        return merge(reversed);
    }

    /**
     * Joins neighbouring runs of the same kind.
     */
    public final List<Diff> merge(List<Diff> diffs) {
        List<Diff> merged = new ArrayList<>();
        for (Diff diff : diffs) {
            Diff last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && last.operation == diff.operation) {
                last.text += diff.text;
            } else if (diff.text.length() > 0) {
                merged.add(new Diff(diff.operation, diff.text));
            }
        }
        return merged;
    }

    /**
     * Patches that turn base into current. Changes closer than two margins share one patch.
     */
    public List<Patch> makePatches(String base, String current) {
        List<Patch> patches = new ArrayList<>();
        List<Diff> diffs = diff(base, current);
        Patch patch = new Patch();
        int count1 = 0;
        int count2 = 0;
        // Text as patched so far, in whose coordinates start2 counts.
        String prepatch = base;
        String postpatch = base;
        for (int i = 0; i < diffs.size(); i++) {
            Diff diff = diffs.get(i);
            int length = diff.text.length();
            if (patch.diffs.isEmpty() && diff.operation != EQUAL) {
                patch.start1 = count1;
                patch.start2 = count2;
            }
            if (diff.operation == INSERT) {
                patch.diffs.add(diff);
                patch.length2 += length;
                postpatch = postpatch.substring(0, count2) + diff.text + postpatch.substring(count2);
            } else if (diff.operation == DELETE) {
                patch.diffs.add(diff);
                patch.length1 += length;
                postpatch = postpatch.substring(0, count2) + postpatch.substring(count2 + length);
            } else {
                if (length <= 2 * MARGIN && !patch.diffs.isEmpty() && i != diffs.size() - 1) {
                    patch.diffs.add(diff);
                    patch.length1 += length;
                    patch.length2 += length;
                }
                if (length >= 2 * MARGIN && !patch.diffs.isEmpty()) {
                    addContext(patch, prepatch);
                    patches.add(patch);
                    patch = new Patch();
                    prepatch = postpatch;
                    count1 = count2;
                }
            }
            if (diff.operation != INSERT) {
                count1 += length;
            }
            if (diff.operation != DELETE) {
                count2 += length;
            }
        }
        if (!patch.diffs.isEmpty()) {
            addContext(patch, prepatch);
            patches.add(patch);
        }
        return patches;
    }

    public final void addContext(Patch patch, String text) {
        String prefix = text.substring(Math.max(0, patch.start2 - MARGIN), patch.start2);
        int end = patch.start2 + patch.length1;
        String suffix = text.substring(end, Math.min(text.length(), end + MARGIN));
        if (prefix.length() > 0) {
            patch.diffs.add(0, new Diff(EQUAL, prefix));
        }
        if (suffix.length() > 0) {
            patch.diffs.add(new Diff(EQUAL, suffix));
        }
        patch.start1 -= prefix.length();
        patch.start2 -= prefix.length();
        patch.length1 += prefix.length() + suffix.length();
        patch.length2 += prefix.length() + suffix.length();
    }

    public String patchesToText(List<Patch> patches) {
        StringBuilder text = new StringBuilder();
        for (Patch patch : patches) {
            text.append("@@ -").append(coords(patch.start1, patch.length1))
                    .append(" +").append(coords(patch.start2, patch.length2)).append(" @@\n");
            for (Diff diff : patch.diffs) {
                text.append(diff.operation == INSERT ? '+' : diff.operation == DELETE ? '-' : ' ')
                        .append(encode(diff.text)).append('\n');
            }
        }
        return text.toString();
    }

    public final String coords(int start, int length) {
        if (length == 0) {
            return start + ",0";
        }
        return length == 1 ? String.valueOf(start + 1) : (start + 1) + "," + length;
    }

    /**
     * %-encodes like JavaScript's encodeURI, so ' ' and the URI punctuation stay as they are.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace('+', ' ')
                    .replace("%21", "!").replace("%7E", "~").replace("%27", "'").replace("%28", "(")
                    .replace("%29", ")").replace("%3B", ";").replace("%2F", "/").replace("%3F", "?")
                    .replace("%3A", ":").replace("%40", "@").replace("%26", "&").replace("%3D", "=")
                    .replace("%2B", "+").replace("%24", "$").replace("%2C", ",").replace("%23", "#");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
