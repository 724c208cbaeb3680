// Stand-in for the kwad SDK's ad template helper.
package com.kwad.sdk.core.response.b;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class c {
    public static AdInfo i(AdTemplate adTemplate) {
        return adTemplate == null ? null : adTemplate.adInfo;
    }
}
