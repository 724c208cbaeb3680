/*
 * Robolectric tests for InterstitialPresenter's click and release handling. setUp gives the
 * presenter an ad template, a dialog that is already showing and a listener that counts clicks.
 * The tests advance the paused main looper by exact durations to check when the dialog closes.
 */
package com.kwad.sdk.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KwadPresenterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final View view = new View(activity);
    private final InterstitialPresenter presenter = new InterstitialPresenter();
    private int clicks;

    @Before
    public void setUp() {
        // Clears the static record of reported clicks, so get(0) below is this test's click and
        // the empty check in the video test holds.
        com.kwad.sdk.core.report.a_2.clicks.clear();
        presenter.adTemplate = new AdTemplate();
        presenter.dialog = new Dialog(activity);
        presenter.dialog.show();
        presenter.adInteractionListener = new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                clicks++;
            }
        };
    }

    @Test
    public void clickReportsNotifiesAndDismissesLater() {
        presenter.a(view, false);
        // The call with false must not notify the listener.
        assertEquals(0, clicks);

        presenter.a(view, true);
        assertEquals(1, clicks);
        assertEquals(presenter.adTemplate, com.kwad.sdk.core.report.a_2.clicks.get(0));
        // Idling 499 ms and then 1 ms more pins the delayed dismiss at exactly 500 ms after the
        // click.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(presenter.dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(presenter.dialog.isShowing());
    }

    @Test
    public void clickOnPlayingVideoRestartsIt() {
        presenter.adTemplate.adInfo.videoUrl = "video.mp4";
        presenter.videoView = new com.kwad.sdk.core.video.videoview.b();
        presenter.videoView.playing = true;
        presenter.a(view, true);
        // With a video playing, the click is expected to restart it once, with the template in its
        // log param, instead of notifying the listener or reporting a click.
        assertEquals(1, presenter.videoView.starts);
        assertSame(presenter.adTemplate, presenter.videoView.logParam.adTemplate);
        assertEquals(0, clicks);
        assertTrue(com.kwad.sdk.core.report.a_2.clicks.isEmpty());
    }

    @Test
    public void releaseDropsPendingDismissAndListeners() {
        presenter.a(new com.kwad.sdk.core.video.videoview.a_2.b() {});
        presenter.a(view, true);
        presenter.a();
        assertTrue(presenter.videoListeners.isEmpty());
        // A full second passes and the dialog still shows, so the no-argument call must have
        // removed the pending dismiss.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(presenter.dialog.isShowing());
    }
}
