// Stand-in for the kwad SDK's click report: keeps the reported templates instead of sending them.
package com.kwad.sdk.core.report;

import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.t;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final List<AdTemplate> clicks = new ArrayList<>();

    public static void a(AdTemplate adTemplate, t.a_2 params) {
        clicks.add(adTemplate);
    }
}
