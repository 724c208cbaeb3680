/*
 * Checks that YdConfig init fills the AdViewAdRegistry with adapter classes for one set of keys
 * while leaving another set unmapped. It also checks that a second init call keeps the channel set
 * by the first. Report and crash URLs are first pointed at a local YdTestServer, and tearDown
 * stops it and restores the default uncaught-exception handler.
 */
package com.yd.ydsdk.manager;

import com.yd.YdTestServer;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.util.CommonUtil;
import com.yd.config.crash.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class YdConfigTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private YdTestServer server;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    @Test
    public void initRegistersTheAdaptersWhoseSdkIsPresentOnce() throws Exception {
        server = new YdTestServer();
        CommReportHelper.dauUrl = server.url("/log/newDau");
        CrashHandler.crashUrl = server.url("/log/crash");
        YdConfig.getInstance().init(RuntimeEnvironment.getApplication(), "ch1", false);
        // Captured right after the first init, whatever value init derived from "ch1", so the
        // comparison after the second call does not depend on how the channel is formed.
        String channel = CommonUtil.channelId;

        AdViewAdRegistry registry = AdViewAdRegistry.getInstance();
        // Each key must resolve to a class; passing the key as the assertion message makes a
        // failure name it.
        for (String key : new String[]{"s2s_1", "s2s_2", "s2s_3", "s2s_5", "s2s_7", "s2s_8", "s2s_10", "s2s_12", "s2s_99",
                "ow_5", "tt_1", "tt_2", "tt_3", "tt_5", "tt_6", "tt_7", "tt_10", "tt_12", "sb_5", "sb_7",
                "ks_3", "ks_5", "ks_7", "ks_12", "ks_content", "txsh_10"}) {
            assertNotNull(key, registry.getClassByKey(key));
        }
        // These keys must stay unmapped after init.
        for (String key : new String[]{"gdt_5", "hl_5", "jd_7", "ta_2"}) {
            assertNull(key, registry.getClassByKey(key));
        }

        // A second init with another channel and the flag flipped must leave the channel from the
        // first call in place.
        YdConfig.getInstance().init(RuntimeEnvironment.getApplication(), "ch2", true);
        assertEquals(channel, CommonUtil.channelId);
    }
}
