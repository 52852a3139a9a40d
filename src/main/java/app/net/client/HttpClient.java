/*
 * Builds OkHttp clients and Retrofit services for GET requests and image uploads, all with the
 * same request headers and TLS setup. Both client builders call createSslConfig with the static
 * trustCertificates array. freshCopies turns that array into new streams on each call, because a
 * stream can be read only once. request uses the progress-reporting client and uploadImage the
 * plain one. Each of them builds a new Retrofit and client, enqueues the call asynchronously and
 * returns it so it can be cancelled.
 */
package app.net.client;

import android.text.TextUtils;

import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.net.client.ssl.CertTrustManager;
import app.net.client.ssl.SslConfig;
import app.net.client.ssl.SslUtils;
import app.net.service.ProgressResponseBody;
import app.net.service.UploadApi;

import com.ralvafen.android.entity.response.RspImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    /**
     * Passed to createSslConfig each time a client is built. Assigning a new array makes the next
     * build read it afresh, while the same array is served from the bytes freshCopies has cached.
     */
    public static InputStream[] trustCertificates;

    public static Call request(String baseUrl, String url, Map<String, String> params, Callback<ResponseBody> callback, ProgressResponseBody.ProgressListener listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildProgressClient(listener))
                .build();
        UploadApi uploadApi = retrofit.create(UploadApi.class);
        // A null or empty url returns null without enqueuing anything, so the callback is never
        // invoked and callers must check for null.
        if (!TextUtils.isEmpty(url)) {
            Call<ResponseBody> call = uploadApi.getRequest(url, params);
            call.enqueue(callback);
            return call;
        }
        return null;
    }

    /**
     * Builds the client for plain requests: an application interceptor adds fixed headers plus the
     * session id, and TLS uses the trust manager from createSslConfig.
     */
    public static OkHttpClient buildClient() {
        final SslConfig sslConfig = createSslConfig(trustCertificates, null, null);
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // addHeader appends rather than replaces, so a header the request already
                        // carries, such as Content-Type, ends up with two values.
                        builder.addHeader("Charset", "utf-8")
                                .addHeader("Connection", "keep-alive");
                        // The session header is sent only when UserSessionManager holds a
                        // non-empty id; the progress client reads the id from SpHelper instead.
                        if (!TextUtils.isEmpty(UserSessionManager.getInstance().getSessionId())) {
                            builder.addHeader("X-Session-Id", UserSessionManager.getInstance().getSessionId());
                        }
                        // Because Accept-Encoding is set here, OkHttp adds no gzip header and does
                        // no transparent decompression, so body bytes and Content-Length stay as
                        // the server sent them.
                        builder.addHeader("X-Client-Version", "1.0.1233")
                                .addHeader("X-Channel", "DeeptingAndroidUS01")
                                .addHeader("X-Platform", "Android")
                                .addHeader("X-Biz-Id", "xftjappoverseas")
                                .addHeader("Content-Type", "application/octet-stream")
                                .addHeader("Accept-Encoding", "identity");
                        return chain.proceed(builder.build());
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Delegates to the platform's default HttpsURLConnection verifier, so host
                        // names are checked the usual way even though the trust manager is custom.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .build();
    }

    /**
     * Uses the same headers and TLS as buildClient, plus a network interceptor that wraps every
     * response body in a ProgressResponseBody bound to listener. The listener is called on each
     * read, so it must not be null.
     */
    public static OkHttpClient buildProgressClient(final ProgressResponseBody.ProgressListener listener) {
        final SslConfig sslConfig = createSslConfig(trustCertificates, null, null);
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Reads the session id from SpHelper under sessionId on every request; the
                        // empty default skips the header.
                        String session_id = SpHelper.get("sessionId", "");
                        Request.Builder builder = chain.request().newBuilder();
                        builder.addHeader("Charset", "utf-8")
                                .addHeader("Connection", "keep-alive");
                        if (!TextUtils.isEmpty(session_id)) {
                            builder.addHeader("X-Session-Id", session_id);
                        }
                        builder.addHeader("X-Client-Version", "1.0.1233")
                                .addHeader("X-Channel", "DeeptingAndroidUS01")
                                .addHeader("X-Platform", "Android")
                                .addHeader("X-Biz-Id", "xftjappoverseas")
                                .addHeader("Content-Type", "application/octet-stream")
                                .addHeader("Accept-Encoding", "identity");
                        return chain.proceed(builder.build());
                    }
                }).
                addNetworkInterceptor(new Interceptor() {
                    // wraps each response body so the listener gets read progress
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                })
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .build();
    }

    /**
     * Builds a TLS SSLContext from the certificate streams and an optional key store stream. The
     * chosen trust manager is installed in the context and also returned beside its socket
     * factory, because OkHttp's sslSocketFactory needs the trust manager that matches the factory.
     */
    public static SslConfig createSslConfig(InputStream[] trustCertificates, InputStream bksFile, String password) {
        SslConfig sslConfig = new SslConfig();
        try {
            TrustManager[] trustManagers = SslUtils.createTrustManagers(freshCopies(trustCertificates));
            KeyManager[] keyManagers = SslUtils.createKeyManagers(bksFile, password);

            //创建TLS类型的SLLContext对象， that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A non-null array is narrowed to its X509 manager and wrapped in CertTrustManager; a
            // null array falls back to defaultTrustManager.
            X509TrustManager trustManager = (trustManagers != null ? new CertTrustManager(SslUtils.findX509TrustManager(trustManagers)) : defaultTrustManager());
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            sslConfig.socketFactory = sslContext.getSocketFactory();
            sslConfig.trustManager = trustManager;
            return sslConfig;
        } catch (NoSuchAlgorithmException e) {
            // Checked security exceptions become AssertionError, so callers need no try block, but
            // a misconfigured platform fails with an unchecked error.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Initialising the factory with a null KeyStore loads the system's default trust store. The
     * first X509TrustManager it offers is returned; if there is none, KeyStoreException is thrown.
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

    private static InputStream[] cachedCertSource;
    private static byte[][] cachedCertBytes;

    /**
     * Reads the given streams once and hands out new streams over the same bytes on each call.
     */
    private static synchronized InputStream[] freshCopies(InputStream[] streams) {
        if (streams == null) {
            return null;
        }
        // Arrays are compared by identity: the same array object reuses the cached bytes, and any
        // other array is read in full and replaces the cache. Example: a two-stream array is read
        // on the first call; a second call with the same array returns two new
        // ByteArrayInputStreams over the same bytes.
        if (streams != cachedCertSource) {
            byte[][] bytes = new byte[streams.length][];
            try {
                for (int i = 0; i < streams.length; i++) {
                    // Null slots stay null in the cache and in every returned copy, which keeps
                    // the indexes aligned.
                    if (streams[i] == null) {
                        continue;
                    }
                    // try-with-resources closes each source stream after it is read, so afterwards
                    // only the cached bytes can be used.
                    try (InputStream in = streams[i]) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        bytes[i] = out.toByteArray();
                    }
                }
            } catch (IOException e) {
                // A read failure leaves the previous cache untouched and surfaces as
                // AssertionError.
                throw new AssertionError(e);
            }
            cachedCertBytes = bytes;
            cachedCertSource = streams;
        }
        InputStream[] copies = new InputStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            copies[i] = cachedCertBytes[i] == null ? null : new ByteArrayInputStream(cachedCertBytes[i]);
        }
        return copies;
    }

    /**
     * Posts a multipart upload of the image's local file with its metadata, using the plain client
     * without progress reporting.
     */
    public static Call uploadImage(String baseUrl, String url, RspImage image, Callback<ResponseBody> callback) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient())
                    .build();
            UploadApi uploadApi = retrofit.create(UploadApi.class);

            File file = new File(image.getLocalPath());
            List<MultipartBody.Part> part = new ArrayList<>();
            MultipartBody.Part name = MultipartBody.Part.createFormData("name", file.getName());
            // Example: a 2048-byte a.png with w 100 and h 50 sends name=a.png, size=2048,
            // width=100 and height=50, followed by the file part. File.length() gives 0 for a
            // missing file.
            MultipartBody.Part size = MultipartBody.Part.createFormData("size", file.length() + "");
            MultipartBody.Part width = MultipartBody.Part.createFormData("width", image.getW() + "");
            MultipartBody.Part height = MultipartBody.Part.createFormData("height", image.getH() + "");
            part.add(name);
            part.add(size);
            part.add(width);
            part.add(height);
            // The file part is always labelled image/png and is streamed from disk when the
            // request is written.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            part.add(body);
            Call<ResponseBody> call = uploadApi.upload(url, part);
            call.enqueue(callback);
            return call;
        } catch (Exception e) {
            // Any exception while building the request, such as a null image or null path, is
            // reported through onFailure with both arguments null, and null is returned.
            if (null != callback) {
                callback.onFailure(null, null);
            }
        }

        return null;
    }
}
