/*
 * Starts an AdServer over a local directory, launches DemoActivity under Robolectric with that
 * server's base URL, then keeps both real time and the main looper moving for about five seconds
 * before stopping the server. Nothing is asserted; the run fails only if something throws.
 */
package com.example.adsdemo;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the example app under Robolectric against the stand-in ad server (stubs/adserver). */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(new File("stubs/adserver")).start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class)
                .putExtra(DemoActivity.EXTRA_SERVER, server.getBaseUrl());
        // setup drives the activity through create, start and resume, which runs onCreate and
        // every load helper.
        Robolectric.buildActivity(DemoActivity.class, intent).setup();
        // 50 rounds of 100 ms: sleep gives background threads real time for network calls, and
        // idleFor runs main-thread posts such as AdController's handler callbacks.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.stop();
    }
}
