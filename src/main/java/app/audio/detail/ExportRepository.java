/*
 * Forwards each export-screen request to the AppRepository singleton and hands back its RxJava
 * Observable of ApiResponse unchanged. The class keeps no state, so any instance gives the same
 * results. Only submitResult shapes its input before forwarding.
 */
package app.audio.detail;

import app.api.AppRepository;

import com.ralvafen.android.entity.RequestShareParagraphResult;
import com.ralvafen.android.entity.ResponseParagraphShareEntity;
import com.ralvafen.android.entity.request.IncrementReqEntity;
import com.ralvafen.android.entity.request.ModifyNameReq;
import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.android.entity.response.IncrementResultEntity;
import com.ralvafen.android.entity.response.QueryShareLinkRes;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import java.util.HashMap;

public class ExportRepository {
    public Observable<ApiResponse<ResponseParagraphShareEntity>> shareParagraphs
            (RequestShareParagraphResult requestShareParagraphResult) {
        // Forwards to shareParagraph with the request unchanged.
        return AppRepository.getInstance().shareParagraph(requestShareParagraphResult);
    }

    public Observable<ApiResponse<Object>> deleteMedia
            (String mediaId) {
        // Forwards the media id to cancelTask.
        return AppRepository.getInstance().cancelTask(mediaId);
    }

    public Observable<ApiResponse<Object>> renameMedia
            (ModifyNameReq modifyNameReq) {
        return AppRepository.getInstance().modifyName(modifyNameReq);
    }

    public Observable<ApiResponse<QueryShareLinkRes>> queryShareLink
            (String mediaId) {
        return AppRepository.getInstance().queryShareLink(mediaId);
    }

    public Observable<ApiResponse<CloudMediaInfo>> queryMediaInfo(
            String mediaId
    ) {
        return AppRepository.getInstance().getCloudMediaInfo(mediaId);
    }

    public Observable<ApiResponse<IncrementResultEntity>> submitIncrement(
            IncrementReqEntity reqEntity
    ) {
        return AppRepository.getInstance().incrementSync(reqEntity);
    }

    /**
     * Passes the method name and raw okhttp request body straight to updateState.
     */
    public Observable<ApiResponse<Object>> uploadFile(
            String method,
            RequestBody body
    ) {
        return AppRepository.getInstance().updateState(method, body);
    }

    public Observable<ApiResponse<IncrementResultEntity>> submitResult(
            String mediaId,
            Long tag,
            String result
    ) {
        // Sends a string map with the keys "mediaId" and "result" to getIncrement.
        HashMap<String, String> reqBody = new HashMap<>();
        reqBody.put("mediaId", mediaId);
        reqBody.put("result", result);
        return AppRepository.getInstance().getIncrement(reqBody);
    }
}
