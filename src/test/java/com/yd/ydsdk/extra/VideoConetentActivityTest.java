/*
 * Starts the video content activity through Robolectric with channel, vuid, media and content-type
 * extras. It then checks that a fragment with an inflated view sits in the container, and that the
 * vuid extra ends up in the shared CommonUtil static. Before config init, the DAU and crash report
 * URLs are pointed at a local YdTestServer. tearDown stops that server and restores the default
 * uncaught-exception handler.
 */
package com.yd.ydsdk.extra;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.yd.YdTestServer;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.util.CommonUtil;
import com.yd.config.crash.CrashHandler;
import com.yd.ydsdk.R;
import com.yd.ydsdk.manager.YdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VideoConetentActivityTest {

    /**
     * Read when the test instance is built, before any init runs, so tearDown can put back the
     * handler that was the default then.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private YdTestServer server;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    @Test
    public void contentFragmentIsPlacedInTheContainer() throws Exception {
        server = new YdTestServer();
        // Both statics are set before init, so any report sent during or after it reaches the
        // local server.
        CommReportHelper.dauUrl = server.url("/log/newDau");
        CrashHandler.crashUrl = server.url("/log/crash");
        YdConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoConetentActivity.class)
                .putExtra("channelId", "ch").putExtra("vuid", "user7").putExtra("mediaId", "m1").putExtra("contentType", 1);

        // setup() drives the activity through create, start and resume, so the fragment
        // transaction has run and its view exists by the time of the asserts.
        VideoConetentActivity activity = Robolectric.buildActivity(VideoConetentActivity.class, intent).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(fragment);
        assertNotNull(fragment.getView());
        assertEquals("user7", CommonUtil.vuid);
    }
}
