/*
 * Compound input widget that shows a time of day in a text field and lets the user choose it in a
 * dialog holding a TimePicker. The time lives in one field as minutes since midnight. The dialog's
 * OK button writes that field, renders it as 12-hour text and notifies an OnTimeSelectionListener;
 * a tap on the delete icon resets it and reports the deletion. Styled attributes set the hint, the
 * mandatory marker and delete permission at construction. setEnabled swaps the underline tint and
 * the right-hand icon, and it is called again after selection and clearing so the icon follows the
 * selected flag.
 */
package com.proj.eventmanager.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.proj.eventmanager.R;
import com.proj.eventmanager.listener.OnTimeSelectionListener;
import com.proj.eventmanager.utility.AppConstants;
import com.proj.eventmanager.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimePickerNew extends LinearLayout {

    public static final int DEFAULT_MIN = -1;
    public static final int APP_MISPUNCH = 1;

    View view;
    Context context;

    /**
     * 24-hour pattern used both to build the string that is re-parsed for display and by
     * getTimeString.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    private TextInputLayout input_date;

    private EditText etDate;

    OnTimeSelectionListener listener;

    LinearLayout loRow;


    /**
     * Passed back in every listener callback so one listener can tell several pickers apart; stays
     * -1 until setViewId is called.
     */
    int viewId = -1;
    /**
     * Minutes since midnight, for example 14:30 is 870. DEFAULT_MIN marks "unset", and several
     * methods test for exactly this value.
     */
    int minutesValue = DEFAULT_MIN;
    boolean enabled = true;

    /**
     * When true, a selected and enabled picker shows the delete icon instead of the clock, and a
     * tap on that icon clears the value.
     */
    boolean deleteAllowed = false;

    /**
     * Set true only when OK is pressed while a listener is attached, and reset by clear();
     * isSelected() below does not read it.
     */
    public boolean selected = false;
    String hint = "";
    boolean mandatory;
    /**
     * Time preloaded into the dialog when no value is set; -1 leaves the TimePicker on its own
     * initial time.
     */
    int defMinutesInPicker = -1;

    public MyTimePickerNew(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public MyTimePickerNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this widget, so the returned view is this
        // widget itself.
        view = layoutInflater.inflate(R.layout.custom_time_picker_new, this, true);

        loRow = view.findViewById(R.id.loRow);
        etDate = view.findViewById(R.id.etDate);
        // Replaces the id from the XML layout with a generated one, so several pickers in one
        // screen do not share an EditText id.
        etDate.setId(generateViewId());

        input_date = view.findViewById(R.id.input_date);

        // minutesValue is still DEFAULT_MIN here, so this only empties the field.
        setTimeInTextView();

        etDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        });

        // Must run after input_date is looked up, because every attribute case writes the hint
        // into it.
        setValues(context, attrs);

        etDate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!enabled)
                    return false;

                // Only finger-up is handled. A touch counts as a delete tap when x falls within
                // the right drawable's width: with a 300 px field and a 48 px icon, x of 252 or
                // more clears.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // index 2 is the right compound drawable (the delete icon)
                    if (deleteAllowed && selected && event.getX() >= (etDate.getWidth() - etDate.getCompoundDrawables()[2].getBounds().width())) {
                        // Returning true consumes the event, so the delete tap does not also open
                        // the dialog.
                        clear();
                        return true;
                    } else {
                        performClick();
                    }
                }

                // Returning false lets the EditText process the event as well.
                return false;
            }
        });
    }

    public void clicked() {
        if (!enabled)
            return;

        loadTimePicker();
    }

    /**
     * Resets the value to unset; calling setEnabled with the current state swaps the delete icon
     * back to the clock.
     */
    public void clear() {
        selected = false;
        etDate.setText("");
        minutesValue = DEFAULT_MIN;
        setEnabled(enabled);

        if (listener != null)
            listener.onDeleted(viewId);
    }

    public void setDefaultMin(int defMin) {
        defMinutesInPicker = defMin;
    }

    /**
     * Only attributes actually given in XML are visited, so an absent hint keeps its empty
     * default.
     */
    private void setValues(Context context, AttributeSet attrs) {
        // Each case reapplies the hint.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTimePickerNew);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.MyTimePickerNew_deleteAllowed:
                    deleteAllowed = a.getBoolean(attr, false);
                    setHintOnText();
                    break;

                case R.styleable.MyTimePickerNew_mandatory:
                    mandatory = a.getBoolean(attr, false);
                    setHintOnText();
                    break;

                case R.styleable.MyTimePickerNew_hint:
                    hint = a.getString(attr);
                    setHintOnText();
                    break;
            }
        }
        a.recycle();
    }
    public void setHintOnText() {
        // The asterisk is shown only while the field is both mandatory and enabled; hint "Start"
        // becomes "Start*".
        if(mandatory && enabled) {
            input_date.setHint(hint+"*");
        }
        else input_date.setHint(hint);
    }
    public String getHint() {
        return hint;
    }
    public void setHint(String hint) {
        this.hint = hint;
        setHintOnText();
    }
    public void setMandatory(boolean condition) {
        this.mandatory = condition;
        setHintOnText();
    }

    /**
     * Unset returns 0, the same as midnight; isTimeSet() tells the two apart.
     */
    public int getTime() {
        if (minutesValue == DEFAULT_MIN)
            return 0;
        else
            return minutesValue;
    }

    public boolean isTimeSet() {
        return !(minutesValue == DEFAULT_MIN);
    }

    /**
     * Leaves selected and the icon untouched; passing DEFAULT_MIN empties the field.
     */
    public void setTime(int time) {
        minutesValue = time;
        setTimeInTextView();
    }

    public void setOnTimeSelectionListener(OnTimeSelectionListener listener) {
        this.listener = listener;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Minutes are turned into a 24-hour string with format, parsed back into a Date and printed as
     * 12-hour with an AM/PM marker, so a time of 14:30 shows as "02:30 PM". On ParseException the
     * field keeps its previous text.
     */
    private void setTimeInTextView() {
        if (minutesValue == DEFAULT_MIN) {
            etDate.setText("");
        } else {
            try {
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                String dbTimeString = Utility.getTimeStringByMinutesAndFormat(minutesValue, this.format);
                Date timeInDate = AppConstants.DATE_FORMATS.TF_HH_MM.parse(dbTimeString);
                String time = displayFormat.format(timeInDate);
                etDate.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setEnabled(boolean flag) {
        this.enabled = flag;

        // The delete icon appears only when the picker is enabled, selected and deleteAllowed; a
        // disabled picker gets no compound drawable at all.
        if (enabled) {
            etDate.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.inputUnderLineBlack)));
            if (selected && deleteAllowed)
                etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_input_delete, 0);
            else
                etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clock, 0);
        } else {
            etDate.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorWhite)));
            etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Reapplies the hint because the mandatory asterisk depends on enabled.
        setHintOnText();
    }

    /**
     * Goes through getTime(), so an unset value yields the string for 0 minutes.
     */
    public String getTimeString() {
        return Utility.getTimeStringByMinutesAndFormat(getTime(), format);
    }

    public String getApiFormatTimeString() {
        return Utility.getTimeStringByMinutesAndFormat(getTime(), AppConstants.DATE_FORMATS.API_SETTIME_FORMAT);
    }

    private void loadTimePicker() {
        // A new dialog is built on every click, so no picker state carries over between openings.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_time_picker);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        final TimePicker timePicker = dialog.findViewById(R.id.tp_mes);
        timePicker.setIs24HourView(false);

        // Preset order: the current value first, then defMinutesInPicker, otherwise the
        // TimePicker's own default.
        if (minutesValue != DEFAULT_MIN) {
            timePicker.setCurrentHour(Utility.getHours(minutesValue));
            timePicker.setCurrentMinute(Utility.getMinutes(minutesValue));
        } else if (defMinutesInPicker != -1) {
            timePicker.setCurrentHour(Utility.getHours(defMinutesInPicker));
            timePicker.setCurrentMinute(Utility.getMinutes(defMinutesInPicker));
        }

        dialog.show();

        LinearLayout loOK = dialog.findViewById(R.id.loOK);
        LinearLayout loCancel = dialog.findViewById(R.id.loCancel);

        loOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int h = timePicker.getCurrentHour();
                int m = timePicker.getCurrentMinute();
                // For example, hour 14 and minute 30 give 14 * 60 + 30 = 870.
                minutesValue = h * 60 + m;
                setTimeInTextView();
                input_date.setErrorEnabled(false);
                dialog.dismiss();
                // An empty message turns the error area off and clears its text.
                setError("");
                // The listener is notified, selected is set and the icon is refreshed only when a
                // listener is attached.
                if (listener != null) {
                    listener.onTimeSelected(viewId, minutesValue);
                    selected = true;
                    setEnabled(enabled);
                }
            }
        });


        loCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves minutesValue and the shown text unchanged.
                if (listener != null)
                    listener.onTimeSelectionCancelled(viewId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Decided by the visible text rather than the selected field, so a value shown through setTime
     * also counts.
     */
    @Override
    public boolean isSelected() {
        return !etDate.getText().toString().trim().isEmpty();
    }

    /**
     * A blank or whitespace-only message turns the error area off. s must not be null, because
     * trim() is called on it.
     */
    public void setError(String s) {
        input_date.setErrorEnabled(!s.trim().equals(""));
        input_date.setError(s);
    }
}
