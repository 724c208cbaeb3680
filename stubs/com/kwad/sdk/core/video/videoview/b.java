// Stand-in for the kwad SDK's video view: keeps its play state, plays nothing.
package com.kwad.sdk.core.video.videoview;

public class b {
    public boolean playing;
    public int starts;
    public com.kwad.sdk.contentalliance.detail.video.b logParam;

    public boolean d() {
        return playing;
    }

    public void setKsPlayLogParam(com.kwad.sdk.contentalliance.detail.video.b logParam) {
        this.logParam = logParam;
    }

    // (re)starts the video
    public void a() {
        playing = true;
        starts++;
    }
}
