// Stand-in for the kwad SDK's video play-state utility (keeps nothing here).
package com.kwad.sdk.utils;

import com.kwad.sdk.core.response.model.AdTemplate;

public class j_2 {
    public static void b(AdTemplate adTemplate) {
    }
}
