/*
 * Tests for CommLayoutHelper.viewManager, which takes a weak context reference, a key, an ad list,
 * a number, a width, a height and an OnYqAdListener. Listener callbacks are appended to received
 * in arrival order. Every ad's image and notice URLs point at YdTestServer, so the tests can wait
 * for the image fetch and for the before-impression, impression and click reports.
 */
package com.yd.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.YdTestServer;
import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.ConfigLib;
import com.yd.config.exception.YdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommLayoutHelperTest {

    private YdTestServer server;
    private Activity activity;
    /**
     * Holds views, "click <url>" strings, ad lists and "failed <msg>" strings, in the order the
     * listener gets them.
     */
    private final List<Object> received = new ArrayList<>();
    private final OnYqAdListener listener = new OnYqAdListener() {
        @Override
        public void onAdViewReceived(View view) {
            received.add(view);
        }

        @Override
        public void onAdClick(String clickUrl) {
            received.add("click " + clickUrl);
        }

        @Override
        public void onNativeAdReceived(List<AdInfoPoJo> list) {
            received.add(list);
        }

        @Override
        public void onAdFailed(YdError error) {
            received.add("failed " + error.getMsg());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new YdTestServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigLib.getInstance().initConfig(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The creative type is "1" in the image tests and "2" in the native test. Each notice list is
     * one server URL, so await can match it.
     */
    private AdInfoPoJo ad(String creativeType) {
        AdInfoPoJo ad = new AdInfoPoJo();
        ad.creative_type = creativeType;
        ad.adtype = "0";
        ad.img_url = server.url("/img.png");
        ad.click_url = "https://landing.example/page";
        ad.before_impress_notice_urls = Collections.singletonList(server.url("/before"));
        ad.impress_notice_urls = Collections.singletonList(server.url("/imp"));
        ad.click_notice_urls = Collections.singletonList(server.url("/clk"));
        return ad;
    }

    @Test
    public void imageAdIsSizedReportedAndClickJumps() {
        // A short body is registered for the image path; a view is still delivered.
        server.answers.put("/img.png", new byte[]{1, 2, 3});
        // The number 2 with 300 by 200 yields a laid-out image view.
        new CommLayoutHelper().viewManager(new WeakReference<Context>(activity), "key", Collections.singletonList(ad("1")), 2, 300, 200, listener);

        // The view arrives after the image fetch, on the main looper, so waitFor pumps it.
        YdTestServer.waitFor(() -> !received.isEmpty());
        server.await("GET /before");
        server.await("GET /imp");
        // The delivered view is a RelativeLayout whose first child is the ImageView, sized to the
        // requested 300 by 200.
        View image = ((RelativeLayout) received.get(0)).getChildAt(0);
        assertTrue(image instanceof ImageView);
        assertEquals(300, image.getLayoutParams().width);
        assertEquals(200, image.getLayoutParams().height);

        // One click gives onAdClick with click_url, a GET to the click notice, and an ACTION_VIEW
        // intent to the landing page.
        image.performClick();
        assertEquals("click https://landing.example/page", received.get(1));
        server.await("GET /clk");
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("https://landing.example/page", jump.getDataString());
    }

    @Test
    public void closedScreenBuildsNoViewAndALateImageStillLaysOut() {
        WeakReference<Context> closed = new WeakReference<Context>(activity);
        // A reference cleared before the call yields nothing. This is checked at once, without
        // waiting.
        closed.clear();
        new CommLayoutHelper().viewManager(closed, "key", Collections.singletonList(ad("1")), 2, 300, 200, listener);
        assertTrue(received.isEmpty());

        server.answers.put("/img.png", new byte[]{1, 2, 3});
        WeakReference<Context> closing = new WeakReference<Context>(activity);
        new CommLayoutHelper().viewManager(closing, "key", Collections.singletonList(ad("1")), 2, 300, 200, listener);
        // Clearing the reference after the call, while the image is still loading, does not stop
        // the view from arriving.
        closing.clear();
        YdTestServer.waitFor(() -> !received.isEmpty());
        assertTrue(received.get(0) instanceof RelativeLayout);
    }

    @Test
    public void nativeAdIsHandedOn() {
        List<AdInfoPoJo> ads = Collections.singletonList(ad("2"));
        // With the number 3 and zero size, the same list is passed to onNativeAdReceived during
        // the call, with no wait.
        new CommLayoutHelper().viewManager(new WeakReference<Context>(activity), "key", ads, 3, 0, 0, listener);
        assertEquals(Collections.singletonList(ads), received);
    }
}
