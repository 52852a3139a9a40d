/*
 * Result codes passed to a download listener's onStatus callback.
 */
package app.download;

public class DownloadStatus {
    public static int SUCCESS = 100000;
    public static int NO_SPACE = 100001;
    public static int FAILED = 100002;
    public static int RETRY = 100003;
}
