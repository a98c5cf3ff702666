/*
 * Covers ReviewsActivity, MyBusinessAppointmentsActivity and the push-token service against the
 * server. twoServices logs in a seller with two services: Buffet (cat 2, rate 40, unit_qty 10) and
 * Shoot (cat 1, rate 100, unit_qty 1). serviceJson returns the server's JSON for one of them,
 * which is what ReviewsActivity receives as DATA_OBJECT. serviceId parses that JSON's id. Several
 * tests switch login between customer and seller, because bookings and ratings are made as the
 * customer but viewed as the seller.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.proj.eventmanager.activity.MyBusinessAppointmentsActivity;
import com.proj.eventmanager.activity.ReviewsActivity;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.custom.MySpinnerNew;
import com.proj.eventmanager.firebase.MyFirebaseInstanceIdService;
import com.proj.eventmanager.utility.Utility;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReviewsAndBusinessTest extends AppTest {
    /**
     * This is the seller id from twoServices, read by serviceJson. It must be set before that
     * method is called.
     */
    int seller;

    private String serviceJson(int index) throws Exception {
        return call("GetMyServices", "{user_id:" + seller + "}").getAsJsonArray("data").get(index).toString();
    }

    private int serviceId(int index) throws Exception {
        return Utility.getGson().fromJson(serviceJson(index), com.google.gson.JsonObject.class).get("id").getAsInt();
    }

    private void twoServices() throws Exception {
        seller = login("seller", "S").getId();
        call("saveSupplier", "{user_id:" + seller + ", service_list:[{id:0, cat_id:2, rate:40, unit_qty:10, service_name:'Buffet'}]}");
        call("saveSupplier", "{user_id:" + seller + ", service_list:[{id:0, cat_id:1, rate:100, unit_qty:1, service_name:'Shoot'}]}");
    }

    @Test
    public void reviewsShowNameQuotedTextAndStars() throws Exception {
        twoServices();
        int customer = login("Maya", "C").getId();
        call("rateService", "{service_id:" + serviceId(0) + ", user_id:" + customer + ", rating:4, review:'Tasty'}");
        Activity activity = Robolectric.buildActivity(ReviewsActivity.class, new Intent().putExtra("DATA_OBJECT", serviceJson(0))).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("Maya", text(rv.getChildAt(0), R.id.tvName));
        // A review's text is shown wrapped in double quotes.
        assertEquals("\"Tasty\"", text(rv.getChildAt(0), R.id.tvDescription));
        assertEquals(4f, ((MaterialRatingBar) rv.getChildAt(0).findViewById(R.id.rateBar)).getRating(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoDataFound).getVisibility());
    }

    @Test
    public void noReviewsShowTheEmptyText() throws Exception {
        twoServices();
        // Service 1 (Shoot) was never rated, so the screen shows both the "No review found" alert
        // and the empty text.
        Activity activity = Robolectric.buildActivity(ReviewsActivity.class, new Intent().putExtra("DATA_OBJECT", serviceJson(1))).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No review found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoDataFound).getVisibility());
    }

    @Test
    public void reviewsWithoutNetworkOrServerLeaveNoProgressDialog() throws Exception {
        twoServices();
        Intent reviews = new Intent().putExtra("DATA_OBJECT", serviceJson(0));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored for the second run. That way the
        // second failure comes only from the stopped server, not from the missing network.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ReviewsActivity.class, reviews).setup();
        waitForAlert("No internet connection");
        shadowOf(manager).setActiveNetworkInfo(network);
        server.stop();
        Robolectric.buildActivity(ReviewsActivity.class, reviews).setup();
        waitForAlert(HttpService.FAIL_MESSAGE);
    }

    @Test
    public void businessEventsShowAFailedLoad() throws Exception {
        login("seller", "S");
        server.stop();
        Robolectric.buildActivity(MyBusinessAppointmentsActivity.class).setup();
        waitForAlert(HttpService.FAIL_MESSAGE);
    }

    @Test
    public void businessEventsListTheChosenServicesBookings() throws Exception {
        twoServices();
        loadCategories();
        login("customer", "C");
        int customer = Utility.getLoginInfo().getId();
        // The customer books 3 units of Buffet for one date, which gives the seller one booking to
        // list.
        call("AddAppointment", "{user_id:" + customer + ", event_name:'Wedding', dates:['2027-03-05'], services:[{service_id:" + serviceId(0) + ", required_qty:3}]}");
        // Switching the login info to the seller's record makes the activity list that seller's
        // bookings.
        Utility.setLoginInfo(Utility.getGson().fromJson(call("getSupplierInfo", "{id:" + seller + "}").get("data"), com.proj.eventmanager.model.response.UserDetails.class));

        Activity activity = Robolectric.buildActivity(MyBusinessAppointmentsActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 1);
        // The service spinner starts on the first service, Buffet, so its bookings load without
        // any selection.
        assertEquals("Buffet", textOf(activity.findViewById(R.id.spinnerService)));
        View row = rv.getChildAt(0);
        assertEquals("05 Mar 2027 - Wedding", text(row, R.id.tvName));
        // "customer".length() is 8, so the expected text is "+972-55508 (customer)".
        assertEquals("+972-5550" + "customer".length() + " (customer)", text(row, R.id.tvDescription));
        // The earning is required_qty times rate over unit_qty: 3 × 40 / 10 = 12.
        assertEquals("3 plate (Earning: ILS 12)", text(row, R.id.tvAction));

        ((Spinner) ((MySpinnerNew) activity.findViewById(R.id.spinnerService)).getSpinnerView()).setSelection(1);
        waitFor(() -> activity.findViewById(R.id.tvNoDataFound).isShown());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void businessEventsWithoutServicesCloses() throws Exception {
        login("seller", "S");
        Activity activity = Robolectric.buildActivity(MyBusinessAppointmentsActivity.class).setup().get();
        // A seller with no services gets a toast and the activity finishes itself.
        waitFor(activity::isFinishing);
        assertEquals("No services are defined yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshedPushTokenIsStoredAndSent() throws Exception {
        int id = login("dana", "B").getId();
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        // The refreshed token is kept in preferences under FIREBASE_TOKEN, and it must not be
        // empty.
        String token = AppConfig.preferenceGetString("FIREBASE_TOKEN", "");
        assertTrue(token.length() > 0);
        waitFor(() -> true);
        // The server update is asynchronous, so the record is polled for up to 10 seconds. The
        // final assert then reports a mismatch if the token never arrived.
        long end = System.currentTimeMillis() + 10000;
        while (!token.equals(call("getSupplierInfo", "{id:" + id + "}").getAsJsonObject("data").get("device_token").getAsString())
                && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertEquals(token, call("getSupplierInfo", "{id:" + id + "}").getAsJsonObject("data").get("device_token").getAsString());
    }
}
