package com.ralvafen.android.entity.request;

/**
 * Request body: asks the server to hand out the account's quota.
 */
public class QuotaDispatchReq {
}
