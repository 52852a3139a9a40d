// Stand-in for Google Play Billing's Purchase: made only by BillingClient's paid flow; its original JSON names the order (profile id) and account it was bought for.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public static final int PURCHASED = 1;

    private final String originalJson;
    private final JSONObject json;

    /**
     * Built from separate fields and unsigned, whereas Play Billing's Purchase is constructed from
     * the purchase JSON and its signature and parses its fields from that JSON.
     */
    Purchase(String packageName, String productId, String orderId, String purchaseToken,
             String accountId, String profileId, long purchaseTime) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("packageName", packageName);
            object.put("productId", productId);
            object.put("purchaseTime", purchaseTime);
            object.put("purchaseState", PURCHASED);
            object.put("purchaseToken", purchaseToken);
            object.put("obfuscatedAccountId", accountId == null ? "" : accountId);
            object.put("obfuscatedProfileId", profileId == null ? "" : profileId);
            object.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.json = object;
        this.originalJson = object.toString();
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
