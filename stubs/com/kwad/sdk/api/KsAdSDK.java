// Stand-in for the Kuaishou ad SDK's entry class: empty, its presence enables yd's Kuaishou adapters
package com.kwad.sdk.api;

public class KsAdSDK {
}
