/*
 * Retrofit interface for the backend's account, app, media and text endpoints, plus calls that
 * take a full URL. Each accessor returns the proxy Holder keeps, which is rebuilt whenever
 * ApiConfig.baseUrl differs from the URL it was built with, so a base URL switch reaches the next
 * caller. Calls return cold RxJava Observables, so nothing is sent until a caller subscribes.
 */
package app.net.api;

import app.api.ApiClient;
import app.audio.detail.ApiResponse;
import app.audio.detail.TranscriptInfo;
import app.config.ApiConfig;
import app.log.remote.client.LogReporter;
import app.reader.page.LanguageInfo;

import com.ralvafen.android.entity.DeviceVersionEntity;
import com.ralvafen.android.entity.RequestShareParagraphResult;
import com.ralvafen.android.entity.ResponseParagraphShareEntity;
import com.ralvafen.android.entity.SubscribeOrder;
import com.ralvafen.android.entity.request.ActionType;
import com.ralvafen.android.entity.request.DeleteAccountReq;
import com.ralvafen.android.entity.request.DeviceVersionReq;
import com.ralvafen.android.entity.request.EmailActivationReq;
import com.ralvafen.android.entity.request.EmailRegisterReq;
import com.ralvafen.android.entity.request.FeedBackReq;
import com.ralvafen.android.entity.request.IncrementReqEntity;
import com.ralvafen.android.entity.request.LoginReq;
import com.ralvafen.android.entity.request.ModifyEmailReq;
import com.ralvafen.android.entity.request.ModifyNameReq;
import com.ralvafen.android.entity.request.QuotaDispatchReq;
import com.ralvafen.android.entity.request.ThirdPartLoginReq;
import com.ralvafen.android.entity.request.TranscriptRecordReq;
import com.ralvafen.android.entity.request.UpdateProxyReq;
import com.ralvafen.android.entity.response.AvailableQuota;
import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.android.entity.response.CurrentPolicyVersionRes;
import com.ralvafen.android.entity.response.EmailActivationRes;
import com.ralvafen.android.entity.response.EmailRegisterRes;
import com.ralvafen.android.entity.response.IncrementResultEntity;
import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.android.entity.response.QueryShareLinkRes;
import com.ralvafen.android.entity.response.QuotaDispatchRes;
import com.ralvafen.android.entity.response.TransLanguageResp;
import com.ralvafen.android.entity.response.TranscriptRecordRes;
import com.ralvafen.android.entity.response.UserAction;
import com.ralvafen.android.entity.response.VersionInfoRes;
import com.ralvafen.base.http.base.BasePageRes;
import com.ralvafen.base.http.base.BaseRes;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The backend's REST calls. Every answer is the envelope {"code","desc","biz"}; the calls made
 * through AppRepository read it as ApiResponse, the others as BaseRes through Precondition.
 */
public interface AccountApi {

    /**
     * The prefixes have no leading slash, so Retrofit resolves each path relative to the base URL
     * and keeps the path of a base URL that ends in a slash.
     */
    String ACCOUNT = "XFTJAppOverseasService/v1/account/";
    String APP = "XFTJAppOverseasService/v1/app/";
    String MEDIA = "XFTJAppOverseasService/v1/media/";
    String TEXT = "XFTJAppOverseasService/v1/text/";

    /**
     * getInstance, getService and create all return the same Holder proxy.
     */
    static AccountApi getInstance() {
        return Holder.get();
    }

    static AccountApi getService() {
        return Holder.get();
    }

    static AccountApi create() {
        return Holder.get();
    }

    /**
     * One proxy per base URL; a changed ApiConfig.baseUrl builds a new one.
     */
    final class Holder {
        /**
         * Both fields are guarded by the synchronized get(); url records the base the current
         * proxy was built for.
         */
        static AccountApi api;
        static String url;

        static synchronized AccountApi get() {
            // The first call builds, since api is null; later calls rebuild only when the base URL
            // string has changed, e.g. after ApiConfig.baseUrl is reassigned.
            if (api == null || !ApiConfig.baseUrl.equals(url)) {
                url = ApiConfig.baseUrl;
                api = ApiClient.getInstance().createService(url, AccountApi.class);
            }
            return api;
        }
    }

