/*
 * Process-wide map from a channel typeKey to the adapter class that AdViewAdapter.handleAd
 * instantiates; adapters such as OWVideoAdapter add themselves through their static load.
 */
package com.yd.base.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道typeKey与adapter的对应关系
 */
public class AdViewAdRegistry {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built registry to
     * other threads.
     */
    private static volatile AdViewAdRegistry instance;
    private final Map<String, Class<? extends AdViewAdapter>> adapters = new HashMap<>();

    public static AdViewAdRegistry getInstance() {
        if (instance == null) {
            synchronized (AdViewAdRegistry.class) {
                if (instance == null) {
                    instance = new AdViewAdRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void registerClass(String typeKey, Class<? extends AdViewAdapter> adapterClass) {
        // A repeated typeKey replaces the earlier class; lookups of an unknown key return null.
        adapters.put(typeKey, adapterClass);
    }

    public synchronized Class<? extends AdViewAdapter> getClassByKey(String typeKey) {
        return adapters.get(typeKey);
    }
}
