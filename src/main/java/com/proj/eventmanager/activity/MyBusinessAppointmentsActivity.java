/*
 * The screen asks the server for the logged-in user's services, fills the spinner with them and
 * selects the first one. It then lists that service's business events. getEvents is reached only
 * through the spinner's selection listener, so events are requested only after a service list has
 * been set on the spinner. Each request opens a progress dialog that either callback closes. The
 * event list is replaced, not merged, on every answer, and loadData rebuilds the adapter around
 * it.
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
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.MyBusinessEventsAdapter;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.custom.MySpinnerNew;
import com.proj.eventmanager.listener.OnSpinnerItemSelectionListener;
import com.proj.eventmanager.model.response.MyBusinessEventsResponse;
import com.proj.eventmanager.model.response.MyServiceListResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists business events for one of the user's services. GET_MY_SERVICE loads the services into the
 * spinner and GET_BUSINESS_EVENTS loads the events of the selected service; both answers arrive in
 * onResponseSuccess.
 */
public class MyBusinessAppointmentsActivity extends BaseActivity implements ApiResponse {

    Context context;
    View view;

    RecyclerView rv;
    MyBusinessEventsAdapter adapter;
    MySpinnerNew spinner;
    /**
     * Replaced by each GET_BUSINESS_EVENTS answer rather than cleared in place; loadData reads
     * whatever reference is current.
     */
    ArrayList<MyBusinessEventsResponse.BusinessEvent> itemList=new ArrayList<>();
    /**
     * Holds the services from the last GET_MY_SERVICE answer; the same list is handed to the
     * spinner, whose selected item getEvents reads.
     */
    ArrayList<MyServiceListResponse.MyService> serviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        showBackArrow(true);
        // The layout is inflated into BaseActivity's container, so every view lookup below goes
        // through view rather than the activity.
        view = LayoutInflater.from(this).inflate(R.layout.activity_my_business_appointment, container);
        context = this;

        SetToolbarTitle("Business Events");
        rv = (RecyclerView) view.findViewById(R.id.rv);
        spinner = (MySpinnerNew) view.findViewById(R.id.spinnerService);
        // Every selection sends a fresh events request, and each answer replaces the list shown.
        spinner.setOnItemSelectionListener(new OnSpinnerItemSelectionListener() {
            @Override
            public void onItemSelected(View view, int position, Object selectedItem, int selectedId) {
                getEvents();
            }

            @Override
            public void onNothingSelected(View view, int selectedId) {

            }
        });
        // Called after the listener is attached, so the selection made when the services arrive
        // can reach getEvents.
        getMyServiceList();

    }
    public void getMyServiceList() {
        // When no network is reported, nothing is sent and no progress dialog is opened, so the
        // callbacks have nothing to dismiss.
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONObject obj = new JSONObject();
                // Needs a stored login; the id comes from Utility.getLoginInfo.
                obj.put("user_id", Utility.getLoginInfo().getId());
                Utility.showProgressDialog(context, false);
                HttpService.getMyServices(context, HttpService.API_CODE.GET_MY_SERVICE, obj, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void getEvents() {
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONObject obj = new JSONObject();
                // The cast holds only while the spinner holds the MyService list set in the
                // GET_MY_SERVICE branch.
                obj.put("service_id",((MyServiceListResponse.MyService)spinner.getSelectedItemObject()).getId() );
                Utility.showProgressDialog(context, false);
                HttpService.getBusinessAppointments(context, HttpService.API_CODE.GET_BUSINESS_EVENTS, obj, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a new adapter on every call instead of updating the old one. The no-data label shows
     * for a null list too, which covers a success reply that carried no event list.
     */
    public void loadData() {
        view.findViewById(R.id.tvNoDataFound).setVisibility(itemList == null || itemList.size() <= 0 ? View.VISIBLE : View.GONE);
        adapter = new MyBusinessEventsAdapter(context, itemList, this);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onResponseSuccess(int requestCode, final String result) {
        // Dismissed before parsing, so the dialog closes even when the reply fails to parse.
        Utility.dismissProgressDialog();
        try {
            switch (requestCode) {
                case HttpService.API_CODE.GET_BUSINESS_EVENTS:
                    try {
                        JSONObject obj = new JSONObject(result);
                        // isSuccess is read from the raw JSON before Gson runs; a reply without
                        // that key throws, and the catch below leaves the current list on screen.
                        if (obj.getBoolean("isSuccess")) {
                            MyBusinessEventsResponse bEventsResponse = Utility.getGson().fromJson(result, MyBusinessEventsResponse.class);
                            itemList = bEventsResponse.getEventList();
                            loadData();
                        } else {
                            // A failed reply clears the list, so the no-data label replaces the
                            // events of the previously selected service.
                            itemList=new ArrayList<>();
                            loadData();
                            Utility.dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HttpService.API_CODE.GET_MY_SERVICE:
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("isSuccess")) {
                            serviceList = Utility.getGson().fromJson(result, MyServiceListResponse.class).getData();
                            spinner.setData(serviceList);
                            // Selecting index 0 makes the first service the one that getEvents
                            // reads.
                            spinner.setSelection(0);
                        } else {
                            Utility.showToast(context, "No services are defined yet", Toast.LENGTH_LONG);
                            // With no services there is nothing to pick events for, so the screen
                            // closes after the toast.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseError(int requestCode, VolleyError error) {
        // Both request codes share one message; the spinner and the list keep their previous
        // contents.
        Utility.dismissProgressDialog();
        Utility.showToastDialog(context, HttpService.FAIL_MESSAGE);
    }
}
