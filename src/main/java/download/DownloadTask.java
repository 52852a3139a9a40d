/*
 * Downloads one file described by a DownLoadEntity into a temp file, renames it to its final name,
 * verifies it with a checksum check and reports each stage to a DownloadCallback. start fetches
 * the response through AppRepository on the IO scheduler, and writeResponse streams it to disk on
 * that thread. The post methods move notifications onto the main thread through a main-looper
 * Handler. setCallback must be called before start, and setDownloadEntity too, or start reports a
 * failure. cancel disposes the request, sets the flag the write loop checks and clears the
 * callback.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import app.api.AppRepository;
import com.ralvafen.base.utils.NetworkUtils;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.DownLoadEntity;

import okhttp3.ResponseBody;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask {
    /**
     * Held so cancel can drop the request; set in onSubscribe and cleared on completion or error.
     */
    public Disposable disposable;
    /**
     * Checked between buffer writes; when true it ends the loop and skips the rename and the
     * check.
     */
    public boolean canceled = false;

    public DownloadCallback<DownLoadEntity> callback;
    /**
     * Last percentage posted. It is -1 until start sets it to 0, and updateProgress posts only
     * when it changes.
     */
    public int progress = -1;
    public DownLoadEntity downloadEntity;
    /**
     * Defaults to comparing the saved file's MD5 with the entity's md5.
     */
    public Checker<DownLoadEntity, Boolean> fileChecker = new Md5FileChecker();

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public long lastUpdateTime = -1;

    /**
     * Calls onCancel at once on the calling thread, then clears callback so notifications posted
     * afterwards find no listener.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        canceled = true;
        if (callback != null) {
            callback.onCancel();
        }
        callback = null;
    }

    private void notifyCanceled() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public final void postCancel() {
        mainHandler.post(() -> notifyCanceled());
    }

    private void notifyFailure(int errorCode, String description) {
        if (callback != null) {
            callback.onFailure(errorCode, description);
        }
    }

    public final void postFailure(int errorCode, String description) {
        // Failures reach the listener one second later on the main thread; postSuccess uses the
        // same delay.
        mainHandler.postDelayed(() -> notifyFailure(errorCode, description), 1000);
    }

    private void notifyProgress() {
        if (callback != null) {
            callback.onProgress(progress, 100);
        }
    }

    public final void updateProgress() {
        lastUpdateTime = System.currentTimeMillis();
        // An unknown length (-1) gives no percentage, so no progress is posted.
        if (downloadEntity.getLength() < 0) {
            return;
        }
        // The ratio is truncated to an int percentage: 512 of 2048 bytes gives 25.0, so 25.
        int newProgress = Float.valueOf(Float.valueOf(downloadEntity.getSavedLength()) / Float.valueOf(downloadEntity.getLength()) * 100).intValue();
        // A repeated percentage is not posted again, which limits main-thread posts to one per
        // whole percent.
        if (progress == newProgress) {
            return;
        }
        progress = newProgress;
        mainHandler.post(() -> notifyProgress());
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess(downloadEntity);
        }
    }

    public final void postSuccess() {
        mainHandler.postDelayed(() -> notifySuccess(), 1000);
    }

    /**
     * Runs on the IO thread from onNext. It stores the response's content length in the entity
     * before reading, so updateProgress can compute percentages.
     */
    public void writeResponse(ResponseBody response) {
        byte[] buff = new byte[2 * 1024];
        long totalsize = response.contentLength();
        downloadEntity.setLength(totalsize);
        InputStream in = null;
        FileOutputStream accessFile = null;
        File tempFile;
        try {
            in = response.byteStream();

            File downloadFileDir = new File(downloadEntity.getFileDir());
            if (!downloadFileDir.exists()) {
                downloadFileDir.mkdirs();
            }
            // An existing temp file is deleted, and FileOutputStream below creates a new one, so
            // bytes left from an earlier attempt are discarded.
            tempFile = new File(downloadEntity.getFileDir() + File.separator + downloadEntity.getTempFileName());
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            } else {
                tempFile.delete();
            }

            long saved = 0;
            accessFile = new FileOutputStream(tempFile);
            int totalSize;
            // Reads in 2 KB chunks; each chunk updates the saved length and the progress.
            while ((totalSize = in.read(buff)) != -1 && !canceled) {
                accessFile.write(buff, 0, totalSize);
                saved += totalSize;
                downloadEntity.setSavedLength(saved);
                updateProgress();
                if (canceled) {
                    postCancel();
                    break;
                }
            }
            // A canceled download keeps its temp file and gets neither rename nor check.
            if (!canceled) {
                accessFile.flush();
                File saveFile = new File(downloadEntity.getFileDir() + File.separator + downloadEntity.getSaveFileName());
                boolean rename = tempFile.renameTo(saveFile);
                if (rename) {
                    // The check runs on the renamed final file, so a mismatch leaves that file in
                    // place and reports code -2.
                    if (!fileChecker.check(downloadEntity)) {
                        postFailure(-2, ResourceUtil.getString(R.string.update_file_check_fail));
                    } else {
                        postSuccess();
                    }
                } else {
                    postFailure(-1, ResourceUtil.getString(R.string.file_download_fail));
                }
            }
        } catch (FileNotFoundException e) {
            postFailure(-1, ResourceUtil.getString(R.string.file_download_fail));
        } catch (Exception e) {
            postFailure(-1, ResourceUtil.getString(R.string.file_download_fail));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
            } catch (IOException e) {
                postFailure(-1, ResourceUtil.getString(R.string.file_download_fail));
            }
        }
    }

    public void setDownloadEntity(DownLoadEntity download) {
        this.downloadEntity = download;
    }


    public void setCallback(DownloadCallback<DownLoadEntity> callback) {
        this.callback = callback;
    }

    /**
     * callback.onStart is called before the null checks, so a callback must already be set.
     */
    public void start() {
        canceled = false;
        progress = 0;
        callback.onStart();
        if (downloadEntity == null) {
            if (callback != null) {
                callback.onFailure(-1, "downloadEntity null");
            }
            return;
        }

        // 已存在且校验通过的文件先删除
        if (fileChecker.check(downloadEntity)) {
            File downloadFile = new File(downloadEntity.getFileDir() + File.separator + downloadEntity.getSaveFileName());
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        }

        // Without a network, the failure is posted and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            postFailure(-1, ResourceUtil.getString(R.string.net_error_short));
            return;
        }
        canceled = false;
        disposable = null;
        // Both subscription and observation use the IO scheduler, so writeResponse and the error
        // handler run off the main thread.
        AppRepository.getInstance().getAudioUrl(downloadEntity.getUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody response) {
                        writeResponse(response);
                    }

                    @Override
                    public void onComplete() {
                        disposable = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable = null;
                        postFailure(-1, ResourceUtil.getString(R.string.file_download_fail));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }
}
