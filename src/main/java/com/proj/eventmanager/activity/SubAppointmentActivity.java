/*
 * Rebuilds one booked event from the JSON put by BookedEventsActivity, lists its sub-appointments
 * and, on a tap, opens a rating dialog for that row's service. Submitting sends the rating and
 * review; the dialog is kept in a field so the answer can close it. On success the dialog closes;
 * on failure it stays open so the user can change the input and send again, and the server's
 * message shows either way.
 */
package com.proj.eventmanager.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.andexert.library.RippleView;
import com.android.volley.VolleyError;
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.SubAppointmentAdapter;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.custom.MyInputField;
import com.proj.eventmanager.model.MyBookedEvent;
import com.proj.eventmanager.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * The services booked for one event, which comes as JSON in the DATA_OBJECT extra. A tap lets the
 * user rate the row's service (request code 10).
 */
public class SubAppointmentActivity extends BaseActivity implements ApiResponse {
    Context context;
    View view;
    RecyclerView rv;
    SubAppointmentAdapter adapter;
    MyBookedEvent event;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        showBackArrow(true);
        view = LayoutInflater.from(this).inflate(R.layout.activity_reviews_list, container);
        context = this;
        // The event must be in the extras; its name titles the screen and its sub-appointments
        // feed the adapter.
        event = Utility.getGson().fromJson(getIntent().getExtras().getString("DATA_OBJECT", ""), MyBookedEvent.class);
        SetToolbarTitle(event.getEventName());
        rv = (RecyclerView) view.findViewById(R.id.rv);
        adapter = new SubAppointmentAdapter(context, event.getSubAppointments(), this);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
    }

    public void itemClicked(int position) {
        // final because the submit callback runs later; the row is fixed at the moment of the tap.
        final MyBookedEvent.SubAppointment item = event.getSubAppointments().get(position);
        // Each tap builds a new dialog and replaces the field, so a successful answer closes only
        // the latest one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_service);
        // Set after setContentView so the dialog spans the screen width and wraps its height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final MaterialRatingBar rateBar = (MaterialRatingBar) dialog.findViewById(R.id.rateBar);
        final MyInputField inputReview = (MyInputField) dialog.findViewById(R.id.inputReview);
        ((RippleView) dialog.findViewById(R.id.rplSubmit)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The rating is cut to a whole number, so 3.5 stars is sent as 3; the review goes
                // as typed.
                rate(item.getService().getId(), (int) rateBar.getRating(), inputReview.getText());
            }
        });
        dialog.show();
    }

    public void rate(int serviceId, int rating, String review) {
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("service_id", serviceId);
                obj.put("user_id", Utility.getLoginInfo().getId());
                obj.put("rating", rating);
                obj.put("review", review);
                Utility.showProgressDialog(context);
                HttpService.rateService(context, HttpService.API_CODE.RATE_NOW, obj, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        Utility.dismissProgressDialog();
        if (requestCode == HttpService.API_CODE.RATE_NOW) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getBoolean("isSuccess")) {
                    dialog.dismiss();
                }
                // Shown whether or not the rating succeeded, so a failure also tells the server's
                // reason while the dialog stays open.
                Utility.showToastDialog(context, obj.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponseError(int requestCode, VolleyError error) {
        Utility.dismissProgressDialog();
        Utility.showToastDialog(context, HttpService.FAIL_MESSAGE);
    }
}
