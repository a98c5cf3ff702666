/*
 * Exercises the customer's booked-events screens against the server. open has a seller save one
 * service, has a customer book it on two dates, and shows the events list. openFirstEvent goes on
 * to its two sub-appointments, and rate submits a review dialog there. Categories are loaded first
 * because rows show category names and units. The last test binds adapters straight from parsed
 * JSON to check the cost arithmetic without the server.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import com.proj.eventmanager.activity.BookedEventsActivity;
import com.proj.eventmanager.activity.SubAppointmentActivity;
import com.proj.eventmanager.adapter.MyBookedEventsAdapter;
import com.proj.eventmanager.adapter.SubAppointmentAdapter;
import com.proj.eventmanager.model.MyBookedEvent;

import java.util.Arrays;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class BookedEventsTest extends AppTest {
    /**
     * Filled by open, so later calls in a test can query this customer's bookings and this
     * service's reviews.
     */
    int customer;
    int service;

    private Activity open() throws Exception {
        int seller = login("seller", "S").getId();
        // An id of 0 saves a new service: Buffet in category 2 at 40 per 10 units.
        call("saveSupplier", "{user_id:" + seller + ", service_list:[{id:0, cat_id:2, rate:40, unit_qty:10, service_name:'Buffet'}]}");
        service = call("GetMyServices", "{user_id:" + seller + "}").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        // The customer logs in last, so the screens below run as the customer.
        customer = login("customer", "C").getId();
        // Two dates with quantity 3 create one event with two sub-appointments, which
        // openFirstEvent waits for.
        call("AddAppointment", "{user_id:" + customer + ", event_name:'Wedding', dates:['2027-03-05', '2027-03-06'], services:[{service_id:" + service + ", required_qty:3}]}");
        loadCategories();
        Activity activity = Robolectric.buildActivity(BookedEventsActivity.class).setup().get();
        waitFor(() -> rows(activity).getChildCount() == 1);
        return activity;
    }

    private Activity openFirstEvent() throws Exception {
        Activity events = open();
        rows(events).getChildAt(0).performClick();
        // The click only records the intent, so the test builds the sub-appointment screen itself
        // from that intent.
        Intent intent = shadowOf(events).getNextStartedActivity();
        assertEquals(SubAppointmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SubAppointmentActivity.class, intent).setup().get();
        waitFor(() -> rows(activity).getChildCount() == 2);
        return activity;
    }

    private String rate(Activity activity, float stars) {
        rows(activity).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialRatingBar) dialog.findViewById(R.id.rateBar)).setRating(stars);
        type(dialog.findViewById(R.id.inputReview), "Lovely food");
        // Submitting happens once the ripple completes, so tap draws it to its end.
        tap(dialog.findViewById(R.id.rplSubmit));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listsTheEventsWithFirstDateAndCostThenDeletesAfterAsking() throws Exception {
        Activity activity = open();
        View row = rows(activity).getChildAt(0);
        assertEquals("Wedding", text(row, R.id.tvName));
        assertEquals("05 Mar 2027", text(row, R.id.tvAction));
        // Each date costs 3 × 40 / 10 = 12, and two dates give 24. "2 service booked" counts the
        // sub-appointments.
        assertEquals("Cost: ILS 24 (2 service booked)", text(row, R.id.tvDescription));

        row.findViewById(R.id.rplOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete the selected event?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is shown by the empty-list view appearing, then confirmed on the server, where
        // the customer's appointment lookup now reports isSuccess false.
        waitFor(() -> activity.findViewById(R.id.tvNoDataFound).isShown());
        assertEquals(false, call("getAppointment", "{user_id:" + customer + "}").get("isSuccess").getAsBoolean());
    }

    @Test
    public void opensTheSubAppointmentsAndRatesOne() throws Exception {
        Activity activity = openFirstEvent();
        assertEquals("Wedding", ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        View row = rows(activity).getChildAt(0);
        assertEquals("Catering: Buffet", text(row, R.id.tvName));
        // Category 2's unit "plate" comes from the loaded category list, and 3 × 40 / 10 gives 12.
        assertEquals("For 3 plate, ILS 12(As per 40 per 10 plate)", text(row, R.id.tvDescription));
        // The contact shown is the seller's country code and mobile, which login built as
        // "972-55506".
        assertEquals("972-5550" + "seller".length(), text(row, R.id.tvAction));

        assertEquals("Thank you for rating Buffet", rate(activity, 4));
        // The stored review must equal, as a JSON string, the customer's server record followed by
        // the text and stars, so both the field order and the values count.
        assertEquals("{\"owner\":" + call("getSupplierInfo", "{id:" + customer + "}").get("data") + ",\"review\":\"Lovely food\",\"rating\":4}",
                call("getRateReview", "{service_id:" + service + "}").getAsJsonArray("data").get(0).toString());
    }

    @Test
    public void aRatingWithoutStarsIsRefused() throws Exception {
        assertEquals("Rating must be from 1 to 5", rate(openFirstEvent(), 0));
        // No review was stored, so the review lookup reports isSuccess false.
        assertEquals(false, call("getRateReview", "{service_id:" + service + "}").get("isSuccess").getAsBoolean());
    }

    @Test
    public void costsDividePerSubAppointmentAndTreatNoUnitsAsOne() {
        loadCategories();
        MyBookedEvent event = RulesTest.parse("{event_name:'Party', sub_appointments:["
                + "{date:'2027-01-02', required_qty:1, rate:25, units:2, service:{cat_id:2}},"
                + "{date:'2027-01-03', required_qty:1, rate:25, units:2, service:{cat_id:2}}]}", MyBookedEvent.class);
        // Each sub-appointment is 1 × 25 / 2, which gives 12 on its own, and 12 + 12 gives 24.
        // Adding 12.5 twice first would give 25, so this fixes per-item division.
        assertEquals("Cost: ILS 24 (2 service booked)", RulesTest.bind(new MyBookedEventsAdapter(null, Arrays.asList(event), null), R.id.tvDescription));

        MyBookedEvent.SubAppointment noUnits = RulesTest.parse("{required_qty:1, rate:25, units:0, service:{cat_id:2, service_name:'Tea'},"
                + " owner:{mobile:'555', country_code:'972'}}", MyBookedEvent.SubAppointment.class);
        // units 0 is priced as 1 × 25 / 1 = 25, so there is no division by zero.
        assertEquals("ILS 25", RulesTest.bind(new SubAppointmentAdapter(null, Arrays.asList(noUnits), null), R.id.tvDescription));
    }
}
