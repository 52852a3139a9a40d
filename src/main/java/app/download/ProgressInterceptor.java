package app.download;

import g.d0;
import g.v;

import java.io.IOException;

/**
 * 下载进度的拦截器
 */

public class ProgressInterceptor implements v {

    public ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public d0 intercept(a_2 chain) throws IOException {
        // The body is swapped for a counting wrapper so progress fires while the caller reads, not
        // when headers arrive.
        d0 originalResponse = chain.proceed(chain.request());

        return originalResponse.t()
                .b(new ProgressResponseBody(originalResponse.a(), listener)).c();
    }
}