    // account

    @POST(ACCOUNT + "login")
    Observable<BaseRes<LoginRes>> login(@Body LoginReq req);

    @POST(ACCOUNT + "thirdPartLogin")
    Observable<BaseRes<LoginRes>> thirdPartLogin(@Body ThirdPartLoginReq req);

    @POST(ACCOUNT + "logout")
    Observable<BaseRes<LoginRes>> logout();

    @GET(ACCOUNT + "info")
    Observable<BaseRes<LoginRes>> getLoginInfo();

    @POST(ACCOUNT + "email/activate")
    Observable<BaseRes<EmailActivationRes>> emailActivate(@Body EmailActivationReq req);

    @POST(ACCOUNT + "email/register")
    Observable<BaseRes<EmailRegisterRes>> emailRegister(@Body EmailRegisterReq req);

    @POST(ACCOUNT + "email/sendCode")
    Observable<BaseRes<Object>> sendEmailCode(@Body ModifyEmailReq req);

    @POST(ACCOUNT + "email/modify")
    Observable<BaseRes<Object>> modifyEmail(@Body ModifyEmailReq req);

    @POST(ACCOUNT + "code/send")
    Observable<BaseRes<Object>> sendCode();

    /**
     * The map becomes the request body as given, so its keys must match what the server expects.
     */
    @POST(ACCOUNT + "code/verify")
    Observable<BaseRes<Object>> verifyCode(@Body Map<String, String> params);

    @POST(ACCOUNT + "delete")
    Observable<BaseRes<Object>> deleteAccount(@Body DeleteAccountReq req);

    @GET(ACCOUNT + "quota")
    Observable<BaseRes<AvailableQuota>> getAvailableQuota();

    @POST(ACCOUNT + "quota/dispatch")
    Observable<BaseRes<QuotaDispatchRes>> dispatchQuota(@Body QuotaDispatchReq req);

    @GET(ACCOUNT + "protocol")
    Observable<BaseRes<String>> getProtocolVersion();

    /**
     * Same path as getProtocolVersion; the POST method selects the update.
     */
    @POST(ACCOUNT + "protocol")
    Observable<BaseRes<Object>> updateProxy(@Body UpdateProxyReq req);

    /**
     * Unlike its neighbours this reads the reply as ApiResponse.
     */
    @POST(ACCOUNT + "action")
    Observable<ApiResponse<UserAction>> getUserAction(@Body ActionType actionType);

    /**
     * The order body is a prebuilt RequestBody, so its content type and bytes come from the caller
     * untouched.
     */
    @POST(ACCOUNT + "subscribe/order")
    Observable<BaseRes<SubscribeOrder>> createSubscribeOrder(@Body RequestBody body);

    /**
     * Raw BaseRes: the biz payload is not typed.
     */
    @POST(ACCOUNT + "subscribe/google")
    Observable<BaseRes> verifyGooglePurchase(@Body RequestBody purchaseJson);

    // app

    @GET(APP + "version")
    Observable<BaseRes<VersionInfoRes>> checkVersion(@Query("currentVersion") String currentVersion);

    @GET(APP + "policy")
    Observable<BaseRes<CurrentPolicyVersionRes>> getCurrentPolicyVersion();

    @POST(APP + "feedback")
    Observable<BaseRes<Object>> submitFeedback(@Body FeedBackReq req);

    /**
     * Same GET as getTransLanguages below; only the envelope type it is read into differs.
     */
    @GET(APP + "language")
    Observable<BaseRes<LanguageInfo>> getLanguageInfo();

    @GET(APP + "language")
    Observable<ApiResponse<TransLanguageResp>> getTransLanguages();

    @POST(APP + "language/default")
    Observable<ApiResponse<Object>> setDefaultLanguage(@Body RequestBody body);

    @POST(APP + "device/version")
    Observable<ApiResponse<DeviceVersionEntity>> getDeviceVersion(@Body DeviceVersionReq req);

