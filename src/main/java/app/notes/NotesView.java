/*
 * View contract driven by the notes presenter: share link display or copy, record state flags,
 * battery level, refresh, removal notice and a weak activity reference.
 */
package app.notes;

import android.app.Activity;

import com.ralvafen.base.mvp.IView;
import com.ralvafen.dao.bean.MediaInfo;

import java.lang.ref.WeakReference;

public interface NotesView extends IView {

    WeakReference<Activity> getActivityRef();

    void showShareDialog(String responseToken);

    void copyShareLink(String url);

    void updateRecordState(boolean needStopRecord, boolean needStopDownload);

    void refreshView();

    void showBatteryLevel(int level);

    void onRecordRemoved(MediaInfo mediaInfo);
}
