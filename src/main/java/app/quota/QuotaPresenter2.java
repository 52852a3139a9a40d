/*
 * Presenter for the quota screen that signs out and loads the available quota through AccountApi.
 * loadQuota caches the returned durations, reset date and identity type in SpHelper preferences,
 * then passes the result to the view. register must run first because both calls use the stored
 * view.
 */
package app.quota;

import app.net.api.AccountApi;

import app.config2.SpHelper;

import com.ralvafen.android.entity.response.AvailableQuota;
import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.Observable;

import java.util.List;

public class QuotaPresenter2 implements QuotaPresenter {

    public QuotaView view;

    public QuotaPresenter2() {
    }

    public static QuotaPresenter2 create() {
        return new QuotaPresenter2();
    }


    @Override
    public void register(QuotaView view) {
        this.view = view;

    }

    @Override
    public void onSignedOut() {
        // The view gets onLogoutSuccess on failure as well as success, so local sign-out goes
        // ahead even when the server call fails; doFinally hides loading either way.
        AccountApi api = AccountApi.getInstance();
        final Observable<LoginRes> observable = api.logout()
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(disposable -> {
                })
                .doFinally(view::hideLoading);
        observable.subscribe(new DefaultObserver<LoginRes>() {
            @Override
            public void onFailure(UseCaseException e) {
                view.onLogoutSuccess();
            }

            @Override
            public void onSuccess(LoginRes s) {
                view.onLogoutSuccess();
            }

        });

    }


    @Override
    public void start() {

    }

    @Override
    public void loadQuota() {
        AccountApi api = AccountApi.getInstance();
        final Observable<AvailableQuota> observable = api.getAvailableQuota()
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(disposable ->
                {
                });
        observable.subscribe(new DefaultObserver<AvailableQuota>() {

            @Override
            public void onFailure(UseCaseException e) {
                // A failed load passes null, so the view must accept a null quota.
                view.showAvailableQuota(null);
            }


            @Override
            public void onSuccess(AvailableQuota availableQuota) {
                // A null result writes no preferences but is still passed on.
                if (availableQuota != null) {
                    String userIdentityType = availableQuota.getUserIdentityType();
                    List<AvailableQuota.QuotasDTO> quotas = availableQuota.getQuotas();
                    SpHelper.put("quota_duration", availableQuota.getRemainDuration());
                    SpHelper.put("totalDuration", availableQuota.getTotalDuration());
                    // Each "free" quota sets the free remaining value and every other type sets
                    // the pro value; both write resetDate, so the last quota in the list wins.
                    // Example: free then pro leaves resetDate as the pro expiry.
                    for (int i = 0; i < quotas.size(); i++) {
                        AvailableQuota.QuotasDTO quotasDTO = quotas.get(i);
                        if (quotasDTO.getQuotaType().equals("free")) {
                            SpHelper.put("quota_free_duration", quotasDTO.getRemainQuantity());
                            SpHelper.put("resetDate", quotasDTO.getExpireTime());
                        } else {
                            SpHelper.put("quota_pro_duration", quotasDTO.getRemainQuantity());
                            SpHelper.put("resetDate", quotasDTO.getExpireTime());
                        }

                    }

                    SpHelper.put("userIdentityType", userIdentityType);
                }
                view.showAvailableQuota(availableQuota);
            }

        });
    }
}
