/*
 * Merges one page of the cloud media list into the local database and MediaListManager's shared
 * list, then reports and continues the sync. onSuccess saves the response's update time, removes
 * items marked deleted, updates known items or creates new records, and tallies state changes in
 * the manager's counters before reporting and resetting them. Item callbacks go to the listener
 * only in InitOver; during the first sync the whole list is dispatched once instead. Every outcome
 * clears the manager's requesting flag.
 */
package app.data.media;

import android.text.TextUtils;

import app.audio.detail.ResultConsumer;
import app.client.core.model.StringHolder;
import app.review.EventRecorder;
import app.storage.StoragePaths;
import app.util2.CollectionUtil;
import app.version.RedPointManager;

import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.base.http.base.BasePageRes;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.dao.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 媒体同步回调，将云端媒体列表合并到本地数据库与内存列表，并记录本次更新时间
 */
public class MediaSyncCallback extends ResultConsumer<BasePageRes<CloudMediaInfo>> {

    private final MediaListManager mediaListManager;
    private final UserInfo userInfo;
    /**
     * 为 true 时请求结束即通知监听器
     */
    private final boolean dispatchFlag;

    public MediaSyncCallback(MediaListManager manager, UserInfo user, boolean dispatch) {
        mediaListManager = manager;
        userInfo = user;
        dispatchFlag = dispatch;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Clearing the flag first lets the next fetchFromNetwork through. A non-dispatching
        // request instead sets refreshPending, which makes the next fetch during InitNet retry as
        // non-dispatching.
        mediaListManager.requesting = false;
        if (dispatchFlag) {
            if (mediaListManager.listener != null) {
                mediaListManager.listener.onSelectAll();
            }
        } else {
            mediaListManager.refreshPending = true;
        }
    }

    @Override
    public void showSessionExpiredDialog() {
        super.showSessionExpiredDialog();
        mediaListManager.requesting = false;
    }

