/*
 * Exposes the account API calls as RxJava Observables, each built by passing an AccountApi call
 * through the inherited wrap. A shared instance is cached and rebuilt whenever ApiConfig.baseUrl
 * no longer matches the URL captured when that instance was made, so a changed endpoint gets a new
 * service. Most methods forward their arguments unchanged. setDefaultLanguage builds its own JSON
 * body, and uploadMultipart packs a file into a multipart part. Calls typed ApiResponse carry the
 * code/desc envelope that ResultConsumer checks, while ResponseBody calls hand back the raw body.
 */
package app.api;

import android.text.TextUtils;

import app.audio.detail.ApiResponse;
import app.audio.detail.TranscriptInfo;
import app.config.ApiConfig;
import app.net.api.AccountApi;

import com.ralvafen.android.entity.DeviceVersionEntity;
import com.ralvafen.android.entity.RequestShareParagraphResult;
import com.ralvafen.android.entity.ResponseParagraphShareEntity;
import com.ralvafen.android.entity.request.ActionType;
import com.ralvafen.android.entity.request.DeviceVersionReq;
import com.ralvafen.android.entity.request.IncrementReqEntity;
import com.ralvafen.android.entity.request.ModifyNameReq;
import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.android.entity.response.IncrementResultEntity;
import com.ralvafen.android.entity.response.QueryShareLinkRes;
import com.ralvafen.android.entity.response.TransLanguageResp;
import com.ralvafen.android.entity.response.UserAction;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class AppRepository extends BaseRepository {

    /**
     * Service proxy created once per instance in the constructor, from ApiConfig.baseUrl.
     */
    public AccountApi apiService;
    /**
     * Static, so it records the URL of the most recently constructed repository; getInstance
     * compares it with ApiConfig.baseUrl.
     */
    public static String baseUrl;
    public static AppRepository instance;


    /**
     * Constructing an instance also overwrites the static baseUrl, so any new AppRepository
     * becomes the reference point for the next getInstance check.
     */
    public AppRepository() {
        baseUrl = ApiConfig.baseUrl;
        apiService = ApiClient.getInstance().createService(ApiConfig.baseUrl, AccountApi.class);
    }

    public static AppRepository getInstance() {
        // Example: the instance was built with URL A, then ApiConfig.baseUrl is set to B. A
        // differs from B, so the cached instance is dropped and a new one is built against B.
        // While baseUrl is still empty, nothing is reset and the null check below creates the
        // first instance.
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.equals(ApiConfig.baseUrl)) {
            instance = null;
        }
        if (instance == null) {
            instance = new AppRepository();
        }
        return instance;
    }


    public Observable<ApiResponse<DeviceVersionEntity>> getDeviceVersion(DeviceVersionReq deviceVersionReq) {

        return wrap(apiService.getDeviceVersion(deviceVersionReq));
    }

    /**
     * 分享段落
     */
    public Observable<ApiResponse<ResponseParagraphShareEntity>> shareParagraph(RequestShareParagraphResult result) {

        return wrap(apiService.shareParagraph(result));
    }

    /**
     * 查询任务
     */
    public Observable<ApiResponse<Object>> queryTask(String requestId) {

        return wrap(apiService.queryTask(requestId));
    }

    /**
     * 取消任务
     */
    public Observable<ApiResponse<Object>> cancelTask(String requestId) {

        return wrap(apiService.cancelTask(requestId));
    }

    /**
     * Returns Observable<ResponseBody> rather than an ApiResponse, so callers get no code/desc envelope to
     * check.
     */
    public Observable<ResponseBody> getAudioUrl(String map) {

        return wrap(apiService.getAudioUrl(map));
    }

    /**
     * 获取翻译语言
     */
    public Observable<ApiResponse<TransLanguageResp>> getTransLanguages() {

        return wrap(apiService.getTransLanguages());
    }

    public Observable<ResponseBody> getAudioSegment(String map) {

        return wrap(apiService.getAudioSegment(map));
    }

    /**
     * 上传音频文件
     */
    public Observable<ResponseBody> uploadAudio(String filePath, RequestBody file) {

        return wrap(apiService.uploadAudio(filePath, file));
    }

    public Observable<ResponseBody> uploadFile(String filePath, RequestBody file) {

        return wrap(apiService.uploadFile(filePath, file));
    }

    public Observable<ResponseBody> uploadImage(String filePath, RequestBody file) {

        return wrap(apiService.uploadImage(filePath, file));
    }

    /**
     * 修改笔记名称
     */
    public Observable<ApiResponse<Object>> modifyName(ModifyNameReq req) {

        return wrap(apiService.modifyName(req));
    }

    /**
     * 查询分享链接
     */
    public Observable<ApiResponse<QueryShareLinkRes>> queryShareLink(String map) {

        return wrap(apiService.queryShareLink(map));
    }

    public Observable<ApiResponse<TranscriptInfo>> getTextResult(String remoteMediaId) {

        return wrap(apiService.getTextResult(remoteMediaId));
    }

    /**
     * 获取云端媒体文件信息
     */
    public Observable<ApiResponse<CloudMediaInfo>> getCloudMediaInfo(String remoteMediaId) {

        return wrap(apiService.getCloudMediaInfo(remoteMediaId));
    }

    public Observable<ApiResponse<UserAction>> getUserAction(ActionType  action) {

        return wrap(apiService.getUserAction(action));
    }


    public Observable<ApiResponse<Object>> updateFile(String map, RequestBody file) {

        return wrap(apiService.updateFile(map, file));
    }


    /**
     * 修改默认语言
     */
    public Observable<ApiResponse<Object>> setDefaultLanguage(String favoriteSourceLanguage) {
        // The body becomes the JSON object {"defaultLanguageType": value}, sent as UTF-8
        // application/json.
        HashMap hashMap = new HashMap<>();
        hashMap.put("defaultLanguageType", favoriteSourceLanguage);

        RequestBody file2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(hashMap));
        return wrap(apiService.setDefaultLanguage(file2));
    }

    /**
     * 增量同步
     */
    public Observable<ApiResponse<IncrementResultEntity>> getIncrement(HashMap<String, String> hashMap) {

        return wrap(apiService.getIncrement(hashMap));
    }

    public Observable<ApiResponse<IncrementResultEntity>> incrementSync(IncrementReqEntity incrementReqEntity) {

        return wrap(apiService.incrementSync(incrementReqEntity));
    }

    /**
     * 更新云端媒体文件状态
     */
    public Observable<ApiResponse<Object>> updateState(String fileId, RequestBody update) {

        return wrap(apiService.updateState(fileId, update));
    }

    /**
     * 以multipart形式上传文件
     */
    public Observable<ApiResponse<Object>> uploadMultipart(String url, File resultFile) {
        // The file is sent as multipart/form-data, and its own name serves as both the form field
        // name and the file name of the part.
        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), resultFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData(resultFile.getName(), resultFile.getName(), file);
        Observable<ApiResponse<Object>> apiResponseObservable =
                wrap(AccountApi.create().uploadMultipart(url, body));
        return apiResponseObservable;

    }

}
