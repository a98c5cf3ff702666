/*
 * Reads the search answer, event name, dates and search rows from the extras that
 * SearchServicesActivity puts, lists the found services and sends one booking when the book
 * control is pressed. book joins each found service to the search row of the same category to get
 * its quantity, then adds the user, event name and dates. On success it moves to
 * BookedEventsActivity; otherwise the server's message shows.
 */
package com.proj.eventmanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.CombinationServiceAdapter;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.custom.SearchService;
import com.proj.eventmanager.model.response.MyServiceListResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the services a search found, one for each category, and books them for the event's dates
 * with the quantity asked for each category (request code 8).
 */
public class CombinationServicesActivity extends BaseActivity implements ApiResponse {

    View view;
    RecyclerView rv;
    CombinationServiceAdapter adapter;
    Context context;
    Bundle bundle;
    ArrayList<MyServiceListResponse.MyService> itemList = new ArrayList<>();
    ArrayList<SearchService> searchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        showBackArrow(true);
        view = LayoutInflater.from(this).inflate(R.layout.activity_combination_services, container);
        context = this;
        bundle = getIntent().getExtras();
        // init needs all four extras; EVENT_NAME is also reused as the booking's event_name.
        SetToolbarTitle(bundle.getString("EVENT_NAME"));
        // DATA_OBJECT holds the whole search answer, so it is parsed as MyServiceListResponse and
        // only its data list is kept.
        itemList = Utility.getGson().fromJson(bundle.getString("DATA_OBJECT"), MyServiceListResponse.class).getData();
        searchList = Utility.getGson().fromJson(bundle.getString("SEARCH_OBJECT"), new TypeToken<ArrayList<SearchService>>() {
        }.getType());
        rv = (RecyclerView) view.findViewById(R.id.rv);
        adapter = new CombinationServiceAdapter(context, itemList, this);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        ((RippleView) view.findViewById(R.id.rplBook)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                book();
            }
        });
    }

    /**
     * Builds a body like {"user_id":…, "event_name":…, "dates":[…], "services":[{"service_id":…,
     * "required_qty":…}]}.
     */
    public void book() {
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONArray services = new JSONArray();
                for (MyServiceListResponse.MyService service : itemList) {
                    JSONObject obj = new JSONObject();
                    obj.put("service_id", service.getId());
                    // Scans every row: if two rows share a category the later row's quantity
                    // replaces the earlier, and a service with no matching row is sent without
                    // required_qty.
                    for (SearchService search : searchList) {
                        if (search.getCatId() == service.getCatId()) {
                            obj.put("required_qty", search.getQty());
                        }
                    }
                    services.put(obj);
                }
                JSONObject obj = new JSONObject();
                obj.put("user_id", Utility.getLoginInfo().getId());
                obj.put("event_name", bundle.getString("EVENT_NAME"));
                // The dates are already strings in the API date format and go unchanged.
                obj.put("dates", new JSONArray(bundle.getStringArrayList("DATES")));
                obj.put("services", services);
                Utility.showProgressDialog(context);
                HttpService.saveAppointment(context, HttpService.API_CODE.SAVE_APPOINTMENT, obj, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        Utility.dismissProgressDialog();
        // Only SAVE_APPOINTMENT answers are handled; other codes only dismiss the progress dialog.
        if (requestCode == HttpService.API_CODE.SAVE_APPOINTMENT) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("isSuccess")) {
                    Utility.showToast(context, object.getString("message"), Toast.LENGTH_LONG);
                    Utility.redirectToActivity(this, BookedEventsActivity.class, true, false, null);
                } else {
                    Utility.showToastDialog(context, object.getString("message"));
                }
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