    @Override
    public void onSuccess(BasePageRes<CloudMediaInfo> response) {
        mediaListManager.requesting = false;
        // Saved before the merge so the next fetchFromNetwork, which reads the user back from
        // storage, sends this time as lastUpdateTime; the follow-up page request at the end relies
        // on it.
        userInfo.setCurrentUpdateTime(response.getCurrentUpdateTime());
        UserSessionManager.getInstance().saveUserInfo(userInfo);

        // Dispatching requests only get this far in InitOver, so the merged changes reach the
        // listener through the per-item callbacks below.
        if (dispatchFlag) {
            if (mediaListManager.listener != null) {
                mediaListManager.listener.onSelectAll();
            }
        }

        // A null or empty page leaves this list empty, so the merge loop is skipped and only the
        // reporting and paging below run.
        List<CloudMediaInfo> cloudList = new ArrayList<>();
        if (!CollectionUtil.isListEmpty(response.getData())) {
            cloudList.clear();
            cloudList.addAll(response.getData());
        }

        for (int i = 0; i < cloudList.size(); i++) {
            CloudMediaInfo cloudItem = cloudList.get(i);
            // An isDeleted value of 1 drops every in-memory item whose orderId equals the mediaId,
            // with its database row, file and red point.
            if (cloudItem.getIsDeleted() == 1) {
                // 处理已删除的条目
                for (int j = 0; j < mediaListManager.mediaList.size(); j++) {
                    MediaInfo localItem = mediaListManager.mediaList.get(j);
                    if (!TextUtils.isEmpty(localItem.getOrderId()) && localItem.getOrderId().equals(cloudItem.getMediaId())) {
                        RedPointManager.getInstance().deleteRedPoint(cloudItem.getMediaId());
                        mediaListManager.mediaList.remove(localItem);
                        // Steps back after removal so the element shifted into index j is still
                        // checked.
                        j--;
                        mediaListManager.deleteMedia(localItem);
                        if (mediaListManager.listener != null && mediaListManager.loadState == MediaListManager.LoadState.InitOver) {
                            mediaListManager.listener.onItemRemoved(localItem);
                        }
                    }
                }
            } else {
                // 查询本地数据库
                MediaInfo localMediaInfo = MediaInfoManager.getInstance().findByOrderId(cloudItem.getMediaId());
                // Matching is by orderId against the cloud mediaId; a hit is updated in place, a
                // miss becomes a new record.
                if (localMediaInfo != null) {
                    localMediaInfo.setIsExampleMedia(cloudItem.getIsExampleMedia());
                    localMediaInfo.setRemarkName(cloudItem.getMediaName() + "");
                    if (cloudItem.getMediaDuration() > 0) {
                        DebugLog.d("ZLL", "getDataFromNet2---------设置音频时长---------" + cloudItem.getMediaDuration());
                        localMediaInfo.setDuration(cloudItem.getMediaDuration());
                    }

                    // True only when the local state is neither -1 nor 2 and the cloud state is
                    // one of them. Example: local 1, cloud 2 gives true; local 2, cloud 2 gives
                    // false, so each item is announced once.
                    boolean isUpdate = (!"-1".equals(localMediaInfo.getOrderState()) && !"2".equals(localMediaInfo.getOrderState()))
                            && ("-1".equals(cloudItem.getMediaStatus()) || "2".equals(cloudItem.getMediaStatus()));
                    DebugLog.d("双闪", "--------------------------" + isUpdate + " --- id == " + localMediaInfo.getFileId());
                    if (isUpdate) {
                        EventBus.getDefault().post(new StringHolder(localMediaInfo.getFileId()));
                    }

                    // Each entry into -1 adds one to failedCount and changeCount, and each entry
                    // into 2 adds one to completedCount and changeCount, both with a red point for
                    // the mediaId.
                    if (!"-1".equals(localMediaInfo.getOrderState()) && "-1".equals(cloudItem.getMediaStatus())) {
                        mediaListManager.failedCount++;
                        mediaListManager.changeCount++;
                        RedPointManager.getInstance().addRedPoint(cloudItem.getMediaId());
                    }
                    if (!"2".equals(localMediaInfo.getOrderState()) && "2".equals(cloudItem.getMediaStatus())) {
                        RedPointManager.getInstance().addRedPoint(cloudItem.getMediaId());
                        mediaListManager.completedCount++;
                        mediaListManager.changeCount++;
                        EventRecorder.getInstance().recordTransSuccess();
                    }

                    localMediaInfo.setOrderState(cloudItem.getMediaStatus());
                    localMediaInfo.setOrigin(cloudItem.getOrigin());
                    MediaInfoManager.getInstance().saveRecord(localMediaInfo);

                    // The in-memory item can be a different object from the database copy, so the
                    // first list entry with the same orderId gets the name, duration and state
                    // too.
                    for (int k = 0; k < mediaListManager.mediaList.size(); k++) {
                        MediaInfo item = mediaListManager.mediaList.get(k);
                        if (!TextUtils.isEmpty(item.getOrderId()) && item.getOrderId().equals(cloudItem.getMediaId())) {
                            mediaListManager.mediaList.get(k).setRemarkName(cloudItem.getMediaName() + "");
                            if (cloudItem.getMediaDuration() > 0) {
                                DebugLog.d("ZLL", "getDataFromNet3---------设置音频时长---------" + cloudItem.getMediaDuration());
                                mediaListManager.mediaList.get(k).setDuration(cloudItem.getMediaDuration());
                            }
                            mediaListManager.mediaList.get(k).setOrderState(cloudItem.getMediaStatus());
                            if (mediaListManager.listener != null && mediaListManager.loadState == MediaListManager.LoadState.InitOver) {
                                mediaListManager.listener.onSelectionEntered();
                            }
                            break;
                        }
                    }
                } else {
                    if (cloudItem.getIsDeleted() != 1) {
                        // A cloud item unknown locally gets a freshly generated fileId and the
                        // current user's id, is saved, and is appended to the list; sortMediaList
                        // puts it in place at dispatch.
                        MediaInfo newMediaInfo = new MediaInfo();
                        newMediaInfo.setFileId(StoragePaths.createFileId());
                        newMediaInfo.setUserId(UserSessionManager.getInstance().getUserId());
                        newMediaInfo.setOrderId(cloudItem.getMediaId());
                        newMediaInfo.setIsExampleMedia(cloudItem.getIsExampleMedia());
                        newMediaInfo.setRemarkName(cloudItem.getMediaName());
                        newMediaInfo.setOrderState(cloudItem.getMediaStatus());
                        DebugLog.d("ZLL", "getDataFromNet---------设置音频时长---------" + cloudItem.getMediaDuration());
                        newMediaInfo.setDuration(cloudItem.getMediaDuration());
                        newMediaInfo.setStartDate(cloudItem.getRecordTime());
                        newMediaInfo.setOrigin(cloudItem.getOrigin());
                        MediaInfoManager.getInstance().saveRecord(newMediaInfo);
                        mediaListManager.mediaList.add(newMediaInfo);
                        if (mediaListManager.listener != null && mediaListManager.loadState == MediaListManager.LoadState.InitOver) {
                            mediaListManager.listener.onItemAdded(newMediaInfo);
                        }
                    }
                }
            }
        }

        // statusType stays 0 unless the page held exactly one change. Example: one item moved to
        // -1 gives changeCount 1 and failedCount 1, so 1; one item to -1 and one to 2 gives
        // changeCount 2, so 0.
        int statusType = 0;
        if (mediaListManager.changeCount <= 1) {
            if (mediaListManager.failedCount == 1) {
                statusType = 1;
            } else if (mediaListManager.completedCount == 1) {
                statusType = 2;
            }
        }

        // Nothing is reported for a page with no changes; the counters are then cleared so each
        // page is tallied on its own.
        if (mediaListManager.changeCount > 0 && mediaListManager.progressListener != null) {
            mediaListManager.progressListener.onProgress(mediaListManager.changeCount, statusType);
        }
        mediaListManager.resetCounters();

        // A page count of 1, or 0 for an empty result, ends the sync; in InitNet it moves to
        // InitOver and dispatches the merged list once. A larger count requests again with the
        // same dispatchFlag.
        if (response.getPageCount() <= 1) {
            // After startup the state is InitOver, so later syncs skip this and rely on the item
            // callbacks above.
            if (mediaListManager.loadState == MediaListManager.LoadState.InitNet) {
                mediaListManager.loadState = MediaListManager.LoadState.InitOver;
                mediaListManager.dispatchMediaList(false);
            }
        } else {
            mediaListManager.fetchFromNetwork(dispatchFlag);
        }
    }
}
