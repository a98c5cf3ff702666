/*
 * Drives the service search screen through Robolectric. open() saves two services on the server as
 * a seller, logs a customer in and starts SearchServicesActivity, whose form takes an event name,
 * dates and one row per category with a quantity. The booking test follows the started intent into
 * CombinationServicesActivity and books there. It then reads the customer's appointment back from
 * the server, so it depends on the customer id that open() stores. The other two tests check that
 * incomplete input, or a category with no service, stops before any next screen starts.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.proj.eventmanager.activity.BookedEventsActivity;
import com.proj.eventmanager.activity.CombinationServicesActivity;
import com.proj.eventmanager.activity.SearchServicesActivity;
import com.proj.eventmanager.custom.MySpinnerNew;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SearchAndBookTest extends AppTest {
    /**
     * Set by open() and read by the booking test's getAppointment call; it stays 0 in a test that
     * has not called open().
     */
    int customer;

    /**
     * The seller's two services are saved before the customer logs in, so a search finds a Buffet
     * at rate 40 per 10 and Flowers at 500 per 1.
     */
    private Activity open() throws Exception {
        int seller = login("seller", "S").getId();
        call("saveSupplier", "{user_id:" + seller + ", service_list:[{id:0, cat_id:2, rate:40, unit_qty:10, service_name:'Buffet'}]}");
        call("saveSupplier", "{user_id:" + seller + ", service_list:[{id:0, cat_id:3, rate:500, unit_qty:1, service_name:'Flowers'}]}");
        customer = login("customer", "C").getId();
        loadCategories();
        Activity activity = Robolectric.buildActivity(SearchServicesActivity.class).setup().get();
        // The form opens with exactly one category row, which callers then reach as row 0.
        waitFor(() -> rows(activity).getChildCount() == 1);
        return activity;
    }

    /**
     * index counts entries in the category list: in these tests 1 gives Catering, 2 gives
     * Decoration and 3 gives DJ, for which no service was saved.
     */
    static void pickCategory(Activity activity, int row, int index) {
        waitFor(() -> true);
        ((Spinner) ((MySpinnerNew) rows(activity).getChildAt(row).findViewById(R.id.spinnerCategory)).getSpinnerView()).setSelection(index);
    }

    /**
     * Each offset is added to a fresh Calendar, so pickDays(activity, 1, 2) selects tomorrow and
     * the day after, not days 1 and 3; rplOK then confirms the dialog.
     */
    static void pickDays(Activity activity, int... days) {
        findAll(activity.findViewById(R.id.datePicker), android.widget.EditText.class).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = dialog.findViewById(R.id.calendar_view);
        for (int day : days) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, day);
            calendar.selectDate(date.getTime());
        }
        tap(dialog.findViewById(R.id.rplOK));
    }

    @Test
    public void searchTwoCategoriesSeeTheCombinationAndBookIt() throws Exception {
        Activity activity = open();
        type(activity.findViewById(R.id.inputEventName), "Wedding");
        pickDays(activity, 1, 2);
        pickCategory(activity, 0, 1);
        type(rows(activity).getChildAt(0).findViewById(R.id.inputQty), "30");
        // The second row is added through the toolbar's add item, the same path a menu tap takes.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add));
        waitFor(() -> rows(activity).getChildCount() == 2);
        // Once a second row exists, the first row's delete icon is gone.
        assertEquals(View.GONE, rows(activity).getChildAt(0).findViewById(R.id.imgDelete).getVisibility());
        View added = rows(activity).getChildAt(1);
        // Joining the category text and the unit label into one string checks that both are empty
        // on the new row.
        assertEquals("", findAll(added.findViewById(R.id.spinnerCategory), android.widget.EditText.class).get(0).getText() + text(added, R.id.tvUnit));
        pickCategory(activity, 1, 2);
        // Picking Decoration fills the row's quantity with 1 without any typing.
        assertEquals("1", textOf(rows(activity).getChildAt(1).findViewById(R.id.inputQty)));
        tap(activity.findViewById(R.id.rplSearch));
        // The next activity is not started at once, so the test waits for it before taking the
        // intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent found = shadowOf(activity).getNextStartedActivity();
        assertEquals(CombinationServicesActivity.class.getName(), found.getComponent().getClassName());

        // Built from the captured intent, so the combination screen gets whatever the search put
        // into it.
        Activity combination = Robolectric.buildActivity(CombinationServicesActivity.class, found).setup().get();
        waitFor(() -> rows(combination).getChildCount() == 2);
        assertEquals("Catering: Buffet", text(rows(combination).getChildAt(0), R.id.tvName));
        // The description comes from the saved buffet: rate 40 and unit_qty 10.
        assertEquals("ILS 40 per 10 plate", text(rows(combination).getChildAt(0), R.id.tvDescription));
        assertEquals("Decoration: Flowers", text(rows(combination).getChildAt(1), R.id.tvName));
        tap(combination.findViewById(R.id.rplBook));
        waitFor(() -> shadowOf(combination).peekNextStartedActivity() != null);
        assertEquals(BookedEventsActivity.class.getName(), shadowOf(combination).getNextStartedActivity().getComponent().getClassName());

        JsonObject event = call("getAppointment", "{user_id:" + customer + "}").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Wedding", event.get("event_name").getAsString());
        JsonArray subs = event.getAsJsonArray("sub_appointments");
        // Two services on two picked days give 2 × 2 = 4 entries; the first carries row 0's
        // quantity 30 and the last carries row 1's quantity 1.
        assertEquals(4, subs.size());
        assertEquals(30, subs.get(0).getAsJsonObject().get("required_qty").getAsInt());
        assertEquals(1, subs.get(3).getAsJsonObject().get("required_qty").getAsInt());
    }

    @Test
    public void missingInputSendsNothing() throws Exception {
        Activity activity = open();
        // On the untouched form, search sets an error on the name and date fields and shows one
        // alert for the rows.
        tap(activity.findViewById(R.id.rplSearch));
        assertEquals("Event name can't be empty", error(activity.findViewById(R.id.inputEventName)));
        assertEquals("Please select Event dates", error(activity.findViewById(R.id.datePicker)));
        assertEquals("Please select a category and quantity in each row", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(activity.findViewById(R.id.inputEventName), "Party");
        pickDays(activity, 3);
        // A category is picked but its quantity is left blank, which still fails the row check.
        pickCategory(activity, 0, 1);
        // Clearing the shadow's record makes the next assertion see a new alert, not the one from
        // the first tap.
        ShadowAlertDialog.reset();
        tap(activity.findViewById(R.id.rplSearch));
        assertEquals("Please select a category and quantity in each row", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> true);
        // Neither tap started a screen.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aCategoryWithoutServiceShowsTheServersMessage() throws Exception {
        Activity activity = open();
        type(activity.findViewById(R.id.inputEventName), "Party");
        pickDays(activity, 3);
        pickCategory(activity, 0, 3);
        type(rows(activity).getChildAt(0).findViewById(R.id.inputQty), "2");
        tap(activity.findViewById(R.id.rplSearch));
        // The alert does not appear at once, hence the wait before its message is read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No service found for DJ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
