/*
 * Downloads one order's audio or text file from the server, resuming from whatever bytes a local
 * file already holds. prepare picks the target path and resume offset, then start builds two
 * Retrofit services and sends a header request whose Content-Length becomes the total.
 * requestRange then asks for the remaining byte range, and processResponse sorts the reply into
 * RETRY, FAILED or a save. saveBody appends the body to the file on a worker thread. Progress
 * flows from ProgressResponseBody through onProgress to the listener, and finishWithStatus reports
 * a DownloadStatus code and cancels the current call.
 */
package app.download;

import android.text.TextUtils;

import app.config.ApiConfig;
import app.storage.StoragePaths;
import app.network.api.DownloadApi;
import app.data.media.UserSessionManager;
import app.thread.ThreadPools;
import app.error.ErrorCodes;

import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.ralvafen.base.utils.system.FileUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 下载音频和文字的任务，可以取消
 */

public class DownloadTask implements ProgressListener {

    public MediaInfo mediaInfo;

    /**
     * 文件存储路径
     */
    public String filePath;
    /**
     * 下载数据的 api
     */
    public DownloadApi apiService;
    /**
     * 返回头部信息
     */
    public DownloadApi headService;
    /**
     * 媒体ID
     */
    public String orderId;
    /**
     * 音频格式
     */
    public String format = "mp3";

    public String fileTypeCode = "2";

    /**
     * 文件总长度，取自头部信息
     */
    public String contentLength = "0";
    /**
     * 是否为音频
     */
    public boolean isAudio = true;
    /**
     * 下载监听
     */
    public DownloadListener listener;

    /**
     * 起始下载位置
     */
    public long rangeStart;
    /**
     * 用于取消当前下载
     */
    public Call<ResponseBody> currentCall;

    /**
     * Set by cancel so a pending header callback does not start the range request.
     */
    private volatile boolean cancelled;

    /**
     * Callback executor shared by every task and service.
     */
    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newFixedThreadPool(1);

    /**
     * Outcome code carried by every progress update: start resets it to 0 and processResponse sets
     * it to FAILED or SUCCESS, and a RETRY result still leaves it at FAILED.
     */
    public int status = 0;

    /**
     * Callers learn progress as absolute bytes against the full length, and the end result as a
     * DownloadStatus code through onStatus.
     */
    public interface DownloadListener {
        void onProgressUpdate(long read, long contentLength, boolean done, boolean isAudio, int code);

        void onStatus(int code);
    }

    public static DownloadTask create() {
        return new DownloadTask();
    }

