package lib.text;

import android.text.TextUtils;

public class TextCounter {

    /**
     * Index of the ordinal-th (from 1) occurrence of search in text, or -1.
     */
    public static int ordinalIndexOf(String text, String search, int ordinal) {
        if (text == null || TextUtils.isEmpty(search) || ordinal <= 0) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < ordinal; i++) {
            index = text.indexOf(search, index + 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }

    /**
     * Two serial numbers name the same device when both are set and equal, ignoring case.
     */
    public static boolean isSameDevice(String sn, String otherSn) {
        return !TextUtils.isEmpty(sn) && sn.equalsIgnoreCase(otherSn);
    }
}
