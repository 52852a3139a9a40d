/*
 * Uploads queued images one at a time and then asks the server for each one's thumbnail and path.
 * startUpload takes the head of the queue and sends files over 1 MB through PhotoCompressor, where
 * CompressCallback and its runnables continue the work. It fills in a missing size by decoding,
 * then uploads if the image has no id or requests its paths if it has one. The uploading flag
 * keeps one image in flight; a finished or failed step clears it and re-enters startUpload, at
 * once on success or after 300 ms through postDelayedUpload. Finished images leave the queue
 * through onImageRemoved, failed requests move to the tail, and undecodable files are dropped
 * through onImageSelected.
 */
package app.audio.detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import app.api.AppRepository;
import app.config.ApiConfig;
import app.storage.StoragePaths;
import com.ralvafen.base.utils.NetworkUtils;
import app.crypto.Md5Util;
import app.data.media.UserSessionManager;
import app.net.client.HttpClient;
import app.util2.JsonUtil;
import app.util2.PhotoCompressor;

import com.ralvafen.android.entity.UploadImageEntity;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.base.http.base.BaseRes;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 图片上传&同步管理器
 */
public class ImageSyncManager {

    public static String TAG = "ImageSyncManager";

    public Activity activity;
    public String uploadUrl;
    /**
     * The head is the image being worked on; failed requests rotate it to the tail so the other
     * images are not held up behind it.
     */
    public List<RspImage> uploadQueue = new ArrayList<>();
    /**
     * Set when startUpload picks an image and cleared when that image's step ends; while it is
     * set, a further startUpload returns before touching the queue.
     */
    public boolean uploading = false;
    public ImageCallback syncCallback;

    public ImageSyncManager(Activity activity, String uploadUrl) {
        this.activity = activity;
        this.uploadUrl = uploadUrl;
    }

    // 供压缩回调使用的访问方法
    public static Activity getActivity(ImageSyncManager manager) {
        return manager.activity;
    }

    public static ImageCallback getSyncCallback(ImageSyncManager manager) {
        return manager.syncCallback;
    }

    public static List<RspImage> getQueue(ImageSyncManager manager) {
        return manager.uploadQueue;
    }

    public static boolean setUploading(ImageSyncManager manager, boolean uploading) {
        manager.uploading = uploading;
        return uploading;
    }

    public static void continueUpload(ImageSyncManager manager) {
        manager.postDelayedUpload();
    }

    public static void uploadImageFor(ImageSyncManager manager, RspImage rspImage) {
        manager.uploadImage(rspImage);
    }

    public static void requestImagePathFor(ImageSyncManager manager, RspImage rspImage) {
        manager.requestImagePath(rspImage);
    }

