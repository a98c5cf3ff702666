/*
 * Checks the dashboard for each user type: which tiles appear and which screen each one opens, the
 * hot-services list built from server ratings, and the logout confirmation. Each case logs in
 * through the server first, so the dashboard reads that stored user when it is built.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.proj.eventmanager.activity.BookedEventsActivity;
import com.proj.eventmanager.activity.DashboardActivity;
import com.proj.eventmanager.activity.LoginActivity;
import com.proj.eventmanager.activity.MyBusinessAppointmentsActivity;
import com.proj.eventmanager.activity.MyServicesActivity;
import com.proj.eventmanager.activity.SearchServicesActivity;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DashboardTest extends AppTest {

    /**
     * Records each tile as "label=short class name". Every click only queues the started intent,
     * which is read back right away so the next tile's intent is not mixed up with it.
     */
    private List<String> tilesOpened(String userType) throws Exception {
        login("user" + userType, userType);
        Activity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // An always-true condition just idles the main looper once, so pending work runs before
        // the tiles are read.
        waitFor(() -> true);
        RecyclerView tiles = activity.findViewById(R.id.rvMulti);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            tiles.getChildAt(i).performClick();
            // getShortClassName gives ".activity.X" for classes under the app's package, which
            // matches the strings built in the test.
            opened.add(textOf(tiles.getChildAt(i)) + "=" + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        }
        return opened;
    }

    @Test
    public void tilesFollowTheUserTypeAndEachOpensItsScreen() throws Exception {
        String search = "Search Services=" + "." + "activity." + SearchServicesActivity.class.getSimpleName();
        String booked = "My Appointments=.activity." + BookedEventsActivity.class.getSimpleName();
        String services = "My Services=.activity." + MyServicesActivity.class.getSimpleName();
        String business = "Business Events=.activity." + MyBusinessAppointmentsActivity.class.getSimpleName();
        // A customer gets search and bookings, a seller gets services and business events, and "B"
        // gets all four in menu id order.
        assertEquals(java.util.Arrays.asList(search, booked), tilesOpened("C"));
        assertEquals(java.util.Arrays.asList(services, business), tilesOpened("S"));
        assertEquals(java.util.Arrays.asList(search, booked, services, business), tilesOpened("B"));
    }

    @Test
    public void showsUpToFiveHotServicesWithUnitAndRating() throws Exception {
        int seller = login("seller", "S").getId();
        int customer = login("customer", "C").getId();
        for (int i = 1; i <= 6; i++) {
            // Six services in category 1, where service i costs 10i per i units, so "Shoot 3"
            // costs 30 per 3.
            call("saveSupplier", "{user_id:" + seller + ", service_list:[{id:0, cat_id:1, rate:" + (10 * i) + ", unit_qty:" + i + ", service_name:'Shoot " + i + "'}]}");
        }
        // Index 2 is "Shoot 3" only if GetMyServices returns services in the order they were
        // saved.
        int best = call("GetMyServices", "{user_id:" + seller + "}").getAsJsonArray("data").get(2).getAsJsonObject().get("id").getAsInt();
        call("rateService", "{service_id:" + best + ", user_id:" + customer + ", rating:4, review:''}");
        loadCategories();

        Activity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView hot = activity.findViewById(R.id.rvHot);
        waitFor(() -> hot.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loUpcoming).getVisibility());
        // Six services exist but only five are listed, and the only rated one comes first.
        assertEquals(5, hot.getAdapter().getItemCount());
        waitFor(() -> hot.getChildCount() > 0);
        View first = hot.getChildAt(0);
        assertEquals("Shoot 3", text(first, R.id.tvName));
        // Category 1's unit "hour" comes from the loaded category list.
        assertEquals("ILS 30 per 3 hour", text(first, R.id.tvDescription));
        assertEquals("4.0", text(first, R.id.tvRating));
    }

    @Test
    public void logOutAsksFirstThenReturnsToLogin() throws Exception {
        login("dana", "B");
        Activity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_logout));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to log out?", shadowOf(confirm).getMessage().toString());
        // Pressing No must leave the stored login as it was, which the next check reads back.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertEquals("dana", Utility.getLoginInfo().getName());

        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logout cleared the stored login, so getLoginInfo now gives null.
        assertNull(Utility.getLoginInfo());
    }
}
