/*
 * Sends user feedback through AccountApi and reports loading, errors and success to the registered
 * FeedbackView. register must be called before submitFeedback, because the view is used while the
 * request chain is built.
 */
package app.feedback;

import app.net.api.AccountApi;

import com.ralvafen.android.entity.request.FeedBackReq;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

public class FeedbackPresenterImpl implements FeedbackPresenter {

    public FeedbackView view;

    public static FeedbackPresenterImpl newInstance() {
        return new FeedbackPresenterImpl();
    }

    @Override
    public void submitFeedback(String contact, String content) {
        FeedBackReq req = new FeedBackReq();
        req.setContactInfo(contact);
        req.setContent(content);
        // The response is checked for success and unwrapped, then switched by ApiScheduler.
        // view::hideLoading binds view when this line runs, so a null view throws
        // NullPointerException here. hideLoading runs after success, failure or disposal.
        AccountApi.getInstance().submitFeedback(req)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::onSubscribeLoading)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onFailure(UseCaseException e) {

                        view.showError(e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.onFeedbackSuccess();
                    }
                });
    }

    /**
     * Shows loading once the request is subscribed; the Disposable itself is not kept.
     */
    private void onSubscribeLoading(Disposable disposable) throws Exception {
        view.showLoading();
    }

    @Override
    public void register(FeedbackView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }
}
