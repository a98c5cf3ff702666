/*
 * A form field that shows the chosen item of a drop-down list inside a hinted text input; taps on
 * the field open the real spinner. setData copies the caller's items into dataList and binds them
 * through an ArrayAdapter, so spinner positions match dataList indexes. A selection goes through
 * the item-selected listener. When the network is required and missing, that listener reverts to
 * the earlier position; otherwise it copies the item text into the field and passes the dataList
 * item with spinnerId to the listener. setEnabled redraws the underline and the right-hand arrow
 * or delete icon, and tapping the delete icon runs clear.
 */
package com.proj.eventmanager.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.proj.eventmanager.R;
import com.proj.eventmanager.listener.OnSpinnerItemSelectionListener;
import com.proj.eventmanager.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerNew extends LinearLayout {

    CusSpinner spinner;
    TextInputLayout inputText;
    ConstraintLayout loCustom;
    ImageView img;
    View view;
    Context context;
    OnSpinnerItemSelectionListener listener;
    boolean showHint;
    /**
     * Private copy of the items made by setData. Its indexes line up with spinner positions
     * because the adapter is built from this same list.
     */
    List dataList;
    /**
     * Passed with each listener callback to tell spinners apart; it stays -1 until setSpinnerId.
     */
    int spinnerId=-1;

    public boolean enabled = true;
    public boolean mandatory = false;
    public boolean deleteAllowed = false;
    /**
     * Set true by any selection and false by clear. It gates the delete icon, and while it is
     * false getSelectedItemPosition reports -1.
     */
    public boolean selected = false;
    public boolean internetMust = false;
    private EditText tvSpinnerValue;
    String hint;
    /**
     * Position saved just before the drop-down opens. It is restored when a selection is refused
     * offline, and it is -1 when nothing was selected.
     */
    int prevSelectedId = -1;
    public void setSpinnerId(int id){
        spinnerId=id;
    }
    public View getSpinnerView(){
        return spinner;
    }

    /**
     * Applies the XML attributes one by one, in the order the TypedArray lists them.
     */
    private void setValues(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MySpinnerNew);
        int count = typedArray.getIndexCount();

        for (int i = 0; i < count; ++i) {

            int id = typedArray.getIndex(i);
            switch (id) {
                case R.styleable.MySpinnerNew_dropDownWidth:
                    String dropDownWidth = typedArray.getString(id);
                    if (dropDownWidth != null && !dropDownWidth.isEmpty()) {

                        // Expects a number followed by "dip". "120dip" splits to "120", and at
                        // density 2.0 this gives 120 × 2.0 + 0.5 = 240.5, truncated to a 240 px
                        // spinner width. A value without the suffix is parsed as a plain number.
                        String width = dropDownWidth.split("dip")[0];
                        double dip = Double.parseDouble(width);
                        float px = (int) (dip * getResources().getDisplayMetrics().density + 0.5);

                        spinner.getLayoutParams().width = (int) px;
                    }
                    break;

                case R.styleable.MySpinnerNew_enabled:
                    typedArray.getIndex(id);
                    break;

                case R.styleable.MySpinnerNew_hint:
                    hint = typedArray.getString(id);
                    setHintOnText();
                    break;

                case R.styleable.MySpinnerNew_mandatory:
                    mandatory = typedArray.getBoolean(id, false);
                    setHintOnText();
                    break;
                case R.styleable.MySpinnerNew_deleteAllowed:
                    deleteAllowed = typedArray.getBoolean(id, false);
                    setHintOnText();
                    break;

            }
        }
        typedArray.recycle();
    }

    /**
     * Adds an asterisk only while the field is mandatory and enabled, then sets the field's
     * minimum width from the new hint.
     */
    public void setHintOnText() {
        if (mandatory && enabled) {
            inputText.setHint(hint + "*");
        } else {
            inputText.setHint(hint);
        }
        setMinEms();
    }

    public boolean isInternetMust() {
        return internetMust;
    }

    public void setInternetMust(boolean internetMust) {
        this.internetMust = internetMust;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
        setHintOnText();
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        setHintOnText();
    }

    /**
     * Calls setEnabled so the icon switches between arrow and delete at once.
     */
    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
        setEnabled(enabled);
    }



    public MySpinnerNew(Context context) {
        this(context, null);
    }
    /**
     * Sets a black underline when enabled and a white one when disabled. It shows the delete
     * drawable when selected and deleteAllowed, the arrow otherwise, and none when disabled, then
     * reapplies the hint so the asterisk follows.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            tvSpinnerValue.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.inputUnderLineBlack)));
            if (selected && deleteAllowed) {
                tvSpinnerValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_input_delete, 0);
            } else {
                tvSpinnerValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spinner_arrow, 0);
            }
        } else {
            tvSpinnerValue.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorWhite)));
            tvSpinnerValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        setHintOnText();
    }

    public MySpinnerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.custom_spinner_new, this, true);

        tvSpinnerValue = (EditText) view.findViewById(R.id.etText);
        // Gives each inflated EditText its own generated id, so several of these fields do not
        // share the id from the layout file.
        tvSpinnerValue.setId(View.generateViewId());

        inputText = (TextInputLayout) view.findViewById(R.id.input_text);
        spinner = (CusSpinner) view.findViewById(R.id.spinnerMain);

        img = (ImageView) view.findViewById(R.id.imgArrow);
        loCustom = (ConstraintLayout) findViewById(R.id.loCustom);
        // The surrounding layout and the EditText open the drop-down the same way. The open is
        // refused when the field is disabled, or when internetMust is set and the device is
        // offline; otherwise the current position is saved in prevSelectedId before the spinner is
        // clicked.
        loCustom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enabled)
                    return;
                if (internetMust) {
                    boolean isConnected = Utility.isNetworkAvailable(context, true);
                    if (!isConnected)
                        return;
                }
                prevSelectedId = getSelectedItemPosition();
                spinner.performClick();
            }
        });

        tvSpinnerValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!enabled)
                    return;
                if(internetMust) {
                    boolean isConnected = Utility.isNetworkAvailable(context,true);
                    if (!isConnected)
                        return;
                }
                prevSelectedId = getSelectedItemPosition();
                spinner.performClick();
            }
        });

        // Registered on a later message. setListener() registers the same handling at once, for
        // a selection made before this runs.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        // Offline with internetMust, the spinner returns to the position saved
                        // when it was opened, and nothing else changes.
                        if (internetMust) {
                            boolean isConnected = Utility.isNetworkAvailable(context, true);
                            if (!isConnected) {
                                spinner.setSelection(prevSelectedId);
                                return;
                            }
                        }

                        try {
                            selected = true;
                            // The listener hears only when the reported position is still the
                            // spinner's current one, and it receives the dataList item at that
                            // position with spinnerId.
                            if (listener != null && position == spinner.getSelectedItemPosition()) {
                                listener.onItemSelected(parent, position, dataList.get(position), spinnerId);
                                setEnabled(enabled);
                            }
                            setError("");
                            // The copied text is what isSelected reads later. Any exception in
                            // this block stops it where it occurs and is discarded.
                            tvSpinnerValue.setText(spinner.getSelectedItem().toString());
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        if (listener != null) {
                            listener.onNothingSelected(adapterView, spinnerId);
                        }
                    }
                });
            }
        });
        tvSpinnerValue.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!enabled)
                    return false;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // a tap on the right-hand drawable clears the selection
                    if ((deleteAllowed && selected) && motionEvent.getX() >= (tvSpinnerValue.getWidth() - tvSpinnerValue.getCompoundDrawables()[2].getBounds().width())) {
                        clear();
                        // Consuming the release keeps the tap from also opening the drop-down.
                        return true;
                    }
                    MySpinnerNew.this.performClick();

                }
                // Returning false leaves the event to the EditText, whose click listener opens the
                // drop-down.
                return false;
            }
        });

        // Must run after the views are found, because the dropDownWidth case resizes spinner and the
        // hint cases use inputText.
        setValues(context, attrs);
    }


    /**
     * Clears the text and the flag and sends onDeleted, but leaves the spinner's position as it
     * is. getSelectedItemPosition then reports -1 because selected is false.
     */
    public void clear() {
        selected = false;
        tvSpinnerValue.setText("");
        setEnabled(enabled);
        if (listener != null) {
            listener.onDeleted(spinnerId);
        }
    }

    public int getSelectedItemPosition(){
        return selected ? spinner.getSelectedItemPosition() : -1;
    }

    /**
     * Text of the spinner's current item; this reads the spinner even after clear.
     */
    public String getSelectedItem(){
        return spinner.getSelectedItem().toString();
    }

    /**
     * Returns the dataList entry at the spinner's position, the same object that is handed to the
     * listener.
     */
    public Object getSelectedItemObject(){
        return dataList.get(spinner.getSelectedItemPosition());
    }
    public void setOnItemSelectionListener(OnSpinnerItemSelectionListener selectionListener){
        listener=selectionListener;
    }


    /**
     * Replaces the posted listener with one that handles a selection the same way: the offline
     * revert, and the dataList object passed to listeners.
     */
    private void setListener(){

        spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (internetMust) {
                    boolean isConnected = Utility.isNetworkAvailable(context, true);
                    if (!isConnected) {
                        spinner.setSelection(prevSelectedId);
                        return;
                    }
                }
                try {
                    selected = true;
                    if (listener != null && position == spinner.getSelectedItemPosition()) {
                        listener.onItemSelected(parent, position, dataList.get(position), spinnerId);
                        setEnabled(enabled);
                    }
                    setError("");
                    tvSpinnerValue.setText(spinner.getSelectedItem().toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                if (listener != null) {
                    listener.onNothingSelected(adapterView, spinnerId);
                }
            }
        });
    }

    /**
     * Installs the listener first so the selection below is handled at once. For -1 the text is
     * cleared, then dataList.get(-1) throws into the empty catch, so the text stays empty.
     */
    public void setSelection(int id){

        setListener();
        try {
            if (id == -1) {
                tvSpinnerValue.setText("");
            }
            selected = true;
            spinner.setSelection(id);

            tvSpinnerValue.setText(dataList.get(id).toString());
        }
        catch (Exception e){

        }
    }

    /**
     * Compares by toString against every item, and each match selects that position. With
     * duplicate texts the last match wins, and no match changes nothing.
     */
    public void setSelection(Object object){
        setListener();
        for (int a=0;a<dataList.size();a++){
            if(dataList.get(a).toString().equals(object.toString())){
                selected = true;
                spinner.setSelection(a);
                tvSpinnerValue.setText(dataList.get(a).toString());
            }
        }
    }

    /**
     * Copies the caller's list, so later changes to that list do not reach the spinner, then
     * rebuilds the adapter.
     */
    public void setData(ArrayList passList){
        dataList=new ArrayList();
        dataList.addAll(passList);
        setDataInSpinner();
    }

    /**
     * The adapter shows each item's toString, with one layout for the closed field and another for
     * the drop-down rows.
     */
    private void setDataInSpinner(){
        ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<String>(context, R.layout.custom_text_spinner, dataList);
        dataAdapter.setDropDownViewResource(R.layout.custom_text_spinner_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }

    public void showHint(boolean value){
        showHint = value;
    }

    /**
     * Sets the minimum width in ems to the hint length divided by 1.1: a 9-character hint gives
     * 8.18, truncated to 8 ems. Any exception leaves the previous minimum in place.
     */
    public void setMinEms(){
        try {
            int length = inputText.getHint().length();
            int ems = (int) (length/ 1.1);
            tvSpinnerValue.setMinEms(ems);
        }
        catch (Exception e){

        }
    }

    /**
     * Reads the shown text, not the selected field.
     */
    public boolean isSelected() {
        return !tvSpinnerValue.getText().toString().trim().isEmpty();
    }

    /**
     * Blank text turns the error display off; any other text turns it on and shows it.
     */
    public void setError(String error) {
        inputText.setErrorEnabled(!error.trim().equals(""));
        inputText.setError(error);
    }

}
