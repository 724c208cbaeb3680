/*
 * Robolectric tests for WebViewActivity opened through WebViewActivity.start: it loads the landing
 * url, shows the page title, sends one signed report with the url and content id, notifies both
 * the runtime listener and the action callback, and steps back through history before finishing.
 * The test is the CloudCodeListener and, like the action callback, appends to one events list so
 * the order start, loaded, action can be checked.
 */
package com.alibaba.sdk.android.cloudcode;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.sdk.android.cloudcode.interact.AdInteractType;
import com.alibaba.sdk.android.cloudcode.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest implements CloudCodeRuntime.CloudCodeListener {
    private static final String URL = "https://landing.test/p";
    private CloudCodeServer server;
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new CloudCodeServer();
        app = RuntimeEnvironment.getApplication();
        CloudCodeRuntime.setError(null);
        CloudCodeRuntime.init(app, "ch", "md");
        // Set here and cleared in tearDown so that later tests do not receive these events.
        CloudCodeRuntime.setListener(this);
    }

    @After
    public void tearDown() {
        CloudCodeRuntime.setListener(null);
        server.stop();
    }

    @Override
    public void onOpenUrlStart() {
        events.add("start");
    }

    @Override
    public void onOpenUrlLoaded() {
        events.add("loaded");
    }

    private WebViewActivity open() {
        AdSlot slot = new AdSlot.Builder().slotId("slot1").slotType(AdSlotType.BANNER).build();
        // start only launches an intent; it is taken from the application shadow and the activity
        // is built from it.
        WebViewActivity.start(app, "ad1", "c1", "v1", slot, URL, (type, result) -> events.add("action " + type + " " + result));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void landingPageLoadsReportsAndNotifies() throws Exception {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.wv);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        // Only start has been recorded before the page finishes.
        assertEquals(1, events.size());

        shadow.getWebChromeClient().onReceivedTitle(webView, "Landing");
        assertEquals("Landing", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        // Finishing the page adds loaded, then the OPEN_URL_IN_APP action with result 1, and sends
        // a signed report whose data holds the url and c1.
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertEquals("start", events.get(0));
        assertEquals("loaded", events.get(1));
        assertEquals("action " + AdInteractType.OPEN_URL_IN_APP.code + " 1", events.get(2));
        CloudCodeServer.await(() -> !server.signedBodies.isEmpty());
        JSONObject data = new JSONObject(server.signedBodies.get(0).getString("data"));
        assertEquals(URL, data.getString("url"));
        assertEquals("c1", data.getString("adContentId"));

        // A second finish adds nothing, so the report and callbacks happen once per page.
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(3, events.size());
    }

    @Test
    public void backGoesBackInHistoryThenCloses() {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.wv);
        // While history exists, back calls goBack and keeps the activity; once it does not, back
        // finishes the activity.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.tvBack).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.findViewById(R.id.tvBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
