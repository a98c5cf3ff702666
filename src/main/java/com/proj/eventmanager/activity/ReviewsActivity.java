/*
 * The screen lists the reviews of one service, which arrives as JSON under DATA_OBJECT. init
 * decodes that service, sets the title to its name and requests GET_RATING_LIST by its id.
 * onResume sends the same request again, so because onResume follows onCreate, a first start sends
 * two requests. Each answer replaces itemList and rebuilds the adapter through loadReviews.
 */
package com.proj.eventmanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.VolleyError;
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.ReviewsAdapter;
import com.proj.eventmanager.cloud.ApiResponse;
import com.proj.eventmanager.cloud.HttpService;
import com.proj.eventmanager.model.response.MyServiceListResponse;
import com.proj.eventmanager.model.response.ServiceReviewsResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReviewsActivity extends BaseActivity implements ApiResponse{
    Context context;
    View view;
    RecyclerView rv;
    ReviewsAdapter adapter;
    ArrayList<ServiceReviewsResponse.UserReview> itemList=new ArrayList<>();
    /**
     * Decoded once in init; each review request uses its id, and init runs before any onResume.
     */
    MyServiceListResponse.MyService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        showBackArrow(true);
        view = LayoutInflater.from(this).inflate(R.layout.activity_reviews_list, container);
        context = this;
        // A placeholder; it is replaced by the service name once the extras are decoded.
        SetToolbarTitle("Reviews");
        rv = (RecyclerView) view.findViewById(R.id.rv);

        // Shown once here; getReviews shows no dialog of its own, and the first response, or no
        // network, dismisses this one.
        Utility.showProgressDialog(context);
        Bundle b=getIntent().getExtras();
        String dataObject = b.getString("DATA_OBJECT","");
        service=Utility.getGson().fromJson(dataObject, MyServiceListResponse.MyService.class);
        SetToolbarTitle(service.getName());
        getReviews();
    }
    public void getReviews() {
        // With no network nothing is sent, so the dialog opened in init is closed here instead of
        // by a response.
        if (Utility.isNetworkAvailable(context, true)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("service_id", service.getId());
                HttpService.getReviewList(context, HttpService.API_CODE.GET_RATING_LIST, obj, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.dismissProgressDialog();
        }
    }
    public void loadReviews() {
        // Shows the no-data label for an empty list, which is what a failed reply leaves.
        view.findViewById(R.id.tvNoDataFound).setVisibility(itemList.size() <= 0 ? View.VISIBLE : View.GONE);
        adapter = new ReviewsAdapter(context, itemList, this);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onResponseSuccess(int requestCode, String result) {
        Utility.dismissProgressDialog();
        switch (requestCode) {
            case HttpService.API_CODE.GET_RATING_LIST:
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("isSuccess")) {
                        itemList = Utility.getGson().fromJson(result, ServiceReviewsResponse.class).getReviews();
                        loadReviews();
                    } else {
                        // A failed reply empties the list, so reviews from an earlier answer
                        // disappear, and the message explains why.
                        itemList=new ArrayList<>();
                        loadReviews();
                        Utility.showToastDialog(context, "No review found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onResponseError(int responseCode, VolleyError error) {
        Utility.dismissProgressDialog();
        Utility.showToastDialog(context, HttpService.FAIL_MESSAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, for example after coming back from another
        // activity.
        getReviews();
    }
}
