// Stand-in for the kwad SDK's view utilities.
package com.kwad.sdk.utils;

import android.content.Context;
import android.view.View;

public class at {
    public static Context a(View view) {
        return view == null ? null : view.getContext();
    }
}
