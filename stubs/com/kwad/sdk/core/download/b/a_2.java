// Stand-in for the kwad SDK's ad click/download handler: no download, the click callback runs at once.
package com.kwad.sdk.core.download.b;

import android.content.Context;

import com.kwad.sdk.core.response.model.AdTemplate;

public class a_2 {
    public interface a_3 {
        void a();
    }

    public static int a(Context context, AdTemplate adTemplate, a_3 callback, b helper, boolean enableClick) {
        if (callback != null) {
            callback.a();
        }
        return 0;
    }
}
