/*
 * Callback contract of seven notification methods about a selection of MediaInfo items: entering
 * and clearing it, single and batch changes, and list refresh.
 */
package app.notes;

import com.ralvafen.dao.bean.MediaInfo;

import java.util.List;

public interface MediaSelectionCallback {
    void onSelectionEntered();

    void onSelectionCleared();

    void onItemAdded(MediaInfo mediaInfo);

    void onItemRemoved(MediaInfo mediaInfo);

    void onSelectAll();

    void onItemsRemoved(List<MediaInfo> batchDelList);

    void onListUpdated(List<MediaInfo> records);

}
