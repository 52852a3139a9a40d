/*
 * Presenter contract for the notes screen, bound to a NotesView: renaming media locally and on the
 * server, looking up share links, filtering re-upload candidates and deleting records.
 */
package app.notes;

import android.app.Activity;

import com.ralvafen.base.mvp.IPresenter;
import com.ralvafen.dao.bean.MediaInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public interface NotesPresenter extends IPresenter<NotesView> {

    void updateRemarkName(String remarkName, MediaInfo mediaInfo, WeakReference<Activity> activityWeakReference);

    void renameMedia(MediaInfo mediaInfo, String newName);

    void queryShareLink(String mediaId, boolean showDialog);

    List<MediaInfo> filterUploadList(List<MediaInfo> playList);

    void removeRecord(MediaInfo mediaInfo);

}
