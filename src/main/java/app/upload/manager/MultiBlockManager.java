/*
 * Runs a queue of media records through a chain of server calls: a quota request, then either a
 * fresh block upload or a server status check, then the record's pending pictures one at a time,
 * and finally a transcript request. All state lives in the singleton's fields: taskQueue holds
 * pending records, currentMedia the one in progress, uploader the active block upload, and the two
 * disposables the outstanding quota and transcript requests. Each stage starts from the callback
 * of the previous asynchronous call. Failures and finished transcripts end in removeTask, which
 * drops the record, re-sorts the queue by start date and restarts the chain at its head. Refresh
 * events are posted on EventBus after state changes.
 */
package app.upload.manager;

import android.text.TextUtils;
import android.util.Log;

import app.config.ApiConfig;
import app.data.media.MediaInfoManager;
import app.data.media.MediaListManager;
import app.net.api.AccountApi;
import app.network.api.DownloadApi;
import app.net.client.HttpClient;
import app.core.android.upload.BlockUploadTask;
import app.core.android.upload.BlockUploader;
import app.upload.callback.BlockUploadCallback;
import app.util2.CollectionUtil;
import app.config2.SpHelper;
import common.log.Logger;

import com.ralvafen.android.entity.CreateImageDTO;
import com.ralvafen.android.entity.PointFileUtils;
import com.ralvafen.android.entity.UploadImageEntity;
import com.ralvafen.android.entity.event.RefreshRecordEvent;
import com.ralvafen.android.entity.request.MediaInfoRes;
import com.ralvafen.android.entity.request.QuotaDispatchReq;
import com.ralvafen.android.entity.request.TranscriptRecordReq;
import com.ralvafen.android.entity.response.Point;
import com.ralvafen.android.entity.response.QuotaDispatchRes;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.TranscriptRecordRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.android.upload.entity.BaseBlockRes;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.dao.bean.PictureData;
import com.ralvafen.dao.helper.TranslatePhotoDaoManager;
import com.ralvafen.base.http.base.BaseRes;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 音频上传管理：先请求配额，再上传音频和图片，最后发起转写
 */
public class MultiBlockManager {
  public String TAG = "MultiBlockManager";

  /**
   * Created lazily by getInstance and shared by every caller.
   */
  public static MultiBlockManager instance;

  /**
   * The quota callbacks read this field when they fire, not when the request is sent, so
   * reassigning it before a response arrives changes which record that response acts on.
   */
  public MediaInfo currentMedia;

  /**
   * Replaced by each startUploader; cancelUploader cancels it and sets it to null.
   */
  public BlockUploader uploader;

  /**
   * Set true by addMediaTasks and false when the queue runs empty or the quota is zero.
   */
  public boolean running = false;

  /**
   * Stored on subscription and cleared in either quota callback, so a non-null value means a quota
   * request is still pending; insertTask disposes it to drop that response.
   */
  public Disposable quotaDisposable;
  public Disposable transcriptDisposable;
  /**
   * Reloaded per record by loadPendingPictures and drained with poll by uploadNextPicture.
   */
  public Queue<PictureData> pendingPictures;

  /**
   * Holds at most one entry per file id, because addMediaTasks and insertTask both check before
   * adding; the head is the next record to run.
   */
  public LinkedList<MediaInfo> taskQueue = new LinkedList<>();

  public static MultiBlockManager getInstance() {
    if (instance == null) {
      // The second null check inside the lock stops two threads that both saw null from creating
      // two instances.
      synchronized (MultiBlockManager.class) {
        if (instance == null) {
          instance = new MultiBlockManager();
        }
      }
    }
    return instance;
  }

  private void setQuotaDisposable(Disposable disposable) throws Exception {
    quotaDisposable = disposable;
  }

  private void setTranscriptDisposable(Disposable disposable) throws Exception {
    transcriptDisposable = disposable;
  }

