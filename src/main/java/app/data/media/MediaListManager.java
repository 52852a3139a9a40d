/*
 * Keeps the current user's media list in memory, filled first from the local database and then
 * merged with cloud results. loadLocalMediaList starts this: it moves loadState from NONE through
 * InitLocal to InitNet, loads the rows on an io thread, then calls fetchFromNetwork, whose
 * MediaSyncCallback edits mediaList, the counters and the flags here directly. Before InitOver the
 * list is dispatched as a whole; after it, changes are sent item by item. release resets all of
 * this and drops the singleton.
 */
package app.data.media;

import android.text.TextUtils;

import app.net.api.AccountApi;
import app.notes.MediaSelectionCallback;
import app.util2.CollectionUtil;
import common.log.Logger;

import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.utils.system.FileUtils;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.dao.bean.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒体列表数据管理：先加载本地数据库，再与云端同步结果合并。
 * 单例模式结构
 */
public class MediaListManager {

    public static volatile MediaListManager instance;
    public MediaSelectionCallback listener;
    /**
     * Newest first after sortMediaList; MediaSyncCallback reads, adds to and removes from this
     * list directly, and addMediaByFileId inserts at the front.
     */
    public List<MediaInfo> mediaList = new ArrayList<>();

    /** 同步结果回调 */
    public OnSyncProgressListener progressListener;
    /** 当前状态 */
    public LoadState loadState = LoadState.NONE;
    /** 变更总数 */
    public int changeCount = 0;
    /** 失败总数 */
    public int failedCount = 0;
    /** 完成总数 */
    public int completedCount = 0;
    /** 是否正在请求网络 */
    public boolean requesting = false;
    /** 上次同步失败，需要重新同步 */
    public boolean refreshPending = false;
    /** 网络请求订阅对象 */
    public Disposable requestDisposable;

    // 同步进度监听器
    public interface OnSyncProgressListener {
        void onProgress(int totalCount, int statusType);
    }

    // 加载状态
    public enum LoadState {
        NONE,
        InitLocal,
        /**
         * Local rows are loaded and the first cloud sync is running; a sync failure here can set
         * refreshPending so the next fetch retries without dispatching.
         */
        InitNet,
        InitOver
    }

