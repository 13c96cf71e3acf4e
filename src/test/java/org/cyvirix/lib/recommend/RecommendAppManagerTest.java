/*
 * Checks RecommendAppManager fetching a recommended-app list and its icons from a local HttpServer
 * into a temporary cache folder. setUp starts the server on a free port and points the manager's
 * list URL at /list and its cache at the temp folder. tearDown stops the server and sets both back
 * to null. The server answers /list with the current value of list and /icons/a.png with ICON.
 * Anything else, including /list while list is null, gets status 500 and no body. Tests call
 * fetchRecommendApps, join the thread it returns, then read the cache with getRecommendApps.
 */
package org.cyvirix.lib.recommend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.cyvirix.lib.encode.Encoder;
import org.cyvirix.lib.recapp.RecommendApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppManagerTest {

    /**
     * The cached icon file is compared byte for byte with this array.
     */
    private static final byte[] ICON = {1, 2, 3, 4};
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads it while the test thread sets it between
     * fetches.
     */
    private volatile String list;
    private Activity activity;
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // building the list URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = path.equals("/list") && list != null ? list.getBytes("UTF-8")
                        : path.equals("/icons/a.png") ? ICON : null;
                // A length of -1 tells HttpServer no body follows. The stream is still closed to
                // finish the exchange.
                exchange.sendResponseHeaders(body != null ? 200 : 500, body != null ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (body != null)
                    out.write(body);
                out.close();
            }
        });
        server.start();
        activity = Robolectric.setupActivity(Activity.class);
        cacheDir = Files.createTempDirectory("rec").toFile();
        RecommendAppManager.setCacheDir(cacheDir.getPath());
        RecommendAppManager.setListUrl("http://localhost:" + server.getAddress().getPort() + "/list");
    }

    @After
    public void tearDown() {
        server.stop(0);
        RecommendAppManager.setListUrl(null);
        RecommendAppManager.setCacheDir(null);
    }

    @Test
    public void fetchFillsTheCacheWithTheListAndItsIcons() throws Exception {
        // Before any fetch the cache holds nothing, and getRecommendApps returns null rather than
        // an empty list.
        assertNull(RecommendAppManager.getRecommendApps(activity));
        list = "[{\"packageName\":\"org.example.a\",\"className\":\"org.example.a.Main\",\"name\":\"A\","
                + "\"iconKey\":\"/icons/a.png\",\"description\":\"first\"}]";

        // join waits for the fetch thread, so the cache is complete before it is read.
        RecommendAppManager.fetchRecommendApps("android_collagemaker", activity).join();

        List<RecommendApp> apps = RecommendAppManager.getRecommendApps(activity);
        assertEquals(1, apps.size());
        assertEquals("org.example.a", apps.get(0).getPackageName());
        assertEquals("org.example.a.Main", apps.get(0).getClassName());
        assertEquals("first", apps.get(0).getDescription());
        // Icons are stored under the encoded icon key with .pdata appended.
        File icon = new File(cacheDir, Encoder.encode("/icons/a.png") + ".pdata");
        assertArrayEquals(ICON, Files.readAllBytes(icon.toPath()));
    }

    @Test
    public void failedFetchLeavesTheCacheAsItWas() throws Exception {
        list = "[{\"packageName\":\"org.example.a\",\"iconKey\":\"/icons/a.png\"}]";
        // This first fetch succeeds and caches app a with its icon.
        RecommendAppManager.fetchRecommendApps("android_collagemaker", activity).join();
        // the new list names an icon the server does not have
        list = "[{\"packageName\":\"org.example.b\",\"iconKey\":\"/icons/missing.png\"}]";

        // The second fetch hits a 500 for the missing icon. Afterwards the cache must still hold
        // only app a, so a fetch that fails partway does not replace it.
        RecommendAppManager.fetchRecommendApps("android_collagemaker", activity).join();

        List<RecommendApp> apps = RecommendAppManager.getRecommendApps(activity);
        assertEquals(1, apps.size());
        assertEquals("org.example.a", apps.get(0).getPackageName());
    }
}
