/*
 * Returns the absolute path of an "import" folder inside a "tjApp_oversea" directory in the app's
 * external files directory, creating either folder when it is absent.
 */
package app.util2;

import com.ralvafen.base.AppGlobal;

import java.io.File;

public class ImportDirUtil {

    public ImportDirUtil() {
    }

    public static String getImportDirPath() {
        File appDir = new File(getExternalAppDir(), "tjApp_oversea");
        // mkdirs results are not checked, so the path is returned even if creation did not
        // succeed.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        File importDir = new File(appDir, "import");
        if (!importDir.exists()) {
            importDir.mkdirs();
        }

        return importDir.getAbsolutePath();
    }

    public static String getExternalAppDir() {
        return AppGlobal.getApplication().getExternalFilesDir("").getAbsolutePath();
    }
}
