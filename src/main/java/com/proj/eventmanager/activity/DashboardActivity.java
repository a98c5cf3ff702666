/*
 * Builds the home screen: a grid of menu tiles chosen by the user's role, and a horizontal,
 * page-snapping strip of up to five popular services fetched from the server. init inflates the
 * layout into the base activity's container and fills the menu at once through loadDoors. It then
 * starts the hot services request; the answer comes back through onResponseSuccess, which replaces
 * hotList and calls loadHotServices. Tile taps come back from the adapter to onItemClicked, which
 * opens the matching screen, and the options menu offers logout behind a confirmation dialog. The
 * category list is refreshed both in init and on every resume.
 */
package com.proj.eventmanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.DashboardMenuAdapter;
import com.proj.eventmanager.adapter.HotServicesAdapter;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.custom.LinePagerIndicatorDecoration;
import com.proj.eventmanager.listener.DialogButtonClickListener;
import com.proj.eventmanager.model.DashboardMenu;
import com.proj.eventmanager.model.response.HotServicesResponse;
import com.proj.eventmanager.utility.AppConstants;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class DashboardActivity extends BaseActivity implements ApiResponse{
    /**
     * rv starts as the single-column list and is reassigned in loadDoors to whichever of the two
     * menu lists ends up visible.
     */
    RecyclerView rv, rvMultiple,rvHot;
    DashboardMenuAdapter adapter;
    HotServicesAdapter adapterHot;
    View view;
    View loContent;
    int mode=0;

    /**
     * Tiles in display order; loadDoors only appends, so calling it a second time would show every
     * tile twice.
     */
    ArrayList<DashboardMenu> itemList=new ArrayList<>();
    /**
     * Replaced with a new list on each hot services response rather than changed in place, which
     * keeps the subList view taken in loadHotServices valid.
     */
    ArrayList<HotServicesResponse.HotService> hotList=new ArrayList<>();

    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        showBackArrow(false);
        // With a non-null root, inflate attaches the layout to the base activity's container and
        // returns the container, so view.findViewById searches the whole dashboard layout.
        view=LayoutInflater.from(this).inflate(R.layout.activity_dashboard,container);
        context=this;
        SetToolbarTitle("FixEvents");
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rvMultiple = (RecyclerView) view.findViewById(R.id.rvMulti);
        rvHot = (RecyclerView) view.findViewById(R.id.rvHot);
        // Added once here rather than in loadHotServices, which runs again on every later response
        // and would stack indicators.
        rvHot.addItemDecoration(new LinePagerIndicatorDecoration());
        // The menu is built before any network call, so tiles appear without waiting for the
        // server.
        loadDoors();
        Utility.isCustomer();
        Utility.refreshCategoryList(context);

        // The result arrives later in onResponseSuccess under HOT_SERVICES; nothing is sent when
        // no network is available.
        getHotServices();
    }

    public void getData() {
        try {
            Utility.showProgressDialog(context);
            // The dialog shown above is dismissed in onResponseSuccess or onResponseError,
            // whichever answers.
            HttpService.getSupplier(context, HttpService.API_CODE.GET_SUPPLIER, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getHotServices() {
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONObject params = new JSONObject();
                // An empty JSON body is sent; any exception while building the request is
                // swallowed.
                HttpService.getHotServices(context, HttpService.API_CODE.HOT_SERVICES, params, this);
            } catch (Exception e) {
            }
        }
    }

    public void loadHotServices() {
        try {
            // The whole section is hidden when the server returned no services.
            view.findViewById(R.id.loUpcoming).setVisibility(hotList.size()>0?View.VISIBLE:View.GONE);
            // Caps the strip at five: 12 services give subList(0, 5), 3 give subList(0, 3), and 0
            // give an empty adapter.
            adapterHot = new HotServicesAdapter(this,hotList.subList(0,hotList.size()<5?hotList.size():5),null);
            rvHot.setLayoutManager(new LinearLayoutManager(context));
            rvHot.setAdapter(adapterHot);
            adapterHot.notifyDataSetChanged();

            // The horizontal manager replaces the vertical one set above, so the strip always ends
            // up scrolling sideways.
            rvHot.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            adapterHot.notifyDataSetChanged();

            // PagerSnapHelper makes each fling settle on exactly one card.
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rvHot);
        } catch (Exception e) {
        }
    }

    public void loadDoors() {
        // Customers get search and appointments, sellers get services and business events, and any
        // other user gets all four tiles.
        if (Utility.isCustomer()) {
            itemList.add(AppConstants.DASHBOARD_MENU.SEARCH_NEW);
            itemList.add(AppConstants.DASHBOARD_MENU.MY_APPOINTMENTS);
        } else if (Utility.isSeller()){
            itemList.add(AppConstants.DASHBOARD_MENU.MY_SERVICES);
            itemList.add(AppConstants.DASHBOARD_MENU.MY_BUSINESS_EVENTS);
        }else {
            itemList.add(AppConstants.DASHBOARD_MENU.SEARCH_NEW);
            itemList.add(AppConstants.DASHBOARD_MENU.MY_APPOINTMENTS);
            itemList.add(AppConstants.DASHBOARD_MENU.MY_SERVICES);
            itemList.add(AppConstants.DASHBOARD_MENU.MY_BUSINESS_EVENTS);
        }

        // Both lists are hidden first, then one is shown; a single tile would use rv, while the
        // branches above add two or four tiles, which puts them in rvMulti.
        findViewById(R.id.rv).setVisibility(View.GONE);
        findViewById(R.id.rvMulti).setVisibility(View.GONE);
        rv = (RecyclerView) findViewById(itemList.size()==1?R.id.rv:R.id.rvMulti);
        rv.setVisibility(View.VISIBLE);

        adapter = new DashboardMenuAdapter(context, itemList, this);
        rv.setHasFixedSize(true);

        // One column for a single tile, otherwise two, so four tiles form a 2x2 grid.
        GridLayoutManager layoutManager = (new GridLayoutManager(this, itemList.size()==1?1:2));

        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        // Turned off so the grid does not scroll separately from its parent.
        rv.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onResponseSuccess(int id, String data) {
        // Runs for every response code, including HOT_SERVICES, which never showed a dialog.
        Utility.dismissProgressDialog();
        switch (id) {
            case HttpService.API_CODE.GET_SUPPLIER:
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    boolean isSuccess=jsonObject.getBoolean("isSuccess");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case HttpService.API_CODE.HOT_SERVICES:
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    boolean isSuccess=jsonObject.getBoolean("isSuccess");
                    if (isSuccess){
                        // The full body is mapped by Gson; a missing data array becomes an empty
                        // list so later size() calls cannot hit null.
                        HotServicesResponse response=Utility.getGson().fromJson(data,HotServicesResponse.class);
                        if (response.getData()==null){
                            response.setData(new ArrayList<HotServicesResponse.HotService>());
                        }
                        hotList=response.getData();

                        // The strip is drawn only once the category list is loaded; otherwise
                        // hotList is kept but not shown.
                        if (Utility.getCategoryList()!=null && Utility.getCategoryList().size()>0){
                            loadHotServices();
                        }
                    }
                    else {
                        // A failed response clears the list, so loadHotServices hides the section.
                        hotList=new ArrayList<HotServicesResponse.HotService>();
                        loadHotServices();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResponseError(int id, VolleyError error) {
        //error display
        Utility.showToastDialog(context, HttpService.FAIL_MESSAGE);
        Utility.dismissProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Cleared first so that recreating the menu never duplicates items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menulist_dashboard, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                // Asks for confirmation; YES opens the login screen and then clears the stored
                // login, and NO does nothing.
                Utility.showDialog(context, "Confirm", "Are you sure you want to log out?",
                        "YES", "NO", new DialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClicked(int id) {

                                Utility.redirectToActivity(DashboardActivity.this, LoginActivity.class, true, true, null);
                                Utility.logout();
                            }

                            @Override
                            public void onNegativeButtonClicked(int id) {
                            }
                        }, 1, false);
                break;
        }
        // Every item, including logout, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tiles are matched by menu id, not by position, so the same mapping holds for every role's
     * tile order.
     */
    public void onItemClicked(int position) {
        if (itemList.get(position).getMenuId() == AppConstants.DASHBOARD_MENU.SEARCH_NEW.getMenuId()) {
            Utility.redirectToActivity(this, SearchServicesActivity.class, false, false, null);
        }

        if (itemList.get(position).getMenuId() == AppConstants.DASHBOARD_MENU.MY_APPOINTMENTS.getMenuId()) {
            Utility.redirectToActivity(this, BookedEventsActivity.class, false, false, null);
        }

        if (itemList.get(position).getMenuId() == AppConstants.DASHBOARD_MENU.MY_SERVICES.getMenuId()) {
            Utility.redirectToActivity(this, MyServicesActivity.class, false, false, null);
        }

        if (itemList.get(position).getMenuId() == AppConstants.DASHBOARD_MENU.MY_BUSINESS_EVENTS.getMenuId()) {
            Utility.redirectToActivity(this, MyBusinessAppointmentsActivity.class, false, false, null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, in addition to the call in init.
        Utility.refreshCategoryList(context);
    }
}
