/*
 * Robolectric tests for CloudCodeInitializer and CloudCodeRuntime setup: ids passed directly or
 * read from manifest meta-data, a repeated init that changes nothing, and the error kept when an
 * id is missing. Ids written as id=value are expected back as just the value, for example id=ch1
 * gives ch1.
 */
package com.alibaba.sdk.android.cloudcode;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudCodeInitializerTest {
    private CloudCodeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new CloudCodeServer();
        app = RuntimeEnvironment.getApplication();
        // initialized is a static flag, so it is reset by reflection to let each test initialise
        // again.
        Field initialized = CloudCodeInitializer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        CloudCodeRuntime.setError(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes both ids into the application's meta-data under the cloudcode keys through
     * Robolectric's package manager shadow.
     */
    private void setMetaData(String channelId, String mediaId) {
        Bundle metaData = new Bundle();
        metaData.putString("com.alibaba.sdk.android.cloudcode.channelId", channelId);
        metaData.putString("com.alibaba.sdk.android.cloudcode.mediaId", mediaId);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = metaData;
    }

    @Test
    public void initWithIdsOnceSetsServerTime() throws Exception {
        CloudCodeInitializer.init(app, "id=ch1", "md1");
        assertTrue(CloudCodeRuntime.isReady());
        assertEquals("ch1", CloudCodeRuntime.getChannelId());
        assertEquals("md1", CloudCodeRuntime.getMediaId());
        // The server's settings reply sends ts 1700000000123, and the runtime's server time is
        // awaited until it reads 1700000000.
        CloudCodeServer.await(() -> CloudCodeRuntime.getSpConfig().getServerTime() == 1700000000L);
        assertEquals("ch1", server.startData.getString("channelId"));

        // A second init with other ids is ignored; the first channel id stays.
        CloudCodeInitializer.init(app, "ch2", "md2");
        assertEquals("ch1", CloudCodeRuntime.getChannelId());
    }

    @Test
    public void initWithIdsFromMetaData() throws Exception {
        setMetaData("id=ch3", "id=md3");
        CloudCodeInitializer.init(app);
        assertTrue(CloudCodeRuntime.isReady());
        assertEquals("ch3", CloudCodeRuntime.getChannelId());
        assertEquals("md3", CloudCodeRuntime.getMediaId());
    }

    @Test
    public void missingIdsGiveTheirErrors() {
        // With null arguments the ids come from meta-data; id= has no value after the prefix, so
        // the runtime is not ready, the channel error is kept and getChannelId throws
        // CloudCodeException.
        setMetaData("id=", "md4");
        CloudCodeRuntime.init(app, null, null);
        assertFalse(CloudCodeRuntime.isReady());
        assertTrue(CloudCodeRuntime.getError().toString().contains("渠道ID参数没有配置"));
        try {
            CloudCodeRuntime.getChannelId();
            fail();
        } catch (CloudCodeException expected) {
        }

        // Once the earlier error is cleared, an empty media id gives its own error.
        CloudCodeRuntime.setError(null);
        setMetaData("ch4", "");
        CloudCodeRuntime.init(app, null, null);
        assertTrue(CloudCodeRuntime.getError().toString().contains("媒体ID参数没有配置"));
    }
}
