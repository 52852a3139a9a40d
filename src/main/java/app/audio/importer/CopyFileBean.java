/*
 * Serializable data holder for one file's metadata: a remark name, duration, size, local path, the
 * source Uri, a format string, an int source type, a copy-result flag and a language string. It
 * holds no logic. Each field has a plain getter and setter, and toString prints only part of them.
 */
package app.audio.importer;

import android.net.Uri;

import java.io.Serializable;

public class CopyFileBean implements Serializable {

    //文件备注名
    private String remarkName;
    //时长
    private long duration;
    //文件大小
    private long size;
    private String path;
    //原始Uri
    private Uri originUri;
    //格式
    private String formatStr;

    /**
     * Int code that nothing here checks or limits. It is 0 until setFromType is called.
     */
    private int fromType;

    /**
     * False by default, so it reads as false until setCopyResult is called.
     */
    private boolean copyResult;

    /**
     * Accessed through getAudioLanguage and setAudioLanguage, whose capitalization differs from
     * this field's name.
     */
    private String audiolanguage;

    public String getAudioLanguage() {
        return this.audiolanguage;
    }

    public void setAudioLanguage(String audiolanguage) {
        this.audiolanguage = audiolanguage;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getOriginUri() {
        return originUri;
    }

    public void setOriginUri(Uri originUri) {
        this.originUri = originUri;
    }

    public String getFormatStr() {
        return formatStr;
    }

    public void setFormatStr(String formatStr) {
        this.formatStr = formatStr;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public boolean isCopyResult() {
        return copyResult;
    }

    public void setCopyResult(boolean copyResult) {
        this.copyResult = copyResult;
    }

    @Override
    public String toString() {
        // Only remarkName, duration, size, originUri, path and formatStr are printed. fromType,
        // copyResult and the language do not appear in the output.
        return "CopyFileBean{" +
                "remarkName='" + remarkName + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", originUri=" + originUri +
                ", path='" + path + '\'' +
                ", formatStr='" + formatStr + '\'' +
                '}';
    }
}
