package app.net.service;

import g.e0;
import g.w;

import h.c_2;
import h.e_2;
import h.h_2;
import h.l;
import h.u;

import java.io.IOException;

/**
 * Passes type and length through from the wrapped body and reports every read of its source to the
 * listener.
 */
public class ProgressResponseBody extends e0 {
    public final e0 body;
    public final ProgressListener listener;

    public e_2 cachedSource;

    public ProgressResponseBody(e0 body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public w contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public e_2 source() {
        // Wrapped once and cached, so all callers share one counter; wrapping again would restart
        // totalBytesRead at zero.
        if (cachedSource == null) {
            cachedSource = l.d(wrapSource(body.source()));
        }
        return cachedSource;
    }

    public final u wrapSource(u source) {
        return new h_2(source) {
            public long totalBytesRead = 0L;

            @Override
            public long read(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);

                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // Called on every read, including the final -1 read, where completed is true and
                // the total stays unchanged.
                listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);

                return bytesRead;
            }
        };
    }


    public interface ProgressListener {
        void onProgress(long totalBytes, long contentLength, boolean completed);
    }
}
