/*
 * Checks VolleyServiceCall against a real HTTP server on the loopback address. The test class is
 * its own ApiResponse, so each call reports into answer, answerCode or error, and each test waits
 * until one of them is set. The server's handler records the request body and Content-Type. It
 * answers with the request's method and URI, so the assertions can see exactly what was sent.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.volley.NetworkDispatcher;
import com.android.volley.VolleyError;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.VolleyServiceCall;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three calls against a server on 127.0.0.1 that tells what reached it. */
@RunWith(RobolectricTestRunner.class)
public class VolleyCallsTest implements ApiResponse {
    HttpServer server;
    String url;
    /**
     * Written on the server's handler thread and read by the test after the answer has arrived.
     */
    byte[] received;
    String contentType;
    String answer;
    /**
     * The request code given to the call, passed back on success and on error alike.
     */
    int answerCode;
    VolleyError error;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default; the
        // real port is read back into url below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestBody().readAllBytes();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // The reply is the method and URI, e.g. "POST /post/" or "GET /get?id=7&q=a+b%26c".
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            // Only the exact path /fail gets status 500, which the error test uses to reach
            // onResponseError.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Override
    public void onResponseSuccess(int request, String responseObj) {
        answerCode = request;
        answer = responseObj;
    }

    @Override
    public void onResponseError(int request, VolleyError error) {
        answerCode = request;
        this.error = error;
    }

    /**
     * A new VolleyServiceCall per request, so the dispatcher check below compares separate
     * instances.
     */
    VolleyServiceCall call() {
        return new VolleyServiceCall(this, RuntimeEnvironment.getApplication());
    }

    @Test
    public void postSendsTheJsonBody() {
        call().postDataVolley(21, url + "/post/", new HashMap<String, String>(), "{\"a\":1}", new HashMap<String, String>());
        AppTest.waitFor(() -> answer != null);
        assertEquals(21, answerCode);
        assertEquals("POST /post/", answer);
        assertEquals("{\"a\":1}", new String(received, StandardCharsets.UTF_8));
        // The JSON body goes out with this exact Content-Type, charset included.
        assertEquals("application/json; charset=utf-8", contentType);
    }

    @Test
    public void getSendsTheParametersInTheQuery() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "7");
        params.put("q", "a b&c");
        call().getDataVolley(22, url + "/get", params, null);
        AppTest.waitFor(() -> answer != null);
        assertEquals(22, answerCode);
        // LinkedHashMap keeps id before q; the space becomes + and the & becomes %26, so it stays
        // inside q's value.
        assertEquals("GET /get?id=7&q=a+b%26c", answer);
    }

    /**
     * Counts the live Volley NetworkDispatcher threads in the whole JVM, not only those of one
     * call.
     */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).count();
    }

    @Test
    public void callsWithoutParametersAreSentAndShareOneQueue() {
        // Null parameters and headers must still produce a sent request.
        call().postDataVolley(25, url + "/post/", null, "{}", null);
        AppTest.waitFor(() -> answer != null);
        assertEquals("POST /post/", answer);
        long dispatchers = dispatchers();
        answer = null;
        call().getDataVolley(26, url + "/get", null, null);
        AppTest.waitFor(() -> answer != null);
        assertEquals("GET /get", answer);
        // An unchanged count shows the second instance started no new dispatcher threads, so both
        // calls went through one queue.
        assertEquals(dispatchers, dispatchers());
    }

    @Test
    public void uploadSendsTheBitmapAsAMultipartFile() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The expected file bytes; the final comparison holds only if the upload encodes the
        // bitmap to this same JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        call().uploadBitmap(23, url + "/upload", "photo", Collections.singletonMap("user_id", "5"), bitmap, "me.jpg", null);
        AppTest.waitFor(() -> answer != null);
        assertEquals(23, answerCode);
        assertEquals("POST /upload", answer);
        // 9 is the length of "boundary=", so the boundary is everything after it.
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char and back, so the binary JPEG survives the trip
        // through a String.
        String body = new String(received, StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("Content-Disposition: form-data; name=\"user_id\"\r\n\r\n5\r\n"));
        String head = "Content-Disposition: form-data; name=\"photo\"; filename=\"me.jpg\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        int start = body.indexOf(head) + head.length();
        // The file part ends at a CRLF followed by the closing "--" + boundary + "--".
        int end = body.indexOf("\r\n--" + boundary + "--", start);
        assertArrayEquals(jpeg.toByteArray(), body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void anErrorReachesTheCallerWithItsCode() {
        call().postDataVolley(24, url + "/fail", new HashMap<String, String>(), "{}", new HashMap<String, String>());
        AppTest.waitFor(() -> error != null);
        assertEquals(24, answerCode);
        // networkResponse carries the server's 500 through to the caller.
        assertEquals(500, error.networkResponse.statusCode);
    }
}
