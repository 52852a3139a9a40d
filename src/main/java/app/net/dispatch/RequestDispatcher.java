/*
 * Turns a JSON request description into a repository call and passes the response text to a
 * RequestCallback. dispatch reads the method name, then buildObservable picks the repository call
 * from the type field and prefixes url with ApiConfig.baseUrl. GET-style types put param into the
 * query string. A parse failure or unknown type gives a null observable, which dispatch reports
 * straight to onError.
 */
package app.net.dispatch;

import app.api.AppRepository;
import app.config.ApiConfig;

import com.ralvafen.base.utils.log.DebugLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDispatcher {

    public final String tag = RequestDispatcher.class.getName();
    public volatile static RequestDispatcher instance = null;

    public RequestDispatcher() {

    }
    /**
     * Double-checked locking on the volatile field creates one shared instance lazily, though the
     * public constructor still allows separate instances.
     */
    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                }
            }
        }
        return instance;
    }


    /**
     * Returns an empty string when the key is absent, and null when the text is not valid JSON.
     */
    public final String getMethod(String json) {
        String method = null;
        try {
            JSONObject object = new JSONObject(json);
            method = object.optString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return method;
    }


    public final Observable<ResponseBody> buildObservable(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // get and getInt throw JSONException when url or type is missing, which ends in a null
            // return.
            String url = ApiConfig.baseUrl + object.get("url");
            int type = object.getInt("type");
            JSONObject param = object.optJSONObject("param");
            // Types 0, 2 and 3 send param as a JSON body, which is empty when param is absent;
            // types 1 and 4 share the GET path; any other type falls through to null.
            switch (type) {
                case 0:
                    return AppRepository.getInstance().uploadFile(url, JsonBodies.create(param));
                case 1:
                case 4://get请求
                    url = appendParams(url, param);
                    return AppRepository.getInstance().getAudioSegment(url);
                case 2:
                    return AppRepository.getInstance().uploadImage(url, JsonBodies.create(param));
                case 3:
                    return AppRepository.getInstance().uploadAudio(url, JsonBodies.create(param));
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends each key as key=value, starting with ? unless url already contains one, then &.
     * Example: base/a with {x:1,y:"b"} becomes base/a?x=1&y=b, in the JSONObject's key order.
     */
    public final String appendParams(String url, JSONObject param) {
        if (null == param) {
            return url;
        }
        Iterator<String> iterator = param.keys();
        StringBuilder queryParam = new StringBuilder(url);
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = param.optString(key);
            if (queryParam.toString().contains("?")) {
                queryParam.append("&").append(key).append("=").append(value);
            } else {
                queryParam.append("?").append(key).append("=").append(value);
            }

        }
        return queryParam.toString();
    }

    public void dispatch(String json, RequestCallback callback) {
        final String method = getMethod(json);
        Observable<ResponseBody> observable = buildObservable(json);
        if (null == observable) {
            callback.onError();
            return;
        }
        // No schedulers are applied here, so the callbacks run on whatever thread the repository's
        // observable emits on.
        observable.subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                DebugLog.e(tag, "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The whole body is read into a string before onSuccess; a read failure goes
                    // to onError instead.
                    String resp = responseBody.string();
                    callback.onSuccess(method, resp);
                    DebugLog.e(tag, resp);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.e(tag, e.toString());
                callback.onError();
            }

            @Override
            public void onComplete() {
                DebugLog.e(tag, "onComplete");
            }
        });

    }
}
