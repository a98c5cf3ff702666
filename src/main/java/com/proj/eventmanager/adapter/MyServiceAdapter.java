/*
 * Binds the user's own services to rows that switch between a read-only summary and an edit form.
 * Only one row at a time is in edit mode, tracked by mExpandedPosition; tapping a summary sets it
 * and rebinds every row. An item id of 0 marks a service not yet saved: its category can still be
 * chosen, and its rating and delete button are hidden. Save and delete ask for confirmation, set
 * the item's status to "A" or "D" and pass the row position to the activity's saveData. Taps on
 * the rating summary and on cancel are also handed to the activity. Category names and units come
 * from Utility.getCategoryList, matched against each item's catId.
 */
package com.proj.eventmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.proj.eventmanager.R;
import com.proj.eventmanager.activity.MyServicesActivity;
import com.proj.eventmanager.custom.MyInputField;
import com.proj.eventmanager.custom.MySpinnerNew;
import com.proj.eventmanager.listener.DialogButtonClickListener;
import com.proj.eventmanager.listener.OnSpinnerItemSelectionListener;
import com.proj.eventmanager.model.response.CategoryListResponse;
import com.proj.eventmanager.model.response.MyServiceListResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class MyServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the view inflated by the latest onCreateViewHolder call; each call overwrites it,
     * and binding works through the holder passed in instead.
     */
    View itemView;
    public Context ctx;
    public List<MyServiceListResponse.MyService> data;
    MyServicesActivity caller;
    /**
     * Position of the single row shown in edit mode, or -1 when every row shows its summary. The
     * summary click sets it only while it is -1, so this adapter never puts a second row into edit
     * mode.
     */
    public int mExpandedPosition = -1;

    // Constructor to initialize context and data sent from the calling activity
    public MyServiceAdapter(Context applicationContext, List<MyServiceListResponse.MyService> myServiceList, MyServicesActivity myServicesActivity) {
        this.ctx = applicationContext;
        this.data = myServiceList;
        caller = myServicesActivity;
    }

    // Create ViewHolder to contain the existing xml
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        itemView = inflater.inflate(R.layout.row_my_service, parent, false);
        return new Viewholder(itemView);

    }

    // This method will be called for every item in the list
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyServiceListResponse.MyService item = getItem(position);
        // The flag is recomputed on every bind and copied into the item, so the item's expand
        // state always follows mExpandedPosition and not the other way round.
        boolean isExpanded = (position == mExpandedPosition);
        item.setExpand(isExpanded);
        if (item.isExpand()) {
            ((Viewholder) holder).loViewMode.setVisibility(View.GONE);
            ((Viewholder) holder).loEditMode.setVisibility(View.VISIBLE);
        } else {
            ((Viewholder) holder).loViewMode.setVisibility(View.VISIBLE);
            ((Viewholder) holder).loEditMode.setVisibility(View.GONE);
        }
        Viewholder viewHolder = ((Viewholder) holder);
        viewHolder.loRow.setId(View.generateViewId());
        ArrayList<CategoryListResponse.Category> list = Utility.getCategoryList();

        //set category spinner
        viewHolder.spinnerCategory.setData(list);
        // category stays null when no entry matches the item's catId. Title and details are then
        // empty; unit and hint are left with whatever the holder showed before.
        CategoryListResponse.Category category = null;
        // Categories are matched by id. On a match the spinner is moved to it only for an
        // expanded, saved service, so this code picks no category for a new service (id 0).
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getId() == item.getCatId()) {
                category = list.get(j);
                if (isExpanded && item.getId() != 0) {
                    viewHolder.spinnerCategory.setSelection(j);
                }
                break;
            }
        }
        // Only an unsaved service may have its category changed; a saved service keeps the
        // category it was stored with.
        viewHolder.spinnerCategory.setEnabled(item.getId() == 0);
        //set rating summary
        if (item.getId() == 0) {
            viewHolder.loRate.setVisibility(View.GONE);
        } else {
            viewHolder.loRate.setVisibility(View.VISIBLE);
            viewHolder.tvRating.setText(String.valueOf(item.getRating()));
            viewHolder.tvRatingCount.setText("");
            String myString = "";
            // Count label example: 0 gives "No Ratings", 1 gives "1 Rating", 7 gives "7 Ratings".
            if (item.getCount() == 0) {
                myString = "No Ratings";
            } else if (item.getCount() == 1)
                myString = "1 Rating";
            else {
                myString = item.getCount() + " Ratings";
            }
            // The span runs from 0 to the label's length, so the whole label is underlined.
            SpannableString content = new SpannableString(myString);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            viewHolder.tvRatingCount.setText(content);
        }
        // The position is the one this row was bound with; notifyDataSetChanged rebinds every row,
        // which replaces these listeners with current positions.
        viewHolder.loRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caller.ratingClicked(position);
            }
        });
        //set service name
        if (item.getName() != null) {
            viewHolder.inputName.setText(item.getName());
            viewHolder.tvTitle.setText("");
            if (category != null){
                if (item.getId() != 0)
                    viewHolder.tvTitle.setText(category.getName() + ": " + item.getName());
            }

        } else {
            viewHolder.inputName.setText("");
            viewHolder.tvTitle.setText("");
        }
        //set service rate
        if (item.getUnitRate() != 0)
            viewHolder.inputRate.setText(String.valueOf(item.getUnitRate()));
        else
            viewHolder.inputRate.setText("");
        if (item.getUnitQty() != 0)
            viewHolder.inputQty.setText(String.valueOf(item.getUnitQty()));
        else
            viewHolder.inputQty.setText("");

        // Cleared first so a recycled row never keeps the previous item's price. It is filled only
        // when rate and quantity are both nonzero, e.g. rate 200 with unit "hour" gives "ILS 200
        // per hour".
        viewHolder.tvDetails.setText("");
        if (category != null) {
            if (isExpanded && item.getId() != 0) {
                viewHolder.inputRate.setHint("Price per " + category.getUnit() + "(ILS)");
            }
            viewHolder.tvUnit.setText(category.getUnit());
            if (item.getUnitRate() != 0 && item.getUnitQty() != 0) {
                viewHolder.tvDetails.setText("ILS " + item.getUnitRate() + " per " + category.getUnit());
            }
        }

        // A lone unsaved service gets neither cancel nor delete, hidden with INVISIBLE so the
        // layout keeps their space. Otherwise cancel shows, and delete shows only for a saved
        // service.
        if (data.size() == 1 && item.getId() == 0) {
            viewHolder.loCancel.setVisibility(View.INVISIBLE);
            viewHolder.loDelete.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.loCancel.setVisibility(View.VISIBLE);
            if (item.getId() != 0) {
                viewHolder.loDelete.setVisibility(View.VISIBLE);
            } else
                viewHolder.loDelete.setVisibility(View.GONE);
        }
        viewHolder.loViewMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts this row into edit mode and rebinds all rows only when no row is expanded;
                // while another row is in edit mode, a toast asks the user to finish it first.
                if (mExpandedPosition == -1) {
                    mExpandedPosition = isExpanded ? -1 : position;
                    notifyDataSetChanged();
                } else {
                    Utility.showToast(ctx, "Please save/cancel selected service first", Toast.LENGTH_SHORT);
                }
            }
        });
        viewHolder.spinnerCategory.setOnItemSelectionListener(new OnSpinnerItemSelectionListener() {
            @Override
            public void onItemSelected(View view, int position, Object selectedKey, int selectedId) {
                item.setCatId(((CategoryListResponse.Category) viewHolder.spinnerCategory.getSelectedItemObject()).getId());
                CategoryListResponse.Category cat = (CategoryListResponse.Category) viewHolder.spinnerCategory.getSelectedItemObject();
                viewHolder.inputRate.setHint("Price per " + cat.getUnit() + "(ILS)");
                viewHolder.tvUnit.setText(cat.getUnit());
                if (item.getUnitRate() != 0 && item.getUnitQty() != 0) {
                    viewHolder.tvDetails.setText("ILS " + item.getUnitRate() + " per " + cat.getUnit());
                }
            }

            @Override
            public void onNothingSelected(View parent, int position) {

            }
        });
        viewHolder.loDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only after the user confirms is the item marked "D" and its position passed to
                // saveData; answering NO changes nothing.
                Utility.showDialog(ctx, "Confirm delete", "Are you sure you want to delete the selected service?", "YES", "NO", new DialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClicked(int index) {
                        item.setServiceStatus("D");
                        caller.saveData(position);
                    }
                }, -1, false);
            }
        });
        viewHolder.loSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showDialog(ctx, "Confirm Save", "Are you sure you want to save the selected service?", "YES", "NO", new DialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClicked(int index) {
                        // Every field is checked even after one fails, so all empty fields show
                        // their errors together. Fields that pass are written into the item right
                        // away, even when another field fails and nothing is saved. Only when all
                        // four checks pass is the status set to "A" and the position sent to
                        // saveData.
                        boolean allSet = true;
                        String s = viewHolder.inputQty.getText();
                        if (s.isEmpty()) {
                            viewHolder.inputQty.setError("Empty");
                            allSet = false;
                        } else {
                            item.setUnitQty(Integer.parseInt(s));
                        }
                        s = viewHolder.inputRate.getText();
                        if (s.isEmpty()) {
                            allSet = false;
                            viewHolder.inputRate.setError("Empty");
                        } else {
                            item.setUnitRate(Integer.parseInt(s));
                        }
                        if (viewHolder.inputName.getText().isEmpty()) {
                            viewHolder.inputName.setError(viewHolder.inputName.getHint() + " can't be empty");
                            allSet = false;
                        } else {
                            item.setName(viewHolder.inputName.getText());
                        }
                        // For a saved service the spinner selection was restored on bind from the
                        // item's catId; for a new one the user must pick it.
                        if (!viewHolder.spinnerCategory.isSelected()) {
                            allSet = false;
                            viewHolder.spinnerCategory.setError("Please select " + viewHolder.spinnerCategory.getHint());
                        }
                        if (allSet) {
                            item.setServiceStatus("A");
                            caller.saveData(position);
                        }
                    }
                }, -1, false);
            }
        });
        viewHolder.loCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel passes no position; the activity decides what to reset.
                caller.cancelClicked();
            }
        });

    }

    // Return the size arraylist
    @Override
    public int getItemCount() {
        // Reads the list the activity passed in, so the row count follows that list as the
        // activity changes it and notifies the adapter.
        return data.size();
    }

    // retrieve the data out of the arraylist
    public MyServiceListResponse.MyService getItem(int position) {
        return data.get(position);
    }

    // Holder class to contain inflated xml file
    class Viewholder extends RecyclerView.ViewHolder {
        /**
         * Each bind makes exactly one of loViewMode and loEditMode visible. loRate is bound to
         * R.id.loTop, tvRatingCount to R.id.tvTotal and loCancel to R.id.loClose.
         */
        public View loRow, loViewMode, loEditMode, loDelete, loRate;
        public MyInputField inputRate, inputName, inputQty;
        public TextView tvRating, tvRatingCount, tvTitle, tvUnit, tvDetails;
        public View loSave, loCancel;
        MySpinnerNew spinnerCategory;

        public Viewholder(View itemView) {
            super(itemView);
            loRow = itemView.findViewById(R.id.loRow);
            tvRating = (TextView) itemView.findViewById(R.id.tvRating);
            tvRatingCount = (TextView) itemView.findViewById(R.id.tvTotal);
            loViewMode = itemView.findViewById(R.id.loViewMode);
            loEditMode = itemView.findViewById(R.id.loEditMode);
            inputRate = (MyInputField) itemView.findViewById(R.id.inputRate);
            inputName = (MyInputField) itemView.findViewById(R.id.input_service_name);
            inputQty = (MyInputField) itemView.findViewById(R.id.inputQty);
            tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDetails = (TextView) itemView.findViewById(R.id.tvDetails);
            spinnerCategory = (MySpinnerNew) itemView.findViewById(R.id.spinnerCategory);
            loSave = itemView.findViewById(R.id.loSave);
            loCancel = itemView.findViewById(R.id.loClose);
            loDelete = itemView.findViewById(R.id.loDelete);
            loRate = itemView.findViewById(R.id.loTop);

        }
    }


}
