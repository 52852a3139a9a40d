/*
 * Runs Google Play subscription purchases through one shared manager. createOrder asks the backend
 * for an order id, querySkuDetails fetches the subscription product, and launchBillingFlow opens
 * the purchase screen tagged with the user id and that order id. Results come back through
 * purchasesUpdatedListener, which hands paid, unacknowledged purchases to verifyPurchase; the
 * server's reply decides whether consumePurchase runs, and its callback shows success.
 * connectBilling runs queryPendingPurchases after every successful setup, so paid purchases left
 * unverified are retried. The billing client, activity, connection flag and instance are static,
 * and init must run before any call that touches billingClient.
 */
package app.billing.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.remote.client.LogReporter;
import common.log.Logger;
import app.analytics.AnalyticsUtils;
import app.net.api.AccountApi;
import app.data.media.UserSessionManager;
import app.util2.AnalyticsHelper;
import app.util2.ResourceUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ralvafen.android.R;
import com.ralvafen.android.entity.SubscribeOrder;
import com.ralvafen.android.entity.event.GoogleFailedEvent;
import com.ralvafen.android.entity.event.GoogleSuccessEvent;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.dialog.TJLoadingDialog;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.base.BaseRes;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-purchase state apart from the loading dialog; each flow is carried by the order id
 * and the Purchase objects passed from method to method.
 */
public class GoogleSubscribeManager {

    /**
     * Tag for the DebugLog and Logger output here; verifyPurchase logs some lines under a separate
     * tag.
     */
    public static final String TAG = "d";

    /**
     * Created lazily by getInstance and cleared by release, so the first getInstance after release
     * builds a new manager.
     */
    public static GoogleSubscribeManager instance;

    /**
     * Set by init; onPurchaseSuccess posts to this activity's UI thread, so init must have run
     * before a consume completes.
     */
    public static Activity activity;

    /**
     * Used by every method that connects, queries, launches or consumes, and all of them except
     * endConnection dereference it with no null check, so init must run first and again after
     * endConnection.
     */
    public static BillingClient billingClient;
    /**
     * Set true on a successful setup and false when the service disconnects.
     */
    public static boolean connected = false;

    /**
     * init passes this field to setListener, so it receives every purchase result from the client
     * built there; it must still be non-null when init runs, which holds until release clears it.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
            // Runs for each result of a flow started by launchBillingFlow, and also for purchase
            // changes the billing library reports on its own.
            DebugLog.e(TAG, "PurchasesUpdatedListener:" + billingResult.getResponseCode());
            int responseCode = billingResult.getResponseCode();

            // A purchase in state 1 that is not acknowledged goes to the server. Any other purchase only
            // closes the loading dialog. Repeated dismissLoading calls do nothing once the field
            // is null.
            if (responseCode == 0 && purchases != null) {
                DebugLog.e(TAG, "支付成功");
                // Each purchase in the list is handled separately, so one list can send one
                // purchase to the server and close the dialog for another.
                for (Purchase purchase : purchases) {
                    Logger.log(TAG, "遍历集合：" + purchase.toString());
                    int purchaseState = purchase.getPurchaseState();
                    // 只处理已支付的订单
                    if (purchaseState == 1) {
                        // 尚未确认的订单提交到服务端验证
                        if (!purchase.isAcknowledged()) {
                            // The raw purchase JSON is reported before verification, so the log
                            // holds it whichever way the server later replies.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("purchase", purchase.getOriginalJson());
                            map.put("eventId", "GS10008");
                            LogReporter.report(new LogReporter.Event(UserSessionManager.getInstance().getUserId(), "error", "googleSubS", new Gson().toJson(map)));
                            // Passes false so no new dialog opens; verifyPurchase's onNext and
                            // onError close any dialog still held.
                            verifyPurchase(purchase, false);
                        } else {
                            Logger.log(TAG, "dismissLoading");
                            dismissLoading();
                        }
                    } else {
                        Logger.log(TAG, "dismissLoading");
                        dismissLoading();
                    }
                }
            } else {
                // The dialog closes before the code is examined, so it also closes for codes the
                // switch below ignores.
                dismissLoading();
                Logger.log(TAG, "dismissLoading");
                // Event GS10007 records the BillingResult text for every failed or empty update,
                // alongside a pay_fail analytics bundle.
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", billingResult.toString());
                map.put("eventId", "GS10007");
                LogReporter.report(new LogReporter.Event(UserSessionManager.getInstance().getUserId(), "error", "googleSubS", new Gson().toJson(map)));
                Bundle createBundle = AnalyticsHelper.getInstance().createBundle("pay_fail");
                createBundle.putString("error", billingResult.toString() + "");
                AnalyticsHelper.getInstance().logGooglePay(createBundle);
                DebugLog.e(TAG, "回调失败:" + billingResult.toString());
                // Most codes end in showPurchaseFailed. -1 only reconnects when the client is not ready, with
                // no toast or event. 7 re-queries pending purchases instead of failing. Codes not
                // listed, such as 0 with a null list, do nothing more.
                switch (responseCode) {
                    case -3:
                        showPurchaseFailed();
                        break;
                    case -2:
                        showPurchaseFailed();
                        break;
                    case -1:
                        // 与服务的连接已断开，重新连接
                        if (!billingClient.isReady()) {
                            connectBilling();
                        }
                        break;
                    case 1:
                        // 用户取消
                        DebugLog.e(TAG, "用户取消支付");
                        showPurchaseFailed();
                        break;
                    case 2:
                        showPurchaseFailed();
                        break;
                    case 3:
                        showPurchaseFailed();
                        break;
                    case 4:
                        showPurchaseFailed();
                        break;
                    case 5:
                        showPurchaseFailed();
                        break;
                    case 6:
                        showPurchaseFailed();
                        break;
                    case 7:
                        DebugLog.d(TAG, "onPurchasesUpdated: 商品已经购买过（重复购买了此商品，如果需要支持重复购买，需要将商品购买成功后消费掉）");
                        // Re-querying lets a paid, unacknowledged subscription go on through
                        // verifyPurchase and consumePurchase, so a success can still be shown.
                        queryPendingPurchases();
                        break;
                    case 8:
                        showPurchaseFailed();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * After release the next call returns a fresh manager whose billing client is null until init
     * runs.
     */
    public static GoogleSubscribeManager getInstance() {
        if (instance == null)
            instance = new GoogleSubscribeManager();
        return instance;
    }

