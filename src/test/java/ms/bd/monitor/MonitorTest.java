/*
 * Tests the monitor bootstrap against a Robolectric application context. registerHandlers fills
 * HandlerRegistry with handler instances keyed by integer codes, and the one under 131073 is the
 * SDK monitor handler. Other tests send it config JSON, events and session timings through handle,
 * then inspect the reports list of the SDKMonitor found under APP_ID. tearDown clears the static
 * AbstractMonitorHandler instance, which the session timer reads.
 */
package ms.bd.monitor;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.mobsec.matrix.net.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    /**
     * The empty key maps to one URL on port 1, and the servers end up stored under APP_ID.
     */
    private static final String CONFIG = "{\"\":[\"http://127.0.0.1:1/monitor\"]}";
    /**
     * The JSON text of that URL list with slashes escaped; it is the key under which the utilities
     * store both server lists and the monitor instance.
     */
    private static final String APP_ID = "[\"http:\\/\\/127.0.0.1:1\\/monitor\"]";

    @Before
    public void setUp() {
        // The context is set before registering, so handlers created there can reach the
        // application.
        AppContextHolder.get().setContext(RuntimeEnvironment.getApplication());
        MonitorBootstrap.registerHandlers();
    }

    @After
    public void tearDown() {
        // Clears the static handler so a later test does not see this test's instance.
        AbstractMonitorHandler.setInstance(null);
    }

    private AbstractMonitorHandler monitor() {
        return (AbstractMonitorHandler) HandlerRegistry.get(131073);
    }

    @Test
    public void registerHandlersPicksClientsFromClasspath() {
        assertTrue(HandlerRegistry.get(65537) instanceof LogHandler);
        assertTrue(HandlerRegistry.get(65540) instanceof TraceHandler);
        assertTrue(HandlerRegistry.get(196609) instanceof b);
        assertTrue(monitor() instanceof SdkMonitorHandler);
        // The same handler is returned for both codes and is also the static instance.
        assertSame(monitor(), AbstractMonitorHandler.getInstance());
        assertSame(monitor(), HandlerRegistry.get(131074));
    }

    @Test
    public void initializeSetsServersOrFails() throws Throwable {
        // Text that is not JSON and a config with an empty URL list both give null; only a
        // non-empty list yields a result.
        assertNull(monitor().handle(131073, 0, 0L, "not json", null));
        assertNull(monitor().handle(131073, 0, 0L, "{\"\":[]}", null));
        assertNotNull(monitor().handle(131073, 0, 0L, CONFIG, null));
        // The configured list becomes both the config URLs and the report URLs.
        assertEquals(Arrays.asList("http://127.0.0.1:1/monitor"), SDKMonitorUtils.configUrls.get(APP_ID));
        assertEquals(Arrays.asList("http://127.0.0.1:1/monitor"), SDKMonitorUtils.reportUrls.get(APP_ID));
        assertNotNull(SDKMonitorUtils.getInstance(APP_ID));
    }

    @Test
    public void eventReportedOnlyWithUsageOrMetric() throws Throwable {
        monitor().handle(131073, 0, 0L, CONFIG, null);
        SDKMonitor sdkMonitor = SDKMonitorUtils.getInstance(APP_ID);
        sdkMonitor.reports.clear();
        // Three empty JSON objects produce no report, while {"t":1} as the first object does, with
        // the event name at index 1.
        monitor().handle(131074, 0, 0L, "empty", new String[]{"{}", "{}", "{}"});
        assertEquals(0, sdkMonitor.reports.size());
        monitor().handle(131074, 0, 0L, "launch", new String[]{"{\"t\":1}", "{}", "{}"});
        assertEquals(1, sdkMonitor.reports.size());
        assertEquals("launch", sdkMonitor.reports.get(0)[1]);
    }

    @Test
    public void sessionTimerReportsDurationToMonitor() throws Throwable {
        monitor().handle(131073, 0, 0L, CONFIG, null);
        SDKMonitor sdkMonitor = SDKMonitorUtils.getInstance(APP_ID);
        sdkMonitor.reports.clear();
        // start records the service name. reportResult with 500 reports api_error with the name at
        // index 3 and the code at index 6, and reportSlaResult reports sla.
        AbstractMonitorHandler.SessionTimer timer = new AbstractMonitorHandler.SessionTimer();
        timer.start("server");
        timer.reportResult("op", 500);
        timer.reportSlaResult("op", 200);
        assertEquals(2, sdkMonitor.reports.size());
        assertEquals("api_error", sdkMonitor.reports.get(0)[0]);
        assertEquals("server", sdkMonitor.reports.get(0)[3]);
        assertEquals(500, sdkMonitor.reports.get(0)[6]);
        assertEquals("sla", sdkMonitor.reports.get(1)[0]);

        // With the static instance cleared, the timer's report goes nowhere, so the count stays at
        // 2.
        AbstractMonitorHandler.setInstance(null);
        timer.reportResult("op", 500);
        assertEquals(2, sdkMonitor.reports.size());
    }
}
