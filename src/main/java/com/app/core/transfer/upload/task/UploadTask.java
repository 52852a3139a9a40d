/*
 * Sends each batch its Uploader passes to send as one blocking multipart POST on the calling
 * thread, numbering the batches through seq. A failed request is logged and the next batch
 * follows.
 */
package com.app.core.transfer.upload.task;

import app.config.ApiConfig;
import app.net.client.HttpClient;

import com.ralvafen.base.utils.log.DebugLog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Streams the audio of a recording made on the pen to the server while it is recorded: POST
 * {baseUrl}MediaStreamService/v1/device/audio/stream with the multipart fields sn, fileName,
 * userId, seq (0, 1, … per batch), sampleRate and file.
 */
public class UploadTask extends Uploader {

    public final String fileName;
    public final String sn;
    public final String userId;
    /**
     * Read and advanced only inside send, so only on the uploader's thread.
     */
    public int seq = 0;

    public UploadTask(String fileName, String sn, String userId) {
        this.fileName = fileName;
        this.sn = sn;
        this.userId = userId;
    }

    @Override
    public void send(byte[] batch) {
        // Null fields go as empty text; seq++ sends the current number, so the first batch carries
        // 0 and leaves seq at 1.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sn", sn == null ? "" : sn)
                .addFormDataPart("fileName", fileName == null ? "" : fileName)
                .addFormDataPart("userId", userId == null ? "" : userId)
                .addFormDataPart("seq", String.valueOf(seq++))
                .addFormDataPart("sampleRate", String.valueOf(sampleRate))
                .addFormDataPart("file", fileName == null ? "audio" : fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), batch))
                .build();
        Request request = new Request.Builder()
                .url(ApiConfig.baseUrl + "MediaStreamService/v1/device/audio/stream")
                .post(body)
                .build();
        // try-with-resources closes the response once its code has been logged.
        try (Response response = HttpClient.buildClient().newCall(request).execute()) {
            // Logged after the increment, so this shows the next number: the first batch logs 1.
            DebugLog.d("UploadTask", "stream " + seq + " -> " + response.code());
        } catch (Exception e) {
            // The batch is not sent again, and seq has already advanced, so the next batch gets
            // the following number.
            DebugLog.e("UploadTask", "stream failed", e);
        }
    }
}
