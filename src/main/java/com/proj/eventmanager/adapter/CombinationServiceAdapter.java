/*
 * Shows each of the user's services as a row with its name, price line and rating, using the
 * category list from Utility to find each service's category. A category is found by matching its
 * id against the service's catId. RecyclerView creates the rows in onCreateViewHolder and fills
 * them in onBindViewHolder. The caller activity is stored but is not read by the code shown here.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.CombinationServicesActivity;
import com.proj.eventmanager.model.response.CategoryListResponse;
import com.proj.eventmanager.model.response.MyServiceListResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class CombinationServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MyServiceListResponse.MyService> data;
    public int mExpandedPosition = -1;
    public Context ctx;
    View itemView;
    CombinationServicesActivity caller;

    public CombinationServiceAdapter(Context ctx, List<MyServiceListResponse.MyService> data, CombinationServicesActivity caller) {
        this.ctx = ctx;
        this.data = data;
        this.caller = caller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The itemView field is overwritten on every inflate, so it only ever refers to the most
        // recently created row.
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_combination_service, viewGroup, false);
        return new Viewholder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyServiceListResponse.MyService item = getItem(position);
        final Viewholder viewholder = (Viewholder) holder;

        // A new unique id is assigned on every bind, so a row's id changes each time its holder is
        // reused.
        viewholder.loRow.setId(View.generateViewId());
        viewholder.tvRating.setText(String.valueOf(item.getRating()));

        ArrayList<CategoryListResponse.Category> categoryList = Utility.getCategoryList();
        // The first category whose id equals the service's catId supplies both the name prefix and
        // the unit. Without a match, both texts are empty.
        viewholder.tvName.setText("");
        // Clearing first matters because RecyclerView reuses holders, and a reused holder would
        // otherwise keep the previous service's text when no category matches.
        viewholder.tvDetails.setText("");
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getId() == item.getCatId()) {
                viewholder.tvName.setText(categoryList.get(i).getName() + ": " + item.getName());
                // With unitRate 100, unitQty 2 and a category unit of day, this gives "ILS 100 per
                // 2 day". A unitQty of 1 or less drops the count, giving "ILS 100 per day".
                String details = "ILS " + item.getUnitRate() + " per " + (item.getUnitQty() > 1 ? item.getUnitQty() + " " : "") + categoryList.get(i).getUnit();
                viewholder.tvDetails.setText(details);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public MyServiceListResponse.MyService getItem(int position) {
        return data.get(position);
    }

    class Viewholder extends RecyclerView.ViewHolder {

        public TextView tvName, tvDetails,tvRating;
        public View loRow;

        public Viewholder(View itemView) {
            super(itemView);
            loRow = itemView.findViewById(R.id.loRow);
            tvName = itemView.findViewById(R.id.tvName);
            tvDetails = itemView.findViewById(R.id.tvDescription);
            tvRating = itemView.findViewById(R.id.tvRating);
        }
    }
}