    /**
     * The body is the whole LogReporter.Event, its time field included.
     */
    @POST(APP + "log")
    Observable<BaseRes<Object>> reportLog(@Body LogReporter.Event event);

    // media

    @POST(MEDIA + "list")
    Observable<ApiResponse<BasePageRes<CloudMediaInfo>>> getCloudMediaList(@Body Map<String, Object> params);

    @GET(MEDIA + "info")
    Observable<ApiResponse<CloudMediaInfo>> getCloudMediaInfo(@Query("mediaId") String mediaId);

    /**
     * modifyMediaName and modifyName hit the same rename path; pick by the envelope the caller
     * unwraps.
     */
    @POST(MEDIA + "rename")
    Observable<BaseRes<Object>> modifyMediaName(@Body ModifyNameReq req);

    @POST(MEDIA + "rename")
    Observable<ApiResponse<Object>> modifyName(@Body ModifyNameReq req);

    /**
     * A POST whose only input is the mediaId query parameter; there is no body.
     */
    @POST(MEDIA + "delete")
    Observable<BaseRes<Object>> deleteMedia(@Query("mediaId") String mediaId);

    /**
     * Two overloads on the same share path: this one sends the parameters as a body, the next one
     * sends mediaId as a query parameter and reads ApiResponse.
     */
    @POST(MEDIA + "share")
    Observable<BaseRes<QueryShareLinkRes>> queryShareLink(@Body Map<String, String> params);

    @POST(MEDIA + "share")
    Observable<ApiResponse<QueryShareLinkRes>> queryShareLink(@Query("mediaId") String mediaId);

    @POST(MEDIA + "transcript")
    Observable<BaseRes<TranscriptRecordRes>> transcriptRecord(@Body TranscriptRecordReq req);

    /**
     * The argument is sent under the query name mediaId, whatever the caller calls it.
     */
    @GET(MEDIA + "task")
    Observable<ApiResponse<Object>> queryTask(@Query("mediaId") String requestId);

    @POST(MEDIA + "task/cancel")
    Observable<ApiResponse<Object>> cancelTask(@Query("mediaId") String requestId);

    /**
     * The mediaId goes in the query and the payload as a caller-built body.
     */
    @POST(MEDIA + "image/attach")
    Observable<ApiResponse<Object>> updateFile(@Query("mediaId") String mediaId, @Body RequestBody images);

    @POST(MEDIA + "display")
    Observable<ApiResponse<Object>> updateState(@Query("mediaId") String mediaId, @Body RequestBody settings);

    // text

    @GET(TEXT + "result")
    Observable<ApiResponse<TranscriptInfo>> getTextResult(@Query("mediaId") String mediaId);

    /**
     * POST to the same result path that getTextResult reads with GET; the method tells the two
     * apart.
     */
    @POST(TEXT + "result")
    Observable<ApiResponse<IncrementResultEntity>> getIncrement(@Body HashMap<String, String> params);

    @POST(TEXT + "increment")
    Observable<ApiResponse<IncrementResultEntity>> incrementSync(@Body IncrementReqEntity req);

    @POST(TEXT + "share")
    Observable<ApiResponse<ResponseParagraphShareEntity>> shareParagraph(@Body RequestShareParagraphResult result);

    // full URLs (firmware packages, the web pages' script bridge)

    @Streaming
    @GET
    Observable<ResponseBody> getAudioUrl(@Url String url);

    @GET
    Observable<ResponseBody> getAudioSegment(@Url String url);

    /**
     * uploadAudio, uploadFile and uploadImage differ only in name: each POSTs the caller's body to
     * a full URL and hands back the raw response.
     */
    @POST
    Observable<ResponseBody> uploadAudio(@Url String url, @Body RequestBody body);

    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @Body RequestBody body);

    @POST
    Observable<ResponseBody> uploadImage(@Url String url, @Body RequestBody body);

    @Multipart
    @POST
    Observable<ApiResponse<Object>> uploadMultipart(@Url String url, @Part MultipartBody.Part file);
}
