/*
 * Turns a text field into a multi-select picker: tapping it opens a dialog that lists wrapped
 * items with search and select-all, and submitting writes the ticked items' text into the field
 * and their ids into a comma-joined string. Two lists carry the state: curList is edited while the
 * dialog is open, and baseList is a snapshot taken when the dialog opens and again on each commit.
 * Cancel restores curList from that snapshot. saveSelection is the single commit path, used by the
 * Submit button and by setSelectedIndex, and it notifies any registered
 * MultipleSpinnerDoneListener.
 */
package com.proj.eventmanager.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.proj.eventmanager.R;
import com.proj.eventmanager.adapter.MultipleSpinnerAdapter;
import com.proj.eventmanager.listener.MultipleSpinnerDoneListener;
import com.proj.eventmanager.listener.OnHeaderActionListener;
import com.proj.eventmanager.model.CityModel;
import com.proj.eventmanager.model.MultipleSpinnerObject;
import com.proj.eventmanager.model.response.UserDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Compound view that inflates its own layout into itself and keeps the dialog's widgets in fields,
 * which are reassigned each time a dialog is built.
 */
public class MultipleSpinnerView extends LinearLayout {

    Context context;
    View view;
    private EditText etName;
    private TextInputLayout input_name;
    int viewId;
    SearchView searchView;
    MultipleSpinnerAdapter adapter;
    List<MultipleSpinnerObject> curList = new ArrayList<>();
    List<MultipleSpinnerObject> baseList = new ArrayList<>();
    /**
     * Only the ticked items from the last saveSelection; it is replaced with a new list on each
     * save, so callers holding an older reference keep the old contents.
     */
    ArrayList<MultipleSpinnerObject> selectedList = new ArrayList<>();
    RecyclerView rv;
    MultipleSpinnerDoneListener listener;
    TextView tvNotfound;
    Dialog dialog;
    LinearLayout loRow;
    RippleView rplCancel, rplDone, rplSubmit;
    CheckBox chkSelectAll;
    MyDialogHeader dialogHeader;
    /**
     * selected means a save has happened since the last clear, and it drives the delete icon; it
     * is not the same as isSelected(), which checks the field's text. Flags not given in XML keep
     * these initial values.
     */
    boolean deleteAllowed, mandatory, selected, internetMust, enabled = true, isSearchEnable = true, isSelectAllEnable = true;
    /**
     * selectedVals holds the ids of the ticked UserDetails or CityModel items, joined by commas
     * without spaces, for example "4,9".
     */
    String hint = "", selectedVals = "", baseStringData = "", header = "Select";

    //curList is the working copy edited in the dialog, baseList holds the last committed state.

