/*
 * Retrofit calls against the current base URL: a media info lookup as an Observable, and HEAD and
 * streaming GET pairs for audio and text returned as Call objects the caller executes. Each HEAD
 * takes the same headers and query as its GET, so the pair can describe the same request.
 */
package app.network.api;

import app.api.ApiClient;
import app.config.ApiConfig;

import com.ralvafen.android.entity.request.MediaInfoRes;
import com.ralvafen.base.http.base.BaseRes;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Media downloads (audio from MediaStreamService, transcript text from ExampleAppService: the
 * caller's Retrofit base picks the service) and the upload state of a media.
 */
public interface DownloadApi {

    /**
     * Asks ApiClient for a service on every call, so a changed ApiConfig.baseUrl is picked up each
     * time.
     */
    static DownloadApi getInstance() {
        return ApiClient.getInstance().createService(ApiConfig.baseUrl, DownloadApi.class);
    }

    @GET("MediaStreamService/v1/media/info")
    Observable<BaseRes<MediaInfoRes>> getMediaInfo(@Header("X-App-Id") String appId, @Query("mediaId") String mediaId);

    @HEAD
    Call<Void> headAudio(@Url String url, @Header("X-App-Id") String appId, @Header("X-Biz-App-Id") String bizAppId,
                         @Header("X-Session-Id") String sessionId, @Header("Range") String range,
                         @Query("mediaId") String mediaId, @QueryMap Map<String, Object> params);

    @Streaming
    @GET
    Call<ResponseBody> downloadAudio(@Url String url, @Header("X-App-Id") String appId, @Header("X-Biz-App-Id") String bizAppId,
                                     @Header("X-Session-Id") String sessionId, @Header("Range") String range,
                                     @Query("mediaId") String mediaId, @Header("Accept") String accept,
                                     @QueryMap Map<String, Object> params);

    @HEAD
    Call<Void> headText(@Url String url, @Header("X-App-Id") String appId, @Header("X-Biz-App-Id") String bizAppId,
                        @Header("X-Session-Id") String sessionId, @Header("Range") String range,
                        @Query("mediaId") String mediaId, @QueryMap Map<String, Object> params);

    /**
     * Unlike downloadAudio, no Accept header is set here.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadText(@Url String url, @Header("X-App-Id") String appId, @Header("X-Biz-App-Id") String bizAppId,
                                    @Header("X-Session-Id") String sessionId, @Header("Range") String range,
                                    @Query("mediaId") String mediaId, @QueryMap Map<String, Object> params);
}