    /**
     * Starts at once. If an upload is already running, startUpload returns early and the new
     * images wait in the queue.
     */
    public void addImages(List<RspImage> images) {
        uploadQueue.addAll(images);
        startUpload();
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void clearQueue() {
        if (uploadQueue != null) {
            uploadQueue.clear();
        }
    }

    /**
     * Posts a one-element JSON array with the file id, time offset, width and height to uploadUrl;
     * the reply is turned into a list of RspImage and only its first entry is used.
     */
    public final void requestImagePath(RspImage rspImage) {
        DebugLog.d(TAG, "requestImagePath == " + new Gson().toJson(rspImage));
        List<MediaInfo2> body = new ArrayList<>();
        MediaInfo2 mediaInfo = new MediaInfo2();
        mediaInfo.setFileId(rspImage.getImageId());
        mediaInfo.setTimeOffset(rspImage.getTime());
        mediaInfo.setHeight(rspImage.getH());
        mediaInfo.setWidth(rspImage.getW());
        body.add(mediaInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(body));
        AppRepository.getInstance().updateFile(uploadUrl, requestBody)
                .subscribe(new ResultConsumer<Object>() {

                    @Override
                    public void onSuccess(Object response) {
                        if (response != null) {
                            DebugLog.d(TAG, "requestImagePath == " + JsonUtil.toJson(response));
                            List<RspImage> rspImageList = JsonUtil.parseList(JsonUtil.toJson(response).toString(), RspImage.class);
                            // contains skips replies for an image removed in the meantime, for
                            // example by clearQueue, so that image's result is not applied.
                            if (rspImageList != null
                                    && rspImageList.size() > 0
                                    && uploadQueue != null
                                    && uploadQueue.contains(rspImage)) {
                                // A reply lacking the thumbnail, the path or the id counts as not
                                // ready. The image goes to the tail, and its next round calls this
                                // method again because its id is already set.
                                if (TextUtils.isEmpty(rspImageList.get(0).getThumbnail()) || TextUtils.isEmpty(rspImageList.get(0).getPath()) || TextUtils.isEmpty(rspImageList.get(0).getImageId())) {
                                    retryLater(rspImage);
                                } else {
                                    rspImage.setThumbnail(rspImageList.get(0).getThumbnail());
                                    rspImage.setPath(rspImageList.get(0).getPath());
                                    rspImage.setImageId(rspImageList.get(0).getImageId());
                                    if (ImageSyncManager.this.syncCallback != null) {
                                        ImageSyncManager.this.syncCallback.onImageRemoved(rspImage);
                                    }
                                    // The remove must come before startUpload, which reads the
                                    // head of the queue; without it, this same image would be
                                    // picked again.
                                    uploadQueue.remove(rspImage);
                                    uploading = false;
                                    startUpload();
                                }
                            } else {
                                // An empty or unparsable reply also lands here and is retried from
                                // the tail. An image no longer in the queue is not re-added.
                                if (uploadQueue != null) {
                                    retryLater(rspImage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String message) {
                        if (uploadQueue != null) {
                            retryLater(rspImage);
                        }
                    }

                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {
                        if (uploadQueue != null) {
                            retryLater(rspImage);
                        }
                    }
                });
    }

    /**
     * Moves the image to the tail, if it is still queued, and tries the queue again after 300 ms.
     */
    private void retryLater(RspImage rspImage) {
        // Example: [A, B, C] with A failing becomes [B, C, A], so B goes next; a lone A is simply
        // tried again after the pause.
        if (uploadQueue.remove(rspImage)) {
            uploadQueue.add(rspImage);
        }
        uploading = false;
        postDelayedUpload();
    }

    /**
     * Does nothing when the activity is null, finishing or destroyed, and checks again after the
     * delay because the activity can finish within the 300 ms.
     */
    public final void postDelayedUpload() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The no-argument Handler binds to the current thread's looper, which is why
                    // it is created inside runOnUiThread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startUpload();
                                    }
                                });
                            }
                        }
                    }, 300);
                }
            });
        }
    }

    public void setSyncCallback(ImageCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    public void startUpload() {
        DebugLog.d(TAG, "startUpload()");
        // An empty queue, no logged-in user or no network each end the run with the flag cleared.
        // Nothing reschedules here, so a later addImages or startUpload call must resume it.
        if (uploadQueue == null || uploadQueue.isEmpty()) {
            uploading = false;
            return;
        }
        if (UserSessionManager.getInstance().getUserInfo() == null) {
            uploading = false;
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            uploading = false;
            return;
        }

        // A call made while an image is in flight ends here; that image's step calls startUpload
        // again when it ends.
        if (uploading) return;
        uploading = true;

        RspImage rspImage = uploadQueue.get(0);
        File dir = new File(StoragePaths.getImageDir());
        if (!dir.exists()) dir.mkdirs();
        // The name is the MD5 of the current time to the millisecond, so calls made in different
        // milliseconds get different names.
        String imgName = Md5Util.md5(DateUtil.getDateFomatMill(System.currentTimeMillis()));
        File sourceFile = new File(rspImage.getLocalPath());
        // length() / 1024 is whole kilobytes, so only files of 1,049,600 bytes (1025 KB) or more
        // are compressed; a missing file has length 0 and takes the direct route.
        if (sourceFile.length() / 1024 > 1024) {
            File compressFile = new File(dir, imgName + "_compress" + ".jpg");
            DebugLog.d(TAG, "图片名字是：-----------" + compressFile.getPath());
            // Continues asynchronously; uploading stays set until a compress runnable finishes
            // this image.
            PhotoCompressor.compressFileAsync(sourceFile.getAbsolutePath(), compressFile.getPath(), new CompressCallback(this, rspImage, compressFile.getPath()));
        } else {
            if (rspImage.getH() == 0 || rspImage.getW() == 0) {
                try {
                    // decodeFile returns null for a file it cannot decode, so getWidth throws and
                    // the catch drops the image and reports it through onImageSelected.
                    Bitmap bitmap = BitmapFactory.decodeFile(rspImage.getLocalPath());
                    rspImage.setW(bitmap.getWidth());
                    rspImage.setH(bitmap.getHeight());
                } catch (Exception e) {
                    if (syncCallback != null) {
                        syncCallback.onImageSelected(rspImage);
                    }
                    if (uploadQueue != null) {
                        // Index 0 is this image, which was read from the head earlier in this same
                        // call.
                        uploadQueue.remove(0);
                    }
                    uploading = false;
                    postDelayedUpload();
                    return;
                }
            }
            if (TextUtils.isEmpty(rspImage.getImageId())) {
                uploadImage(rspImage);
            } else {
                requestImagePath(rspImage);
            }
        }
    }

    public final void uploadImage(RspImage rspImage) {
        HttpClient.uploadImage(ApiConfig.BASE_URL, "/MediaStreamService/v1/media/image", rspImage, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body();
                    // Retrofit gives a null body for a non-2xx status, so that case throws here
                    // and is retried through the catch, like a non-success code or malformed JSON.
                    String str = new String(responseBody.bytes());
                    UploadImageEntity uploadImageEntity = new Gson().fromJson(str, UploadImageEntity.class);
                    if (BaseRes.SUCCESS_CODE.equals(uploadImageEntity.getCode())) {
                        DebugLog.d(TAG, "image == " + new Gson().toJson(rspImage));
                        if (uploadImageEntity.getBiz() != null
                                && uploadQueue.contains(rspImage)) {
                            rspImage.setImageId(uploadImageEntity.getBiz().getFileId());
                            requestImagePath(rspImage);
                        } else {
                            if (uploadQueue != null) {
                                retryLater(rspImage);
                            }
                        }
                    } else {
                        if (uploadQueue != null) {
                            retryLater(rspImage);
                        }
                    }
                } catch (Exception e) {
                    if (uploadQueue != null) {
                        retryLater(rspImage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (uploadQueue != null) {
                    retryLater(rspImage);
                }
            }
        });
    }

}
