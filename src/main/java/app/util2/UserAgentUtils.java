package app.util2;

import android.content.Context;
import android.webkit.WebSettings;

import com.ralvafen.base.utils.AppUtils;

/**
 * The user-agent part the web pages get after the app's name: the app version and the WebView's
 * own user agent.
 */
public class UserAgentUtils {

    public static String getAgentInfo(Context context) {
        return "/" + AppUtils.getVersionName(context) + " " + WebSettings.getDefaultUserAgent(context);
    }

    public static String getUserAgent(Context context) {
        return getAgentInfo(context);
    }
}
