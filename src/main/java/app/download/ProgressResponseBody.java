package app.download;

import com.ralvafen.base.utils.log.DebugLog;

import g.e0;
import g.w;

import h.c_2;
import h.l;
import h.u;

import java.io.IOException;

/**
 * 用于统计下载进度
 */

public class ProgressResponseBody extends e0 {

    public e0 body;

    /**
     * 下载进度监听 可以用来显示UI
     */
    public ProgressListener listener;

    public h.e_2 bufferedSource;

    public ProgressResponseBody(e0 body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    /**
     * 内容类型
     */
    @Override
    public w contentType() {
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
    public h.e_2 source() {
        // Created once and cached, so repeated source() calls share one wrapped source and one
        // running total.
        if (bufferedSource == null) {
            bufferedSource = l.d(wrapSource(body.source()));
        }
        return bufferedSource;
    }


    public final u wrapSource(u source) {
        return new h.h_2(source) {

            public long totalRead = 0;

            @Override
            public long read(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which is not added. The final callback repeats the
                // total with done set to true.
                totalRead += bytesRead != -1 ? bytesRead : 0;
                DebugLog.e("setProgressListener", "------------------" + bytesRead + " =========== " + totalRead);
                if (listener != null) {
                    // body.contentLength() is this response's length only, not the whole file.
                    listener.onProgress(totalRead, body.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

}
