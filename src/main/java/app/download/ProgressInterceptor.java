/*
 * Wraps every response body passing through its OkHttp client in a ProgressResponseBody, so each
 * read reports progress to the listener; the other parts of the response stay unchanged.
 */
package app.download;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * 下载进度的拦截器
 */

public class ProgressInterceptor implements Interceptor {

    public ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());

        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), listener)).build();
    }
}
