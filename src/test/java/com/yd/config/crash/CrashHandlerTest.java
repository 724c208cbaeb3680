/*
 * Tests for CrashHandler. init makes it the default uncaught-exception handler with a channel and
 * version. On a crash it saves one file under YdConstant.Crash.getPath and passes the throwable on
 * to the handler that was set before. uploadCrashLog posts the saved crash as JSON and then
 * deletes it, and removeCrashLog deletes saved crashes. setUp installs a recording handler before
 * init, and tearDown restores the original.
 */
package com.yd.config.crash;

import android.app.Application;

import com.yd.YdTestServer;
import com.yd.config.ConfigLib;
import com.yd.config.utils.YdConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private YdTestServer server;
    private Thread.UncaughtExceptionHandler original;
    private final List<Throwable> previous = new ArrayList<>();
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = new YdTestServer();
        Application app = RuntimeEnvironment.getApplication();
        ConfigLib.getInstance().initConfig(app);
        CrashHandler.crashUrl = server.url("/log/crash");
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before init so CrashHandler finds it as the handler to forward to; previous
        // collects what is forwarded.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        CrashHandler.getInstance().init(app, "ch1", "1.0");
        dir = new File(YdConstant.Crash.getPath(app));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    private void crash() {
        RuntimeException boom = new RuntimeException("boom");
        // Called directly on the current thread rather than thrown, so the test keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, previous.get(previous.size() - 1));
        // The count of one holds only if the crash directory starts each test empty.
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void crashIsSavedUploadedAndDeleted() throws Exception {
        crash();
        CrashHandler.getInstance().uploadCrashLog();

        String request = server.await("POST /log/crash");
        // The JSON body starts at the first '{' of the recorded "POST uri body" line.
        JSONObject body = new JSONObject(request.substring(request.indexOf('{')));
        assertEquals("ch1", body.getString("channel"));
        assertEquals("1.0", body.getString("sdk_version"));
        assertTrue(body.getString("message").contains("boom"));
        assertTrue(body.getJSONObject("device_info").has("connectionType"));
        // Deletion follows the upload reply, so it is awaited.
        YdTestServer.waitFor(() -> dir.listFiles().length == 0);
    }

    @Test
    public void removeCrashLogDeletesSavedCrashes() {
        crash();
        CrashHandler.getInstance().removeCrashLog();
        // Checked at once, so removeCrashLog deletes during the call.
        assertEquals(0, dir.listFiles().length);
    }
}
