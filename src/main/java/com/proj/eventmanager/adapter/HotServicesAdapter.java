/*
 * Shows the dashboard's hot services, each with its name, price line and average rating. Each
 * service's unit name comes from the category in Utility's category list whose id equals the
 * service's catId. If no category matches, the first category in that list is used. The row click
 * listener is attached on each bind but its body is empty.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.DashboardActivity;
import com.proj.eventmanager.model.response.CategoryListResponse;
import com.proj.eventmanager.model.response.HotServicesResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class HotServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<HotServicesResponse.HotService> data;
    public int mExpandedPosition = -1;
    public Context ctx;
    View itemView;
    DashboardActivity caller;

    public HotServicesAdapter(Context ctx, List<HotServicesResponse.HotService> data, DashboardActivity caller) {
        this.ctx = ctx;
        this.data = data;
        this.caller = caller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_hot, viewGroup, false);
        return new Viewholder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HotServicesResponse.HotService item = getItem(position);

        ArrayList<CategoryListResponse.Category> categoryList = Utility.getCategoryList();
        // The first category is the fallback when no id matches. An empty category list therefore
        // throws IndexOutOfBoundsException before anything is bound.
        CategoryListResponse.Category category = categoryList.get(0);
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getId() == item.getCatId()) {
                category = categoryList.get(i);
                break;
            }
        }

        final Viewholder viewholder = (Viewholder) holder;

        viewholder.loRow.setId(View.generateViewId());
        viewholder.tvName.setText(item.getServiceName());

        viewholder.loRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // With rate 250, units 3 and a category unit of hour, this gives "ILS 250 per 3 hour".
        // With units of 1, the count is dropped and it gives "ILS 250 per hour".
        String details = "ILS " + item.getRate() + " per " + (item.getUnits() > 1 ? item.getUnits() + " " : "") + category.getUnit();
        viewholder.tvDetails.setText(details);
        // String.valueOf shows the rating exactly as the model holds it, with no rounding or
        // formatting.
        viewholder.tvRating.setText(String.valueOf(item.getAverageRating()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public HotServicesResponse.HotService getItem(int position) {
        return data.get(position);
    }

    class Viewholder extends RecyclerView.ViewHolder {

        public TextView tvName, tvDetails, tvAction,tvRating;
        public View loRow;

        public Viewholder(View itemView) {
            super(itemView);
            loRow = itemView.findViewById(R.id.loRow);
            tvName = itemView.findViewById(R.id.tvName);
            tvDetails = itemView.findViewById(R.id.tvDescription);
            tvAction = itemView.findViewById(R.id.tvAction);
            tvRating = itemView.findViewById(R.id.tvRating);

        }
    }
}
