/*
 * Shows a read-only list of user reviews, one row each with the reviewer's name, the review text
 * in quotes and a star rating. The activity supplies the list, and rows are read from it by
 * position with no actions attached.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.ReviewsActivity;
import com.proj.eventmanager.model.response.ServiceReviewsResponse;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View itemView;
    public Context ctx;
    public List<ServiceReviewsResponse.UserReview> data;
    ReviewsActivity caller;
    public int mExpandedPosition = -1;

    // Constructor to initialize context and data sent from the calling activity
    public ReviewsAdapter(Context applicationContext, List<ServiceReviewsResponse.UserReview> reviews, ReviewsActivity reviewsActivity) {
        this.ctx = applicationContext;
        this.data = reviews;
        caller = reviewsActivity;
    }

    // Create ViewHolder to contain the existing xml
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        itemView = inflater.inflate(R.layout.row_review, parent, false);
        return new Viewholder(itemView);

    }

    // This method will be called for every item in the list
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ServiceReviewsResponse.UserReview item = getItem(position);
        Viewholder viewHolder = ((Viewholder) holder);
        viewHolder.loRow.setId(View.generateViewId());
        // Any exception while reading the owner's name, such as a missing owner, makes the row
        // show "Anonymous User" and the bind continues.
        try {
            viewHolder.tvName.setText(item.getOwner().getName());
        } catch (Exception e) {
            viewHolder.tvName.setText("Anonymous User");
        }

        // Text of only whitespace counts as empty and shows "No review added"; other text is
        // wrapped in double quotes, so Great food shows as "Great food".
        if (item.getReview().trim().isEmpty()) {
            viewHolder.tvDetails.setText("No review added");
        } else
            viewHolder.tvDetails.setText("\"" + item.getReview() + "\"");

        // The rating is cast to float for the bar, which is then made non-activated and
        // non-focusable so it acts as a display.
        viewHolder.rateBar.setRating((float) item.getRating());
        viewHolder.rateBar.setActivated(false);
        viewHolder.rateBar.setFocusable(false);
        // Setting a click listener makes the view clickable, so taps landing on it are consumed
        // and do nothing.
        viewHolder.viewDummy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    // Return the size arraylist
    @Override
    public int getItemCount() {
        // The list is the reference the activity passed in, not a copy, so the count follows that
        // list.
        return data.size();
    }

    // retrieve the data out of the arraylist
    public ServiceReviewsResponse.UserReview getItem(int position) {
        return data.get(position);
    }

    // Holder class to contain inflated xml file
    class Viewholder extends RecyclerView.ViewHolder {
        public View loRow, viewDummy;
        public TextView tvName, tvDetails;
        MaterialRatingBar rateBar;

        public Viewholder(View itemView) {
            super(itemView);
            loRow = itemView.findViewById(R.id.loRow);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDetails = (TextView) itemView.findViewById(R.id.tvDescription);
            rateBar = (MaterialRatingBar) itemView.findViewById(R.id.rateBar);
            viewDummy = itemView.findViewById(R.id.viewDummy);

        }
    }


}
