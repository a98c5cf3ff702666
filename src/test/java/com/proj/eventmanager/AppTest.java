/*
 * Before each test, this base starts the events API server, makes the app use it, and afterwards
 * stops it. Its static helpers drive Robolectric screens: waitFor idles the main looper until
 * asynchronous Volley replies have been handled, and tap, type, error, rows, text and textOf reach
 * into views. Tests seed server data with call and login. Because login registers a user and
 * stores them as the app's login, the user logged in last is the one the app acts as.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.proj.eventmanager.model.response.UserDetails;
import com.proj.eventmanager.utility.Utility;

import eventsapi.EventsApiServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the job tests: a fresh events API stand-in for each test, always on the same port, which
 * the app's BASE_URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Starts at 0 and, after the first start, holds the port the server got. Later tests then
     * restart on that same port, so the base URL the app reads stays the same.
     */
    private static int port;
    protected EventsApiServer server;

    @Before
    public void startServer() throws Exception {
        // Stops HttpURLConnection from reusing kept-alive connections, so each request opens a new
        // connection to the server that is running now.
        System.setProperty("http.keepAlive", "false");
        server = EventsApiServer.start(port);
        port = server.getPort();
        // The base URL is set only after start, since it comes from the running server.
        System.setProperty("eventmanager.baseUrl", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper, where Volley answers, until the condition holds; at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after a full idle, so a condition that turns true during
        // the last pass still counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                break;
            }
            // Yields so the background threads that deliver replies to the looper get time to run.
            Thread.yield();
        }
        // Checks the condition again, so reaching the deadline without it turns into a test
        // failure instead of a silent return.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits for an alert with the message, then checks that no progress dialog is left blocking the screen. */
    public static void waitForAlert(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Every dialog that has been shown is checked, not only the latest one, so a progress
        // dialog left open behind the alert still fails the test.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a progress dialog is left showing", dialog instanceof android.app.ProgressDialog && dialog.isShowing());
        }
    }

    /** Posts to the server as the app does, for data a test needs. */
    public JsonObject call(String endpoint, String json) throws Exception {
        // The server's URL is joined with the endpoint and a trailing slash, and the JSON body is
        // sent as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + endpoint + "/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw, so a rejected call fails the test
        // instead of returning a body.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Registers a user of the type on the server and logs the app in as that user. */
    public UserDetails login(String name, String userType) throws Exception {
        // The mobile number is "5550" plus the length of the name: "seller" gives "55506", which
        // BookedEventsTest expects as "972-55506".
        JsonObject user = call("RegisterUser", "{name:'" + name + "', email:'" + name + "@example.com', mobile:'5550" + name.length()
                + "', country_code:'972', user_type:'" + userType + "'}").getAsJsonObject("data");
        // Storing the registered user through Utility makes the app act as this user from now on.
        Utility.setLoginInfo(Utility.getGson().fromJson(user, UserDetails.class));
        return Utility.getLoginInfo();
    }

    /** Fetches and keeps the categories as the app does. */
    public static void loadCategories() {
        Utility.refreshCategoryList(org.robolectric.RuntimeEnvironment.getApplication());
        waitFor(() -> Utility.getCategoryList().size() > 0);
    }

    /** A tap on a RippleView: its listener hears it once the ripple is drawn to its end. */
    public static void tap(View view) {
        RippleView ripple = (RippleView) view;
        ripple.animateRipple(1, 1);
        // The 10×10 bitmap only gives draw something to paint on. Repeated draws move the ripple
        // animation forward until it finishes and calls its listener.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200; i++) {
            ripple.draw(canvas);
        }
    }

    /** The views of the type under root, depth first. */
    public static <T extends View> java.util.List<T> findAll(View root, Class<T> type) {
        // The root is added before its children, so get(0) in type, error and textOf finds the
        // top-most match.
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Types into the first text field under the view, as a user does. */
    public static void type(View field, String text) {
        // Throws if there is no EditText under the view.
        findAll(field, android.widget.EditText.class).get(0).setText(text);
    }

    /** The error shown under the first text input layout under the view, "" for none. */
    public static String error(View field) {
        // Throws if there is no TextInputLayout under the view. A null error is returned as "".
        CharSequence error = findAll(field, android.support.design.widget.TextInputLayout.class).get(0).getError();
        return error == null ? "" : error.toString();
    }

    /** The rows of a screen's list. */
    public static android.support.v7.widget.RecyclerView rows(android.app.Activity activity) {
        // Relies on each screen naming its list R.id.rv.
        return activity.findViewById(R.id.rv);
    }

    /** The text of the row's text view with the id. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the first text view under the view. */
    public static String textOf(View view) {
        return findAll(view, TextView.class).get(0).getText().toString();
    }
}
