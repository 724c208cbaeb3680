/*
 * Robolectric tests for AdLoader against the local CloudCodeServer: a valid slot yields the served
 * config with its material fetched once and reused, and invalid slots fail with the parameter
 * error. The test class is itself the LoadCallback, keeping the last success or failure in fields
 * that load resets before each call.
 */
package com.alibaba.sdk.android.cloudcode;

import android.app.Application;

import com.alibaba.sdk.android.cloudcode.load.AdConfig;
import com.alibaba.sdk.android.cloudcode.load.AdLoader;
import com.alibaba.sdk.android.cloudcode.load.LoadCallback;
import com.alibaba.sdk.android.cloudcode.model.Material;
import com.alibaba.sdk.android.cloudcode.storage.SharedStorage;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.error.ErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest implements LoadCallback {
    private CloudCodeServer server;
    private Application app;
    private AdConfig loaded;
    private ErrorCode failed;

    @Before
    public void setUp() throws Exception {
        // The server is created first so that ServerConfig.baseUrl already points at its port when
        // the runtime is initialised.
        server = new CloudCodeServer();
        app = RuntimeEnvironment.getApplication();
        // Clears any error left in the shared runtime by an earlier test before initialising
        // again.
        CloudCodeRuntime.setError(null);
        CloudCodeRuntime.init(app, "ch", "md");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onSuccess(AdConfig config) {
        loaded = config;
    }

    @Override
    public void onFailure(ErrorCode error) {
        failed = error;
    }

    private void load(AdSlot slot) {
        loaded = null;
        failed = null;
        // No wait follows loadAd, so the assertions that read loaded and failed straight after a
        // call expect the callback to have run by then.
        new AdLoader.Builder().setContext(app).setSlot(slot)
                .setConfigCache(CloudCodeRuntime.getAdCache())
                .setCacheCleaner(CloudCodeRuntime.getResCache())
                .setListener(this)
                .setExecutor(TaskExecutor.getExecutor())
                .setTimeSource(CloudCodeRuntime.getSpConfig())
                .build().loadAd();
    }

    @Test
    public void loadFetchesConfigAndReusesDownloadedMaterial() {
        AdSlot slot = new AdSlot.Builder().slotId("slot1").slotType(AdSlotType.BANNER).build();
        load(slot);
        assertNull(failed);
        assertEquals("ad1", loaded.getAdId());
        assertEquals("T", loaded.getData().getTitle());
        Material material = loaded.getData().getMaterials().get(0);
        assertTrue(new File(material.getLocalPath()).exists());
        // Exactly one request has reached the server's /m/ path, and the slot's stored entry holds
        // ad1.
        assertEquals(1, server.downloads.get());
        assertEquals("ad1", new SharedStorage(app).getEntries("slot1").get(0).getAdId());

        // Second load of the same slot: the local path is unchanged and the download count stays
        // at 1, so the file on disk is reused.
        load(slot);
        assertEquals(material.getLocalPath(), loaded.getData().getMaterials().get(0).getLocalPath());
        assertEquals(1, server.downloads.get());
    }

    @Test
    public void badSlotGivesParamMissingError() {
        // A null slot, an empty slot id and the UNKNOWN type each give the same parameter error,
        // and none of them reaches onSuccess.
        load(null);
        assertTrue(failed.toString().contains("检查一下广告位的参数"));
        load(new AdSlot.Builder().slotId("").slotType(AdSlotType.BANNER).build());
        assertTrue(failed.toString().contains("检查一下广告位的参数"));
        load(new AdSlot.Builder().slotId("s").slotType(AdSlotType.UNKNOWN).build());
        assertTrue(failed.toString().contains("检查一下广告位的参数"));
        assertNull(loaded);
    }
}
