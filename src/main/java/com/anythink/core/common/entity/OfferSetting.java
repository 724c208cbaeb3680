/*
 * Offer settings holding three integer flags, for primary clicks, secondary clicks and the offer
 * itself, each 0 unless set.
 */
package com.anythink.core.common.entity;

public class OfferSetting extends BaseOfferSetting {
    public int primaryClickFlag;
    public int secondaryClickFlag;
    public int offerFlag;

    public int getPrimaryClickFlag() {
        return primaryClickFlag;
    }

    public int getSecondaryClickFlag() {
        return secondaryClickFlag;
    }

    public int getOfferFlag() {
        return offerFlag;
    }
}
