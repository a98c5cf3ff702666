/*
 * The screen lists the provider's services and lets one row at a time be added or edited. The last
 * service-list JSON is kept as a string in myServiceResponse, and loadData parses it again on
 * every call. Because of this, cancelling or reloading throws away unsaved edits held in the row
 * objects. adapter.mExpandedPosition marks the row open for editing, with -1 meaning none, and the
 * add menu and the rebuilds share it. saveData sends the row at the given position. A successful
 * save reloads the list from the server, and a rating tap opens ReviewsActivity with that service
 * as JSON.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.MyServiceAdapter;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.model.response.MyServiceListResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the provider's services one row at a time. GET_MY_SERVICE loads the list and
 * SAVE_MY_SERVICE saves a single row; after a save the list is reloaded from the server.
 */
public class MyServicesActivity extends BaseActivity implements ApiResponse {

    View view;
    RecyclerView rv;
    MyServiceAdapter adapter;
    /**
     * Raw JSON that loadData parses; it must be set before loadData runs, and each GET_MY_SERVICE
     * answer refreshes it.
     */
    String myServiceResponse;
    MyServiceListResponse serviceListResponse;
    Context context;
    /**
     * saveData, the menu and ratingClicked index into this list, and loadData hands the adapter
     * this same reference, so a row added here appears in the adapter.
     */
    ArrayList<MyServiceListResponse.MyService> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        showBackArrow(true);
        view = LayoutInflater.from(this).inflate(R.layout.activity_my_services, container);
        context = this;
        SetToolbarTitle("My Services");
        rv = (RecyclerView) view.findViewById(R.id.rv);
        // Created before any data arrives, so the menu handler and the callbacks can read and set
        // mExpandedPosition before the first loadData.
        adapter = new MyServiceAdapter(context, itemList, this);
        getMyServiceList();
    }

    /**
     * pos must be a valid index into itemList. The single row is wrapped in a one-element
     * service_list array next to user_id; for example, pos 2 sends {"user_id": id, "service_list":
     * [row 2's six fields]}.
     */
    public void saveData(int pos) {
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("id", itemList.get(pos).getId());
                obj.put("cat_id", itemList.get(pos).getCatId());
                obj.put("rate", itemList.get(pos).getUnitRate());
                obj.put("unit_qty", itemList.get(pos).getUnitQty());
                obj.put("service_name", itemList.get(pos).getName());
                obj.put("service_status", itemList.get(pos).getServiceStatus());
                array.put(obj);

                obj = new JSONObject();
                obj.put("user_id", Utility.getLoginInfo().getId());
                obj.put("service_list", array);
                Utility.showProgressDialog(context, true);

                HttpService.saveSupplier(context, HttpService.API_CODE.SAVE_MY_SERVICE, obj, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also the reload path after a successful save; unlike saveData, it sends without checking the
     * network first.
     */
    public void getMyServiceList() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("user_id", Utility.getLoginInfo().getId());
            Utility.showProgressDialog(context, false);
            HttpService.getMyServices(context, HttpService.API_CODE.GET_MY_SERVICE, obj, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadData() {
        // Gson builds new objects from the stored string, so edits made to the previous row
        // objects are dropped.
        serviceListResponse = Utility.getGson().fromJson(myServiceResponse, MyServiceListResponse.class);
        itemList = serviceListResponse.getData();
        adapter = new MyServiceAdapter(context, itemList, this);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
        // With no services yet, open one blank entry for editing
        if (itemList.size() == 0) {
            itemList.add(new MyServiceListResponse.MyService());
            // The blank row at index 0 is the one opened for editing.
            adapter.mExpandedPosition = 0;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, final String result) {
        Utility.dismissProgressDialog();
        try {
            switch (requestCode) {
                case HttpService.API_CODE.GET_MY_SERVICE:
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("isSuccess")) {
                            // Kept as a string so later cancels can rebuild the list without
                            // another request.
                            myServiceResponse = result;
                            serviceListResponse = Utility.getGson().fromJson(result, MyServiceListResponse.class);
                            adapter.mExpandedPosition = -1;
                            loadData();
                        } else {
                            // A failed reply is still parsed, its data replaced by an empty list
                            // and serialised back, so loadData sees zero services and opens a
                            // single blank row.
                            serviceListResponse = Utility.getGson().fromJson(result, MyServiceListResponse.class);
                            serviceListResponse.setData(new ArrayList<MyServiceListResponse.MyService>());
                            myServiceResponse = Utility.getGson().toJson(serviceListResponse);
                            adapter.mExpandedPosition = -1;
                            loadData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HttpService.API_CODE.SAVE_MY_SERVICE:
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getBoolean("isSuccess")) {
                            // Reloads so the list shows what the server stored; the toast appears
                            // while that request is in flight.
                            getMyServiceList();
                            Utility.showToast(context, object.getString("message"), Toast.LENGTH_LONG);
                        } else {
                            Utility.dismissProgressDialog();
                            Utility.showToastDialog(context, object.getString("message"));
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
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menulist_friend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id_select = menuItem.getItemId();
        if (id_select == R.id.action_add) {
            // Only one row can be open at a time; a new row is refused until the open one is saved
            // or cancelled.
            if (adapter.mExpandedPosition != -1) {
                Utility.showToastDialog(context, "Please save/cancel selected service first");
            } else if (itemList.size() < 8) {
                itemList.add(new MyServiceListResponse.MyService());
                adapter.mExpandedPosition = itemList.size() - 1;
                adapter.notifyDataSetChanged();
                // Scrolls so the newly opened last row is visible.
                rv.scrollToPosition(itemList.size() - 1);
            } else {
                Utility.showToastDialog(context, "Maximum 8 service are allowed per provider");
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResponseError(int requestCode, VolleyError error) {
        Utility.dismissProgressDialog();
        Utility.showToastDialog(context, HttpService.FAIL_MESSAGE);
    }

    /**
     * Closes the open row and rebuilds from the stored JSON, dropping unsaved edits and any
     * appended blank row. With zero stored services, loadData opens a fresh blank row again.
     */
    public void cancelClicked() {
        adapter.mExpandedPosition = -1;
        loadData();
    }

    /**
     * Only services with a count above zero open the reviews screen. The row goes across as JSON
     * under DATA_OBJECT, the key ReviewsActivity reads.
     */
    public void ratingClicked(int pos) {
        if (itemList.get(pos).getCount() > 0) {
            Bundle b = new Bundle();
            b.putString("DATA_OBJECT", Utility.getGson().toJson(itemList.get(pos)));
            Utility.redirectToActivity(MyServicesActivity.this, ReviewsActivity.class, false, false, b);
        }
    }
}
