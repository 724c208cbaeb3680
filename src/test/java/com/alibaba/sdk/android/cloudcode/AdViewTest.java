/*
 * Robolectric tests for CloudCodeBaseLoadView hosted in a real activity, served by the local
 * CloudCodeServer. The test is the AdLoadListener and records each callback as a string in events,
 * so assertions check both which callbacks ran and in what order. attach sets the listener and
 * lays the view out at 600 by 400 inside the activity before any load, and the looper is driven
 * through CloudCodeServer.await.
 */
package com.alibaba.sdk.android.cloudcode;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.cloudcode.load.CloudCodeBaseLoadView;
import com.alibaba.sdk.android.cloudcode.style.banner.Banner3x2View;
import com.alibaba.sdk.android.cloudcode.webview.WebViewActivity;
import com.alibaba.sdk.android.error.ErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest implements AdLoadListener {
    private CloudCodeServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new CloudCodeServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudCodeRuntime.setError(null);
        CloudCodeRuntime.init(activity, "ch", "md");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdFailed(ErrorCode error) {
        events.add("failed " + error);
    }

    @Override
    public void onAdShow() {
        events.add("show");
    }

    @Override
    public void onAdClicked() {
        events.add("click");
    }

    @Override
    public void onAdClosed() {
        events.add("close");
    }

    private CloudCodeBaseLoadView attach(CloudCodeBaseLoadView view) {
        view.setAdLoadListener(this);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(600, 400));
        activity.setContentView(root);
        return view;
    }

    @Test
    public void viewFromXmlLoadsShowsClicksAndCloses() throws Exception {
        // Slot id and type come from XML attributes, with the type given as the string banner.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cloud_code_cc_slot_id, "slot1")
                .addAttribute(R.attr.cloud_code_cc_slot_type, "banner")
                .build();
        CloudCodeBaseLoadView view = attach(new CloudCodeBaseLoadView(activity, attrs));
        view.loadAd();
        CloudCodeServer.await(() -> events.contains("loaded"));
        // The first signed request carries slotId inside its data field, which is itself a JSON
        // string.
        assertEquals("slot1", new org.json.JSONObject(server.signedBodies.get(0).getString("data")).getString("slotId"));

        // A banner slot is rendered as a Banner3x2View placed as the view's first child, showing
        // the config title and an image for the material.
        Banner3x2View banner = (Banner3x2View) view.getChildAt(0);
        assertEquals("T", ((TextView) banner.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((ViewGroup) banner.findViewById(R.id.frlAdResource)).getChildAt(0) instanceof ImageView);
        // show can arrive after loaded, so a second wait is needed before the order is checked.
        CloudCodeServer.await(() -> events.contains("show"));
        assertEquals(Arrays.asList("loaded", "show"), events);

        // Hiding and showing the view again reports show a second time.
        view.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
        assertEquals(2, events.stream().filter("show"::equals).count());

        // Clicking the banner starts WebViewActivity with the config's landing url and its code
        // key c1 as extras.
        banner.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://landing.test/p", intent.getStringExtra("open_url"));
        assertEquals("c1", intent.getStringExtra("ad_content_id"));

        // The close button removes the banner from the view and reports close.
        banner.findViewById(R.id.btnClose).performClick();
        assertEquals(0, view.getChildCount());
        assertTrue(events.contains("close"));
    }

    @Test
    public void viewWithSlotFailsWhenSlotMissingAndStopsAfterDetach() throws Exception {
        // A view built without attributes takes its slot from setAdSlot; an empty id makes the
        // parameter error the first event.
        CloudCodeBaseLoadView view = attach(new CloudCodeBaseLoadView(activity));
        view.setAdSlot(new AdSlot.Builder().slotId("").slotType(AdSlotType.BANNER).build());
        view.loadAd();
        CloudCodeServer.await(() -> !events.isEmpty());
        assertTrue(events.get(0).contains("检查一下广告位的参数"));

        // With a valid slot but the view detached before loading, the material is still downloaded
        // once, yet after waiting and draining the main looper no further event arrives and
        // nothing is added to the view.
        view.setAdSlot(new AdSlot.Builder().slotId("slot1").slotType(AdSlotType.BANNER).build());
        ((FrameLayout) view.getParent()).removeView(view);
        view.loadAd();
        CloudCodeServer.await(() -> server.downloads.get() == 1);
        // The sleep and the idle give any late posted callback the chance to run before the counts
        // are checked.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(0, view.getChildCount());
    }
}
