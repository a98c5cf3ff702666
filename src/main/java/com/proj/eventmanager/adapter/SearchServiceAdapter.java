/*
 * Binds editable search rows, each holding a category and a quantity, to the SearchService objects
 * the activity passed in. Choices are written back into each item as the user makes them: a
 * spinner selection sets catId and typing sets qty, so the activity reads the list itself rather
 * than the views. Listeners are removed before a row's stored values are restored and attached
 * again afterwards. A unit containing "event" sets the quantity to one and hides the loRate
 * layout. The first row has no delete icon; the others pass their position to deleteItemClicked.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.SearchServicesActivity;
import com.proj.eventmanager.custom.MyInputField;
import com.proj.eventmanager.custom.MySpinnerNew;
import com.proj.eventmanager.custom.SearchService;
import com.proj.eventmanager.listener.OnSpinnerItemSelectionListener;
import com.proj.eventmanager.listener.OnTextChangeListener;
import com.proj.eventmanager.model.response.CategoryListResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class SearchServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View itemView;
    public Context ctx;
    public List<SearchService> data;
    SearchServicesActivity caller;

    // Constructor to initialize context and data sent from the calling activity
    public SearchServiceAdapter(Context applicationContext, List<SearchService> searchServiceList, SearchServicesActivity listActivity) {
        this.ctx = applicationContext;
        this.data = searchServiceList;
        caller = listActivity;
    }

    // Create ViewHolder to contain the existing xml
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        itemView = inflater.inflate(R.layout.row_search_service, parent, false);
        return new Viewholder(itemView);

    }

    // This method will be called for every item in the list
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SearchService item = getItem(position);
        // Fetched once per bind and captured by the selection listener, which indexes it by the
        // spinner's position; that pairing holds because setData receives this same list.
        final ArrayList<CategoryListResponse.Category> categoryList = Utility.getCategoryList();
        // Starts empty so a row whose catId matches no category shows no unit.
        String unitName = "";
        Viewholder viewHolder = ((Viewholder) holder);
        // A recycled holder still has the listeners of the item it showed before: they are dropped
        // first, so restoring this item's values below does not write them into that item.
        viewHolder.inputQty.setOnTextChangeListener(null);
        viewHolder.spinnerCategory.setOnItemSelectionListener(null);
        viewHolder.spinnerCategory.setData(categoryList);
        // Selection and unit are restored from the item's catId. With no match, the row shows no
        // category and no unit, as before anything is picked.
        viewHolder.spinnerCategory.clear();
        viewHolder.tvUnit.setText(unitName);
        for (int j = 0; j < categoryList.size(); j++) {
            if (categoryList.get(j).getId() == item.getCatId()) {
                CategoryListResponse.Category cat = categoryList.get(j);
                viewHolder.spinnerCategory.setSelection(j);
                unitName = cat.getUnit();
                viewHolder.tvUnit.setText(unitName);
                break;
            }
        }
        // The check ignores case, so "Per Event" and "event" both match. Such units set the
        // quantity text to "1" and hide loRate with INVISIBLE, keeping its space. On bind the
        // quantity lines below then write the item's stored qty over that "1".
        if (viewHolder.tvUnit.getText().toString().toLowerCase().contains("event")) {
            viewHolder.inputQty.setText("1");
            viewHolder.loRate.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.loRate.setVisibility(View.VISIBLE);
        }
        // Only the row at position 0 lacks the delete icon, so these controls leave at least that
        // row in place.
        if (position == 0) {
            viewHolder.imgDelete.setVisibility(View.GONE);
        } else {
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
        }
        // A qty of 0 shows an empty field, and the text listener maps an empty field back to 0, so
        // the two stay in step: typing 4 stores 4, clearing the field stores 0.
        if (item.getQty() != 0)
            viewHolder.inputQty.setText(String.valueOf(item.getQty()));
        else
            viewHolder.inputQty.setText("");

        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position this row was bound with; the activity owns the change to the
                // list.
                caller.deleteItemClicked(position);
            }
        });
        viewHolder.spinnerCategory.setOnItemSelectionListener(new OnSpinnerItemSelectionListener() {
            @Override
            public void onItemSelected(View view, int position, Object selectedKey, int selectedId) {
                // The catId and the unit label both come from categoryList at the spinner's
                // current position. The listener's position parameter shadows the row position and
                // is not used.
                item.setCatId(categoryList.get(viewHolder.spinnerCategory.getSelectedItemPosition()).getId());
                viewHolder.tvUnit.setText(categoryList.get(viewHolder.spinnerCategory.getSelectedItemPosition()).getUnit());
                if (viewHolder.tvUnit.getText().toString().toLowerCase().contains("event")) {
                    viewHolder.inputQty.setText("1");
                    viewHolder.loRate.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.loRate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(View parent, int position) {

            }
        });
        viewHolder.inputQty.setOnTextChangeListener(new OnTextChangeListener() {
            @Override
            public void onTextChanged(String s, int id) {
                // Runs on each change of the field's text, so the item holds the latest quantity
                // without any save step.
                if (!s.isEmpty()) {
                    item.setQty(Integer.parseInt(s));
                } else {
                    item.setQty(0);
                }
            }
        });

    }

    // Return the size arraylist
    @Override
    public int getItemCount() {
        return data.size();
    }

    // retrieve the data out of the arraylist
    public SearchService getItem(int position) {
        return data.get(position);
    }

    // Holder class to contain inflated xml file
    class Viewholder extends RecyclerView.ViewHolder {
        public View loRow, loRate;
        public TextView tvUnit;
        public MyInputField inputQty;
        MySpinnerNew spinnerCategory;
        ImageView imgDelete;

        public Viewholder(View itemView) {
            super(itemView);
            loRate = itemView.findViewById(R.id.loRate);
            loRow = itemView.findViewById(R.id.loRow);
            inputQty = (MyInputField) itemView.findViewById(R.id.inputQty);
            tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);
            spinnerCategory = (MySpinnerNew) itemView.findViewById(R.id.spinnerCategory);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);

        }
    }


}
