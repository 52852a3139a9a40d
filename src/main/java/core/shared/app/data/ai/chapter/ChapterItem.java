package core.shared.app.data.ai.chapter;

import java.io.Serializable;

/**
 * One chapter of an AI overview: its title, its content and where it starts in the recording (ms).
 * expanded and contentHeight are the list's display state.
 */
public class ChapterItem implements Serializable {
    private String title;
    private String content;
    private long timeMs;
    private transient boolean expanded;
    private transient int contentHeight;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeMs() {
        return timeMs;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }
}
