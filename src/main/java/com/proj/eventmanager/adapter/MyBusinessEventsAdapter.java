/*
 * Lists appointments booked against the user's business, one sub-appointment per row. Each row
 * shows the date and name, the booking owner's phone and name, and the earning worked out from
 * quantity, rate and units. A unit name comes from the category matching the service's catId and
 * is shown only when the required quantity is above one. The row click listener is attached but
 * does nothing.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.MyBusinessAppointmentsActivity;
import com.proj.eventmanager.model.response.CategoryListResponse;
import com.proj.eventmanager.model.response.MyBusinessEventsResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class MyBusinessEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MyBusinessEventsResponse.BusinessEvent> data;
    public int mExpandedPosition = -1;
    public Context ctx;
    View itemView;
    MyBusinessAppointmentsActivity caller;

    public MyBusinessEventsAdapter(Context ctx, List<MyBusinessEventsResponse.BusinessEvent> data, MyBusinessAppointmentsActivity caller) {
        this.ctx = ctx;
        this.data = data;
        this.caller = caller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_my_business_event, viewGroup, false);
        return new Viewholder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyBusinessEventsResponse.BusinessEvent item = getItem(position);

        ArrayList<CategoryListResponse.Category> categoryList = Utility.getCategoryList();
        // Falls back to the first category when no id matches. An empty category list throws
        // IndexOutOfBoundsException here.
        CategoryListResponse.Category category = categoryList.get(0);
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getId() == item.getService().getCatId()) {
                category = categoryList.get(i);
                break;
            }
        }

        final Viewholder viewholder = (Viewholder) holder;

        viewholder.loRow.setId(View.generateViewId());
        // The display date comes from Utility's conversion of the sub-appointment's API date,
        // followed by " - " and the event name.
        viewholder.tvName.setText(Utility.getDisplayDateByApiDate(item.getSubAppointment().getDate()) + " - " + item.getName());

        viewholder.loRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // Worked out left to right as requiredQty times rate, then divided by units. For example,
        // requiredQty 4, rate 50 and units 2 give 200 / 2 = 100.
        int total = item.getSubAppointment().getRequiredQty() * item.getSubAppointment().getRate() / item.getSubAppointment().getUnits();
        // Shown as "+", the owner's country code, "-", the mobile number, and then the owner's
        // name in brackets.
        viewholder.tvDetails.setText("+" + item.getOwner().getCountryCode() + "-" + item.getOwner().getMobile() + " (" + item.getOwner().getName() + ")");
        viewholder.tvAction.setText("Earning: ILS " + total);

        // For quantities above one, the earning text set above is replaced. For example,
        // requiredQty 3, unit day and a total of 150 give "3 day (Earning: ILS 150)", while a
        // quantity of one keeps "Earning: ILS 150".
        if (item.getSubAppointment().getRequiredQty() > 1) {
            String unitText = item.getSubAppointment().getRequiredQty() + " " + category.getUnit();
            viewholder.tvAction.setText(unitText + " " + "(Earning: ILS " + total + ")");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public MyBusinessEventsResponse.BusinessEvent getItem(int position) {
        return data.get(position);
    }

    class Viewholder extends RecyclerView.ViewHolder {

        public TextView tvName, tvDetails, tvAction, tvRating;
        public View loRow;


        public Viewholder(View itemView) {
            super(itemView);
            loRow = itemView.findViewById(R.id.loRow);
            tvName = itemView.findViewById(R.id.tvName);
            tvDetails = itemView.findViewById(R.id.tvDescription);
            tvAction = itemView.findViewById(R.id.tvAction);
        }
    }
}
