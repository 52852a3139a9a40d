/*
 * Delegates content type and length to the wrapped body and counts bytes as its source is read.
 * source() builds one buffered, counting source lazily and returns it on later calls. Each read
 * passes the running total, the wrapped body's length and an end flag to the listener.
 */
package app.download;

import com.ralvafen.base.utils.log.DebugLog;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

/**
 * 用于统计下载进度
 */

public class ProgressResponseBody extends ResponseBody {

    public ResponseBody body;

    /**
     * 下载进度监听 可以用来显示UI
     */
    public ProgressListener listener;

    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    /**
     * 内容类型
     */
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    /**
     * 内容长度
     */
    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once so every caller reads through the same counter; a second wrapper would
        // restart totalRead at 0.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }


    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            public long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing to the total and sets done to true;
                // reads of 8192 bytes and then -1 report 8192 twice.
                totalRead += bytesRead != -1 ? bytesRead : 0;
                DebugLog.e("setProgressListener", "------------------" + bytesRead + " =========== " + totalRead);
                if (listener != null) {
                    listener.onProgress(totalRead, body.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

}
