/*
 * Tests MaterialManager.refresh against a local HTTP server that counts requests and answers with
 * body. startServer binds a loopback port and points the static materialListUrl at it, and
 * stopServer restores the old URL, so no test leaves the machine. The singleton's private
 * materials list is read by reflection. waitFor polls until the expected request count and list
 * size appear, draining the main looper so results posted there land. One test shows a second
 * refresh reuses the cached answer; the other shows a malformed answer keeps what was parsed and
 * leads to a second request.
 */
package com.mirino.collagemaker.material.data;

import static org.junit.Assert.assertEquals;

import com.mirino.libfreecollage.model.BgItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MaterialManagerTest {
    /**
     * Two entries, the second with a null data_zip, so parsing must accept a missing zip and still
     * yield two items, sky then sea.
     */
    private static final String LIST = "{\"status\":1,\"data\":[{\"conf\":["
            + "{\"uniqid\":\"u1\",\"material\":{\"name\":\"sky\",\"image\":\"i1\",\"data_zip\":\"z1\"}},"
            + "{\"uniqid\":\"u2\",\"material\":{\"name\":\"sea\",\"image\":\"i2\",\"data_zip\":null}}]}]}";
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * volatile because the handler runs on the server's own thread while a test may replace the
     * body before calling refresh.
     */
    private volatile String body = LIST;
    private String savedUrl;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
        // the real port is read back from getAddress below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        savedUrl = MaterialManager.materialListUrl;
        MaterialManager.materialListUrl = "http://" + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort() + "/list";
    }

    @After
    public void stopServer() {
        MaterialManager.materialListUrl = savedUrl;
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private List<BgItem> materials() throws Exception {
        Field field = MaterialManager.class.getDeclaredField("materials");
        field.setAccessible(true);
        return (List<BgItem>) field.get(MaterialManager.getInstance());
    }

    private void waitFor(int expectedHits, int expectedCount) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The loop goes on while either count is unmet, up to 10 seconds, so a refresh that never
        // asks ends in failing asserts rather than a hang.
        while (System.currentTimeMillis() < end && (hits.get() < expectedHits || materials().size() != expectedCount)) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The extra pause and drain let late requests or posted results settle, so the asserts see
        // final counts.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void refreshRequestsOnceThenParsesTheCachedList() throws Exception {
        // The singleton outlives tests, so its list is emptied first to count only this refresh's
        // items.
        materials().clear();
        MaterialManager.getInstance().refresh(RuntimeEnvironment.getApplication());
        waitFor(1, 2);
        assertEquals(2, materials().size());
        assertEquals("sky", materials().get(0).getName());
        assertEquals("sea", materials().get(1).getName());

        // The second refresh must not reach the server: hits stays 1, and the two items are back
        // at once, without any looper drain, from the cached answer.
        materials().clear();
        MaterialManager.getInstance().refresh(RuntimeEnvironment.getApplication());
        assertEquals(1, hits.get());
        assertEquals(2, materials().size());
    }

    @Test
    public void malformedAnswerKeepsWhatWasParsedAndAsksAgain() throws Exception {
        // The second entry has no material, so one item, sky, is kept and the manager asks again;
        // waitFor(2, 1) waits for that second request.
        body = "{\"status\":1,\"data\":[{\"conf\":[{\"uniqid\":\"u1\",\"material\":{\"name\":\"sky\"}},{\"uniqid\":\"u2\"}]}]}";
        MaterialManager.getInstance().refresh(RuntimeEnvironment.getApplication());
        waitFor(2, 1);
        assertEquals(2, hits.get());
        assertEquals(1, materials().size());
        assertEquals("sky", materials().get(0).getName());
    }
}
