package com.ralvafen.android.entity;

/**
 * The backend's order for a subscription purchase.
 */
public class SubscribeOrder {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
