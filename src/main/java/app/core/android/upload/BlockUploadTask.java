package app.core.android.upload;

import android.text.TextUtils;

import app.config.ApiConfig;
import app.data.media.MediaInfoManager;
import app.net.client.HttpClient;
import app.thread.ThreadPools;

import com.google.gson.Gson;
import com.ralvafen.android.entity.request.MediaInfoRes;
import com.ralvafen.android.upload.entity.BaseBlockRes;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.base.http.base.BaseRes;

import java.io.File;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads a record's audio file in blocks: POST {baseUrl}MediaStreamService/v1/media/audio/block
 * with the multipart fields mediaId (empty on the first block of a new order), fileId, name,
 * language, recordTime, duration, size, blockIndex, blockCount and file. Each answer is the usual
 * envelope; biz.mediaId is the order id the record keeps from the first block on.
 */
public class BlockUploadTask extends BlockUploader {

    public static final int BLOCK_SIZE = 512 * 1024;

    public final MediaInfo media;
    /**
     * Server info of an order that already exists; null for a new order.
     */
    public final MediaInfoRes serverInfo;
    public volatile Call currentCall;

    public BlockUploadTask(MediaInfo media, MediaInfoRes serverInfo) {
        this.media = media;
        this.serverInfo = serverInfo;
    }

    @Override
    public void start() {
        ThreadPools.executor.execute(this::upload);
    }

    @Override
    public void cancel(int reason) {
        super.cancel(reason);
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    public final void upload() {
        File file = TextUtils.isEmpty(media.getPath()) ? null : new File(media.getPath());
        if (file == null || !file.exists()) {
            report("999998", null, media);
            return;
        }
        // An order whose audio the server already holds in full (upload status other than 1) goes
        // straight on to its pictures.
        if (serverInfo != null && !TextUtils.isEmpty(media.getOrderId()) && serverInfo.getUploadStatus() != 1) {
            report("000001", null, media);
            return;
        }
        OkHttpClient client = HttpClient.buildClient();
        String url = ApiConfig.baseUrl + "MediaStreamService/v1/media/audio/block";
        long size = file.length();
        int blockCount = (int) Math.max(1, (size + BLOCK_SIZE - 1) / BLOCK_SIZE);
        String mediaId = TextUtils.isEmpty(media.getOrderId()) ? "" : media.getOrderId();
        BaseBlockRes res = null;
        byte[] buffer = new byte[BLOCK_SIZE];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            for (int index = 0; index < blockCount; index++) {
                if (cancelled) {
                    return;
                }
                int len = (int) Math.min(BLOCK_SIZE, size - (long) index * BLOCK_SIZE);
                in.readFully(buffer, 0, len);
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("mediaId", mediaId)
                        .addFormDataPart("fileId", media.getFileId())
                        .addFormDataPart("name", media.getRemarkName() == null ? "" : media.getRemarkName())
                        .addFormDataPart("language", media.getAudiolanguage() == null ? "" : media.getAudiolanguage())
                        .addFormDataPart("recordTime", String.valueOf(media.getStartDate()))
                        .addFormDataPart("duration", String.valueOf(media.getDuration()))
                        .addFormDataPart("size", String.valueOf(size))
                        .addFormDataPart("blockIndex", String.valueOf(index))
                        .addFormDataPart("blockCount", String.valueOf(blockCount))
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), buffer, 0, len))
                        .build();
                currentCall = client.newCall(new Request.Builder().url(url).post(body).build());
                String answer;
                try (Response response = currentCall.execute()) {
                    answer = response.body() == null ? "" : response.body().string();
                }
                JSONObject json = new JSONObject(answer);
                res = new Gson().fromJson(answer, BaseBlockRes.class);
                String code = json.optString("code");
                if (!BaseRes.SUCCESS_CODE.equals(code)) {
                    report(TextUtils.isEmpty(code) ? "999999" : code, res, media);
                    return;
                }
                JSONObject biz = json.optJSONObject("biz");
                String id = biz == null ? "" : biz.optString("mediaId");
                // The order id is kept as soon as the server names it, so a list sync running
                // meanwhile finds this record instead of adding the order a second time.
                if (TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(id)) {
                    mediaId = id;
                    media.setOrderId(id);
                    media.setOrderState("0");
                    MediaInfoManager.getInstance().updateOrderInfo(media.getFileId(), id, "0");
                }
            }
            report("000000", res, media);
        } catch (Exception e) {
            if (!cancelled) {
                report("999999", res, media);
            }
        }
    }
}
