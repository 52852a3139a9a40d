/*
 * Turns a device RecordFile into a MediaInfo record for local storage, and formats a record's
 * duration and start times for display. createMediaInfo fills in fixed origin, sync and state
 * values, a new file id, a local .wav path under StoragePaths.basePath, and a display name from
 * buildRemarkName. buildRemarkName parses the device file name with a date pattern to get that
 * name.
 */
package app.util2;

import app.storage.StoragePaths;

import com.ble.sdk.data.model.RecordFile;
import com.ralvafen.android.R;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 创建MediaInfo的 工厂类。
 */
public class MediaInfoFactory {
    public static MediaInfo createMediaInfo(RecordFile f, String deviceId, String uid) {
        // Returns null for a missing file or file name, so callers must check before storing.
        if (f == null || f.getFileName() == null) return null;

        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setUserId(uid);
        mediaInfo.setOrigin(6);
        mediaInfo.setSn(deviceId);
        mediaInfo.setA1FileName(f.getFileName());
        mediaInfo.setSize(f.getSize());
        mediaInfo.setStartDate(System.currentTimeMillis());
        mediaInfo.setFileId(StoragePaths.newFileId());
        mediaInfo.setRemarkName(buildRemarkName(f));

        // String.replace swaps every ".sbc" occurrence, not only the suffix; other names are kept
        // unchanged.
        String fileName = f.getFileName().endsWith(".sbc") ? f.getFileName().replace(".sbc", ".wav") : f.getFileName();
        String path = StoragePaths.basePath + File.separator + fileName;
        DebugLog.d("XQW", "genMediaInfo---------设置音频时长---------" + ((f.getSize() > 0) ? (f.getSize() / 16) : 0));
        // At 16 bytes per millisecond, a 160000-byte file gives 10000 ms; a size of zero or below
        // gives 0.
        mediaInfo.setDuration((f.getSize() > 0) ? (f.getSize() / 16) : 0); // 时长由文件大小换算：16字节对应1ms
        mediaInfo.setPath(path);
        mediaInfo.setSynchronizeStatus(0);
        mediaInfo.setOrderState("3");
        return mediaInfo;
    }

    /**
     * The name without ".sbc" is parsed with the yyyy_MM_dd_HH_mm_ss pattern and compared with the
     * stored pairing date. The later of the two supplies the month/day prefix, so files dated
     * before pairing all show the pairing day. Requires a non-null file name.
     */
    public static String buildRemarkName(RecordFile recordFile) {
        String remarkName = "";
        String fileName = recordFile.getFileName().replace(".sbc", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        long fileCreateDate = DateUtil.getDateLine(fileName, format);
        long paringDateLine = DateUtil.getDateLine(StoragePaths.pairingDate, format);
        if (fileCreateDate > paringDateLine) {
            remarkName = DateUtil.getDateFomat(fileCreateDate, "M/d");
        } else {
            remarkName = DateUtil.getDateFomat(paringDateLine, "M/d");
        }
        return remarkName + " " + app.util2.ResourceUtil.getString(R.string.remark_name);
    }

    /**
     * 格式化时长。
     * 如果 录音时长 是0或者小于1s，返回 defaultStr。
     * @return 00:00:00的格式，或者 defaultStr。
     */
    public static String formatDuration(MediaInfo mediaInfo, String defaultStr) {
        String timeStr = "";
        // Anything under 1000 ms, including 0, returns defaultStr; for example, 999 gives the
        // default and 1000 gives one second formatted.
        if (mediaInfo.getDuration() != 0 && mediaInfo.getDuration() >= 1000) {
            timeStr = DateUtil.ms2HourMinSec(mediaInfo.getDuration());
        } else {
            timeStr = defaultStr;
        }
        return timeStr;
    }

    /**
     * 格式化开始时间(00:00).
     */
    public static String formatStartTime(MediaInfo mediaInfo) {
        return DateUtil.ms2HourMin(mediaInfo.getStartDate());
    }

    /**
     * 格式化开始时间（含年份）。
     */
    public static String formatStartTimeWithYear(MediaInfo mediaInfo) {
        return DateUtil.ms2HourMinContainsYear(mediaInfo.getStartDate());
    }
}
