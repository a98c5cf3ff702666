/*
 * A form field that lets the user pick several dates from a calendar dialog and shows them as
 * comma-separated text inside a hinted input. Tapping the field while enabled builds a dialog
 * whose calendar opens with the current dates already marked. OK stores the dialog's selection,
 * refreshes the text, error and icon, and reports to the listener with viewId. setEnabled redraws
 * the underline tint and the right-hand icon from enabled, showIcon, selected and deleteAllowed,
 * and most state changes end by calling it. Tapping the delete icon runs clear, which empties the
 * dates and sends onDeleted.
 */
package com.proj.eventmanager.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.proj.eventmanager.R;
import com.proj.eventmanager.listener.OnMultiDateSelectionListener;
import com.proj.eventmanager.utility.Utility;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyMultiDatePicker extends LinearLayout {

    public static final int APP_SHIFT_CHANGE_FROM = 1;
    public static final int APP_SHIFT_CHANGE_TO = 2;

    private EditText etDate;
    private TextInputLayout input_date;
    LinearLayout loRow;
    View view;
    Context context;
    OnMultiDateSelectionListener listener;
    ImageView img;
    /**
     * Current dates in the order they were set. getText, the dialog's pre-marking and getDates all
     * read this list, and setDate stores the caller's list object itself.
     */
    List<Date> selectedDatesDateList=new ArrayList<>();
    /**
     * Day, short month, a literal apostrophe (the doubled quote) and a two-digit year, used for
     * every date in the text.
     */
    SimpleDateFormat format=new SimpleDateFormat("d MMM''yy");
    /**
     * Passed back with every listener callback so one listener can tell pickers apart; it stays -1
     * until setViewId.
     */
    int viewId=-1;
    boolean enabled=true;
    /**
     * calMin is moved to year 1901 in the constructor, and calMax starts as the current time.
     * setMinimumDate and setMaxDate replace these with the caller's own Calendar objects.
     */
    Calendar calMin = Calendar.getInstance();
    Calendar calMax = Calendar.getInstance();
    boolean maxSet;

    /**
     * Set true by a confirmed or listened setDate selection and false by clear or
     * setSelected(false). Together with deleteAllowed it decides whether the right-hand icon is
     * the delete icon.
     */
    public boolean selected = false;
    public boolean deleteAllowed = false;
    public boolean showIcon = true;
    public boolean mandatory;
    String hint = "";
    /**
     * When true, OK in the dialog first checks the network and does nothing while offline.
     */
    boolean internetMust;

    public boolean isInternetMust() {
        return internetMust;
    }

    public void setInternetMust(boolean internetMust) {
        this.internetMust = internetMust;
    }
    /**
     * Reads the XML attributes in the order the TypedArray reports them, and each case applies its
     * value at once, so etDate and input_date must already be found.
     */
    private void setValues(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MyMultiDatePicker);
        int count = typedArray.getIndexCount();

        for (int i = 0; i < count; ++i) {

            int id = typedArray.getIndex(i);
            switch (id) {
                case R.styleable.MyMultiDatePicker_hint:
                    hint = typedArray.getString(id);
                    setHintOnText();
                    break;

                case R.styleable.MyMultiDatePicker_mandatory:
                    mandatory = typedArray.getBoolean(id, false);
                    setHintOnText();
                    break;
                case R.styleable.MyMultiDatePicker_deleteAllowed:
                    deleteAllowed = typedArray.getBoolean(id, false);
                    break;
                case R.styleable.MyMultiDatePicker_enabled:
                    enabled = typedArray.getBoolean(id, true);
                    setEnabled(enabled);
                    break;

                case R.styleable.MyMultiDatePicker_showIcon:
                    // This runs after the enabled case when both are set, so it can remove the
                    // calendar icon that setEnabled just added.
                    showIcon = typedArray.getBoolean(id, true);
                    if (!typedArray.getBoolean(id, true)) {
                        etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    break;
            }
        }
        // Recycling returns the TypedArray to the shared pool, so it must not be read after this.
        typedArray.recycle();
    }

    /**
     * Adds an asterisk only when the field is both mandatory and enabled: the hint "Dates" shows
     * "Dates*" while enabled and "Dates" once disabled.
     */
    public void setHintOnText() {
        if (mandatory && enabled) {
            input_date.setHint(hint + "*");

        } else {
            input_date.setHint(hint);

        }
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
     * Sets the selected flag and refreshes the icon; false also clears the text. isSelected()
     * reads the text, so it returns false afterwards.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected)
            etDate.setText("");
        // Redraws the icon, so a field that is no longer selected shows the calendar icon instead
        // of delete.
        setEnabled(enabled);
    }


    /**
     * Opens the calendar dialog unless the field is disabled; the EditText's click listener calls
     * this.
     */
    public void viewClicked(){
        if(!enabled)
            return;
        loadDatePicker();
    }

    public MyMultiDatePicker(Context context) {
        this(context, null);
    }
    /**
     * Besides storing the flag, this sets a black underline when enabled and a white one when
     * disabled. It shows the delete drawable when selected and deleteAllowed, the calendar
     * drawable otherwise, and none when showIcon is false or the field is disabled. It ends by
     * re-applying the hint so the asterisk follows the enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (enabled) {
            etDate.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.inputUnderLineBlack)));
            if (showIcon) {
                if (selected && deleteAllowed) {
                    etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_input_delete, 0);
                } else {
                    etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_calendar, 0);
                }
            } else {
                etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            etDate.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorWhite)));
            etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        setHintOnText();
    }
    /**
     * Inflates the layout into this view, wires click and touch handling, and applies the XML
     * attributes.
     */
    public MyMultiDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view =inflater.inflate(R.layout.custom_date_picker_new, this, true);
        loRow=(LinearLayout)view.findViewById(R.id.loRow);
        etDate = (EditText)view.findViewById(R.id.etDate);

        // Gives each inflated EditText its own generated id, so several pickers in one layout do
        // not share the id from the layout file.
        etDate.setId(View.generateViewId());
        input_date = (TextInputLayout)view.findViewById(R.id.input_date);

        etDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewClicked();

            }
        });
        // Moves calMin to year 1901 and zeroes its time fields; the rest of the current date is
        // kept.
        calMin.set(Calendar.YEAR,1901);
        calMin.set(Calendar.HOUR,0);
        calMin.set(Calendar.MINUTE,0);
        calMin.set(Calendar.SECOND,0);
        calMin.set(Calendar.MILLISECOND,0);


        // Runs after the child views are found, because the attribute cases write to etDate and
        // input_date.
        setValues(context,attrs);

        etDate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(!enabled)
                    return false;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // a tap on the right-hand drawable clears the selection
                    if ((deleteAllowed && selected) && etDate.getCompoundDrawables()[2] != null && motionEvent.getX() >= (etDate.getWidth() - etDate.getCompoundDrawables()[2].getBounds().width())) {
                        clear();
                        // Consuming the event keeps the tap from also opening the dialog.
                        return true;
                    }
                    MyMultiDatePicker.this.performClick();

                }
                // Returning false leaves the event to the EditText, whose click listener opens the
                // dialog.
                return false;
            }
        });


    }

    /**
     * Resets to a fresh empty list, so a list returned earlier by getDates keeps its old contents.
     * The listener then gets onDeleted with viewId.
     */
    public void clear(){
        selected = false;
        etDate.setText("");
        selectedDatesDateList = new ArrayList<>();
        setEnabled(enabled);
        if (listener != null) {
            listener.onDeleted(viewId);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show in the next
     * getText and dialog.
     */
    public List<Date> getDates() {
        return selectedDatesDateList;
    }

    /**
     * Joins the formatted dates with ", " and leaves no trailing separator: for three dates the
     * separator follows only the first two. An empty list gives an empty string.
     */
    public String getText() {
        String date="";
        for(int a=0;a<selectedDatesDateList.size();a++){
            date += format.format(selectedDatesDateList.get(a).getTime());
            if(a < selectedDatesDateList.size()-1)
                date +=", ";

        }
        return date;
    }


    /**
     * Shows the given dates as text. The listener call, the selected flag and the icon refresh
     * happen only when a listener is set.
     */
    public void setDate(List<Date> dates){
        selectedDatesDateList=dates;
        setDateInTextView();
        if(listener!=null) {
            listener.onDateSelected(viewId,selectedDatesDateList);
            selected = true;
            setEnabled(enabled);
        }
    }

    /**
     * Clears only the displayed text, so getDates still returns the old dates while isSelected
     * returns false.
     */
    public void clearDate(){
        etDate.setText("");
    }

    public void setMaxDateCurrent(boolean maxCurrentDate){
        maxSet=maxCurrentDate;
    }
    /**
     * Zeroes minute, second and millisecond on the caller's Calendar in place and keeps that
     * object, so later changes the caller makes to it show here too.
     */
    public void setMaxDate(Calendar calendar){
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        maxSet=true;
        calMax=calendar;
    }

    public void setDefaultText(){
        etDate.setText("Select");
    }
    public void setOnDateSelectionListener(OnMultiDateSelectionListener listener){
        this.listener=listener;
    }

    /**
     * Keeps the caller's Calendar and zeroes its hour field and below in place.
     */
    public void setMinimumDate(Calendar calendar){
        calMin=calendar;
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
    }


    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    private void setDateInTextView(){
        etDate.setText(getText());
    }

    /**
     * Builds a new untitled, cancelable dialog on each call, centred and with the background
     * dimmed.
     */
    private void loadDatePicker() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_multidate_picker);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        CalendarPickerView dialogView = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);

        // The calendar spans 30 days back to one year ahead of now, regardless of calMin and
        // calMax, widened to take in any date already chosen.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.DATE, -30);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // For example, a chosen date 40 days ago moves the lower bound back to it. A chosen date
        // two years ahead moves the upper bound to the day after it, so that day stays inside the
        // range.
        for (Date date : selectedDatesDateList) {
            if (date.before(lastMonth.getTime()))
                lastMonth.setTime(date);
            if (!date.before(nextYear.getTime())) {
                nextYear.setTime(date);
                nextYear.add(Calendar.DATE, 1);
            }
        }

        dialogView.init(lastMonth.getTime(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.MULTIPLE);
        // Pre-marks every current date, so the dialog opens showing the existing choice.
        for(int a=0;a<selectedDatesDateList.size();a++)
        dialogView.selectDate(selectedDatesDateList.get(a), false);

        // The button listeners are attached after show. Cancel only dismisses, leaving the dates
        // untouched.
        dialog.show();
        final RippleView rplOK = (RippleView) dialog.findViewById(R.id.rplOK);
        RippleView rplCancel = (RippleView) dialog.findViewById(R.id.rplCancel);
        rplCancel.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                dialog.dismiss();
            }
        });
        rplOK.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // With internetMust and no connection, the handler returns before dismiss, so the
                // dialog stays open with its marks.
                if (internetMust) {
                    boolean isConnected = Utility.isNetworkAvailable(context, true);
                    if (!isConnected)
                        return;
                }
                // Replaces the list with the calendar's selection. It then updates the text,
                // clears any error, marks the field selected and redraws the icon before telling
                // the listener.
                selectedDatesDateList = dialogView.getSelectedDates();
                setDateInTextView();
                dialog.dismiss();
                setError("");
                selected = true;
                setEnabled(enabled);
                if (listener != null) {
                    listener.onDateSelected(viewId,selectedDatesDateList);
                }
            }
        });
    }

    /**
     * Reads the displayed text rather than the selected field or the list, so clearDate or
     * setSelected(false) makes this false even while dates are still stored.
     */
    public boolean isSelected() {
        return !etDate.getText().toString().trim().isEmpty();
    }

    /**
     * A blank message turns the error display off; any other text turns it on and shows it.
     */
    public void setError(String error) {
        input_date.setErrorEnabled(!error.trim().equals(""));
        input_date.setError(error);
    }



}
