/*
 * Runs under Robolectric with a local HTTP server as the analytics endpoint, logs one event and
 * waits for the upload. It then checks that the worker pool has come back to full capacity. The
 * server decodes each request body and hands it to the test through a blocking queue. The
 * riextensions.analyticsUrl property points the upload at this server.
 */
package com.taltavik.riextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.sun.net.httpserver.HttpServer;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.analytics.analyticsri.workmanagerutils.WorkManagerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The analytics upload job in its Android host: events go through WorkManager to the server of the setting. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {
    /**
     * Bodies are added from the server's handler thread and taken by the test thread. The queue
     * holds up to 10, and add throws beyond that.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
    private HttpServer server;
    private HeadlessApplication gdx;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            // The body is URL-decoded so that the JSON and the requestSource field can be matched
            // as plain text.
            received.add(URLDecoder.decode(body.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("riextensions.analyticsUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
        gdx = new HeadlessApplication(new ApplicationAdapter() { });
        Storage.init();
        // The Robolectric application becomes the context that the extension code runs with.
        ExtensionManager.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
        gdx.exit();
    }

    @Test
    public void anEventIsUploadedByTheWorkerAndItsReplyCollected() throws Exception {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("level", 3);
        AnalyticsManager.logEvent("Level_Start", params, true);

        // The upload goes through a worker, so the test blocks for up to 20 seconds waiting for
        // it.
        String body = received.poll(20, TimeUnit.SECONDS);
        assertTrue("nothing was uploaded", body != null);
        assertTrue(body, body.contains("\"event\":\"Level_Start\"") && body.contains("\"level\":3"));
        assertTrue(body, body.contains("requestSource=uploadWorker"));

        // Capacity is polled every 50 ms for up to ten seconds. The test expects it to reach 5
        // once the worker has finished and its reply has been handled.
        long end = System.currentTimeMillis() + 10000;
        while (WorkManagerHelper.getRemainingWorkerCapacity() < 5 && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals(5, WorkManagerHelper.getRemainingWorkerCapacity());
    }
}
