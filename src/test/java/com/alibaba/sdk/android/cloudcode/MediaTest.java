package com.alibaba.sdk.android.cloudcode;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.alibaba.sdk.android.cloudcode.view.GifImageView;
import com.alibaba.sdk.android.cloudcode.view.VideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Base64;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private static final String GIF = "R0lGODlhAQABAIAAAP8AAAAA/yH/C05FVFNDQVBFMi4wAwEAAAAh+QQACgAAACwAAAAAAQABAAACAkQBACH5BAAKAAAALAAAAAABAAEAAAICTAEAOw==";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a private field by name; only fields declared on the owner's own class are found, not
     * inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifViewShowsFileAndPlays() throws Exception {
        File file = new File(app.getCacheDir(), "a.gif");
        FileOutputStream out = new FileOutputStream(file);
        out.write(Base64.getDecoder().decode(GIF));
        out.close();
        GifImageView view = new GifImageView(app, null);
        view.setFilePath(file.getAbsolutePath());
        assertNotNull(view.getDrawable());
        assertTrue(view.getDrawable() instanceof android.graphics.drawable.AnimatedImageDrawable);
        // play must leave the drawable running; stop and release are then called on the same view.
        view.play();
        assertTrue(((android.graphics.drawable.AnimatedImageDrawable) view.getDrawable()).isRunning());
        view.stop();
        view.release();
    }

    @Test
    public void videoPlaysMutedOncePreparedAndAskedTo() throws Exception {
        String path = new File(app.getCacheDir(), "v.mp4").getAbsolutePath();
        // MediaInfo(1000, 0) gives the fake media a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoTextureView view = new VideoTextureView(app);
        // The view's player field holds an object whose own player field is the MediaPlayer.
        MediaPlayer player = (MediaPlayer) field(field(view, "player"), "player");
        view.setVideo(path);
        SurfaceTexture texture = new SurfaceTexture(0);
        // The surface is made available by calling the listener directly; idling the main looper
        // then lets preparation finish, leaving the player PREPARED.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 10, 10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());

        view.play();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // A left volume of 0 shows playback starts muted.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        view.stop();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());

        // Destroying the texture returns true and leaves the view's surface invalid.
        Surface surface = (Surface) field(view, "surface");
        assertTrue(view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture));
        assertFalse(surface.isValid());
    }

    @Test
    public void videoWithMissingFileIsNotPrepared() throws Exception {
        String path = new File(app.getCacheDir(), "missing.mp4").getAbsolutePath();
        // Setting the data source for this path throws the registered IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("file://" + path), new IOException("missing"));
        VideoTextureView view = new VideoTextureView(app);
        MediaPlayer player = (MediaPlayer) field(field(view, "player"), "player");
        // EMULATE makes calls in an invalid state report errors the way a real player does instead
        // of failing the test.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        view.setVideo(path);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 10, 10);
        // With the failed data source, the player is still IDLE after the surface arrives.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }
}
