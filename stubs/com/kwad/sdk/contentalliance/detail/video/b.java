// Stand-in for the kwad SDK's video play log parameters.
package com.kwad.sdk.contentalliance.detail.video;

import com.kwad.sdk.core.response.model.AdTemplate;

public class b {
    public final AdTemplate adTemplate;

    private b(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }

    public static b a(AdTemplate adTemplate) {
        return new b(adTemplate);
    }
}
