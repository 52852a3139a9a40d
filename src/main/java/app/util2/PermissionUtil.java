/*
 * Checks runtime permissions against the application context and collects the ones not yet
 * granted.
 */
package app.util2;

import androidx.core.content.ContextCompat;

import app.config.StringUtils;

import com.ralvafen.android.TJApplication;
import com.ralvafen.base.utils.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public PermissionUtil() {
    }

    public static boolean isPermissionGranted(String permission) {
        if(StringUtils.isEmpty(permission)) {
            return false;
        } else {
            int status = ContextCompat.checkSelfPermission(TJApplication.getAppContext(), permission);
            DebugLog.i("checkPermission status:", "" + status);
            // 0 is PackageManager.PERMISSION_GRANTED; an empty name is reported as not granted
            // without asking the system.
            return status == 0;
        }
    }

    /**
     * Keeps the input order: asking for camera and microphone with only camera granted yields just
     * the microphone entry. Returns null, not an empty array, when everything is granted, and a
     * null input array throws.
     */
    public static String[] filterDeniedPermissions(String[] permissions) {
        List deniedList = new ArrayList();
        String[] array = permissions;
        int length = permissions.length;

        for(int i = 0; i < length; ++i) {
            String p = array[i];
            if(!isPermissionGranted(p)) {
                deniedList.add(p);
            }
        }

        String[] result = null;
        if(!CollectionUtil.isListEmpty(deniedList)) {
            result = (String[])deniedList.toArray(new String[deniedList.size()]);
        }

        return result;
    }
}
