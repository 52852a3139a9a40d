/*
 * Holds the state of one media item on the export screen: its id, title, share link, editable and
 * public flags, extra string parameters and paragraph list. It is a plain mutable holder with no
 * checks, so callers fill and read it in whatever order they need.
 */
package app.audio.detail;

import com.ralvafen.android.entity.response.Paragraph;

import java.util.ArrayList;
import java.util.HashMap;

public class ExportSession {
    public String shareLink;

    public String mediaId;

    public boolean isEditable;
    public boolean isPublic;

    public String mediaTitle;

    public HashMap<String, String> extraParams;

    /**
     * The getter and setter hand over the list reference itself, so changes made through either
     * side are seen by the other.
     */
    public ArrayList<Paragraph> paragraphs;

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public ArrayList<Paragraph> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(ArrayList<Paragraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public HashMap getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(HashMap extraParams) {
        this.extraParams = extraParams;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }
}
