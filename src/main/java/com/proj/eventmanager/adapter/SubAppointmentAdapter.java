/*
 * Lists the sub-appointments of a booked event, one row per booked service, showing the category
 * and service name, the service rating, a price line and the owner's phone number. The price is
 * derived from each item's required quantity, rate and units. A tap on a row passes its position
 * to the activity's itemClicked.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.SubAppointmentActivity;
import com.proj.eventmanager.model.MyBookedEvent;
import com.proj.eventmanager.model.response.CategoryListResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class SubAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View itemView;
    public Context ctx;
    public List<MyBookedEvent.SubAppointment> data;
    SubAppointmentActivity caller;
    public int mExpandedPosition = -1;

    // Constructor to initialize context and data sent from the calling activity
    public SubAppointmentAdapter(Context applicationContext, List<MyBookedEvent.SubAppointment> subAppointmentList, SubAppointmentActivity subAppointmentActivity) {
        this.ctx = applicationContext;
        this.data = subAppointmentList;
        caller = subAppointmentActivity;
    }

    // Create ViewHolder to contain the existing xml
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        itemView = inflater.inflate(R.layout.row_sub_appointment, parent, false);
        return new Viewholder(itemView);

    }

    // This method will be called for every item in the list
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyBookedEvent.SubAppointment item = getItem(position);
        ArrayList<CategoryListResponse.Category> list = Utility.getCategoryList();
        // Starts at the first category so the title and unit always have a category, even when no
        // id matches the service's catId; the loop replaces it with the match.
        CategoryListResponse.Category cat = list.get(0);
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getId() == item.getService().getCatId()) {
                cat = list.get(j);
                break;
            }
        }
        Viewholder viewHolder = ((Viewholder) holder);
        viewHolder.loRow.setId(View.generateViewId());
        viewHolder.tvName.setText(cat.getName() + ": " + item.getService().getName());

        viewHolder.tvRating.setText(String.valueOf(item.getService().getRating()));

        String costingDetail = "";
        // Zero units is stored back on the item as 1 before being used as the divisor, so the
        // price below never divides by zero.
        if (item.getUnits() == 0)
            item.setUnits(1);
        // With a required quantity of 1 the costing note stays empty; otherwise it reads "As per
        // <rate> per <unit>", with the unit count inserted only when it is above 1.
        if (item.getRequiredQty() != 1) {
            costingDetail = "As per " + item.getRate() + " per ";
            if (item.getUnits() > 1) {
                costingDetail += item.getUnits() + " ";
            }
            costingDetail += cat.getUnit();
        }
        String details;

        if (costingDetail.isEmpty()) {
            // The price is required quantity times rate divided by units. Example: qty 3, rate
            // 100, units 2, unit "hour" gives the note "As per 100 per 2 hour" and a price of 300
            // / 2 = 150.
            details = "ILS " + (item.getRequiredQty() * item.getRate()) / item.getUnits();
        } else {
            details = "ILS " + (item.getRequiredQty() * item.getRate()) / item.getUnits() + "(" + costingDetail + ")";
        }
        // A quantity other than 1 also gets a leading "For <qty> <unit>, ", as in "For 3 hour, ILS
        // 150(...)"; with qty 1 the line is just ILS and the price.
        if (item.getRequiredQty() != 1) {
            details = "For " + item.getRequiredQty() + " " + cat.getUnit() + ", "+details;
        }
        viewHolder.tvDetails.setText(details);
        // The phone is shown as the owner's country code and mobile number joined by a hyphen.
        viewHolder.tvAction.setText(item.getOwner().getCountryCode() + "-" + item.getOwner().getMobile());
            // The position is the one this row was bound with.
            viewHolder.loRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    caller.itemClicked(position);
                }
            });


    }

    // Return the size arraylist
    @Override
    public int getItemCount() {
        return data.size();
    }

    // retrieve the data out of the arraylist
    public MyBookedEvent.SubAppointment getItem(int position) {
        return data.get(position);
    }

    // Holder class to contain inflated xml file
    class Viewholder extends RecyclerView.ViewHolder {
        public View loRow;
        public TextView tvName, tvDetails, tvAction, tvRating;

        public Viewholder(View itemView) {
            super(itemView);
            loRow = itemView.findViewById(R.id.loRow);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDetails = (TextView) itemView.findViewById(R.id.tvDescription);
            tvAction = (TextView) itemView.findViewById(R.id.tvAction);
            tvRating = (TextView) itemView.findViewById(R.id.tvRating);


        }
    }


}
