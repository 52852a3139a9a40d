/*
 * Builds Retrofit service proxies for a given base URL on top of a freshly configured OkHttp
 * client. One shared ApiClient comes from getInstance, and createService calls buildRetrofit to
 * get the Retrofit it binds the API interface to. buildRetrofit installs timeouts, a header
 * interceptor, two logging interceptors and the replaceable interceptor field, then adds Gson
 * conversion and RxJava 2 call adapters. Each build overwrites the shared retrofit and
 * clientBuilder fields, so they hold whatever was built last.
 */
package app.api;

import android.text.TextUtils;

import com.ralvafen.base.utils.log.DebugLog;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Holder class: the JVM initializes it, and so creates INSTANCE, only on the first getInstance
     * call.
     */
    public static class ApiClientHolder {
        public static final ApiClient INSTANCE = new ApiClient();
    }

    public Retrofit retrofit;
    public OkHttpClient.Builder clientBuilder;

    /**
     * Passes every request through unchanged by default. It is read when buildRetrofit runs, so a
     * replacement only affects clients built afterwards.
     */
    public Interceptor interceptor = chain -> chain.proceed(chain.request());

    private ApiClient() {

    }

    public static ApiClient getInstance() {
        return ApiClientHolder.INSTANCE;
    }

    public <T> T createService(String baseUrl, Class<T> apiClass) {
        Retrofit retrofit = buildRetrofit(baseUrl);
        return retrofit.create(apiClass);
    }

    public final Retrofit buildRetrofit(String baseUrl) {
        // An empty or null base URL returns null instead of a Retrofit.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // A new builder is made on every call, so each client gets its own interceptor chain: a
        // 5000 ms connect timeout and a 10000 ms read timeout.
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(10000, TimeUnit.MILLISECONDS);

        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                DebugLog.d("ApiHelper", "message:" + message);
            }
        });

        NetworkLogInterceptor networkLogInterceptor = new NetworkLogInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                DebugLog.d("ApiHelper", "message:" + message);
            }
        });

        logInterceptor.setLevel(logLevel);
        // Interceptors run in the order added: default headers first, then body-level logging,
        // then the network log interceptor, and the custom interceptor last, just before the
        // request goes on.
        clientBuilder.addInterceptor(new DefaultHeaderInterceptor());
        clientBuilder.addInterceptor(logInterceptor);
        clientBuilder.addInterceptor(networkLogInterceptor);
        clientBuilder.addInterceptor(interceptor);

        retrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        return retrofit;
    }

}
