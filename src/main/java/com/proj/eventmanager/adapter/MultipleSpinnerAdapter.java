/*
 * Backs a multi-select list of checkbox rows for MultipleSpinnerView. Each checkbox writes its
 * state back to the item's selected flag and recolours its text. search() stores a filter string
 * and rebinds every row. A row whose text does not contain the filter is collapsed to zero height
 * instead of being removed, so positions and getItemCount stay the same while filtering. The
 * divider is hidden only on the last position of the full list.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.proj.eventmanager.R;
import com.proj.eventmanager.custom.MultipleSpinnerView;
import com.proj.eventmanager.model.MultipleSpinnerObject;

import java.util.List;

public class MultipleSpinnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MultipleSpinnerObject> data;
    public Context ctx;
    View itemView;
    /**
     * Starts as an empty string, and every item's text contains the empty string, so all rows show
     * until search is called.
     */
    String searchText = "";
    MultipleSpinnerView caller;

    public MultipleSpinnerAdapter(Context ctx, List<MultipleSpinnerObject> data, MultipleSpinnerView caller) {
        this.ctx = ctx;
        this.data = data;
        this.caller = caller;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_select_multiple_spinner, viewGroup, false);
        return new Viewholder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MultipleSpinnerObject item = getItem(position);
        final Viewholder viewholder = (Viewholder) holder;

        viewholder.tvEmpName.setText(item.toString());

        // The listener is attached before setChecked below. That way setChecked fires this item's
        // listener and writes back the same state. The other order would fire the previous item's
        // listener on a reused holder and change that item's selection instead.
        viewholder.tvEmpName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (viewholder.tvEmpName.isChecked()) {
                    item.setSelected(true);
                    viewholder.tvEmpName.setTextColor(ContextCompat.getColor(ctx, R.color.spectraBlue));
                } else {
                    item.setSelected(false);
                    viewholder.tvEmpName.setTextColor(ContextCompat.getColor(ctx, R.color.colorTextGrey));
                }
            }
        });


        if (item.isSelected()) {
            viewholder.tvEmpName.setTextColor(ContextCompat.getColor(ctx, R.color.spectraBlue));
            viewholder.tvEmpName.setChecked(true);
        } else {
            viewholder.tvEmpName.setTextColor(ContextCompat.getColor(ctx, R.color.colorTextGrey));
            viewholder.tvEmpName.setChecked(false);
        }


        //hide rows that don't match the search text
        if (searchText != null) {
            // The match ignores case and looks for a substring anywhere in the text. For example,
            // "AN" matches "Dana" but not "Mike".
            if (item.toString().toLowerCase().contains(searchText.toLowerCase())) {
                viewholder.loRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                viewholder.loRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            }
        } else {
            // A null filter shows every row at full height.
            viewholder.loRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        //remove divider of last row
        if (position == (data.size() - 1)) {
            viewholder.viewDivider.setVisibility(View.GONE);
        } else {
            viewholder.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text may be null, which shows all rows. notifyDataSetChanged rebinds every visible row,
     * so each row's height is worked out again against the new text.
     */
    public void search(String searchText) {
        this.searchText = searchText;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public MultipleSpinnerObject getItem(int position) {
        return data.get(position);
    }

    class Viewholder extends RecyclerView.ViewHolder {

        View loRow, viewDivider;
        public CheckBox tvEmpName;

        public Viewholder(View itemView) {
            super(itemView);
            loRow = itemView.findViewById(R.id.loRow);
            tvEmpName = itemView.findViewById(R.id.tvEmpName);
            viewDivider = itemView.findViewById(R.id.viewDivider);
        }
    }
}
