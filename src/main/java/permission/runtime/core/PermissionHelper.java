package permission.runtime.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionHelper {

    /**
     * Told which permissions of a request were granted and which denied.
     */
    public interface PermissionListener {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /**
     * True when at least one of the denied permissions was denied with "don't ask again", so only
     * the app settings can grant it.
     */
    public static boolean isPermanentlyDenied(Activity activity, List<String> perms) {
        return EasyPermissions.somePermissionPermanentlyDenied(activity, perms);
    }
}
