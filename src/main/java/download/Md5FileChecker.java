/*
 * Passes only if the entity's final file exists and its MD5 equals the entity's md5, compared
 * ignoring case. A missing file fails the check, which start and writeResponse use to detect a
 * complete download.
 */
package download;

import app.crypto.Md5Util;

import com.ralvafen.android.entity.DownLoadEntity;

import java.io.File;

public class Md5FileChecker implements Checker<DownLoadEntity, Boolean> {
    @Override
    public Boolean check(DownLoadEntity download) {
        File file = new File(download.getFileDir() + File.separator + download.getSaveFileName());
        if (!file.exists()) {
            return false;
        }
        String md5 = Md5Util.fileMd5(file);
        if (md5.equalsIgnoreCase(download.getMd5())) {
            return true;
        } else {
            return false;
        }
    }
}
