/*
 * Runs a script string from the web layer through the app's request dispatcher and publishes each
 * result as a WebResponse on a LiveData. Empty input is ignored, and errors post nothing.
 */
package app.web.script;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.review.base.BasePresenter;
import app.net.dispatch.RequestCallback;
import app.net.dispatch.RequestDispatcher;

import com.ralvafen.android.entity.WebResponse;
import com.ralvafen.base.utils.log.DebugLog;

import io.reactivex.disposables.Disposable;

public class ScriptViewModel extends BasePresenter {

    public static final String TAG = "ScriptViewModel";

    public MutableLiveData<WebResponse> responses;
    public Disposable disposable;

    public ScriptViewModel(){
        responses = new MutableLiveData<>();
    }


    @Override
    public void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }



    public void runScript(String jsString) {

        // Both null and empty strings are skipped before any logging or dispatch.
        if (TextUtils.isEmpty(jsString)) {
            return;
        }
        DebugLog.e(TAG,"js start --->" + jsString);
        RequestDispatcher.getInstance().dispatch(jsString, new RequestCallback() {
            @Override
            public void onSuccess(String targetUrl, String result) {
                // Pairs the result with its target URL so observers can tell which request it
                // answers.
                WebResponse webResponse = new WebResponse(targetUrl,result);
                // postValue lets the dispatcher call back from any thread.
                responses.postValue(webResponse);
            }

            @Override
            public void onError() {

            }

        });


    }


}
