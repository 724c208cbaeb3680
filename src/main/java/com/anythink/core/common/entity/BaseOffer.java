/*
 * An ad offer identified by offerId, with the URL that is opened on click.
 */
package com.anythink.core.common.entity;

public class BaseOffer {
    public String offerId;
    public String clickUrl;

    public String getOfferId() {
        return offerId;
    }
}