    /**
     * Turns per-response progress into whole-file progress: read counts only this response, so
     * rangeStart is added. For example, a file that already held 4000 bytes plus 1000 newly read
     * bytes gives 5000 against the header's total.
     */
    @Override
    public void onProgress(long read, long contentLength, boolean done) {
        if (listener != null) {
            listener.onProgressUpdate(read + rangeStart, Long.valueOf(this.contentLength), done, isAudio, status);
            DebugLog.d("DownloadProgress", "-----------------------");
            DebugLog.d("DownloadProgress", "read：" + read);
            DebugLog.d("DownloadProgress", "mRange：" + rangeStart);
            DebugLog.d("DownloadProgress", "contentLength：" + this.contentLength);
            DebugLog.d("DownloadProgress", "done：" + done);
            DebugLog.d("DownloadProgress", "-----------------------");
        }
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // The flag is set because the header call is never kept in currentCall and cannot be
        // aborted here; its callback checks the flag instead.
        cancelled = true;
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    /**
     * 请求范围数据
     */
    public final void requestRange(final String contentLength) {
        // A header reply without Content-Length (a chunked one) gives no total to range and count
        // against.
        if (contentLength == null) {
            finishWithStatus(DownloadStatus.FAILED);
            return;
        }
        if (isAudio) {
            Map<String, Object> params = new HashMap<>();
            params.put("format", format);
            // The range runs from the resume offset to the reported length, so rangeStart 4000 and
            // length "10000" give "bytes=4000-10000". currentCall is stored so that cancel can
            // abort this request.
            currentCall = apiService.downloadAudio(StoragePaths.Url_Download, "YOUR_APP_ID", "YOUR_APP_ID",
                    UserSessionManager.getInstance().getSessionId(), String.format("bytes=%1$s-%2$s", rangeStart, contentLength),
                    orderId, "audio/mp3", params);
            currentCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    processResponse(response, contentLength);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Retrofit also routes a cancelled call here, so cancelling a range request
                    // reports FAILED to the listener.
                    finishWithStatus(DownloadStatus.FAILED);
                }
            });
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("fileType", 2);
            // Text uses the same range and session but sends a fixed fileType of 2 instead of the
            // audio format.
            currentCall = apiService.downloadText(StoragePaths.Url_Download, "YOUR_APP_ID", "YOUR_APP_ID",
                    UserSessionManager.getInstance().getSessionId(), String.format("bytes=%1$s-%2$s", rangeStart, contentLength),
                    orderId, params);
            currentCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    processResponse(response, contentLength);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    finishWithStatus(DownloadStatus.FAILED);
                }
            });
        }
    }

    /**
     * 通知状态并取消请求
     */
    public final void finishWithStatus(int code) {
        if (listener != null) {
            listener.onStatus(code);
        }
        // Because cancelCall sets cancelled, a header reply that arrives after any finish is
        // ignored until start clears the flag again.
        cancelCall();
    }

    /**
     * 请求头部信息，获取文件总长度
     */
    public final void requestHeaders() {
        // These parameters match the ones requestRange sends for the same kind of file.
        Map<String, Object> params = new HashMap<>();
        if (isAudio) {
            params.put("format", format);
        } else {
            params.put("fileType", 2);
        }

        if (isAudio) {
            // Asking from byte 0 makes the reply's Content-Length the size of the whole file,
            // which saveBody later compares against free space.
            headService.headAudio(StoragePaths.Url_Download, "YOUR_APP_ID", "YOUR_APP_ID",
                    UserSessionManager.getInstance().getSessionId(), "bytes=0-",
                    orderId, params).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // This header call is never stored in currentCall, so this check is the only
                    // thing that stops a cancelled task from starting the range request.
                    if (cancelled) {
                        return;
                    }
                    // The value is kept in the field so onProgress can report the total; a missing
                    // header stores null, and requestRange turns that into FAILED.
                    contentLength = response.headers().get("Content-Length");
                    requestRange(contentLength);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    finishWithStatus(DownloadStatus.FAILED);
                }
            });
        } else {
            headService.headText(StoragePaths.Url_Download, "YOUR_APP_ID", "YOUR_APP_ID",
                    UserSessionManager.getInstance().getSessionId(), "bytes=0-",
                    orderId, params).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (cancelled) {
                        return;
                    }
                    contentLength = response.headers().get("Content-Length");
                    requestRange(contentLength);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    finishWithStatus(DownloadStatus.FAILED);
                }
            });
        }
    }

    /**
     * 初始化获取文件头的 api
     */
    public final void initStreamService() {
        // The base URL depends on isAudio, so prepare must run before start. Each call builds a
        // new client; the callback executor is shared.
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(this);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(s -> DebugLog.d("DownloadLog", s)).setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okhttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addInterceptor(progressInterceptor);

        // Every task shares this one-thread executor, so Retrofit callbacks for all downloads run
        // one at a time on that thread.
        ExecutorService executorService = CALLBACK_EXECUTOR;
        Retrofit retrofit = new Retrofit.Builder()
                .client(okhttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(isAudio ? ApiConfig.BASE_URL + "MediaStreamService/" : ApiConfig.BASE_URL + "ExampleAppService/")
                .callbackExecutor(executorService)
                .build();

        // Only header requests go through headService; range requests use apiService, which
        // initApiService builds.
        headService = retrofit.create(DownloadApi.class);
    }

    /**
     * 初始化Retrofit 和 OkHttp
     */
    public final void initApiService() {
        // Range bodies pass through this interceptor, and that is where onProgress gets its byte
        // counts.
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(this);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(s -> DebugLog.d("DownloadLog", s)).setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okhttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(progressInterceptor)
                .addInterceptor(logging);

        ExecutorService executorService = CALLBACK_EXECUTOR;
        Retrofit retrofit = new Retrofit.Builder()
                .client(okhttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(isAudio ? ApiConfig.BASE_URL + "MediaStreamService/" : ApiConfig.BASE_URL + "ExampleAppService/")
                .callbackExecutor(executorService)
                .build();

        // apiService serves requestRange; both services use the same base URL, chosen from
        // isAudio.
        apiService = retrofit.create(DownloadApi.class);
    }

    /**
     * 根据 call 来取消请求
     */
    public void cancelCall() {
        // finishWithStatus takes this path; if no range request has been made yet, only the flag
        // changes.
        cancelled = true;
        if (currentCall == null) {
            return;
        }
        currentCall.cancel();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 下载准备工作，需要构造参数
     */
    public void prepare(MediaInfo mediaInfo, boolean isAudio) {

        // A null mediaInfo leaves every field as it was.
        if (mediaInfo == null) {
            return;
        }
        this.isAudio = isAudio;
        this.mediaInfo = mediaInfo;
        orderId = mediaInfo.getOrderId();
        // Written where the callers pick the file up: audio in the output dir under the order id
        // with ':', '：' and '/' turned into '-', text in the temp dir under the order id.
        if (isAudio) {
            // For example, order id a:b/c becomes a-b-c.mp3 under the output dir.
            filePath = StoragePaths.getOutputDir() + mediaInfo.getOrderId().replace(":", "-").replace("：", "-").replace("/", "-") + ".mp3";
        } else {
            filePath = StoragePaths.getTempDir() + mediaInfo.getOrderId() + ".txt";
        }
        File file = new File(filePath);
        if (file.exists()) {
            // The length of an existing file becomes the resume offset, and saveBody appends after
            // it; a 4000-byte file makes the range request start at byte 4000.
            rangeStart = file.length();
        } else {
            rangeStart = 0;
        }
    }

    /**
     * 开始下载
     */
    public void start() {
        // The order matters. The flag is cleared before any request so an earlier cancel or finish
        // does not swallow the header reply. Both services must exist before requestHeaders uses
        // headService and its callback uses apiService.
        status = 0;
        cancelled = false;
        initApiService();
        initStreamService();
        requestHeaders();
    }


    /**
     * Runs on the shared callback thread and sorts a range reply three ways: a JSON body means the
     * server sent an error instead of file data, a non-2xx code means FAILED, and anything else is
     * saved.
     */
    public final void processResponse(Response<ResponseBody> response, String contentLength) {
        String contentType = response.headers().get("Content-Type");
        if (!TextUtils.isEmpty(contentType) && contentType.contains("application/json")) {
            //请求失败
            status = DownloadStatus.FAILED;
            try {
                String failStr = response.body().string();
                JSONObject jsonObject = new JSONObject(failStr);
                if (jsonObject.has("code")) {
                    // Only the not-found code yields RETRY; any other code, a missing code or an
                    // unreadable body yields FAILED.
                    if (TextUtils.equals(ErrorCodes.CODE_NOT_FOUND, jsonObject.getString("code"))) {
                        finishWithStatus(DownloadStatus.RETRY);
                    } else {
                        finishWithStatus(DownloadStatus.FAILED);
                    }
                } else {
                    finishWithStatus(DownloadStatus.FAILED);
                }
            } catch (Exception e) {
                finishWithStatus(DownloadStatus.FAILED);
                e.printStackTrace();
            }
        } else if (!response.isSuccessful()) {
            status = DownloadStatus.FAILED;
            finishWithStatus(DownloadStatus.FAILED);
        } else {
            // status is set before the body is read, so progress updates fired while saveBody
            // reads carry SUCCESS. The write is handed to ThreadPools.executor so the single
            // shared callback thread is not held for the whole download.
            status = DownloadStatus.SUCCESS;
            ThreadPools.executor.execute(() -> saveBody(response, contentLength));
        }
    }

    /**
     * Checks free space against the total from the header reply, not just the remaining range,
     * then streams the body onto the end of the file.
     */
    public final void saveBody(Response<ResponseBody> response, String contentLength) {
        try {
            long sdSize = FileUtils.getAvailableSize();

            BigDecimal contentLengthBig = new BigDecimal(contentLength);
            BigDecimal sdSizeBig = BigDecimal.valueOf(sdSize);

            DebugLog.d("DownloadLog", "contentLengthBig：" + contentLengthBig.toString());
            DebugLog.d("DownloadLog", "sdSizeBig：" + sdSizeBig.toString());

            // The body is closed here before NO_SPACE is reported, since nothing reads it
            // afterwards.
            if (sdSizeBig.compareTo(contentLengthBig) < 0) {
                response.body().close();
                finishWithStatus(DownloadStatus.NO_SPACE);
                return;
            }

            DebugLog.d("DownloadLog", "mShareUrl: " + filePath);
            InputStream is = response.body().byteStream();
            File file = new File(filePath);
            // The result of mkdirs is not checked, so a directory that could not be created shows
            // up as an IOException from FileOutputStream.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // 以追加方式写入，接着已下载的部分继续
            try (InputStream bodyStream = is;
                 FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                 BufferedInputStream bufferedInputStream = new BufferedInputStream(bodyStream)) {
                // Each 1024-byte chunk goes straight to the file, so an interrupted transfer
                // leaves what was read on disk, and the next prepare resumes from that length. The
                // resources close in reverse order, and the body stream closes last.
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = bufferedInputStream.read(data)) != -1) {
                    fileOutputStream.write(data, 0, len);
                    fileOutputStream.flush();
                }
            }

        } catch (IOException e) {
            // An IOException is logged and reported to the listener as FAILED.
            e.printStackTrace();
            finishWithStatus(DownloadStatus.FAILED);
        }
    }

}
