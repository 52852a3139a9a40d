package app.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * One line per request and per answer (method, URL, code, time) to the given logger.
 */
public class NetworkLogInterceptor implements Interceptor {

    public final HttpLoggingInterceptor.Logger logger;

    public NetworkLogInterceptor(HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        logger.log("--> " + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            logger.log("<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
            return response;
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
    }
}
