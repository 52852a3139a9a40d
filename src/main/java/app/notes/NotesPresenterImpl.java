/*
 * Presenter for the notes screen that sends server calls through AccountApi and reports results to
 * the registered NotesView. register stores the view and installs battery and disk listeners on
 * the AppSession singleton, so it must run before any call or device callback that touches the
 * view. A rename goes to the server first and is saved locally only after success; share lookups
 * and deletions show loading while the request runs. filterUploadList selects local records
 * eligible for upload and keeps the result in mediaList.
 */
package app.notes;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.util2.CollectionUtil;
import app.ui.dialog.ToastHelper;
import app.util2.AnalyticsHelper;
import app.data.media.MediaInfoManager;
import app.net.api.AccountApi;
import com.ble.sdk.AppSession;
import com.ble.sdk.core.callback.DiskListener;
import com.ble.sdk.core.callback.BatteryListener;
import com.ble.sdk.data.model.DiskInfo;
import com.ble.sdk.data.model.BatteryInfo;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.request.ModifyNameReq;
import com.ralvafen.android.entity.request.QueryShareLinkReq;
import com.ralvafen.android.entity.response.QueryShareLinkRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotesPresenterImpl implements NotesPresenter {

    public NotesView view;
    public int maxSelection = 4;
    /**
     * Forwards each battery level to the view, so register must have stored it first.
     */
    public BatteryListener batteryListener = new BatteryListener() {
        @Override
        public void onBatteryChanged(BatteryInfo battery) {
            DebugLog.e("ILowBatteryListener", battery.toString());
            view.showBatteryLevel(battery.getLevel());
        }
    };

    public NotesPresenterImpl() {


    }

    public List<MediaInfo> mediaList;


    /**
     * Grades free disk space: above 300 MiB, or above 100 MiB up to 300 MiB, it only logs; above 0
     * up to 100 MiB it asks the view to update record state; 0 or less logs an error. Example:
     * 52428800 bytes (50 MiB) reaches judgeRecordState(false).
     */
    public DiskListener diskListener = new DiskListener() {

        @Override
        public void onDiskInfo(DiskInfo disk) {
            // A null report is ignored.
            if (disk == null) return;
            long l = disk.getAvailableSize();
            if (l > 314572800L) {
                DebugLog.d("NotesPresenter", "last disk over 300, return");
            } else if (l > 104857600L) {
                DebugLog.d("NotesPresenter", "last disk over 100, showdialog");
            } else if (l > 0) {
                DebugLog.d("NotesPresenter", "last disk over 0, showdialog");
                judgeRecordState(false);
            } else {
                DebugLog.d("NotesPresenter", "last disk error");
            }
        }

    };
    public List<MediaInfo> pendingList = new ArrayList<>();
    public List<MediaInfo> uploadList = new ArrayList<>();
    public List<MediaInfo> loadedList = new ArrayList<>();
    public Map<String, MediaInfo> mediaById = new HashMap<>();
    public List<MediaInfo> selectedList = new ArrayList<>();


    public static NotesPresenterImpl create() {
        return new NotesPresenterImpl();
    }


    @Override
    public void register(NotesView view) {
        // The view is stored before the listeners are installed, since either listener may call
        // into it.
        this.view = view;
        AppSession.getInstance().setBatteryListener(batteryListener);
        AppSession.getInstance().setDiskListener(diskListener);
    }

    @Override
    public void start() {
    }

    /**
     * Takes a Disposable so it fits doOnSubscribe as a method reference.
     */
    private void showLoadingAsync(Disposable disposable) throws Exception {
        view.showLoading();
    }

    private void showLoadingOnSubscribe(Disposable disposable) throws Exception {
        view.showLoading();
    }


    private void hideLoadingAsync() throws Exception {
        view.hideLoading();
    }

    @Override
    public void updateRemarkName(String remarkName, MediaInfo mediaInfo, WeakReference<Activity> activityWeakReference) {
        //update local
        if (!TextUtils.isEmpty(remarkName) && !remarkName.equals(mediaInfo.getRemarkName())) {
            mediaInfo.setRemarkName(remarkName);
            MediaInfoManager.getInstance().saveRecord(mediaInfo);
        }

        view.refreshView();
    }


    @Override
    public void renameMedia(MediaInfo mediaInfo, String newName) {
        // An empty name sends no request and just redraws with the old name.
        if (TextUtils.isEmpty(newName)) {
            view.refreshView();
            return;
        }
        ModifyNameReq req = new ModifyNameReq();
        req.setModifiedMediaName(newName);
        // The server identifies the media by its order id.
        req.setMediaId(mediaInfo.getOrderId());

        AccountApi api = AccountApi.getInstance();
        final Observable<Object> observable = api.modifyMediaName(req)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe((d) -> {
                });

        observable.subscribe(new DefaultObserver<Object>() {
            @Override
            public void onFailure(UseCaseException e) {
                view.showError(e);
            }

            @Override
            public void onSuccess(Object obj) {
                List<String> playIdList = new ArrayList<String>();
                playIdList.add(mediaInfo.getOrderId());
                // The local record changes only after the server accepts the name, and only when
                // it has a file id.
                if (!TextUtils.isEmpty(mediaInfo.getFileId())) {
                    updateRemarkName(newName, mediaInfo, view.getActivityRef());
                }
            }
        });
    }


    @Override
    public void queryShareLink(String orderId, boolean copy) {
        QueryShareLinkReq req;
        req = new QueryShareLinkReq();
        req.setMediaId(orderId);

        AccountApi api = AccountApi.getInstance();
        // The request is sent as a parameter map with mediaId set to the order id.
        Map<String, String> params = new HashMap<>();
        params.put("mediaId", orderId);
        final Observable<QueryShareLinkRes> observable = api.queryShareLink(params)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(disposable -> {
                    showLoadingOnSubscribe(disposable);
                })
                .doFinally(() -> {
                    hideLoadingAsync();
                });

        observable.subscribe(new DefaultObserver<QueryShareLinkRes>() {
            @Override
            public void onFailure(UseCaseException e) {
                view.showError(e);
            }

            @Override
            public void onSuccess(QueryShareLinkRes queryShareLinkResText) {
                // The copy flag chooses between copying the link and showing the share dialog.
                showShareResult(queryShareLinkResText.getUrl(), copy);
            }

        });
    }


    @Override
    public List<MediaInfo> filterUploadList(List<MediaInfo> forReUpload) {
        // Empty or null input returns a new empty list and leaves mediaList unchanged.
        if (CollectionUtil.isListEmpty(forReUpload))
            return new ArrayList<>();
        mediaList = new ArrayList<MediaInfo>();
        // Locks the input list while iterating, so other code that synchronizes on the same list
        // cannot change it mid-loop.
        synchronized (forReUpload) {
            for (MediaInfo mediaInfo : forReUpload) {
                // Keeps records that have a local path and an order state that is empty, "5", "0"
                // or "6"; all other states are dropped. Example: states null, "2" and "6", each
                // with a path, keep the first and third.
                if (!TextUtils.isEmpty(mediaInfo.getPath()) && !TextUtils.equals(mediaInfo.getOrderState(), "2")) {
                    if (TextUtils.isEmpty(mediaInfo.getOrderState()) || TextUtils.equals(mediaInfo.getOrderState(), "5") || TextUtils.equals(mediaInfo.getOrderState(), "0") || TextUtils.equals(mediaInfo.getOrderState(), "6")) {
                        mediaList.add(mediaInfo);
                    }
                }
            }
            DebugLog.d("NotesPresenter", "获取上传列表结果--->>" + mediaList);
            return mediaList;
        }
    }

    @Override
    public void removeRecord(MediaInfo mediaInfo) {
        AccountApi api = AccountApi.getInstance();
        // Deletes on the server by order id, with loading shown until the call ends either way.
        api.deleteMedia(mediaInfo.getOrderId())
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingAsync)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onFailure(UseCaseException e) {
                        // A failure shows a retry toast on the top activity instead of going
                        // through the view.
                        ToastHelper.showFailToast((Activity) ActivityManagers.getTop().get(), R.string.net_error_retry);
                    }

                    @Override
                    public void onSuccess(Object b) {

                        // On success an analytics event is logged before the view is told of the
                        // removal.
                        Bundle bundle = AnalyticsHelper.getInstance().createMediaBundle("remove_record", mediaInfo);
                        AnalyticsHelper.getInstance().logRecords(bundle);

                        view.onRecordRemoved(mediaInfo);

                    }
                });

    }

    public final void showShareResult(String url, boolean copy) {
        if (copy) {
            view.copyShareLink(url);
        } else {
            view.showShareDialog(url);
        }
    }


    /**
     * Tells the view to update record state with both stop flags false, whatever value force has.
     */
    public final void judgeRecordState(boolean force) {
        DebugLog.d("NotesPresenter", "judgeRecordState");
        view.updateRecordState(false, false);

    }


}
