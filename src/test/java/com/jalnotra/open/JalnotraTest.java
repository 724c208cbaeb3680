/*
 * Robolectric tests for the load paths of the banner, interstitial and splash managers. One Events
 * list implements all three listener interfaces and records each callback as a short word, so each
 * test checks the exact order of callbacks. Loading posts its work to the main looper, and
 * callbacks only arrive when a test idles it, which is why each test can set its listener after
 * the load call.
 */
package com.jalnotra.open;

import android.app.Activity;
import android.widget.FrameLayout;

import com.jalnotra.open.interfaces.AdViewBannerListener;
import com.jalnotra.open.interfaces.AdViewInstlListener;
import com.jalnotra.open.interfaces.AdViewSpreadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JalnotraTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Events events = new Events();

    @Test
    public void bannerLoadShowsAdViewAndReportsClick() {
        BannerManagerImpl banner = new BannerManagerImpl();
        banner.loadBannerAd(activity, "app", "pos", 0);
        banner.setBannerListener(events);
        // Nothing has been delivered before idling, so the listener set after load still receives
        // every callback.
        assertTrue(events.isEmpty());
        shadowOf(getMainLooper()).idle();
        assertTrue(banner.getBannerLayout() instanceof a.a.b.b);
        banner.getBannerLayout().performClick();
        assertEquals(Arrays.asList("received", "displayed", "clicked"), events);
    }

    @Test
    public void instlLoadIsReadyAndShowDisplays() {
        InstlManagerImpl instl = new InstlManagerImpl();
        instl.loadInstlAd(activity, "app", "pos", false);
        instl.setInstlListener(events);
        shadowOf(getMainLooper()).idle();
        // Loading ends at ready; displayed only comes when showInstl is called, as the third
        // entry.
        assertEquals(Arrays.asList("received", "ready"), events);
        instl.showInstl(activity);
        assertEquals("displayed", events.get(2));
    }

    @Test
    public void spreadLoadRendersIntoContainer() {
        FrameLayout container = new FrameLayout(activity);
        SpreadManagerImpl spread = new SpreadManagerImpl();
        spread.loadSpreadAd(activity, "app", "pos", container);
        spread.setSpreadListener(events);
        shadowOf(getMainLooper()).idle();
        // The splash view is added to the given container, and render comes between received and
        // displayed.
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("received", "render", "displayed"), events);
    }

    @Test
    public void emptyIdLogsAndBuildsNothing() {
        ShadowLog.clear();
        BannerManagerImpl banner = new BannerManagerImpl();
        // Each manager gets one bad id: an empty app id for the banner, a null position id for the
        // interstitial and a null app id for the splash.
        banner.loadBannerAd(activity, "", "pos", 0);
        InstlManagerImpl instl = new InstlManagerImpl();
        instl.loadInstlAd(activity, "app", null, false);
        instl.setInstlListener(events);
        SpreadManagerImpl spread = new SpreadManagerImpl();
        FrameLayout container = new FrameLayout(activity);
        spread.loadSpreadAd(activity, null, "pos", container);
        spread.setSpreadListener(events);
        shadowOf(getMainLooper()).idle();
        assertNull(banner.getBannerLayout());
        assertEquals(0, container.getChildCount());
        assertTrue(events.isEmpty());
        // Each of the three bad loads writes one log under the jalnotra tag, and none of them
        // reaches a listener.
        assertEquals(3, ShadowLog.getLogsForTag("jalnotra").size());
    }

    /**
     * Extends ArrayList so assertions can compare it directly with Arrays.asList; a failure is
     * recorded as the word failed plus its message.
     */
    private static class Events extends ArrayList<String>
            implements AdViewBannerListener, AdViewInstlListener, AdViewSpreadListener {
        public void onAdReady() { add("ready"); }
        public void onAdDisplayed() { add("displayed"); }
        public void onAdClosed() { add("closed"); }
        public void onAdClicked() { add("clicked"); }
        public void onAdReceived() { add("received"); }
        public void onAdFailedReceived(String errMsg) { add("failed " + errMsg); }
        public void onRenderSuccess() { add("render"); }
        public void onAdSpreadPrepareClosed() { add("prepareClosed"); }
    }
}
