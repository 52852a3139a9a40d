package app.media;

import android.text.TextUtils;

import app.config2.SpHelper;

import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.dao.bean.MediaInfo;

public class MediaUtils {

    public static boolean isOnline() {
        return NetworkUtils.isConnected();
    }

    /**
     * Whether transcription minutes are left (the stored "quota_duration", in seconds).
     */
    public static boolean hasQuota() {
        return SpHelper.get("quota_duration", 0L) > 0;
    }

    /**
     * A record the server does not know yet: it has no order id.
     */
    public static boolean isLocalOnly(MediaInfo mediaInfo) {
        return mediaInfo == null || TextUtils.isEmpty(mediaInfo.getOrderId());
    }
}
