package com.ralvafen.android.entity.response;

import java.util.List;

/**
 * The account's quota: its identity type ("basic" or a paid one), total and remaining duration
 * and each quota by type ("free" or another).
 */
public class AvailableQuota {
    private String name;
    private String userIdentityType;
    private long totalDuration;
    private long remainDuration;
    private List<QuotasDTO> quotas;

    public String getName() {
        return name;
    }

    public String getUserIdentityType() {
        return userIdentityType;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getRemainDuration() {
        return remainDuration;
    }

    public List<QuotasDTO> getQuotas() {
        return quotas;
    }

    public static class QuotasDTO {
        private String quotaType;
        private long remainQuantity;
        private String expireTime;

        public String getQuotaType() {
            return quotaType;
        }

        public long getRemainQuantity() {
            return remainQuantity;
        }

        public String getExpireTime() {
            return expireTime;
        }
    }
}
