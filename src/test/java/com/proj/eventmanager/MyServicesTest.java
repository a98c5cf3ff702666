/*
 * Exercises MyServicesActivity, where a seller adds, edits, cancels and deletes services inline,
 * and checks each step against the server's own service list. Each test first sets seller by
 * logging in. open then loads categories and waits for the list to fill. addService creates
 * services on the server behind the screen's back, and services() reads them back independently of
 * the UI. answer confirms the latest dialog and waits for it to close, so the next dialog lookup
 * cannot return a stale one.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonArray;
import com.proj.eventmanager.activity.MyServicesActivity;
import com.proj.eventmanager.activity.ReviewsActivity;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.custom.MySpinnerNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyServicesTest extends AppTest {
    /**
     * Holds the logged-in seller's id used by services() and addService. It stays 0 until a test
     * assigns it, so it must be set before either is called.
     */
    int seller;

    private Activity open() throws Exception {
        // Categories are loaded before the activity is built, because the row titles show category
        // names such as "Catering".
        loadCategories();
        Activity activity = Robolectric.buildActivity(MyServicesActivity.class).setup().get();
        // At least one row always appears, even for a seller with no services, because the list
        // then starts with an empty row in edit mode.
        waitFor(() -> rows(activity).getChildCount() > 0);
        return activity;
    }

    private JsonArray services() throws Exception {
        return call("GetMyServices", "{user_id:" + seller + "}").getAsJsonArray("data");
    }

    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    private void addService(String name, int rate) throws Exception {
        // A service entry with id 0 creates a new service on each call: seven calls give seven
        // services.
        call("saveSupplier", "{user_id:" + seller + ", service_list:[{id:0, cat_id:2, rate:" + rate + ", unit_qty:10, service_name:'" + name + "'}]}");
    }

    @Test
    public void addWithFieldErrorsThenSaveEditCancelAndDelete() throws Exception {
        seller = login("seller", "S").getId();
        Activity activity = open();
        View row = rows(activity).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.loEditMode).getVisibility());
        row.findViewById(R.id.loSave).performClick();
        // Saving asks for confirmation, and the field checks run only after the positive answer.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Empty", error(row.findViewById(R.id.inputQty)));
        assertEquals("Empty", error(row.findViewById(R.id.inputRate)));
        assertEquals("Service name can't be empty", error(row.findViewById(R.id.input_service_name)));
        assertEquals("Please select Category", error(row.findViewById(R.id.spinnerCategory)));
        // After the validation errors, nothing has reached the server.
        assertEquals(0, services().size());

        ((android.widget.Spinner) ((MySpinnerNew) row.findViewById(R.id.spinnerCategory)).getSpinnerView()).setSelection(1);
        type(row.findViewById(R.id.input_service_name), "Buffet");
        type(row.findViewById(R.id.inputRate), "40");
        type(row.findViewById(R.id.inputQty), "2");
        row.findViewById(R.id.loSave).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Wait until the saved row leaves edit mode, which also shows that no extra empty row was
        // added.
        waitFor(() -> rows(activity).getChildCount() == 1 && rows(activity).getChildAt(0).findViewById(R.id.loViewMode).isShown());
        assertEquals("Catering: Buffet", text(rows(activity).getChildAt(0), R.id.tvTitle));
        // The row shows the rate per unit name: rate 40 gives "ILS 40 per plate", even though
        // unit_qty is 2.
        assertEquals("ILS 40 per plate", text(rows(activity).getChildAt(0), R.id.tvDetails));
        // The whole server record is compared. A new service gets status "A", rating 0.0 and count
        // 0. Its id is taken from the record because the server assigns it.
        assertEquals("{\"id\":" + services().get(0).getAsJsonObject().get("id") + ",\"user_id\":" + seller
                + ",\"cat_id\":2,\"service_name\":\"Buffet\",\"rate\":40,\"unit_qty\":2,\"service_status\":\"A\",\"rating\":0.0,\"count\":0}", services().get(0).toString());

        // Tapping a row in view mode reopens it for editing.
        rows(activity).getChildAt(0).findViewById(R.id.loViewMode).performClick();
        waitFor(() -> rows(activity).getChildAt(0).findViewById(R.id.loEditMode).isShown());
        type(rows(activity).getChildAt(0).findViewById(R.id.inputRate), "55");
        rows(activity).getChildAt(0).findViewById(R.id.loSave).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rows(activity).getChildAt(0).findViewById(R.id.loViewMode).isShown());
        assertEquals(55, services().get(0).getAsJsonObject().get("rate").getAsInt());

        rows(activity).getChildAt(0).findViewById(R.id.loViewMode).performClick();
        waitFor(() -> rows(activity).getChildAt(0).findViewById(R.id.loEditMode).isShown());
        type(rows(activity).getChildAt(0).findViewById(R.id.input_service_name), "Changed");
        // Closing discards the typed name, so the title still reads "Catering: Buffet".
        rows(activity).getChildAt(0).findViewById(R.id.loClose).performClick();
        waitFor(() -> rows(activity).getChildAt(0).findViewById(R.id.loViewMode).isShown());
        assertEquals("Catering: Buffet", text(rows(activity).getChildAt(0), R.id.tvTitle));

        rows(activity).getChildAt(0).findViewById(R.id.loViewMode).performClick();
        waitFor(() -> rows(activity).getChildAt(0).findViewById(R.id.loEditMode).isShown());
        rows(activity).getChildAt(0).findViewById(R.id.loDelete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // After deletion, the only row goes back to edit mode as an empty new row, and the server
        // list is empty.
        waitFor(() -> rows(activity).getChildAt(0).findViewById(R.id.loEditMode).isShown());
        assertEquals(0, services().size());
    }

    @Test
    public void addOpensOneRowAtATimeAndAtMostEight() throws Exception {
        seller = login("seller", "S").getId();
        // Seven services are created up front, so opening the screen shows seven saved rows.
        for (int i = 0; i < 7; i++) {
            addService("Menu " + i, 10 + i);
        }
        Activity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_add));
        // The first add appends one blank row, for eight items in all. A second add while that row
        // is open is refused with the save/cancel alert.
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 8);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_add));
        assertEquals("Please save/cancel selected service first", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An eighth service is saved on the server that the screen does not know about yet.
        addService("Menu 7", 17);
        waitFor(() -> true);
        // Clicking every visible close control drops the unsaved blank row, taking the count back
        // to seven.
        for (View row : findAll(rows(activity), View.class)) {
            if (row.getId() == R.id.loClose && row.isShown()) {
                row.performClick();
            }
        }
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 7);
        ((MyServicesActivity) activity).getMyServiceList();
        // Reloading pulls all eight saved services. The next add then hits the limit of eight and
        // shows the maximum alert instead of a new row.
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 8);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_add));
        assertEquals("Maximum 8 service are allowed per provider", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRatedServiceOpensItsReviews() throws Exception {
        seller = login("seller", "S").getId();
        addService("Buffet", 40);
        addService("Brunch", 30);
        // Only the second service gets a rating, so the two rows behave differently.
        int rated = services().get(1).getAsJsonObject().get("id").getAsInt();
        int customer = login("customer", "C").getId();
        call("rateService", "{service_id:" + rated + ", user_id:" + customer + ", rating:5, review:'Great'}");
        // Logging in as the customer replaced the login info, so it is reset to the seller's
        // record before the seller's screen opens.
        com.proj.eventmanager.utility.Utility.setLoginInfo(com.proj.eventmanager.utility.Utility.getGson().fromJson(
                call("getSupplierInfo", "{id:" + seller + "}").get("data"), com.proj.eventmanager.model.response.UserDetails.class));
        Activity activity = open();
        waitFor(() -> rows(activity).getChildCount() == 2);
        // The unrated row starts nothing when tapped. The rated row shows "1 Rating" and opens
        // ReviewsActivity with that service's JSON, including its id.
        rows(activity).getChildAt(0).findViewById(R.id.loTop).performClick();
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
        assertEquals("1 Rating", text(rows(activity).getChildAt(1), R.id.tvTotal));
        rows(activity).getChildAt(1).findViewById(R.id.loTop).performClick();
        Intent reviews = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewsActivity.class.getName(), reviews.getComponent().getClassName());
        assertTrue(reviews.getStringExtra("DATA_OBJECT").contains("\"id\":" + rated));
    }

    @Test
    public void aFailedLoadIsShown() throws Exception {
        seller = login("seller", "S").getId();
        // Categories are fetched before the server stops, so only the service list request fails.
        loadCategories();
        server.stop();
        Robolectric.buildActivity(MyServicesActivity.class).setup();
        waitForAlert(HttpService.FAIL_MESSAGE);
    }
}
