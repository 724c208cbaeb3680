// Stand-in for the kwad SDK's ad info.
package com.kwad.sdk.core.response.model;

public class AdInfo {
    public String videoUrl;
}
