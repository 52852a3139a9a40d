/*
 * Sends the protocol version the user accepted to the account API and reports success through a
 * LiveData. Each updateProxy call builds a type "1" request, runs it through the success check on
 * the shared API schedulers and posts true only on success. setDisposable stores each subscription
 * in both a field and a composite, and onCleared cancels them so no result arrives after teardown.
 */
package app.web;

import androidx.lifecycle.MutableLiveData;

import app.review.base.BasePresenter;

import com.ralvafen.android.entity.request.UpdateProxyReq;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import app.net.api.AccountApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ProxyViewModel extends BasePresenter {
    public Disposable disposable;
    private final CompositeDisposable disposables = new CompositeDisposable();
    public MutableLiveData<Boolean> updateResult = new MutableLiveData<>();


    /**
     * Disposing the pending request keeps its success callback from running after onCleared.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        // clear disposes every tracked subscription but keeps the composite usable.
        disposables.clear();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void updateProxy(String version){
        // The request type is fixed at "1"; only the protocol version varies per call.
        UpdateProxyReq req = new UpdateProxyReq();
        req.setType("1");
        req.setProtocolVersion(version);

        // doOnSubscribe stores the subscription so onCleared can dispose it. A second call replaces
        // the stored field, and every subscription is also kept in disposables.
        AccountApi.getInstance().updateProxy(req).map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::setDisposable)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onError(UseCaseException e) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        // An error posts nothing, so observers see only true values.
                        updateResult.postValue(true);
                    }
                });


    }
    /**
     * Has the shape of RxJava's Consumer, whose accept may throw Exception, so it can be passed as
     * a method reference to doOnSubscribe.
     */
    private void setDisposable(Disposable disposable) throws Exception {
        this.disposable = disposable;
        disposables.add(disposable);
    }
}