    /**
     * Builds a new client bound to the given activity, with pending purchases enabled and
     * purchasesUpdatedListener as its listener.
     */
    public void init(Activity activity) {
        DebugLog.e(TAG, "init:初始化");
        // Stores the activity in the static field that onPurchaseSuccess later uses for
        // runOnUiThread.
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Each init replaces billingClient with a new one, and connects only when isReady() reports
        // false.
        if (!billingClient.isReady())
            connectBilling();
    }

    /**
     * startConnection returns at once and reports through the listener, so a caller that continues
     * straight after may still find the client not ready.
     */
    public final void connectBilling() {
        DebugLog.e(TAG, "connectionService:开始连接");

        // After each successful setup, pending subscriptions are queried again, so any purchase in
        // state 1 that is not acknowledged reaches verifyPurchase. A null result or a nonzero code is only
        // logged, and no retry follows.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult != null) {
                    if (billingResult.getResponseCode() == 0) {
                        DebugLog.e(TAG, "connectionService:连接成功");
                        connected = true;
                        // 连接成功后查询未处理完的订单
                        queryPendingPurchases();
                    } else {
                        DebugLog.e(TAG, "connectionService:连接失败：" + billingResult.getResponseCode());
                    }
                } else {
                    DebugLog.e(TAG, "connectionService:连接失败");
                }
            }

            // 连接中断。
            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes here; reconnection happens later, when onPurchasesUpdated
                // gets code -1, querySkuDetails finds the client not ready, or init runs again.
                connected = false;

            }
        });

    }

    // 参数为包含 productId 和 thirdPartyProductId 的 json，先在服务端创建订单再查询商品并拉起支付
    public void createOrder(String jsonStr) {
        // Both ids start empty, so bad JSON leaves productId empty and the method returns before
        // any request; input {"productId":"p1"} also returns, because optString gives "" for the
        // missing thirdPartyProductId.
        String pid = "";
        String productId = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            pid = jsonObject.optString("productId");
            productId = jsonObject.optString("thirdPartyProductId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        // The order request carries only the backend product id; transactionId and
        // thirdPartyProductId are sent as empty strings.
        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", pid); // 后台pid，创建订单用的
        map.put("transactionId", "");
        map.put("thirdPartyProductId", "");

        // Gson turns the map into a body such as
        // {"productId":"p1","transactionId":"","thirdPartyProductId":""}, in whatever key order
        // the HashMap yields.
        String orderParams = new Gson().toJson(map);
        RequestBody param = RequestBody.create(MediaType.parse("application/json"), orderParams);
        // A separate local is needed because productId is reassigned inside the try block and so
        // cannot be captured by the anonymous observer below.
        String thirdPartyProductId = productId;
        // Each response passes through Precondition::checkSuccess and Precondition::getData before
        // the observer, so onNext receives only the extracted SubscribeOrder.
        AccountApi.getService().createSubscribeOrder(param)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .subscribe(new DefaultObserver<SubscribeOrder>() {

                    @Override
                    public void onFailure(UseCaseException e) {
                    }

                    @Override
                    public void onSuccess(SubscribeOrder t) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error closes the dialog and reports the request JSON with no
                        // order id, so no product query starts.
                        super.onError(e);
                        dismissLoading();
                        reportOrder(jsonStr, null);
                    }

                    // 拿到订单号则查询商品并拉起支付，否则按失败处理
                    @Override
                    public void onNext(SubscribeOrder subscribeOrder) {
                        // An order with a null or empty id is handled like a request error.
                        if (subscribeOrder == null || TextUtils.isEmpty(subscribeOrder.getOrderId())) {
                            dismissLoading();
                            reportOrder(jsonStr, null);
                        } else {
                            // The product lookup uses the store id from thirdPartyProductId, while
                            // the backend order id is carried on to launchBillingFlow.
                            querySkuDetails(thirdPartyProductId, subscribeOrder.getOrderId());
                            reportOrder(jsonStr, subscribeOrder.getOrderId());
                        }

                    }
                });
    }

    public final void launchBillingFlow(ProductDetails skuDetails, String orderId) {
        DebugLog.e(TAG, "launchBillingFlow:开启支付");

        if (billingClient.isReady()) {
            // This uses the first subscription offer and its token, so the product must
            // return at least one entry. When the client is not ready nothing launches and no failure is
            // shown.
            String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails)
                            .setOfferToken(offerToken)
                            .build()
            );
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(UserSessionManager.getInstance().getUserId())
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedProfileId(orderId)
                    .build();
            // Launches on the top activity from ActivityManagers rather than the stored activity;
            // the returned result is only logged, and the outcome arrives later in
            // purchasesUpdatedListener.
            BillingResult responseCode = billingClient.launchBillingFlow((Activity) ActivityManagers.getTop().get(), billingFlowParams);
            DebugLog.e(TAG, "支付结果:" + responseCode.toString());
            // The product details are reported after the launch call whatever result it returned.
            reportSkuDetails(orderId, skuDetails);
        }
    }

    // 查询已支付但未确认的订阅订单并重新验证
    public void queryPendingPurchases() {
        DebugLog.e(TAG, "queryPurchasesAsync:进行补单查询");
        // A nonzero result code skips the list. Only entries in state 1 that are not acknowledged are
        // verified, and no loading dialog opens for them.
        billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // The size is logged before the response code is checked, so a failed query still
                // logs the list length.
                DebugLog.e(TAG, "补单数据长度:" + list.size());
                if (billingResult.getResponseCode() == 0) {
                    for (Purchase purchase : list) {
                        DebugLog.e(TAG, "补单数据：" + purchase.toString());
                        int purchaseState = purchase.getPurchaseState();
                        if (purchaseState == 1 &&
                                !purchase.isAcknowledged()) {
                            verifyPurchase(purchase, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * endConnection runs before the instance is cleared; the static activity and connected fields
     * keep their values.
     */
    public void release() {
        endConnection();
        purchasesUpdatedListener = null;
        instance = null;
    }

    /**
     * consumePurchase's callback calls this after consumption; the toast and GoogleSuccessEvent
     * are posted through the activity stored by init.
     */
    public void onPurchaseSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(ResourceUtil.getString(R.string.update_pro_success));
                EventBus.getDefault().post(new GoogleSuccessEvent());
            }
        });
    }

    /**
     * Unlike onPurchaseSuccess it does not switch threads, so the toast and GoogleFailedEvent run
     * on the caller's thread.
     */
    public final void showPurchaseFailed() {
        ToastUtils.showToast(ResourceUtil.getString(R.string.update_pro_fail));
        EventBus.getDefault().post(new GoogleFailedEvent());
    }

    public void endConnection() {
        // Returns at once when there is no client, so a second call after a release does nothing.
        if (billingClient == null) return;
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
        // The field is cleared even when the client was not ready, so init must build a new client
        // before the next billing call.
        billingClient = null;
    }

    public final void showLoading() {
        DebugLog.e(TAG, "showLoading");
        // Closing any earlier dialog first keeps at most one loading dialog referenced by
        // loadingDialog.
        dismissLoading();
        // The dialog is built on the current top activity; its cancel callback, onDialogCancel,
        // clears the field through dismissLoading.
        loadingDialog = TJLoadingDialog.newInstance((Context) ActivityManagers.getTop().get(), false, this::onDialogCancel);
        loadingDialog.show();
    }

    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared whether or not the dialog was showing, so a dialog already hidden
        // is not kept referenced.
        loadingDialog = null;
    }

    /**
     * Prefixing with "" turns a null orderId into the text "null", so a failed order logs orderId
     * as "null".
     */
    public final void reportOrder(String pid, String orderId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", "" + pid);
        map.put("orderId", "" + orderId);
        map.put("eventId", "GS10002");
        LogReporter.report(new LogReporter.Event(UserSessionManager.getInstance().getUserId(), "info", "googleSubS", new Gson().toJson(map)));
    }

    /**
     * The ProductDetails object is serialized to a JSON string first and then placed inside the
     * outer JSON, so it appears there as an escaped string.
     */
    public final void reportSkuDetails(String orderId, ProductDetails skuDetails) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("skuDetails", "" + new Gson().toJson(skuDetails));
        map.put("orderId", "" + orderId);
        map.put("eventId", "GS10003");
        LogReporter.report(new LogReporter.Event(UserSessionManager.getInstance().getUserId(), "info", "googleSubS", new Gson().toJson(map)));
    }

    /**
     * A null purchase sends nothing; otherwise one remote log event and two analytics events go
     * out, keyed by the purchase's raw JSON and order id.
     */
    public final void reportConsume(Purchase purchase) {
        if (purchase == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("purchase", "" + purchase.getOriginalJson());
        map.put("eventId", "GS10006");
        LogReporter.report(new LogReporter.Event(UserSessionManager.getInstance().getUserId(), "info", "googleSubS", new Gson().toJson(map)));

        Bundle createBundle = AnalyticsHelper.getInstance().createBundle("consume");
        createBundle.putString("orderId", "" + purchase.getOrderId());
        AnalyticsHelper.getInstance().logGooglePay(createBundle);

        HashMap<String, Object> params2 = new HashMap<>();
        params2.put("purchase", purchase.getOriginalJson());
        params2.put("orderId", purchase.getOrderId());
        params2.put("userId", UserSessionManager.getInstance().getUserId());

        AnalyticsUtils.logEventWithParams(params2, "H060001");
    }

    /**
     * Used on the 000000 verification path to log the serialized Purchase under event GS10004.
     */
    public final void reportStatus(String info) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("info", "" + info);
        map.put("eventId", "GS10004");
        LogReporter.report(new LogReporter.Event(UserSessionManager.getInstance().getUserId(), "info", "googleSubS", new Gson().toJson(map)));
    }

    /**
     * Used for server replies other than 000000 and for request errors, which event GS10005 tells
     * apart from reportStatus.
     */
    public final void reportInfo(String info) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("info", "" + info);
        map.put("eventId", "GS10005");
        LogReporter.report(new LogReporter.Event(UserSessionManager.getInstance().getUserId(), "info", "googleSubS", new Gson().toJson(map)));
    }

    // 把支付信息提交到服务端验证，验证通过后消耗
    public final void verifyPurchase(Purchase purchase, boolean showLoading) {
        String originalJson = purchase.getOriginalJson();
        boolean isOwn = false;
        try {
            JSONObject jsonObject = new JSONObject(originalJson);
            String obfuscatedAccountId = jsonObject.optString("obfuscatedAccountId");
            if (!TextUtils.isEmpty(obfuscatedAccountId) && UserSessionManager.getInstance().getUserId().equals(obfuscatedAccountId)) {
                isOwn = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 不属于当前登录账号的订单不处理
        if (!isOwn) {
            Logger.log("devtag", "isOwn");
            return;
        }

        // The dialog opens only after the ownership check, so a purchase from another account
        // never shows it.
        if (showLoading) {
            showLoading();
        }

        Bundle createBundle = AnalyticsHelper.getInstance().createBundle("pay_success");
        createBundle.putString("orderId", "" + purchase.getOrderId());
        AnalyticsHelper.getInstance().logGooglePay(createBundle);
        Logger.log("devtag", "uploadToServer" + originalJson);
        // The body is the raw purchase JSON exactly as the store returned it, not a wrapped map.
        RequestBody params = RequestBody.create(
                MediaType.parse("application/json"), originalJson);
        AccountApi.getService().verifyGooglePurchase(params).compose(ApiScheduler.getObservableScheduler())
                .subscribe(new DefaultObserver<BaseRes>() {


                    @Override
                    public void onFailure(UseCaseException e) {
                    }

                    @Override
                    public void onSuccess(BaseRes t) {

                    }

                    @Override
                    public void onNext(BaseRes baseRes) {
                        // Closing the dialog before the code is read means any server reply closes
                        // it.
                        dismissLoading();
                        Logger.log(TAG, "uploadToServer:onNext:" + new Gson().toJson(baseRes));
                        // Code 080006 leads to consumption just like 000000, but it is logged
                        // through reportInfo and sends no verify_success analytics.
                        if (baseRes.getCode().equals("080006")) {
                            reportInfo(baseRes.toString());
                            consumePurchase(purchase);
                        } else if (!baseRes.getCode().equals("000000")) {
                            reportInfo(baseRes.toString());
                            showPurchaseFailed();
                            Bundle createBundle = AnalyticsHelper.getInstance().createBundle("verify_fail");
                            createBundle.putString("error", baseRes.getDesc() + "--" + baseRes.getCode());
                            AnalyticsHelper.getInstance().logGooglePay(createBundle);
                        } else {
                            // 接口是000000
                            reportStatus(new Gson().toJson(purchase));
                            // Consumption starts before the analytics event is logged; success is
                            // shown only once the consume callback fires.
                            consumePurchase(purchase);
                            Bundle createBundle = AnalyticsHelper.getInstance().createBundle("verify_success");
                            createBundle.putString("orderId", "" + purchase.getOrderId());
                            AnalyticsHelper.getInstance().logGooglePay(createBundle);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error also shows failure and leaves the purchase for the next
                        // pending-purchase query.
                        super.onError(e);
                        Logger.log(TAG, "dismissLoading");
                        dismissLoading();
                        showPurchaseFailed();
                        reportInfo(e.getLocalizedMessage());
                        Bundle createBundle = AnalyticsHelper.getInstance().createBundle("verify_fail");
                        createBundle.putString("error", e.getLocalizedMessage() + "");
                        AnalyticsHelper.getInstance().logGooglePay(createBundle);
                    }
                });
    }

    /**
     * Cancelling only closes the dialog; an order or verify request already in flight keeps
     * running and still reaches its handlers.
     */
    private void onDialogCancel(DialogInterface dialogInterface) {
        dismissLoading();
    }

    /**
     * Holds the dialog opened by showLoading so dismissLoading can close it; null when none is
     * tracked.
     */
    public TJLoadingDialog loadingDialog;


    // 查询订阅商品详情，成功后拉起支付，查询不到则按失败处理
    public void querySkuDetails(String pid, String orderId) {
        // Any dialog still held is closed before the product query starts.
        Logger.log(TAG, "dismissLoading");
        dismissLoading();
        if (!billingClient.isReady()) {
            connectBilling();
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product
                        .newBuilder()
                        .setProductId(pid)
                        .setProductType("subs")
                        .build());

        QueryProductDetailsParams params =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(
                params,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        DebugLog.e(TAG, "billingResult====" + billingResult.getResponseCode() + "====" + billingResult.getDebugMessage() + "=====productDetailsList.size()===" + list.size());
                        // Only the list size decides the branch: an empty list shows failure, and
                        // a non-empty one launches with its first product without reading the
                        // response code.
                        if (list.size() > 0) {
                            DebugLog.e(TAG, "onSkuDetailsResponse---" + billingResult.toString() + "------" + list.toString());
                            ProductDetails skuDetails = list.get(0);
                            launchBillingFlow(skuDetails, orderId);
                        } else {
                            showPurchaseFailed();

                        }
                    }
                });
    }

    // 消耗已支付且未确认的订单，回调后上报并提示成功
    public final void consumePurchase(Purchase purchase) {
        // The state 1 and not-acknowledged check runs again here, so a purchase that no longer matches is
        // dropped with no success or failure shown.
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == 1 &&
                !purchase.isAcknowledged()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // Reporting and the success toast happen inside this callback, after the billing
            // library answers the consume request.
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    if (billingResult != null) {
                        DebugLog.e(TAG, "消耗商品：" + billingResult.toString());
                        reportConsume(purchase);
                        onPurchaseSuccess();

                    }
                }
            });
        }
    }
}
