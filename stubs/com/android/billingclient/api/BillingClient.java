// Stand-in for Google Play Billing's BillingClient (no Play Store here): connects at once, finds every product asked for, and completes no purchase unless test code has called setPaidForTesting(true); the backend stand-in asks it whether it issued a purchase token.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;

    private static boolean paid;
    private static final List<Purchase> owned = new ArrayList<>();
    /** Tokens of the purchases the paid flow made: the store's own record, which the backend stand-in asks. */
    private static final Set<String> issued = ConcurrentHashMap.newKeySet();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Test code only: true makes the next purchase flows complete as paid. */
    public static void setPaidForTesting(boolean value) {
        paid = value;
    }

    /** Whether the paid flow made a purchase with this token. */
    public static boolean issued(String purchaseToken) {
        return issued.contains(purchaseToken);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(new BillingResult(SERVICE_DISCONNECTED, "not connected"), new ArrayList<>());
            return;
        }
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            list.add(new ProductDetails(product.productId, product.productType));
        }
        responseListener.onProductDetailsResponse(new BillingResult(OK, ""), list);
    }

    /**
     * Unpaid, the flow ends as cancelled by the user. Paid, it yields one purchase of the first
     * product, owned until consumed.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED, "not connected");
        }
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<>();
        if (paid && !params.productDetailsParams.isEmpty()) {
            ProductDetails details = params.productDetailsParams.get(0).productDetails;
            Purchase purchase = new Purchase(context.getPackageName(), details.getProductId(), "GPA.standin-" + UUID.randomUUID(),
                    UUID.randomUUID().toString(), params.accountId, params.profileId, System.currentTimeMillis());
            synchronized (owned) {
                owned.add(purchase);
            }
            issued.add(purchase.getPurchaseToken());
            purchases.add(purchase);
            result = new BillingResult(OK, "");
        } else {
            result = new BillingResult(USER_CANCELED, "not paid");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(OK, "");
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(ready ? OK : SERVICE_DISCONNECTED, ""), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean found = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(i);
                    found = true;
                    break;
                }
            }
        }
        responseListener.onConsumeResponse(new BillingResult(found ? OK : 8, found ? "" : "item not owned"), params.purchaseToken);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
