/*
 * Produces the text for the local-file delete dialog from string resources, and turns a byte-count
 * string into a human-readable size.
 */
package app.util2;

import com.ralvafen.android.R;

import java.math.BigDecimal;

public class FileDeleteText {

    //删除本地文件弹窗
    public static String getDeleteTitle(int recordingCount, int recordingSelectCount) {
        // Only the selected count is inserted into the title's format string.
        return app.util2.ResourceUtil.getFormattedString(R.string.recordpen_file_delete_title, recordingSelectCount + "");
    }

    public static String getDeleteTip(int recordingCount, int recordingSelectCount) {
        return app.util2.ResourceUtil.getString(R.string.recordpen_file_delete_tip);
    }

    /**
     * Each step divides by 1024 with half-up rounding until the value is below 1024, giving B, KB,
     * M, then GB to one decimal. For example, "1536" becomes "2 KB", and 1610612736 becomes 1536 M
     * and then "1.5 GB". Null or zero gives "0 GB", and a non-numeric string makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public static String formatFileSize(String fileSize) {
        String ss = "0 GB";
        if (fileSize == null) {
            return ss;
        }
        BigDecimal filesize = new BigDecimal(fileSize);
        BigDecimal megabyte = new BigDecimal(1024);

        if (filesize.compareTo(megabyte) == -1) {
            ss = filesize.toString().equals("0")?ss:filesize.toString() + " B";
        } else {
            filesize = filesize.divide(megabyte, 0, BigDecimal.ROUND_HALF_UP);
            if (filesize.compareTo(megabyte) == -1) {
                ss = filesize.toString() + " KB";
            } else {
                filesize = filesize
                .divide(megabyte, 0, BigDecimal.ROUND_HALF_UP);
                if (filesize.compareTo(megabyte) == -1) {
                    ss = filesize.toString() + " M";
                } else {
                    filesize = filesize.divide(megabyte, 1,
                    BigDecimal.ROUND_HALF_UP);
                    ss = filesize.toString() + " GB";
                }
            }
        }
        return ss;
    }
}
