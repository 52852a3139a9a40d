package app.api;

import android.text.TextUtils;

import app.data.media.UserSessionManager;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every backend call carries: session, client and language. Same values as
 * HttpClient's clients.
 */
public class DefaultHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String sessionId = UserSessionManager.getInstance().getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            builder.header("X-Session-Id", sessionId);
        }
        builder.header("X-Client-Version", "1.0.1233")
                .header("X-Channel", "DeeptingAndroidUS01")
                .header("X-Platform", "Android")
                .header("X-Biz-Id", "xftjappoverseas")
                .header("Accept-Language", Locale.getDefault().toLanguageTag());
        return chain.proceed(builder.build());
    }
}
