/*
 * Collects an event name, dates from a multi-date picker and rows of category and quantity,
 * validates them, and sends the rows to the server. The adapter edits the SearchService objects in
 * itemList directly and calls back here to delete a row; the menu's add item appends an empty row.
 * The name and dates are not sent with the search; once a combination is found they are passed on
 * with the server's answer and the rows.
 */
package com.proj.eventmanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.andexert.library.RippleView;
import com.android.volley.VolleyError;
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.SearchServiceAdapter;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.custom.MyInputField;
import com.proj.eventmanager.custom.MyMultiDatePicker;
import com.proj.eventmanager.custom.SearchService;
import com.proj.eventmanager.utility.AppConstants;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches one service for each chosen category: an event name, its dates and rows of category and
 * quantity. SEARCH_SERVICE sends the search; a found combination opens
 * CombinationServicesActivity.
 */
public class SearchServicesActivity extends BaseActivity implements ApiResponse {

    View view;
    RecyclerView rv;
    SearchServiceAdapter adapter;
    MyInputField inputEventName;
    MyMultiDatePicker datePicker;
    Context context;
    ArrayList<SearchService> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        showBackArrow(true);
        view = LayoutInflater.from(this).inflate(R.layout.activity_search_services, container);
        context = this;
        SetToolbarTitle("Search Services");
        inputEventName = (MyInputField) view.findViewById(R.id.inputEventName);
        datePicker = (MyMultiDatePicker) view.findViewById(R.id.datePicker);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        // Starts with one empty row so there is something to fill; its category and quantity stay
        // 0 until set.
        itemList.add(new SearchService());
        adapter = new SearchServiceAdapter(context, itemList, this);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        ((RippleView) view.findViewById(R.id.rplSearch)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // search runs only after validate passes.
                if (validate()) {
                    search();
                }
            }
        });
    }

    /**
     * Every field is checked so that all errors show at once; rows are reported in one dialog.
     */
    public boolean validate() {
        boolean valid = true;
        if (inputEventName.getText().trim().isEmpty()) {
            inputEventName.setError(inputEventName.getHint() + " can't be empty");
            valid = false;
        }
        if (datePicker.getDates().isEmpty()) {
            datePicker.setError("Please select " + datePicker.getHint());
            valid = false;
        }
        // A category of 0 means none was chosen. Returning from the loop keeps the name and date
        // errors already set on screen alongside the dialog; with no rows at all the loop passes
        // and only the name and dates decide.
        for (SearchService item : itemList) {
            if (item.getCatId() == 0 || item.getQty() <= 0) {
                Utility.showToastDialog(context, "Please select a category and quantity in each row");
                return false;
            }
        }
        return valid;
    }

    public void search() {
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("user_id", Utility.getLoginInfo().getId());
                // Gson writes each row as {"cat_id":…, "qty":…}, and JSONArray parses that string
                // back into the request body.
                obj.put("services", new JSONArray(Utility.getGson().toJson(itemList)));
                Utility.showProgressDialog(context);
                HttpService.searchServices(context, HttpService.API_CODE.SEARCH_SERVICE, obj, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can remove the last row, leaving an empty list that validate then lets through.
     */
    public void deleteItemClicked(int position) {
        itemList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        Utility.dismissProgressDialog();
        if (requestCode == HttpService.API_CODE.SEARCH_SERVICE) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("isSuccess")) {
                    // The combination travels as the answer's JSON, the rows as their JSON.
                    ArrayList<String> dates = new ArrayList<>();
                    // Dates are read from the picker when the answer arrives, not when the search
                    // was sent; picking two days gives two strings in the API date format.
                    for (Date date : datePicker.getDates()) {
                        dates.add(AppConstants.DATE_FORMATS.API_DATE_FORMAT.format(date));
                    }
                    Bundle b = new Bundle();
                    b.putString("DATA_OBJECT", result);
                    b.putString("EVENT_NAME", inputEventName.getText().trim());
                    b.putStringArrayList("DATES", dates);
                    b.putString("SEARCH_OBJECT", Utility.getGson().toJson(itemList));
                    Utility.redirectToActivity(this, CombinationServicesActivity.class, false, false, b);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the add item from appearing twice if the menu is created again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menulist_friend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_add) {
            itemList.add(new SearchService());
            adapter.notifyDataSetChanged();
            rv.scrollToPosition(itemList.size() - 1);
        }
        // Passes every item on, so the home arrow still reaches BaseActivity and closes the
        // screen.
        return super.onOptionsItemSelected(menuItem);
    }
}