  /**
   * media is the record the upload was started for, and info is the record the uploader passes
   * back. On the success code the server state is checked before pictures are sent. "000001" goes
   * straight to pictures. "999998" and any other code cancel the upload, store "-1" in the
   * database and the list, and call removeTask, which starts the next record.
   */
  private void handleUploadResult(MediaInfo media, String status, BaseBlockRes res,
      MediaInfo info) {
    DebugLog.d("UploadDebug", "uploadRecordList: == startUpload" + "uploadRecord");
    DebugLog.d("UploadDebug", "uploadRecordList: == startUpload == code == " + status);
    if (TextUtils.equals(BaseRes.SUCCESS_CODE, status)) {
      checkOrderUploadStatus(info);
    } else if (TextUtils.equals("999998", status)) {
      DebugLog.d("UploadDebug", "文件不存在上传失败");
      cancelUploader();
      // Unlike the final branch, this one passes media's order id, so updateMediaStatus overwrites
      // the stored id; the empty id in the final branch keeps the stored one.
      updateMediaStatus(media.getFileId(), media.getOrderId(), "-1");
      MediaListManager.getInstance()
          .updateOrderState(info.getFileId(), "-1");
      removeTask(info.getFileId());
    } else if (TextUtils.equals("000001", status)) {
      loadPendingPictures(media);
    } else {
      DebugLog.d("UploadDebug", "uploadRecordList: == startUpload" + "上传失败");
      updateMediaStatus(info.getFileId(), "", "-1");
      MediaListManager.getInstance()
          .updateOrderState(info.getFileId(), "-1");
      cancelUploader();
      removeTask(info.getFileId());
    }
    // 刷新界面状态
    EventBus.getDefault().post(new RefreshRecordEvent(info));
  }

  /**
   * Always reloads from the database, so a later call also sees server file ids saved by earlier
   * attempts.
   */
  public final void loadPendingPictures(MediaInfo media) {
    pendingPictures = null;
    pendingPictures = TranslatePhotoDaoManager.getInstance()
        .getTranslatePhotoData(media.getFileId());
    // If the query returns null or an empty queue, uploadNextPicture goes straight to
    // submitTranscript.
    uploadNextPicture(media);
  }