    // 懒加载单例
    public static MediaListManager getInstance() {
        if (instance == null) {
            synchronized (MediaListManager.class) {
                if (instance == null) {
                    instance = new MediaListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据文件ID添加媒体
     */
    public synchronized void addMediaByFileId(String fileId) {
        MediaInfo mediaInfo = MediaInfoManager.getInstance().findByFileId(fileId);
        if (mediaInfo != null) {
            boolean isExist = false;
            if (mediaList.size() > 0) {
                for (int i = 0; i < mediaList.size(); i++) {
                    if (TextUtils.equals(mediaList.get(i).getFileId(), fileId)) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                // Index 0 puts the new item at the top without re-sorting; a fileId already in the
                // list is skipped, so repeat calls add it once.
                mediaList.add(0, mediaInfo);
                if (listener != null) {
                    listener.onItemAdded(mediaInfo);
                }
            }
        }
    }

    /**
     * 重置变更计数
     */
    public final void resetCounters() {
        changeCount = 0;
        failedCount = 0;
        completedCount = 0;
    }

    /**
     * 删除媒体的数据库记录及本地文件
     */
    public void deleteMedia(MediaInfo info) {
        MediaInfoManager.getInstance().deleteByOrderOrFileId(info);
        if (!TextUtils.isEmpty(info.getPath())) {
            FileUtils.deleteFile(info.getPath());
        }
    }

    /**
     * 根据文件ID删除媒体
     */
    public void removeMediaByFileId(String fileId) {
        for (int i = 0; i < mediaList.size(); i++) {
            MediaInfo item = mediaList.get(i);
            // Items with a blank fileId never match, and only the first match is removed, deleted
            // and reported before the loop stops.
            if (!TextUtils.isEmpty(item.getFileId()) && item.getFileId().equals(fileId)) {
                mediaList.remove(item);
                deleteMedia(item);
                if (listener != null) {
                    listener.onItemRemoved(item);
                }
                break;
            }
        }
    }

    /**
     * 从网络拉取列表数据
     */
    public final void fetchFromNetwork(boolean dispatchFlag) {
        // A failed startup sync set refreshPending; this retry is forced to be non-dispatching so
        // the check below does not stop it.
        if (refreshPending && loadState == LoadState.InitNet) {
            refreshPending = false;
            dispatchFlag = false;
        }

        // Before the first sync finishes, a dispatching request is not sent and the listener just
        // gets onSelectAll. Example: requestRefresh(true) while loadState is InitNet and no retry
        // is pending returns here.
        if (dispatchFlag && loadState != LoadState.InitOver) {
            if (listener != null) {
                listener.onSelectAll();
            }
            return;
        }

        // Only one request runs at a time; the success, error and session-expiry callbacks clear
        // this flag.
        if (requesting) {
            Logger.log("zqz", "isRequestNet");
            if (listener != null) {
                listener.onSelectAll();
            }
            return;
        }

        requesting = true;

        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            requesting = false;
            if (listener != null) {
                listener.onSelectionCleared();
            }
            return;
        }

        String updateTime = userInfo.getCurrentUpdateTime();
        Map<String, Object> params = new HashMap<>();
        // An empty string is sent when no update time has been saved yet; MediaSyncCallback stores
        // each response's time so the next request carries it.
        params.put("lastUpdateTime", TextUtils.isEmpty(updateTime) ? "" : updateTime);
        requestDisposable = AccountApi.getInstance().getCloudMediaList(params)
                .compose(ApiScheduler.getObservableScheduler())
                .subscribe(new MediaSyncCallback(this, userInfo, dispatchFlag),
                        new MediaSyncErrorCallback(this));
    }

    /**
     * 分发媒体列表
     */
    public final void dispatchMediaList(boolean dispatchFlag) {
        // An empty list is always sent; a non-empty one is sorted and sent only when dispatchFlag
        // is true or the first sync is over, so during InitNet a false flag sends nothing.
        if (mediaList.size() == 0) {
            if (listener != null) {
                listener.onListUpdated(mediaList);
            }
            return;
        }

        sortMediaList();
        if (listener != null && dispatchFlag) {
            listener.onListUpdated(mediaList);
        } else if (listener != null && loadState == LoadState.InitOver) {
            listener.onListUpdated(mediaList);
        }
    }

    /**
     * 加载本地媒体列表
     */
    public void loadLocalMediaList() {
        // Runs once per manager lifecycle; any state other than NONE returns at once.
        if (loadState != LoadState.NONE) {
            return;
        }

        loadState = LoadState.InitLocal;

        // subscribeOn puts the database read on an io thread and observeOn delivers onNext on the
        // main thread, so the list and listener are touched on the main thread here.
        Observable.create((ObservableEmitter<List<MediaInfo>> emitter) -> {
            List<MediaInfo> result = MediaInfoManager.getInstance().getAllMediaInfo();
            emitter.onNext(result);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<MediaInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<MediaInfo> mediaInfos) {
                        mediaList.clear();
                        mediaList.addAll(mediaInfos);
                        if (listener != null) {
                            listener.onItemsRemoved(mediaInfos);
                        }
                        // State moves to InitNet before the fetch so that the sync callback, on
                        // its last page, finishes startup by moving to InitOver and dispatching.
                        loadState = LoadState.InitNet;
                        // A non-empty local list is shown right away instead of waiting for the
                        // cloud; an empty one is dispatched when the first sync ends.
                        if (mediaList.size() > 0) {
                            dispatchMediaList(true);
                        }
                        fetchFromNetwork(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 请求刷新
     */
    public boolean requestRefresh(boolean flag) {
        fetchFromNetwork(flag);
        return true;
    }

    /**
     * 释放资源
     */
    public void release() {
        listener = null;
        mediaList.clear();
        loadState = LoadState.NONE;
        instance = null;
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    /**
     * 清除进度监听器
     */
    public void clearProgressListener() {
        progressListener = null;
    }

    public void setProgressListener(OnSyncProgressListener listener) {
        this.progressListener = listener;
    }

    public void setListener(MediaSelectionCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 排序媒体列表
     */
    public final void sortMediaList() {
        if (!CollectionUtil.isListEmpty(mediaList)) {
            Collections.sort(mediaList, new Comparator<MediaInfo>() {
                @Override
                public int compare(MediaInfo o1, MediaInfo o2) {
                    // Newest startDate first. Example: o1 at 200 and o2 at 100 give delta 100, so
                    // -1 puts o1 ahead; differences that round to 0 keep the pair equal.
                    int delta = Math.round(o1.getStartDate() - o2.getStartDate());
                    if (delta > 0) return -1;
                    if (delta < 0) return 1;
                    return 0;
                }
            });
        }
    }

    /**
     * 更新备注名称
     */
    public void updateRemarkName(String fileId, String name) {
        for (int i = 0; i < mediaList.size(); i++) {
            MediaInfo item = mediaList.get(i);
            // fileId must not be null since equals is called on it; only the first matching item
            // is renamed, and onSelectionEntered tells the listener something changed.
            if (fileId.equals(item.getFileId())) {
                item.setRemarkName(name);
                if (listener != null) {
                    listener.onSelectionEntered();
                }
                break;
            }
        }
    }

    /**
     * 更新订单状态
     */
    public void updateOrderState(String fileId, String state) {
        for (int i = 0; i < mediaList.size(); i++) {
            MediaInfo item = mediaList.get(i);
            Logger.log("zqz", item.toString());
            if (fileId.equals(item.getFileId())) {
                item.setOrderState(state);
                if (listener != null) {
                    listener.onSelectionEntered();
                }
                break;
            }
        }
    }
}
