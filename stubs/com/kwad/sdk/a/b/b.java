// Stand-in for the kwad SDK's interstitial call-back holder (a type only).
package com.kwad.sdk.a.b;

public class b {
}
