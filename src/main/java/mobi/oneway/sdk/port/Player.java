/*
 * Has no native player: getVideoPlayerView always returns null.
 */
package mobi.oneway.sdk.port;

import android.view.View;

/**
 * 视频播放器接口：视频由Web模板在WebView中播放，没有原生播放器视图
 */
public class Player {

    public static View getVideoPlayerView() {
        return null;
    }
}
