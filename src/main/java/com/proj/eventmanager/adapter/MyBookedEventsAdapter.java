/*
 * Lists the user's booked events, each with its name, the date of its first sub-appointment and a
 * cost summed over all its sub-appointments. A tap on a row calls BookedEventsActivity.itemClicked
 * with the row's position. The options button opens a popup menu whose delete entry calls
 * onDeleteClicked with that same position. Both callbacks get the position captured at bind time.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.BookedEventsActivity;
import com.proj.eventmanager.model.MyBookedEvent;
import com.proj.eventmanager.utility.Utility;

import java.util.List;

public class MyBookedEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MyBookedEvent> data;
    public int mExpandedPosition = -1;
    public Context ctx;
    View itemView;
    BookedEventsActivity caller;

    public MyBookedEventsAdapter(Context ctx, List<MyBookedEvent> data, BookedEventsActivity caller) {
        this.ctx = ctx;
        this.data = data;
        this.caller = caller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_my_events, viewGroup, false);
        return new Viewholder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyBookedEvent item = getItem(position);
        final Viewholder viewholder = (Viewholder) holder;

        viewholder.loRow.setId(View.generateViewId());
        viewholder.tvName.setText(item.getEventName());
        // Reads the first sub-appointment, so an event with an empty sub-appointment list throws
        // IndexOutOfBoundsException here.
        viewholder.tvAction.setText(Utility.getDisplayDateByApiDate(item.getSubAppointments().get(0).getDate()));
        viewholder.loRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caller.itemClicked(position);

            }
        });

        // Each sub-appointment adds requiredQty times rate divided by units, worked out left to
        // right. For example, requiredQty 3, rate 100 and units 2 add 300 / 2 = 150. Two such
        // sub-appointments give a total of 300.
        int total = 0;
        for (int i = 0; i < item.getSubAppointments().size(); i++) {
            total += item.getSubAppointments().get(i).getRequiredQty() * item.getSubAppointments().get(i).getRate() / item.getSubAppointments().get(i).getUnits();
        }

        // The count shown is the number of sub-appointments.
        viewholder.tvDetails.setText("Cost: ILS " + total + " (" + item.getSubAppointments().size() + " service booked)");

        viewholder.rplOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the options image, while the click itself is taken on
                // the ripple view that surrounds it.
                PopupMenu popupMenu = new PopupMenu(ctx, viewholder.imgOptions);
                popupMenu.getMenuInflater().inflate(R.menu.menu_event_options, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Only the delete entry triggers an action. The method returns true for
                        // every menu item, so the click is always treated as handled.
                        switch (menuItem.getItemId()) {
                            case R.id.delete:
                                caller.onDeleteClicked(position);
                                break;
                        }
                        return true;
                    }
                });

                //displaying the popup
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public MyBookedEvent getItem(int position) {
        return data.get(position);
    }

    class Viewholder extends RecyclerView.ViewHolder {

        public TextView tvName, tvDetails, tvAction, tvRating;
        public View loRow;
        public ImageView imgOptions;
        public RippleView rplOptions;

        public Viewholder(View itemView) {
            super(itemView);
            loRow = itemView.findViewById(R.id.loRow);
            tvName = itemView.findViewById(R.id.tvName);
            tvDetails = itemView.findViewById(R.id.tvDescription);
            tvAction = itemView.findViewById(R.id.tvAction);
            imgOptions = itemView.findViewById(R.id.imgOptions);
            rplOptions = itemView.findViewById(R.id.rplOptions);

        }
    }
}
