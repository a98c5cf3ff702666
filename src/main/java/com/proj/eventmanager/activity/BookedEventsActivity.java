/*
 * Fetches the logged-in user's booked events each time the screen resumes, rebuilds the list from
 * the answer, and lets the user delete an event or open it. Requests go through HttpService with
 * this activity as the ApiResponse callback, so fetch and delete results both arrive in
 * onResponseSuccess and are told apart by request code. A successful delete starts another fetch,
 * so the list shows the server's state after a change.
 */
package com.proj.eventmanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.MyBookedEventsAdapter;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.listener.DialogButtonClickListener;
import com.proj.eventmanager.model.MyBookedEvent;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's booked events (request code 9). A row's menu deletes its event (15) after
 * asking; a tap opens its sub-appointments with the event as JSON under DATA_OBJECT.
 */
public class BookedEventsActivity extends BaseActivity implements ApiResponse {
    Context context;
    View view;
    RecyclerView rv;
    MyBookedEventsAdapter adapter;
    ArrayList<MyBookedEvent> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        showBackArrow(true);
        // Inflates into the base screen's container so the Toolbar stays above the list.
        view = LayoutInflater.from(this).inflate(R.layout.activity_reviews_list, container);
        context = this;
        SetToolbarTitle("My Appointments");
        rv = (RecyclerView) view.findViewById(R.id.rv);
    }

    public void getEvents() {
        // With no network nothing is sent and no progress dialog shows, so the list keeps its
        // previous rows.
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("user_id", Utility.getLoginInfo().getId());
                Utility.showProgressDialog(context);
                HttpService.getBookedEvents(context, HttpService.API_CODE.GET_BOOKED_EVENTS, obj, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadData() {
        // Shows the no-data text when the list is empty, and builds a new adapter on every load
        // instead of updating the old one.
        view.findViewById(R.id.tvNoDataFound).setVisibility(itemList.size() <= 0 ? View.VISIBLE : View.GONE);
        adapter = new MyBookedEventsAdapter(context, itemList, this);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
    }

    public void itemClicked(int position) {
        Bundle b = new Bundle();
        // The whole event goes as JSON so SubAppointmentActivity can show its sub-appointments
        // without another request.
        b.putString("DATA_OBJECT", Utility.getGson().toJson(itemList.get(position)));
        Utility.redirectToActivity(this, SubAppointmentActivity.class, false, false, b);
    }

    /**
     * position is final because the dialog's callback runs later; the event id is read from
     * itemList only when YES is pressed.
     */
    public void onDeleteClicked(final int position) {
        Utility.showDialog(context, "Confirm delete", "Are you sure you want to delete the selected event?", "YES", "NO", new DialogButtonClickListener() {
            @Override
            public void onPositiveButtonClicked(int id) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("event_id", itemList.get(position).getId());
                    obj.put("user_id", Utility.getLoginInfo().getId());
                    Utility.showProgressDialog(context);
                    HttpService.deleteEvent(context, HttpService.API_CODE.DELETE_EVENT, obj, BookedEventsActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, -1, false);
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        // Dismissed before parsing so the progress dialog never stays up, even when the answer
        // can't be read as JSON.
        Utility.dismissProgressDialog();
        try {
            JSONObject obj = new JSONObject(result);
            switch (requestCode) {
                case HttpService.API_CODE.GET_BOOKED_EVENTS:
                    // Reset first, so an answer with isSuccess false shows the no-data text
                    // instead of the old rows.
                    itemList = new ArrayList<>();
                    if (obj.getBoolean("isSuccess")) {
                        itemList = Utility.getGson().fromJson(obj.getString("data"), new TypeToken<ArrayList<MyBookedEvent>>() {
                        }.getType());
                    }
                    loadData();
                    break;
                case HttpService.API_CODE.DELETE_EVENT:
                    if (obj.getBoolean("isSuccess")) {
                        Utility.showToast(context, obj.getString("message"), Toast.LENGTH_LONG);
                        // Reloads from the server instead of removing the row locally.
                        getEvents();
                    } else {
                        Utility.showToastDialog(context, obj.getString("message"));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseError(int requestCode, VolleyError error) {
        // A failure of either request, fetch or delete, shows the same message.
        Utility.dismissProgressDialog();
        Utility.showToastDialog(context, HttpService.FAIL_MESSAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate reloads the list every time the screen comes back
        // to the foreground, not only on first start.
        getEvents();
    }
}
