package app.web;

import b.q.m;

import app.review.base.BasePresenter;

import com.ralvafen.android.entity.request.UpdateProxyReq;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import app.net.account.AccountApi;

import io.reactivex.disposables.Disposable;

public class ProxyViewModel extends BasePresenter {
    public Disposable disposable;
    public m<Boolean> updateResult = new m<>();


    /**
     * Disposing the pending request keeps its success callback from running after d.
     */
    @Override
    public void d() {
        super.d();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Sends type "1" with the given protocol version. updateResult receives true only on success,
     * and errors leave it unchanged.
     */
    public void updateProxy(String version){
        UpdateProxyReq req = new UpdateProxyReq();
        req.setType("1");
        req.setProtocolVersion(version);

        // doOnSubscribe stores the subscription so d can dispose it. A second call replaces the
        // stored one.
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
                        updateResult.l(true);
                    }
                });


    }
    private void setDisposable(Disposable disposable) throws Exception {
        this.disposable = disposable;
    }
}
