/*
 * Holds a list of pairs mapping a Google product id to an offer id. Both the outer class and the
 * nested one are Serializable, so the whole list can be serialized.
 */
package com.ralvafen.android.entity.response;

import java.io.Serializable;
import java.util.List;

public class OfferData implements Serializable {
    private List<OfferIdsDTO> offerIds;

    public List<OfferIdsDTO> getOfferIds() {
        return offerIds;
    }

    public void setOfferIds(List<OfferIdsDTO> offerIds) {
        this.offerIds = offerIds;
    }

    /**
     * Static, so instances need no enclosing OfferData, and Serializable, because serializing the
     * outer list also writes each element.
     */
    public static class OfferIdsDTO implements Serializable {
        private String googleProductId;
        private String offerId;

        public String getGoogleProductId() {
            return googleProductId;
        }

        public String getOfferId() {
            return offerId;
        }

        public void setGoogleProductId(String googleProductId) {
            this.googleProductId = googleProductId;
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }
    }
}