    public MultipleSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.custom_multiple_spinner, this, true);
        loRow = (LinearLayout) view.findViewById(R.id.loRow);
        etName = (EditText) view.findViewById(R.id.etEmpName);
        // A fresh generated id means several instances inflated from the same layout don't give
        // their EditTexts the same id.
        etName.setId(View.generateViewId());
        input_name = (TextInputLayout) view.findViewById(R.id.input_emp_name);
        etName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enabled)
                    viewClicked();
            }
        });


        setValues(context, attrs);

        // Taps are handled on ACTION_UP: a tap over the right-hand drawable clears the selection,
        // and any other tap is forwarded as a click, which opens the dialog through viewClicked.
        etName.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (!enabled)
                    return false;

                try {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                        //index 2 is the right compound drawable (delete icon)
                        if (deleteAllowed && selected)
                            if (motionEvent.getX() >= etName.getWidth() - etName.getCompoundDrawables()[2].getBounds().width()) {
                                clear();
                                return true;
                            }

                        performClick();

                    }
                } catch (Exception e) {
                }

                // Returning false leaves the EditText's own touch handling in place for every tap
                // except a consumed delete.
                return false;
            }
        });

    }

    /**
     * Resets the field, the delete icon and the committed values. The listener's onDeleted runs
     * before selectedVals and selectedList are reset, so a listener that reads them still sees the
     * values being removed.
     */
    public void clear() {
        selected = false;
        etName.setText("");
        // Re-applying the current enabled state redraws the compound drawable; selected is now
        // false, so the delete icon is removed.
        setEnabled(enabled);
        if (listener != null)
            listener.onDeleted();

        selectedVals = "";
        selectedList.clear();
        // Unticks the working list, so the next dialog opens with nothing ticked.
        for (MultipleSpinnerObject item : curList)
            item.setSelected(false);
    }

    /**
     * Wraps each raw element as an unticked MultipleSpinnerObject, so every earlier tick is lost.
     * The field text and selectedVals are not touched until the next save.
     */
    public void setData(List arrList) {
        baseList = getMultipleObjectList(arrList);
        copyBaseToCur();
    }

    /**
     * An index that is out of range throws inside get; the exception is printed and that index is
     * skipped. For three items and indexes {0, 5}, only item 0 is ticked. The result is committed
     * immediately through saveSelection.
     */
    public void setSelectedIndex(int[] indexes, boolean deselectOthers) {

        //if deselectOthers is true, then deselect all from cur list and select given indexes
        //else, select the given indexes

        if (deselectOthers) {
            for (int i = 0; i < curList.size(); i++) {
                try {
                    curList.get(i).setSelected(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        for (int i = 0; i < indexes.length; i++) {
            try {
                curList.get(indexes[i]).setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        saveSelection();
    }

    /**
     * Builds a new list of clones instead of reusing the old one, so ticks made afterwards in
     * curList do not reach baseList's elements. The same holds in the other direction for
     * copyCurToBase.
     */
    public void copyBaseToCur() {
        curList = new ArrayList<>();
        for (MultipleSpinnerObject item : baseList)
            curList.add((MultipleSpinnerObject) item.clone());
    }

    public void copyCurToBase() {
        baseList = new ArrayList<>();
        for (MultipleSpinnerObject item : curList)
            baseList.add((MultipleSpinnerObject) item.clone());
    }

    /**
     * getIndexCount and getIndex cover only the attributes actually set in XML, so each unset
     * attribute keeps its field initializer rather than the getBoolean default written here.
     */
    private void setValues(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleSpinnerView);
        final int N = ta.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = ta.getIndex(i);
            // Both the hint and mandatory cases refresh the hint, so their order in XML does not
            // matter.
            switch (attr) {
                case R.styleable.MultipleSpinnerView_deleteAllowed:
                    deleteAllowed = ta.getBoolean(attr, false);
                    break;

                case R.styleable.MultipleSpinnerView_hint:
                    hint = ta.getString(attr);
                    setHintOnText();
                    break;

                case R.styleable.MultipleSpinnerView_header:
                    header = ta.getString(attr);
                    break;

                case R.styleable.MultipleSpinnerView_searchEnable:
                    isSearchEnable = ta.getBoolean(attr, true);
                    break;

                case R.styleable.MultipleSpinnerView_selectAllEnable:
                    isSelectAllEnable = ta.getBoolean(attr, false);
                    break;

                case R.styleable.MultipleSpinnerView_mandatory:
                    mandatory = ta.getBoolean(attr, false);
                    setHintOnText();
                    break;
            }


        }

        // TypedArray instances are pooled, so recycle must run once reading is done.
        ta.recycle();
    }

    /**
     * searchView and chkSelectAll exist only after loadDialog has built a dialog; before that, the
     * null access is caught and printed, and the flags take effect on the next dialog.
     */
    public void setSearchEnability() {
        try {
            if (!isSearchEnable)
                searchView.setVisibility(GONE);
            else
                searchView.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!isSelectAllEnable)
                chkSelectAll.setVisibility(GONE);
            else
                chkSelectAll.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends an asterisk only when the view is both mandatory and enabled, for example "City"
     * becomes "City*". setEnabled does not call this, so the hint updates on the next hint or
     * mandatory change.
     */
    public void setHintOnText() {
        if (mandatory && enabled)
            input_name.setHint(hint + "*");
        else
            input_name.setHint(hint);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
        setHintOnText();
    }

    public void setMandatory(boolean val) {
        mandatory = val;
        setHintOnText();
    }

    public void viewClicked() {
        if (!enabled)
            return;

        loadDialog();
    }


    /**
     * A disabled field gets a white underline tint and no drawable. An enabled one shows the
     * delete icon only when a selection is saved and deleteAllowed is set.
     */
    @Override
    public void setEnabled(boolean state) {
        enabled = state;

        if (enabled) {
            etName.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.inputUnderLineBlack)));
            if (selected && deleteAllowed)
                etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_input_delete, 0);
            else
                etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            etName.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorWhite)));
            etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public MultipleSpinnerView(Context context) {
        this(context, null);
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Builds a new dialog and adapter on every open, using the current curList.
     */
    private void loadDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With back and outside taps disabled, the dialog closes only through the header cancel,
        // the Cancel button or Submit, and each of these either restores or commits the lists.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_select_item);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        rv = (RecyclerView) dialog.findViewById(R.id.rv);
        tvNotfound = (TextView) dialog.findViewById(R.id.tvNoEmpFound);
        rplCancel = (RippleView) dialog.findViewById(R.id.rplCancel);
        rplDone = (RippleView) dialog.findViewById(R.id.rplDone);
        rplSubmit = (RippleView) dialog.findViewById(R.id.rplSubmit);
        dialogHeader = (MyDialogHeader) dialog.findViewById(R.id.dialogHeader);
        chkSelectAll = (CheckBox) dialog.findViewById(R.id.chkSelectAll);

        dialogHeader.setTitle(header);

        dialogHeader.setOnHeaderActionClickListener(new OnHeaderActionListener() {
            @Override
            public void onCancelClicked() {
                dialog.dismiss();
                // Discards edits made in this dialog by rebuilding curList from the snapshot taken
                // when it opened.
                copyBaseToCur();
            }
        });

        rplCancel.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                dialog.dismiss();
                copyBaseToCur();
            }
        });

        rplSubmit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                saveSelection();
                dialog.dismiss();
            }
        });
        searchView = (SearchView) dialog.findViewById(R.id.searchView);
        setSearchEnability();
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });
        // Applies the box's state only to items whose toString contains the current query,
        // ignoring case. With the query "pun", ticking it selects "Pune" but not "Mumbai"; with an
        // empty query, every item matches.
        chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                for (int i = 0; i < curList.size(); i++) {
                    if (curList.get(i).toString().toLowerCase().contains(searchView.getQuery().toString().toLowerCase()))
                        curList.get(i).setSelected(chkSelectAll.isChecked());
                }

                adapter.notifyDataSetChanged();
            }
        });

        setDataInAdapter();

        dialog.show();

        // Snapshots the state as it was at open, including ticks cleared by clear(), so that a
        // later cancel returns to this point.
        copyCurToBase();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true marks the change as handled; the filtering itself is done by the
                // adapter.
                search(s);
                return true;
            }
        });


    }

    /**
     * Rebuilds the display text and the id string from the ticked items in curList order. Three
     * ticked items A, B and C give "A, B, C"; the trailing separator is cut off after the loop.
     * selected becomes true even when nothing is ticked, and in that case the field is set to
     * empty text.
     */
    public void saveSelection() {
        selectedList = new ArrayList<>();
        selectedVals = "";
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < curList.size(); i++) {
            if (curList.get(i).isSelected()) {
                // Any ticked item clears the field's error; when nothing is ticked, an existing
                // error stays.
                setError("");
                builder.append(curList.get(i).toString()).append(", ");

                try {
                    // Only UserDetails and CityModel contribute ids; items of other types still
                    // appear in the text and in selectedList.
                    if (curList.get(i).getObject() instanceof UserDetails) {
                        selectedVals += ((UserDetails) curList.get(i).getObject()).getId();
                        selectedVals += ",";
                    }

                    if (curList.get(i).getObject() instanceof CityModel) {
                        selectedVals += ((CityModel) curList.get(i).getObject()).getId();
                        selectedVals += ",";
                    }

                    selectedList.add(curList.get(i));
                } catch (Exception e) {
                }
            }
        }
        String text = builder.toString();
        if (text.endsWith(", ")) {
            text = text.substring(0, text.length() - 2);
        }
        if (selectedVals.endsWith(",")) {
            selectedVals = selectedVals.substring(0, selectedVals.length() - 1);
        }
        etName.setText(text);
        selected = true;
        setEnabled(enabled);

        // Commits the working list as the new snapshot, so a later cancel no longer undoes this
        // selection.
        copyCurToBase();

        if (listener != null)
            listener.onDataSelected(curList);
    }

    public String getSelectedVals() {
        return selectedVals;
    }

    public ArrayList<MultipleSpinnerObject> getSelectedList() {
        return selectedList;
    }

    /**
     * Returns the live working list, not a copy, so changes made through it act on what the dialog
     * and the next save see.
     */
    public List<MultipleSpinnerObject> getDataList() {
        return curList;
    }

    public void setOnSelectionDoneListener(MultipleSpinnerDoneListener listener) {
        this.listener = listener;
    }


    public void search(String query) {
        adapter.search(query);
    }

    public void setDataInAdapter() {

        try {
            // Shows the not-found text when there is no committed data; the visibility calls that
            // follow then reapply the search and select-all flags.
            if (baseList == null || baseList.size() == 0) {
                tvNotfound.setVisibility(VISIBLE);
                searchView.setVisibility(GONE);
            } else {
                tvNotfound.setVisibility(GONE);
                searchView.setVisibility(VISIBLE);
            }
            setSearchEnability();
        } catch (Exception e) {
        }

        try {
            // The adapter is handed curList itself, so it works on the same list that
            // saveSelection and select-all read.
            adapter = new MultipleSpinnerAdapter(context, curList, this);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void setInternetMust(boolean val) {
        this.internetMust = val;
    }

    /**
     * Reports whether the field shows any non-blank text; the internal selected flag is not
     * consulted.
     */
    @Override
    public boolean isSelected() {
        return !etName.getText().toString().trim().isEmpty();
    }

    public void setError(String error) {
        // Empty or whitespace-only text turns the error display off; any other text turns it on
        // and shows it.
        input_name.setErrorEnabled(!error.trim().equals(""));
        input_name.setError(error);
    }

    /**
     * A null list throws here; an empty list gives an empty result.
     */
    public static List<MultipleSpinnerObject> getMultipleObjectList(List arrList) {
        List<MultipleSpinnerObject> multipleObjList = new ArrayList<>();
        for (int i = 0; i < arrList.size(); i++)
            multipleObjList.add(new MultipleSpinnerObject(arrList.get(i), false));
        return multipleObjList;
    }

    public static class ListData implements Serializable {
        @Expose
        @SerializedName("arr")
        List<MultipleSpinnerObject> arrList = new ArrayList<>();

        public ListData(List<MultipleSpinnerObject> arr) {
            this.arrList = arr;
        }

        public List<MultipleSpinnerObject> getArrList() {
            return arrList;
        }

        public void setArrList(List<MultipleSpinnerObject> arrList) {
            this.arrList = arrList;
        }
    }

}
