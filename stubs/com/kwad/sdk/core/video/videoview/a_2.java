// Stand-in for the kwad SDK's video player (its listener type only).
package com.kwad.sdk.core.video.videoview;

public class a_2 {
    public interface b {
    }
}
