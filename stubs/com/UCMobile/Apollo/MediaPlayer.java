// Stand-in for the UC Apollo video player, on top of android.media.MediaPlayer.
package com.UCMobile.Apollo;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;

public class MediaPlayer {
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private IVideoStatistic statistic;
    private String source;

    public MediaPlayer(Context context) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    public void setDataSource(String path) throws IOException {
        source = path;
        player.setDataSource(path);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void start() {
        player.start();
    }

    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException ignore) {
        }
    }

    public void release() {
        if (statistic != null) {
            HashMap<String, String> stat = new HashMap<>();
            stat.put("source", source);
            statistic.upload(stat);
        }
        player.release();
    }

    public void setStatisticHelper(IVideoStatistic statistic) {
        this.statistic = statistic;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }
}
