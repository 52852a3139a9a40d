package app.net.client;

import android.text.TextUtils;

import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.net.client.ssl.CertTrustManager;
import app.net.client.ssl.SslConfig;
import app.net.client.ssl.SslUtils;
import app.net.client.ssl.TrustAllManager;
import app.net.service.ProgressResponseBody;
import app.net.service.UploadApi;

import com.ralvafen.android.entity.response.RspImage;

import g.b0;
import g.c0;
import g.d0;
import g.e0;
import g.v;
import g.w;
import g.x;
import g.y;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    /**
     * Both client builders read this each time they build, so set it before building a client.
     */
    public static InputStream[] trustCertificates;

    /**
     * A new Retrofit and client are built per call, and the listener receives progress for every
     * response body this client reads.
     */
    public static Call request(String baseUrl, String url, Map<String, String> params, Callback<e0> callback, ProgressResponseBody.ProgressListener listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildProgressClient(listener))
                .build();
        UploadApi uploadApi = retrofit.create(UploadApi.class);
        // An empty url returns null without enqueuing, so the callback is never called; callers
        // must handle both.
        if (!TextUtils.isEmpty(url)) {
            Call<e0> call = uploadApi.getRequest(url, params);
            call.enqueue(callback);
            return call;
        }
        return null;
    }

    /**
     * The session id comes from UserSessionManager here, but buildProgressClient reads it from
     * SpHelper, so the two clients can send different ids.
     */
    public static y buildClient() {
        final SslConfig sslConfig = createSslConfig(trustCertificates, null, null);
        return new y.b_2()
                .a(new v() {
                    @Override
                    public d0 intercept(a_2 chain) throws IOException {
                        b0.a_2 builder = chain.request().h();
                        builder.a("Charset", "utf-8")
                                .a("Connection", "keep-alive");
                        // With an empty session id the header is left out rather than sent blank.
                        if (!TextUtils.isEmpty(UserSessionManager.getInstance().getSessionId())) {
                            builder.a("X-Session-Id", UserSessionManager.getInstance().getSessionId());
                        }
                        builder.a("X-Client-Version", "1.0.1233")
                                .a("X-Channel", "DeeptingAndroidUS01")
                                .a("X-Platform", "Android")
                                .a("X-Biz-Id", "xftjappoverseas")
                                .a("Content-Type", "application/octet-stream")
                                .a("Accept-Encoding", "identity");
                        return chain.proceed(builder.b());
                    }
                })
                .e(60, TimeUnit.SECONDS)
                .k(60, TimeUnit.SECONDS)
                .i(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Delegates to the platform default verifier, so hostname checks match
                        // HttpsURLConnection.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .n(sslConfig.socketFactory, sslConfig.trustManager)
                .c();
    }

    public static y buildProgressClient(final ProgressResponseBody.ProgressListener listener) {
        final SslConfig sslConfig = createSslConfig(trustCertificates, null, null);
        return new y.b_2()
                .a(new v() {
                    @Override
                    public d0 intercept(a_2 chain) throws IOException {
                        String session_id = SpHelper.get("sessionId", "");
                        b0.a_2 builder = chain.request().h();
                        builder.a("Charset", "utf-8")
                                .a("Connection", "keep-alive");
                        if (!TextUtils.isEmpty(session_id)) {
                            builder.a("X-Session-Id", session_id);
                        }
                        // Identity encoding means the bytes read equal the server's
                        // Content-Length, so progress totals line up with contentLength.
                        builder.a("X-Client-Version", "1.0.1233")
                                .a("X-Channel", "DeeptingAndroidUS01")
                                .a("X-Platform", "Android")
                                .a("X-Biz-Id", "xftjappoverseas")
                                .a("Content-Type", "application/octet-stream")
                                .a("Accept-Encoding", "identity");
                        return chain.proceed(builder.b());
                    }
                }).
                b(new v() {
                    // wraps each response body so the listener gets read progress
                    @Override
                    public d0 intercept(a_2 chain) throws IOException {
                        // ProgressResponseBody passes through contentType and contentLength, so
                        // the replaced body reports what the original did.
                        d0 originalResponse = chain.proceed(chain.request());
                        return originalResponse.t()
                                .b(new ProgressResponseBody(originalResponse.a(), listener))
                                .c();
                    }
                })
                .e(60, TimeUnit.SECONDS)
                .k(60, TimeUnit.SECONDS)
                .i(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .n(sslConfig.socketFactory, sslConfig.trustManager)
                .c();
    }

    /**
     * Both builders pass null for bksFile and password. Checked exceptions become AssertionError,
     * so a failure here propagates unchecked out of the builder.
     */
    public static SslConfig createSslConfig(InputStream[] trustCertificates, InputStream bksFile, String password) {
        SslConfig sslConfig = new SslConfig();
        try {
            TrustManager[] trustManagers = SslUtils.createTrustManagers(trustCertificates);
            KeyManager[] keyManagers = SslUtils.createKeyManagers(bksFile, password);

            //创建TLS类型的SLLContext对象， that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Without trust managers this falls back to the platform default. The same instance
            // goes into both the SSLContext and sslConfig, so the socket factory and trust manager
            // agree.
            X509TrustManager trustManager = (trustManagers != null ? new CertTrustManager(SslUtils.findX509TrustManager(trustManagers)) : defaultTrustManager());
            // A null SecureRandom lets the provider pick its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A null KeyStore makes the factory use the system default trust store. The first
     * X509TrustManager found is returned.
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    /**
     * Any exception before enqueue calls onFailure(null, null) and returns null, so the callback
     * must accept a null call and a null throwable.
     */
    public static Call uploadImage(String baseUrl, String url, RspImage image, Callback<e0> callback) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient())
                    .build();
            UploadApi uploadApi = retrofit.create(UploadApi.class);

            File file = new File(image.getLocalPath());
            // The four metadata parts go first, and the file part is added last.
            List<x.b_2> part = new ArrayList<>();
            x.b_2 name = x.b_2.b("name", file.getName());
            // The file's length in bytes at this moment, or "0" if the file does not exist.
            x.b_2 size = x.b_2.b("size", file.length() + "");
            x.b_2 width = x.b_2.b("width", image.getW() + "");
            x.b_2 height = x.b_2.b("height", image.getH() + "");
            part.add(name);
            part.add(size);
            part.add(width);
            part.add(height);
            c0 requestFile = c0.create(w.d("image/png"), file);
            x.b_2 body =
                    x.b_2.c("file", file.getName(), requestFile);
            part.add(body);
            Call<e0> call = uploadApi.upload(url, part);
            call.enqueue(callback);
            return call;
        } catch (Exception e) {
            if (null != callback) {
                callback.onFailure(null, null);
            }
        }

        return null;
    }
}
