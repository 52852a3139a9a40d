/*
 * Wraps a list of FissionHistoryBean entries; it can be null until set.
 */
package com.ralvafen.android.entity.response;

import java.io.Serializable;
import java.util.List;

public class FissionHistoryIndexBean implements Serializable {
    /**
     * Java serialization of this bean works because each element is itself Serializable.
     */
    private List<FissionHistoryBean> rewardHistory;

    public List<FissionHistoryBean> getRewardHistory() {
        return rewardHistory;
    }

    public void setRewardHistory(List<FissionHistoryBean> rewardHistory) {
        this.rewardHistory = rewardHistory;
    }
}
