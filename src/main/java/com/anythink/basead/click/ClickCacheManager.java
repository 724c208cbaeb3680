/*
 * Keeps clicked offers in memory, keyed by offer id, in one process-wide instance.
 */
package com.anythink.basead.click;

import android.content.Context;

import com.anythink.core.common.entity.BaseOffer;

import java.util.HashMap;
import java.util.Map;

// clicked offers, by offer id
public class ClickCacheManager {
    private static ClickCacheManager instance;

    private Map<String, BaseOffer> offers;

    /**
     * Creates the single instance lazily; the context argument is not used.
     */
    public static synchronized ClickCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClickCacheManager();
        }
        return instance;
    }

    /**
     * Must run before put, because put writes to the map without a null check. Calling it again
     * keeps the existing entries.
     */
    public synchronized void prepare() {
        if (offers == null) {
            offers = new HashMap<>();
        }
    }

    public synchronized void put(String offerId, BaseOffer offer) {
        offers.put(offerId, offer);
    }

    public synchronized BaseOffer get(String offerId) {
        // Returns null before prepare as well as for an unknown id. When an id is put more than
        // once, the last offer put is kept.
        return offers == null ? null : offers.get(offerId);
    }
}