  /**
   * A null media means continue with the queue head, and an empty queue ends the run. The chain
   * continues only when the quota duration is above zero. With orderId "A" and state "6", or with
   * isUpload true and an order id present, the server status is checked. Every other case queries
   * the order and uploads, for example isUpload true with no order id.
   */
  public void checkQuotaAndUpload(final MediaInfo media, final boolean isUpload) {
    if (media == null) {
      if (CollectionUtil.isListEmpty(taskQueue)) {
        running = false;
        return;
      }
      // The head is read but not removed, so the record stays queued until removeTask drops it.
      currentMedia = taskQueue.get(0);
    } else {
      currentMedia = media;
    }

    QuotaDispatchReq quotaDispatchReq = new QuotaDispatchReq();
    AccountApi.getInstance().dispatchQuota(quotaDispatchReq)
        .map(Precondition::checkSuccess).map(Precondition::getData)
        .compose(ApiScheduler.getObservableScheduler())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            setQuotaDisposable(disposable);
          }
        })
        .subscribe(new DefaultObserver<QuotaDispatchRes>() {
          @Override
          public void onFailure(UseCaseException e) {
            quotaDisposable = null;
            // Removing the record starts the next one, so repeated failures step through the whole
            // queue with a fresh quota request per record.
            removeTask(currentMedia.getFileId());
            DebugLog.d("UploadDebug", "uploadRecordList: == onFailure");
          }

          @Override
          public void onSuccess(QuotaDispatchRes data) {
            DebugLog.d("UploadDebug", "uploadRecordList: == onSuccess");
            quotaDisposable = null;
            if (data.getDuration() > 0) {
              String orderState = currentMedia.getOrderState();
              // && binds tighter than ||, so this is true when isUpload is true, or when an order
              // id exists and the state equals "6".
              if (!TextUtils.isEmpty(currentMedia.getOrderId()) && !TextUtils.isEmpty(orderState)
                  && TextUtils.equals(orderState, "6") || isUpload) {
                if (TextUtils.isEmpty(currentMedia.getOrderId())) {
                  queryOrderThenUpload(currentMedia);
                } else {
                  checkOrderUploadStatus(currentMedia);
                }
              } else {
                DebugLog.d("UploadDebug", "uploadRecordList: == startUpload");
                queryOrderThenUpload(currentMedia);
              }
            } else {
              // Marking must run before cancelAllTasks, because markAllCancelled walks taskQueue
              // and cancelAllTasks clears it.
              markAllCancelled();
              cancelAllTasks();
              EventBus.getDefault().post(new RefreshRecordEvent(currentMedia));
              running = false;
            }
            // Saved only on a successful response, after the branch has been chosen.
            SpHelper.put("quota_duration",data.getDuration());
          }
        });
  }

  /**
   * A non-null record reaches checkQuotaAndUpload unchanged; a null one makes it fall back to the
   * queue head.
   */
  public final void startUploadFor(MediaInfo record, boolean isUpload) {
    currentMedia = record;
    checkQuotaAndUpload(record, isUpload);
  }

  public void startNextTask() {
    checkQuotaAndUpload(null, false);
  }

  /**
   * With an order id, the server's media info is fetched and given to the new upload task. On
   * failure the order id is cleared on this in-memory object only and the upload starts with no
   * server info. Without an order id, the upload starts at once.
   */
  public final void queryOrderThenUpload(MediaInfo record) {
    if (record == null) {
      return;
    }
    String orderId = record.getOrderId();
    if (!TextUtils.isEmpty(orderId)) {
      DownloadApi.getInstance().getMediaInfo("YOUR_APP_ID", orderId)
          .map(Precondition::checkSuccess)
          .map(Precondition::getData)
          .compose(ApiScheduler.getObservableScheduler())
          .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
          })
          .subscribe(new DefaultObserver<MediaInfoRes>() {
            @Override
            public void onFailure(UseCaseException e) {
              Log.d(TAG, "onFailure: " + e);
              record.setOrderId("");
              startUploader(null, record);
            }

            @Override
            public void onSuccess(MediaInfoRes data) {
              DebugLog.d("UploadDebug", "uploadRecordList: == startUpload" + "onSuccess");
              startUploader(data, record);
            }
          });
    } else {
      DebugLog.d("UploadDebug", "uploadRecordList: == startUpload" + "uploadFile");
      startUploader(null, record);
    }
  }

  /**
   * Builds the transcript request from the record, its stored pictures and its mark points.
   * Success stores state "1" and failure stores "-1", keeping the record's order id; both then
   * remove the task, which moves on to the next record.
   */
  public final void submitTranscript(final MediaInfo media) {
    TranscriptRecordReq transcriptRecordReq = new TranscriptRecordReq();
    transcriptRecordReq.setMediaId(media.getOrderId());
    transcriptRecordReq.setRecordTime(media.getStartDate());
    transcriptRecordReq
        .setMediaFrom(media.getOrigin() == 6 ? media.getStartMediaFrom() : "APP");
    transcriptRecordReq.setTranscriptLanguage(media.getAudiolanguage());
    transcriptRecordReq.setMediaName(media.getRemarkName());

    List<PictureData> images = TranslatePhotoDaoManager.getInstance()
        .queryImageFromDbByFileId(media.getFileId());
    List<CreateImageDTO> newImages = new ArrayList<>();
    if (images != null && images.size() > 0) {
      for (PictureData image : images) {
        // Pictures whose upload failed have no server id and are left out, so one failed picture
        // does not block the transcript.
        if (!TextUtils.isEmpty(image.getServerFileId())) {
          newImages.add(new CreateImageDTO(image.getServerFileId(), image.getTimeStamp(),
              image.getImageH(), image.getImageW()));
        }
      }
    }
    List<Long> markPoints = new ArrayList<>();
    // Each saved point adds its click time, in file order.
    for (Point point : new PointFileUtils().readPointFile(media.getFileId()).pointList) {
      markPoints.add(point.clickTime);
    }
    transcriptRecordReq.setMarkPoints(markPoints);
    transcriptRecordReq.setImages(newImages);
    transcriptRecordReq.setMediaTime(media.getDuration());
    transcriptRecordReq.setRoleNum(0);

    AccountApi.getInstance().transcriptRecord(transcriptRecordReq)
        .map(Precondition::checkSuccess)
        .map(Precondition::getData)
        .compose(ApiScheduler.getObservableScheduler())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            setTranscriptDisposable(disposable);
          }
        })
        .subscribe(new DefaultObserver<TranscriptRecordRes>() {
          @Override
          public void onFailure(UseCaseException e) {
            DebugLog.d("UploadDebug", "转写失败");
            transcriptDisposable = null;
            updateMediaStatus(media.getFileId(), media.getOrderId(), "-1");
            EventBus.getDefault().post(new RefreshRecordEvent(media));
            removeTask(media.getFileId());
          }

          @Override
          public void onSuccess(TranscriptRecordRes data) {
            transcriptDisposable = null;
            updateMediaStatus(media.getFileId(), media.getOrderId(), "1");
            EventBus.getDefault().post(new RefreshRecordEvent(media));
            removeTask(media.getFileId());
          }
        });
  }

  /**
   * A missing database record makes this a no-op. An empty orderId keeps the stored id. A stored
   * state of "2" is never overwritten: for example, the call ("f", "o", "-1") on such a record
   * sets the id only on the loaded object and returns without saving it.
   */
  public final void updateMediaStatus(String fileId, String orderId, String orderState) {
    MediaInfo mediaInfo = MediaInfoManager.getInstance().findByFileId(fileId);
    if (mediaInfo == null) {
      return;
    }
    if (!TextUtils.isEmpty(orderId)) {
      mediaInfo.setOrderId(orderId);
    }
    if ("2".equals(mediaInfo.getOrderState())) {
      return;
    }
    mediaInfo.setOrderState(orderState);
    MediaInfoManager.getInstance().updateRecord(mediaInfo);
  }

  /**
   * Stores state "5" for every queued record through MediaInfoManager; the queue itself is left
   * unchanged.
   */
  public final void markAllCancelled() {
    List<MediaInfo> items = taskQueue;
    for (MediaInfo item : items) {
      MediaInfoManager.getInstance().updateOrderState(item, "5");
    }
  }

  public final void startUploader(MediaInfoRes res, final MediaInfo record) {
    // Each call creates a new task. The callback below passes both this record and the uploader's
    // own media to handleUploadResult.
    uploader = new BlockUploadTask(record, res);
    uploader.setCallback(new BlockUploadCallback() {
      @Override
      public void onBlockUploaded(String code, BaseBlockRes response,
          MediaInfo media) {
        handleUploadResult(record, code, response, media);
      }
    });
    uploader.start();
  }

  /**
   * Sends one picture per call and calls itself again from the response, so pictures go out
   * strictly one after another. Every outcome (success, error code, missing fields, exception or
   * network failure) moves on to the next picture. Once the queue is empty, the transcript is
   * submitted. Example: with three pictures where the second fails, the first and third get server
   * ids and the transcript lists two images.
   */
  public final void uploadNextPicture(final MediaInfo media) {
    if (pendingPictures != null && pendingPictures.size() > 0) {
      final PictureData picture = pendingPictures.poll();
      if (picture != null) {
        // A picture that already holds a server id (uploaded before a retry) is skipped.
        if (!TextUtils.isEmpty(picture.getServerFileId())) {
          uploadNextPicture(media);
          return;
        }
        final RspImage image = new RspImage();
        image.setLocalPath(picture.getImagePath());
        image.setW(picture.getImageW());
        image.setH(picture.getImageH());
        HttpClient
            .uploadImage(ApiConfig.baseUrl, "/MediaStreamService/v1/media/image", image,
                new Callback<ResponseBody>() {
                  @Override
                  public void onResponse(Call<ResponseBody> call,
                      Response<ResponseBody> response) {
                    try {
                      ResponseBody body = response.body();
                      // bytes() reads the whole body; a null body or bad JSON throws and lands in
                      // the catch block, which moves on.
                      String jsonData = new String(body.bytes());
                      UploadImageEntity entity = new Gson()
                          .fromJson(jsonData, UploadImageEntity.class);
                      if (BaseRes.SUCCESS_CODE.equals(entity.getCode())) {
                        DebugLog.d(TAG, "image == " + new Gson().toJson(image));
                        if (entity.getBiz() != null) {
                          // A server id is saved only when the thumbnail URL, origin URL and file
                          // id are all present; otherwise the picture stays without one and is
                          // left out of the transcript.
                          if (TextUtils.isEmpty(entity.getBiz().getThumbnailUrl())
                              || TextUtils.isEmpty(entity.getBiz().getOriginUrl())
                              || TextUtils.isEmpty(entity.getBiz().getFileId())) {
                            uploadNextPicture(media);
                            return;
                          }
                          // Persisting the id lets a later loadPendingPictures skip this picture
                          // and lets submitTranscript include it.
                          picture.setServerFileId(entity.getBiz().getFileId());
                          TranslatePhotoDaoManager.getInstance()
                              .updateTranslatePhoto(picture);
                          uploadNextPicture(media);
                        } else {
                          uploadNextPicture(media);
                        }
                      } else {
                        uploadNextPicture(media);
                      }
                    } catch (Exception e) {
                      uploadNextPicture(media);
                    }
                  }

                  @Override
                  public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure skips this picture and moves on to the next one.
                    uploadNextPicture(media);
                  }
                });
      } else {
        // A null element taken from the queue also ends the loop and submits the transcript.
        submitTranscript(media);
      }
    } else {
      submitTranscript(media);
    }
  }

  /**
   * Replaces the whole queue: the current upload is cancelled and the queue cleared first. The
   * caller's list is reversed in place, so the run starts with its last element. Example: input
   * [A, B, C] becomes [C, B, A], the queue holds C, B, A, and C starts first.
   */
  public void addMediaTasks(List<MediaInfo> records) {
    Logger.debug("TaskDebug", "" + records.size());
    cancelAllTasks();
    if (CollectionUtil.isListEmpty(records)) {
      return;
    }
    Collections.reverse(records);
    for (MediaInfo item : records) {
      try {
        // File.length() returns 0 for a missing file rather than throwing.
        long size = new File(item.getPath()).length();
        item.setSize(size);
        MediaInfoManager.getInstance().updateSize(item.getFileId(), size);
      } catch (Exception e) {
        e.printStackTrace();
      }
      boolean isExist = false;
      // Only file ids already in the queue count as duplicates; duplicates inside records are
      // dropped as well, because each added item becomes part of taskQueue.
      for (MediaInfo record1 : taskQueue) {
        if (TextUtils.equals(record1.getFileId(), item.getFileId())) {
          isExist = true;
        }
      }
      if (!isExist) {
        taskQueue.add(item);
      }
    }
    MediaInfo mediaInfo = records.get(0);
    currentMedia = mediaInfo;
    running = true;
    checkQuotaAndUpload(mediaInfo, false);
  }

  /**
   * Removes every entry with that file id, then sorts the rest by start date in ascending order.
   * This sort overrides the head position that insertTask gave a record. The earliest remaining
   * record is then restarted with isUpload false; an empty queue clears running.
   */
  public final void removeTask(final String recordId) {
    if (CollectionUtil.isListEmpty(taskQueue)) {
      running = false;
      return;
    }
    Iterator<MediaInfo> iterator = taskQueue.iterator();
    while (iterator.hasNext()) {
      MediaInfo item = iterator.next();
      if (TextUtils.equals(item.getFileId(), recordId)) {
        iterator.remove();
      }
    }
    if (!CollectionUtil.isListEmpty(taskQueue)) {
      if (!CollectionUtil.isListEmpty(taskQueue)) {
        // The comparator returns only the sign of the start-date difference.
        Collections.sort(taskQueue, (record1, record2) -> {
          if ((record1.getStartDate() - record2.getStartDate()) < 0) {
            return -1;
          } else if ((record1.getStartDate() - record2.getStartDate()) == 0) {
            return 0;
          } else {
            return 1;
          }
        });
      }
      checkQuotaAndUpload(taskQueue.get(0), false);
    } else {
      running = false;
    }
  }

  public void cancelAllTasks() {
    // The queue is cleared but the pending quota and transcript disposables are left as they are.
    DebugLog.d(TAG, "-------------cancelAllTask-------------------" + taskQueue.size());
    cancelUploader();
    if (taskQueue != null) {
      taskQueue.clear();
    }
  }

  /**
   * Setting the field to null afterwards makes a second call a no-op.
   */
  public void cancelUploader() {
    if (uploader != null) {
      uploader.cancel(0);
    }
    uploader = null;
  }

  /**
   * 查询记录在服务端的上传状态
   */
  public final void checkOrderUploadStatus(MediaInfo media) {
    // Failure cancels the upload, refreshes and removes the task without changing the stored
    // state. An uploadStatus of 1 stores state "0" and restarts the record through insertTask. Any
    // other status stores "6" and moves on to the pictures.
    DownloadApi.getInstance().getMediaInfo("YOUR_APP_ID", media.getOrderId())
        .map(Precondition::checkSuccess)
        .map(Precondition::getData)
        .compose(ApiScheduler.getObservableScheduler())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {

          }
        })
        .subscribe(new DefaultObserver<MediaInfoRes>() {
          @Override
          public void onFailure(UseCaseException e) {
            cancelUploader();
            EventBus.getDefault().post(new RefreshRecordEvent(media));
            removeTask(media.getFileId());
          }

          @Override
          public void onSuccess(MediaInfoRes data) {
            DebugLog.d("UploadDebug", "uploadRecordList: == startUpload" + "onSuccess");
            if (data.getUploadStatus() == 1) {
              // The record must leave the queue first, because insertTask returns early for a file
              // id that is already queued and would not restart it.
              for (Iterator iterator = taskQueue.iterator(); iterator.hasNext(); ) {
                MediaInfo item = (MediaInfo) iterator.next();
                if (TextUtils.equals(item.getFileId(), media.getFileId())) {
                  iterator.remove();
                }
              }
              DebugLog.d("UploadCheck", "当前音频未上传成功------未发起转写");
              updateMediaStatus(media.getFileId(), "", "0");
              // insertTask also cancels the uploader and disposes any pending quota or transcript
              // request before restarting this record at the head.
              insertTask(media, false);
            } else {
              cancelUploader();
              updateMediaStatus(media.getFileId(), "", "6");
              EventBus.getDefault().post(new RefreshRecordEvent(media));
              loadPendingPictures(media);
            }
          }
        });
  }

  /**
   * 获取当前上传音频
   */
  public MediaInfo getCurrentMedia() {
    return currentMedia;
  }

  /**
   * Puts a record at the head of the queue and restarts the chain for it, interrupting whatever is
   * running. A record that is already queued is left where it is, and nothing restarts.
   */
  public void insertTask(MediaInfo item, boolean isUploader) {
    if (item == null) {
      return;
    }
    // A size of 0 is treated as unknown and read again from the file.
    if (item.getSize() == 0L) {
      try {
        long size = new File(item.getPath()).length();
        item.setSize(size);
        MediaInfoManager.getInstance().updateSize(item.getFileId(), size);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    DebugLog.d(TAG, "insertTask--->>" + item.getPath());
    if (taskQueue == null) {
      taskQueue = new LinkedList<>();
    }
    DebugLog.d(TAG, "insertTask--->>" + taskQueue.size());
    boolean isExist = false;
    for (MediaInfo record1 : taskQueue) {
      if (TextUtils.equals(record1.getFileId(), item.getFileId())) {
        isExist = true;
        break;
      }
    }
    if (isExist) {
      return;
    }
    // Cancelling here, and disposing below, stops the earlier record's responses from acting; that
    // record stays queued and runs again after a later removeTask.
    cancelUploader();
    taskQueue.addFirst(item);
    if (quotaDisposable != null) {
      quotaDisposable.dispose();
      quotaDisposable = null;
    }
    if (transcriptDisposable != null) {
      transcriptDisposable.dispose();
      transcriptDisposable = null;
    }
    // isUploader becomes the isUpload flag used in the quota routing.
    startUploadFor(item, isUploader);
  }
}
