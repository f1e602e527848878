/*
 * Runs InternetUtils against a local HTTP server that serves fixed bodies by path and answers 404
 * for unknown paths. Posts to /post have their body recorded and are redirected to /final. Tests
 * check the GET body and size, the not-found results, skipping a download when a same-size file
 * exists, form posts following the redirect, remote properties reaching Parms, and network state.
 * The two Parms fields a test changes are captured per instance and put back in stopServer.
 */
package com.velmevan.vivosdk.utilslib.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InternetUtilsTest {
    /**
     * /cfg has spaces around one value, and the assertion expects it as "abc" without them.
     */
    private static final Map<String, String> BODIES = Map.of(
            "/text", "hello",
            "/final", "done",
            "/file", "0123456789",
            "/cfg", "QQGROUP_KEY = abc \nQGROUP_CLOSE_UNUSE_RATE=35\n");

    /**
     * Holds the bodies of all posts to /post, in arrival order.
     */
    private final StringBuilder posted = new StringBuilder();
    private final String qqGroupKey = Parms.QQGROUP_KEY;
    private final int qqGroupCloseRate = Parms.QGROUP_CLOSE_UNUSE_RATE;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The request body is read in full before answering, so posted sees the whole form.
            byte[] in = exchange.getRequestBody().readAllBytes();
            String body = BODIES.get(path);
            if (path.equals("/post")) {
                posted.append(new String(in, UTF_8));
                exchange.getResponseHeaders().add("Location", base + "/final");
                // Passing -1 sends the 302 with no body; the Location header points the client at
                // /final.
                exchange.sendResponseHeaders(302, -1);
            } else if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The length is the char count, which equals the byte count only because every
                // body is ASCII.
                exchange.sendResponseHeaders(200, body.length());
                exchange.getResponseBody().write(body.getBytes(UTF_8));
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Parms.QQGROUP_KEY = qqGroupKey;
        Parms.QGROUP_CLOSE_UNUSE_RATE = qqGroupCloseRate;
    }

    @Test
    public void getGivesBodyAndSize() {
        InternetUtils net = new InternetUtils();
        assertEquals("hello", net.getString(base + "/text"));
        assertEquals(5, net.getResponseSize(base + "/text"));
    }

    @Test
    public void notFoundGivesEmptyStringNullStreamAndNoSize() {
        InternetUtils net = new InternetUtils();
        assertEquals("", net.getString(base + "/missing"));
        assertNull(net.getInputStream(base + "/missing"));
        assertEquals(0, net.getResponseSize(base + "/missing"));
    }

    @Test
    public void downloadIsSkippedWhenAFileOfTheSameSizeIsThere() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/file.txt");
        new InternetUtils().download_file(base + "/file", file.getPath());
        assertEquals("0123456789", Files.readString(file.toPath()));
        // file_down_size is static and holds the bytes the latest download wrote.
        assertEquals(10, InternetUtils.file_down_size);

        // Same length as the served body but different bytes: the second call keeps them and
        // records 0, so the check is by size only.
        Files.writeString(file.toPath(), "abcdefghij");
        new InternetUtils().download_file(base + "/file", file.getPath());
        assertEquals("abcdefghij", Files.readString(file.toPath()));
        assertEquals(0, InternetUtils.file_down_size);
    }

    @Test
    public void formPostFollows302AlsoOnAThread() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("name", "a b");
        InputStream is = new InternetUtils().getInputStreamByPost(base + "/post", new HashMap<String, String>(), form);
        assertEquals("done", new String(is.readAllBytes(), UTF_8));
        // The space in "a b" is form-encoded as "+".
        assertEquals("name=a+b", posted.toString());

        // The threaded post gives back the same redirected body.
        try (InputStream later = InternetUtils.threadPostRequest(base + "/post", new HashMap<String, String>(), form)) {
            assertEquals("done", new String(later.readAllBytes(), UTF_8));
        }
    }

    @Test
    public void webPropertiesReachParms() throws Exception {
        InternetUtils.loadWebProperties(RuntimeEnvironment.getApplication(), base + "/cfg");
        // Loading runs in the background, so the test polls up to 250 times at 20 ms, 5 s in all,
        // until the rate changes.
        for (int i = 0; i < 250 && Parms.QGROUP_CLOSE_UNUSE_RATE != 35; i++) {
            Thread.sleep(20);
        }
        assertEquals(35, Parms.QGROUP_CLOSE_UNUSE_RATE);
        assertEquals("abc", Parms.QQGROUP_KEY);
    }

    @Test
    public void networkStateFollowsConnectivity() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's default network counts as connected, and marking every NetworkInfo
        // disconnected turns the answer false.
        assertTrue(InternetUtils.isNetworkAvailable(app));
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(InternetUtils.isNetworkAvailable(app));
    }
}
