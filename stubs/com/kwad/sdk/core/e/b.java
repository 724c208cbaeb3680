// Stand-in for the kwad SDK's presenter base class.
package com.kwad.sdk.core.e;

public class b {
    // releases the presenter
    public void a() {
    }
}
