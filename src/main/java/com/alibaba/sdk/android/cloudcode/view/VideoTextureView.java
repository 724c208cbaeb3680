/*
 * Plays a muted video from a URL or local file on a TextureView through the Apollo media player,
 * and is Playable so the banner can drive it. Three events must all happen before playback:
 * setVideo sets the source, the surface texture becomes available, and play is requested. Each
 * event sets a bit in stateFlags and calls tryPrepare or tryStart, so they may arrive in any
 * order. prepareAsync runs once source and surface exist, and start runs once the player has
 * reported prepared and play was requested.
 */
package com.alibaba.sdk.android.cloudcode.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.UCMobile.Apollo.IVideoStatistic;
import com.UCMobile.Apollo.MediaPlayer;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.util.ContextInitializer;
import com.alibaba.sdk.android.logger.ILog;

import java.io.IOException;
import java.util.HashMap;

public class VideoTextureView extends TextureView implements Playable {

    private com.UCMobile.Apollo.MediaPlayer player;
    private Surface surface;
    private ILog logger = CloudCodeLog.getLogger(this);
    /**
     * Null until isSupported first runs, then caches the answer for all instances.
     */
    private static Boolean supported = null;

    /**
     * Bits: 0x1 source set, 0x2 surface ready, 0x4 prepare called, 0x8 prepared, 0x10 play
     * requested; this class only ever sets bits, never clears them.
     */
    private int stateFlags = 0;

    public VideoTextureView(Context context) {
        super(context);
        setupListeners(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners(context);
    }

    private void setupListeners(Context context) {
        player = new com.UCMobile.Apollo.MediaPlayer(context);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int width = player.getVideoWidth();//得到视频宽
                int height = player.getVideoHeight();//得到视频高
                logger.d("width : " + width + " height : " + height);
                // Marks prepared; if play was already requested, playback starts at once.
                stateFlags |= 0x8;
                tryStart();
            }
        });
        this.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                logger.d("onSurfaceTextureAvailable");
                // Wraps the texture so the player can draw on it; this Surface is released again
                // in onSurfaceTextureDestroyed.
                VideoTextureView.this.surface = new Surface(surface);
                stateFlags |= 0x2;
                tryPrepare();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                VideoTextureView.this.surface.release();
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

    }

    public static boolean isSupported() {
        if (supported != null) {
            return supported;
        }
        try {
            // Only checks that the Apollo player class can be loaded, so the answer reflects the
            // classpath, not whether a given video will play.
            Class.forName("com.UCMobile.Apollo.MediaPlayer");
            supported = true;
        } catch (ClassNotFoundException e) {
            supported = false;
        }
        return supported;
    }

    private void tryPrepare() {
        // Needs both source (0x1) and surface (0x2); flags of 0x1 after setVideo wait until the
        // surface arrives and makes them 0x3.
        if ((stateFlags & 0x3) == 0x3) {
            stateFlags |= 0x4;
            player.setSurface(surface);
            logger.d("prepareAsync");
            player.prepareAsync();
        }
    }

    private void tryStart() {
        // Needs prepared (0x8) and play requested (0x10), that is, flags containing 0x18.
        if ((stateFlags & (0x8 | 0x10)) == (0x8 | 0x10)) {
            // do start
            logger.d("play");
            player.setVolume(0, 0);//设置为静音
            player.start();
        }
    }

    @Override
    public void play() {
        stateFlags |= 0x10;
        tryStart();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching stops playback without releasing the player; release stays the caller's job.
        player.stop();
    }

    public void setSourceUrl(String url) {
        // Registers a statistics hook: each upload from the player is forwarded together with this
        // url, and the hook always returns true.
        player.setStatisticHelper(new IVideoStatistic() {
            @Override
            public boolean upload(HashMap<String, String> hashMap) {
                ContextInitializer.uploadStatistic(url, hashMap);
                return true;
            }
        });
    }

    public void setVideo(String filePath) {
        try {
            if (filePath.startsWith("http")) {
                player.setDataSource(filePath);
            } else {
                player.setDataSource("file://" + filePath);
            }
        } catch (IOException e) {
            // On failure the source bit stays unset, so prepare never runs for this path.
            e.printStackTrace();
            return;
        }
        stateFlags |= 0x1;
        tryPrepare();
    }
}
