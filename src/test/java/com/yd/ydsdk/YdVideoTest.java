/*
 * Tests for YdVideo reward-video requests. setUp points the SDK's server, daily-active and crash
 * URLs at YdTestServer, initialises YdConfig and ConfigLib, and registers one S2S video ad. Each
 * request registers a rations answer, then builds, requests and waits for "prepared". A ration's
 * typeKey picks an adapter. A missing or failing one moves on to the next ration and then to S2S,
 * which plays in S2SVideoActivity. Listener events are recorded in order.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.yd.YdTestServer;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.common.helper.CommReportHelper;
import com.yd.config.ConfigLib;
import com.yd.config.crash.CrashHandler;
import com.yd.config.exception.YdError;
import com.yd.config.utils.YdConstant;
import com.yd.s2s.S2SVideoActivity;
import com.yd.ydsdk.manager.YdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YdVideoTest {

    private YdTestServer server;
    /**
     * Saved and restored in tearDown so a default handler changed during a test does not carry
     * over.
     */
    private Thread.UncaughtExceptionHandler original;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    private final AdViewVideoListener listener = new AdViewVideoListener() {
        public void onAdShow() { events.add("show"); }
        public void onAdClose() { events.add("close"); }
        public void onVideoPrepared() { events.add("prepared"); }
        public void onVideoReward() { events.add("reward"); }
        public void onVideoCompleted() { events.add("completed"); }
        public void onAdClick(String clickUrl) { events.add("click"); }
        public void onSkipVideo() { events.add("skip"); }
        public void onAdFailed(YdError error) { events.add("failed " + error.getMsg()); }
    };

    @Before
    public void setUp() throws Exception {
        server = new YdTestServer();
        // An empty path gives the bare base URL, under which /sdk/rations and /sdk/s2s are
        // answered.
        YdConstant.SERVER_URL = server.url("");
        CommReportHelper.dauUrl = server.url("/log/newDau");
        CrashHandler.crashUrl = server.url("/log/crash");
        original = Thread.getDefaultUncaughtExceptionHandler();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YdConfig.getInstance().init(activity, "ch", false);
        ConfigLib.getInstance().initConfig(activity);
        // One ad whose video and four playing-notice URLs are on the server, so the S2S tests can
        // await each notice.
        String ad = "[{\"video_url\":\"" + server.url("/v.mp4") + "\",\"click_url\":\"https://landing.example\","
                + "\"playing_start_notice_urls\":[\"" + server.url("/vstart") + "\"],"
                + "\"playing_end_notice_urls\":[\"" + server.url("/vend") + "\"],"
                + "\"playing_skip_notice_urls\":[\"" + server.url("/vskip") + "\"],"
                + "\"playing_close_notice_urls\":[\"" + server.url("/vclose") + "\"]}]";
        server.answer("/sdk/s2s", ad);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    private YdVideo request(String rations, boolean skip) {
        return request("k1", rations, skip);
    }

    private YdVideo request(String key, String rations, boolean skip) {
        // Re-registered on every request, so one test can request twice with different rations.
        server.answer("/sdk/rations", rations);
        YdVideo video = new YdVideo.Builder(activity).setKey(key).setVideoListener(listener)
                .setSkipEnabled(skip).setSkipDelayMillisecond(1000).build();
        video.requestRewardVideo();
        // Waits for the first event, which must be "prepared", with the video reported ready.
        YdTestServer.waitFor(() -> !events.isEmpty());
        assertEquals("prepared", events.get(0));
        assertTrue(video.isReady());
        return video;
    }

    private ActivityController<S2SVideoActivity> showS2s(YdVideo video) {
        video.show();
        // show() starts S2SVideoActivity from the host activity. Building it with setup fires
        // "show" and the start notice.
        ActivityController<S2SVideoActivity> controller = Robolectric.buildActivity(S2SVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals(Arrays.asList("prepared", "show"), events);
        server.await("GET /vstart");
        return controller;
    }

    @Test
    public void chosenAdapterPreparesAndShows() {
        // With tt_5, show runs the whole sequence during the call, and after it the video is no
        // longer ready; S2S is never asked.
        YdVideo video = request("[{\"typeKey\":\"tt_5\",\"weight\":1,\"advertiserId\":1}]", false);
        video.show();
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
        assertFalse(video.isReady());
        assertFalse(server.has("GET /sdk/s2s"));
    }

    @Test
    public void missingAdapterRollsOverToNextRationThenS2s() {
        // gdt_5 has no adapter, so the request rolls over to sb_5 even at weight 0 without
        // reaching S2S. With only gdt_5 listed, S2S is asked with key k1 and type 5.
        request("[{\"typeKey\":\"gdt_5\",\"weight\":1,\"advertiserId\":1},{\"typeKey\":\"sb_5\",\"weight\":0,\"advertiserId\":2}]", false);
        assertFalse(server.has("GET /sdk/s2s"));

        events.clear();
        request("[{\"typeKey\":\"gdt_5\",\"weight\":1,\"advertiserId\":1}]", false);
        server.await("GET /sdk/s2s?key=k1&type=5");
    }

    @Test
    public void failedAdapterFallsBackToS2sWhichFailsWithoutAds() {
        // With an empty key the tt_5 adapter fails, and S2S is asked with an empty key.
        request("", "[{\"typeKey\":\"tt_5\",\"weight\":1,\"advertiserId\":1}]", false);
        server.await("GET /sdk/s2s?key=&type=5");

        events.clear();
        // Empty rations and an empty S2S answer give exactly one failure event.
        server.answer("/sdk/rations", "[]");
        server.answer("/sdk/s2s", "[]");
        new YdVideo.Builder(activity).setKey("k1").setVideoListener(listener).build().requestRewardVideo();
        YdTestServer.waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed 暂无广告"), events);
    }

    @Test
    public void s2sVideoPlaysToTheEndInItsActivity() {
        ActivityController<S2SVideoActivity> controller = showS2s(request("[]", false));
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The content's first child is the VideoView. Firing its completion listener by hand
        // finishes the screen, and destroy adds "close" and the end and close notices.
        shadowOf((VideoView) content.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Arrays.asList("prepared", "show", "completed", "reward", "close"), events);
        server.await("GET /vend");
        server.await("GET /vclose");
    }

    @Test
    public void skipViewAppearsAfterTheDelayAndSkips() {
        ActivityController<S2SVideoActivity> controller = showS2s(request("[]", true));
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // Before the 1000 ms delay set on the builder there is one child; after it, the skip view
        // is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View skip = content.getChildAt(1);
        assertEquals("跳过", ((TextView) skip).getText().toString());

        // Skipping finishes the screen with only "skip" after "show", with no completed, reward or
        // close event.
        skip.performClick();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Arrays.asList("prepared", "show", "skip"), events);
        server.await("GET /vskip");
    }

    @Test
    public void oneLifecycleCallbackPerVideoRemovedAtDestroy() throws Exception {
        // Application's private callback list is read by reflection. A second request on the same
        // video still adds just one callback, and destroy removes it.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(activity.getApplication());
        int before = callbacks.size();
        YdVideo video = request("[]", false);
        events.clear();
        video.requestRewardVideo();
        YdTestServer.waitFor(() -> !events.isEmpty());
        assertEquals(before + 1, callbacks.size());
        video.destroy();
        assertEquals(before, callbacks.size());
    }

    @Test
    public void noNetworkFails() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network fails during the call, without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        new YdVideo.Builder(activity).setKey("k1").setVideoListener(listener).build().requestRewardVideo();
        assertEquals(Arrays.asList("failed 无网络连接"), events);
    }
}
