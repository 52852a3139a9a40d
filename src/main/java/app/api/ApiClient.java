package app.api;

import android.text.TextUtils;

import com.ralvafen.base.utils.log.DebugLog;

import g.i0.a_2;
import g.v;
import g.y;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The holder defers creating INSTANCE until getInstance first touches it, and JVM class
     * initialization runs that creation once.
     */
    public static class ApiClientHolder {
        public static final ApiClient INSTANCE = new ApiClient();
    }

    public Retrofit retrofit;
    public y.b_2 clientBuilder;

    /**
     * Passes every request on unchanged; it is added last in buildRetrofit.
     */
    public v interceptor = chain -> chain.proceed(chain.request());

    private ApiClient() {

    }

    public static ApiClient getInstance() {
        return ApiClientHolder.INSTANCE;
    }

    /**
     * baseUrl must be non-empty, because buildRetrofit returns null for an empty one.
     */
    public <T> T createService(String baseUrl, Class<T> apiClass) {
        Retrofit retrofit = buildRetrofit(baseUrl);
        return retrofit.create(apiClass);
    }

    /**
     * Each call builds a fresh client and replaces the retrofit and clientBuilder fields.
     */
    public final Retrofit buildRetrofit(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        clientBuilder = new y.b_2();
        clientBuilder.e(5000, TimeUnit.MILLISECONDS);
        clientBuilder.k(10000, TimeUnit.MILLISECONDS);

        a_2.a_3 logLevel = a_2.a_3.BODY;
        a_2 logInterceptor = new a_2(new a_2.b_2() {
            @Override
            public void a(String message) {
                DebugLog.d("ApiHelper", "message:" + message);
            }
        });

        NetworkLogInterceptor networkLogInterceptor = new NetworkLogInterceptor(new a_2.b_2() {
            @Override
            public void a(String message) {
                DebugLog.d("ApiHelper", "message:" + message);
            }
        });

        logInterceptor.c(logLevel);
        clientBuilder.a(new DefaultHeaderInterceptor());
        clientBuilder.a(logInterceptor);
        clientBuilder.a(networkLogInterceptor);
        clientBuilder.a(interceptor);

        retrofit = new Retrofit.Builder()
                .client(clientBuilder.c())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        return retrofit;
    }

}
