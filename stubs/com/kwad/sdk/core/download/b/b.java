// Stand-in for the kwad SDK's download helper (a type only).
package com.kwad.sdk.core.download.b;

public class b {
}
