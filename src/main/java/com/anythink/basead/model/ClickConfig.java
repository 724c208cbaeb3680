package com.anythink.basead.model;

import java.util.Map;

public class ClickConfig {
    // query parameters added to every tracking request
    public Map<String, String> params;
    /**
     * When its click id is non-empty, ClickTracker adds it as click_id.
     */
    public ClickExtra extra;
}
