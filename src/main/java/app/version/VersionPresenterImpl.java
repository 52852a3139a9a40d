/*
 * Runs server checks and reports results to the registered VersionView. start requests quota only
 * on its first call, and checkVersion decides whether to show an update dialog.
 * fetchServiceProtocol fetches a protocol version and passes it to checkPrivacyVersion. That
 * method compares it with the current policy version and either prompts the view or sends the
 * version back through updateProtocolVersion. Every request goes through the same chain: success
 * check, data unwrap, scheduler, and a no-op subscribe hook. Failures are ignored except in
 * requestQuota and updateProtocolVersion, which show them on the view.
 */
package app.version;

import android.text.TextUtils;

import app.net.api.AccountApi;
import app.config2.SpHelper;
import app.data.media.UserSessionManager;

import com.ralvafen.android.entity.request.QuotaDispatchReq;
import com.ralvafen.android.entity.request.UpdateProxyReq;
import com.ralvafen.android.entity.response.CurrentPolicyVersionRes;
import com.ralvafen.android.entity.response.QuotaDispatchRes;
import com.ralvafen.android.entity.response.VersionInfoRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * 版本检查
 */
public class VersionPresenterImpl implements VersionPresenter {

    public VersionView view;

    /**
     * Cleared by the first start, so later starts skip requestQuota.
     */
    public boolean firstStart = true;

    public static VersionPresenterImpl newInstance() {
        return new VersionPresenterImpl();
    }

    @Override
    public void register(VersionView view) {
        this.view = view;
    }

    @Override
    public void checkVersion(String currentVersion) {
        AccountApi.getInstance().checkVersion(currentVersion)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::onSubscribeLoading)
                .subscribe(new DefaultObserver<VersionInfoRes>() {
                    @Override
                    public void onSuccess(VersionInfoRes v) {
                        // Update 1 is shown once per latest version: with "2.1" stored and latest
                        // "2.1" nothing appears, while latest "2.2" shows the dialog and stores
                        // "2.2". Update 2 shows the dialog every time; any other value shows
                        // nothing.
                        if (v.getUpdate() == 1) {
                            String lastVersion = SpHelper.get(SpHelper.lastUpdateVersionKey, "");
                            if (TextUtils.isEmpty(lastVersion) || !TextUtils.equals(v.getLatestVersion(), lastVersion)) {
                                view.showUpdateDialog(v);
                                SpHelper.put(SpHelper.lastUpdateVersionKey, v.getLatestVersion());
                            }
                        } else if (v.getUpdate() == 2) {
                            view.showUpdateDialog(v);
                        }
                        // Set on every successful response, whatever the update value; a failed
                        // check leaves it unchanged.
                        UserSessionManager.getInstance().setLoggedIn(true);
                    }

                    @Override
                    public void onFailure(UseCaseException e) {

                    }
                });

    }

    /**
     * No-op hook shared by every request here, so no loading indicator is shown, though
     * requestQuota still calls hideLoading.
     */
    private void onSubscribeLoading(Disposable disposable) throws Exception {

    }

    @Override
    public void start() {
        if (firstStart) {
            firstStart = false;
            requestQuota();
        }
    }

    @Override
    public void requestQuota() {
        QuotaDispatchReq req = new QuotaDispatchReq();
        // view::hideLoading is bound when this chain is built, so register must come before start
        // or requestQuota, or a NullPointerException is thrown here.
        AccountApi.getInstance().dispatchQuota(req)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::onSubscribeLoading)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<QuotaDispatchRes>() {
                    @Override
                    public void onFailure(UseCaseException e) {
                        view.showError(e);
                    }

                    @Override
                    public void onSuccess(QuotaDispatchRes quotaDispatchRes) {
                        // The duration is stored and QuotaUpdatedEvent posted on every success,
                        // after the first-reset prompt when it is flagged.
                        if (quotaDispatchRes.isFirstReset()) {
                            view.onFirstReset();
                        }
                        SpHelper.put("quota_duration", quotaDispatchRes.getDuration());
                        EventBus.getDefault().post(new QuotaUpdatedEvent());
                    }
                });
    }

    @Override
    public void fetchServiceProtocol() {
        AccountApi.getInstance().getProtocolVersion()
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::onSubscribeLoading)
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The protocol version string, possibly empty, is passed on unchanged.
                        checkPrivacyVersion(s);
                    }

                    @Override
                    public void onFailure(UseCaseException e) {

                    }
                });
    }

    public final void checkPrivacyVersion(String protocolVersion) {
        AccountApi.getInstance().getCurrentPolicyVersion()
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::onSubscribeLoading)
                .subscribe(new DefaultObserver<CurrentPolicyVersionRes>() {
                    @Override
                    public void onSuccess(CurrentPolicyVersionRes s) {
                        // With an empty protocolVersion, the current privacy version is sent to
                        // the server instead of prompting. Otherwise both are compared as decimal
                        // numbers: "1.2" against "1.3" prompts, while "2" against "2.0" does not,
                        // because compareTo ignores scale.
                        if (TextUtils.isEmpty(protocolVersion)) {
                            updateProtocolVersion(s.getPrivacyVersion());
                        } else {
                            if (new BigDecimal(protocolVersion).compareTo(new BigDecimal(s.getPrivacyVersion())) < 0) {
                                view.showPrivacyUpdate(s.getPrivacyVersion());
                            }
                        }
                    }

                    @Override
                    public void onFailure(UseCaseException e) {

                    }
                });
    }

    /**
     * Sends the version with type "1"; success is ignored and failure is shown on the view.
     */
    public final void updateProtocolVersion(String version) {
        UpdateProxyReq updateProxyReq = new UpdateProxyReq();
        updateProxyReq.setType("1");
        updateProxyReq.setProtocolVersion(version);
        AccountApi.getInstance().updateProxy(updateProxyReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::onSubscribeLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(UseCaseException e) {
                        view.showError(e);
                    }
                });
    }
}
