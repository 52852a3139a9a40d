/*
 * Opens a settings screen where the user can change this app's permissions. The screen is chosen
 * by an exact match on Build.MANUFACTURER and, for one manufacturer, by a system version property
 * read through getprop. Unmatched cases use the standard app details page, and every screen is
 * started from the held context.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ralvafen.android.TJApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PermissionSettingsHelper {
    public Context context;

    public PermissionSettingsHelper(Context context) {
        this.context  = context;
    }

    /**
     * The package name comes from TJApplication's instance, not from context, and NEW_TASK allows
     * starting from a non-Activity context. Failures are printed, not thrown, so a caller's catch
     * never sees them.
     */
    public final void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", TJApplication.getInstance().getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取 MIUI 版本名，读取失败时返回 null
    public static String getMiuiVersion() {
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String versionName = bufferedReader.readLine();
            bufferedReader.close();
            return versionName;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void openMiuiPermissionEditor() {
        String version = getMiuiVersion();
        Intent intent = new Intent();
        // Only V6/V7 or V8/V9 select one of the two editor activities. Any other value, including
        // null from a failed read, goes to openAppSettings.
        if ("V6".equals(version) || "V7".equals(version)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", TJApplication.getInstance().getPackageName());
        } else if ("V8".equals(version) || "V9".equals(version)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", TJApplication.getInstance().getPackageName());
        } else {
            openAppSettings();
            return;
        }
        // Unlike openAppSettings, this intent gets no NEW_TASK flag and is not wrapped in a try.
        context.startActivity(intent);
    }

    /**
     * The comparisons are case-sensitive and exact; any other manufacturer value lands on
     * openAppSettings.
     */
    public void openManufacturerSettings() {
        String manufacturer = Build.MANUFACTURER;
        if ("Xiaomi".equals(manufacturer)) {
            openMiuiPermissionEditor();
        } else if ("GIONEE".equals(manufacturer)) {
            // Opens the general list of applications rather than this app's own page.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        } else {
            openAppSettings();
        }
    }

}
