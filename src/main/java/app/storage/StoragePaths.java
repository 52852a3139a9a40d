package app.storage;

import android.media.MediaMetadataRetriever;

import app.util2.UuidUtil;

import com.ralvafen.android.TJApplication;

import java.io.File;

/**
 * Folders under the app's files dir, the file-name constants and the pen date strings. The
 * getters create their folder and return it with a trailing separator, so a file name can be
 * appended directly; getAppDir, basePath and IMPORT_DIR have none.
 */
public class StoragePaths {

    /** Retrofit path of the audio and text downloads, relative to DownloadApi's base URL. */
    public static final String Url_Download = "v1/media/download";

    /** Extension of a phone recording (encoded frames). */
    public static final String recordingExt = ".lyb";

    /** Added to a ".lyb" path to name its playable converted copy. */
    public static final String convertedSuffix = ".wav";
    public static final String convertedExt = convertedSuffix;
    public static final String PATH_SUFFIX = convertedSuffix;

    /** Recordings of this size in bytes or less hold no audio and are dropped. */
    public static final long minFileSize = 1024;

    /**
     * The pen names its files yyyy_MM_dd_HH_mm_ss. A pen whose clock was never set dates its files
     * before this day; those are shown with this date instead.
     */
    public static final String defaultDate = "2024_01_01_00_00_00";
    public static final String defaultCreateTime = defaultDate;
    public static final String pairingDate = defaultDate;
    public static final String startDate = defaultDate;

    /** Developer option from the environment screen. */
    public static boolean switchChecked = false;

    public static final String defaultDir = getDirectory();

    /** Files taken from the pen. */
    public static final String basePath = getAppDir() + File.separator + "device";

    /** Audio copied in by the importer. */
    public static final String IMPORT_DIR = getAppDir() + File.separator + "import";

    public static String getAppDir() {
        return TJApplication.getAppContext().getFilesDir().getAbsolutePath();
    }

    public static String getDirectory() {
        return dir("save");
    }

    public static String getBasePath() {
        return getDirectory();
    }

    public static String getOutputDir() {
        return getDirectory();
    }

    public static String getTempDir() {
        return dir("temp");
    }

    public static String getShareDir() {
        return dir("share");
    }

    public static String getExportDir() {
        return dir("export");
    }

    public static String getImageDir() {
        return dir("image");
    }

    public static String getCacheDir() {
        return dir("cache");
    }

    /**
     * Recordings of one kind, e.g. '0' for the phone's microphone.
     */
    public static String getRecordDir(char type) {
        return dir("record" + File.separator + type);
    }

    public static String getDir(char type) {
        return getRecordDir(type);
    }

    /**
     * A new recording's file id.
     */
    public static String getStartDir() {
        return createFileId();
    }

    public static String createFileId() {
        return UuidUtil.randomUuid();
    }

    public static String generateFileId() {
        return createFileId();
    }

    public static String newFileId() {
        return createFileId();
    }

    /**
     * Length of the audio file in ms, 0 when it can't be read.
     */
    public static long getAudioDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    private static String dir(String name) {
        File dir = new File(getAppDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
