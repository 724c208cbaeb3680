package com.anythink.basead.click;

import com.anythink.basead.model.ClickConfig;
import com.anythink.basead.tracker.InfoTracker;
import com.anythink.core.common.entity.CachedOffer;

public class OfferClickHandler {

    // opens the offer's click url on its server, which follows it to the landing page
    public static void handleClick(int clickType, CachedOffer offer, ClickConfig config) {
        // Nothing is sent without a click url; a null config sends no extra parameters.
        if (offer == null || offer.clickUrl == null) {
            return;
        }
        new InfoTracker(new String[]{offer.clickUrl}, config == null ? null : config.params).send(0, null);
    }
}
