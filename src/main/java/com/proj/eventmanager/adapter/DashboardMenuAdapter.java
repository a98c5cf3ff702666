/*
 * Lists the dashboard menu entries, each with its name and drawable icon, and passes row taps back
 * to DashboardActivity as a list index. The adapter reads from the list it was given, so the
 * activity must call a notify method after changing that list. The two text colours are resolved
 * once in the constructor from the context passed in.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.DashboardActivity;
import com.proj.eventmanager.model.DashboardMenu;

import java.util.List;

public class DashboardMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DashboardMenu> data;
    public Context ctx;
    View itemView;
    int maxVal = 0;
    int expandModeTextColor, shrinkModeTextColor;
    DashboardActivity caller;

    public DashboardMenuAdapter(Context ctx, List<DashboardMenu> data, DashboardActivity caller) {
        this.ctx = ctx;
        this.data = data;
        this.caller = caller;
        this.expandModeTextColor = ContextCompat.getColor(this.ctx, R.color.colorAccent);
        this.shrinkModeTextColor = ContextCompat.getColor(this.ctx, R.color.colorTextGrey);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_dashboard, viewGroup, false);
        return new Viewholder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DashboardMenu item = getItem(position);
        final Viewholder viewholder = (Viewholder) holder;

        viewholder.tvText.setText(item.getMenuName());

        // getDrawable() supplies a drawable resource id, which is resolved against the adapter's
        // stored context and not the row's context.
        viewholder.img.setImageDrawable(ContextCompat.getDrawable(ctx, item.getDrawable()));

        // Each bind replaces the row's listener, so a reused row reports the position it was most
        // recently bound to.
        viewholder.loRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                caller.onItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to size minus 1.
     */
    public DashboardMenu getItem(int position) {
        return data.get(position);
    }

    /**
     * Looks up the child views once when a row is inflated, so binding never searches the view
     * tree.
     */
    class Viewholder extends RecyclerView.ViewHolder {

        public TextView tvText;
        public ImageView img;
        public View loRow;

        public Viewholder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tvText);
            img = itemView.findViewById(R.id.img);
            loRow = itemView.findViewById(R.id.loRow);
        }
    }
}
