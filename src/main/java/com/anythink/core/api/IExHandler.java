/*
 * Lets an optional module handle an offer click, given the request, the offer, the source, the
 * click id and a done callback.
 */
package com.anythink.core.api;

import android.content.Context;

import com.anythink.core.common.entity.BaseOffer;
import com.anythink.core.common.entity.RequestInfo;

public interface IExHandler {
    void handleOfferClick(Context context, RequestInfo offerInfo, BaseOffer adItem, String source,
                          String clickId, Runnable done);
}
