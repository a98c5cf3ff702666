/*
 * Month-and-year input field that shows the chosen month in a text field and, when tapped, opens a
 * dialog DatePicker with the day column hidden. The constructor inflates the layout and reads XML
 * attributes. A touch then either clears the value through the trailing delete icon or leads to
 * viewClicked, which builds the dialog. Confirming the dialog writes the first day of the chosen
 * month into the shared calendar, refreshes text, icon and hint, and notifies the
 * MonthYearSelectedListener. Bounds come from setMinimumDate and setMaxDate plus the minSet and
 * maxSet flags, and setEnabled redraws the underline tint and trailing icon after each state
 * change.
 */
package com.proj.eventmanager.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.proj.eventmanager.R;
import com.proj.eventmanager.listener.MonthYearSelectedListener;
import com.proj.eventmanager.utility.AppConstants;
import com.proj.eventmanager.utility.Utility;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MonthYearPickerNew extends LinearLayout {
    public static final int APP_SHIFT_CHANGE_TO = 2;
    public static final int APP_SHIFT_CHANGE_FROM = 1;
    /**
     * Currently held month; starts at the present moment and is handed out through getDate and the
     * listener callbacks without being copied.
     */
    Calendar cal = Calendar.getInstance();
    /**
     * Fallback pattern, used only when the "MMMM, yy" formatting in getText throws.
     */
    SimpleDateFormat format = new SimpleDateFormat("d MMM''yy");
    LinearLayout loRow;
    /**
     * Passed back in onDeleted so one listener can tell pickers apart; -1 until setViewId is
     * called.
     */
    int viewId = -1;
    private EditText etDate;
    MonthYearSelectedListener listener;
    Context context;
    boolean enabled = true, internetMust;
    /**
     * Lower bound; the constructor moves it to year 1901, and it only reaches the DatePicker when
     * minSet is true.
     */
    Calendar calMin = Calendar.getInstance();
    Calendar calMax = Calendar.getInstance();
    /**
     * Bounds are applied in loadDatePicker only while these flags are true; setMaxDate raises
     * maxSet itself, but setMinimumDate does not raise minSet.
     */
    boolean maxSet, minSet;
    /**
     * Whether a value was picked; together with deleteAllowed it decides whether setEnabled shows
     * the delete icon instead of the calendar icon.
     */
    public boolean selected = false;
    public boolean deleteAllowed = false;
    public boolean showIcon = true;
    ImageView img;

    String hint = "";
    public boolean mandatory;
    private TextInputLayout input_date;
    View view;

    public MonthYearPickerNew(Context context) {
        this(context, null);
    }

    /**
     * Zeroes the time of day on the held calendar in place and returns that same instance, so
     * changes made by the caller alter the picker's value.
     */
    public Calendar getDate() {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public String getDateInApiString() {
        return AppConstants.DATE_FORMATS.API_DATE_FORMAT.format(getDate().getTime());
    }

    /**
     * Renders the held month as the full month name, a comma and a two-digit year.
     */
    public String getText() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("MMMM, yy");
            return format.format(cal.getTime());
        } catch (Exception e) {
            return format.format(cal.getTime());
        }
    }

    /**
     * Stores a copy normalised to midnight on day 1, then updates the text; the callback, selected
     * = true and the icon refresh run only when a listener is registered.
     */
    public void setDate(Calendar cal) {
        this.cal = (Calendar) cal.clone();
        this.cal.set(Calendar.HOUR_OF_DAY, 0);
        this.cal.set(Calendar.MINUTE, 0);
        this.cal.set(Calendar.SECOND, 0);
        this.cal.set(Calendar.MILLISECOND, 0);
        this.cal.set(Calendar.DAY_OF_MONTH, 1);
        setDateInTextView();
        if (listener != null) {
            listener.onMonthYearSelected(this.cal);
            selected = true;
            setEnabled(enabled);
        }
    }

    /**
     * Empties the visible text only; the held calendar and the selected flag stay as they are,
     * though isSelected then reports false.
     */
    public void clearDate() {
        etDate.setText("");
    }

    public void setMaxSet(boolean maxSet) {
        this.maxSet = maxSet;
    }

    public void setMinSet(boolean minSet) {
        this.minSet = minSet;
    }

    /**
     * Mutates the caller's calendar (minute, second and millisecond zeroed, hour kept) and keeps a
     * reference to it. If the maximum is earlier than the held value, the held value becomes a
     * copy of the maximum, and the text is not refreshed. Example: a held value of the 15th at
     * 10:30 and a maximum of the 1st at 10:00 of the same month gives a held value of the 1st at
     * 10:00.
     */
    public void setMaxDate(Calendar cal) {
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        this.cal.set(Calendar.MINUTE, 0);
        this.cal.set(Calendar.SECOND, 0);
        this.cal.set(Calendar.MILLISECOND, 0);
        maxSet = true;
        calMax = cal;
        if (cal.before(this.cal)) {
            this.cal = (Calendar) cal.clone();
        }
    }

    public void setOnMonthSelectionListener(MonthYearSelectedListener listener) {
        this.listener = listener;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    private void setDateInTextView() {
        etDate.setText(getText());
    }

    /**
     * Enabled gets the black underline and either the delete icon (selected and deleteAllowed) or
     * the calendar icon, unless showIcon is false; disabled gets a white underline and no icon.
     * The hint is redone last because the mandatory asterisk depends on enabled.
     */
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

    public MonthYearPickerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout.
        view = inflater.inflate(R.layout.custom_month_year_picker, this, true);
        loRow = (LinearLayout) view.findViewById(R.id.loRow);
        etDate = (EditText) view.findViewById(R.id.etDate);
        // Each instance gets a generated id so several pickers in one screen do not share the text
        // field's layout id.
        etDate.setId(View.generateViewId());
        input_date = (TextInputLayout) view.findViewById(R.id.input_date);
        etDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewClicked();
            }
        });
        // Only the year and time fields change, so the default minimum keeps today's month and day
        // in 1901; Calendar.HOUR is the 12-hour field.
        calMin.set(Calendar.YEAR, 1901);
        calMin.set(Calendar.HOUR, 0);
        calMin.set(Calendar.MINUTE, 0);
        calMin.set(Calendar.SECOND, 0);
        calMin.set(Calendar.MILLISECOND, 0);
        // Must follow the findViewById calls, since attribute handling calls setEnabled and
        // setHintOnText on etDate and input_date.
        setValues(context, attrs);
        etDate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves a disabled field's touch unhandled here; viewClicked also
                // refuses to open the dialog then.
                if (!enabled) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (deleteAllowed) {
                        if (selected) {
                            // tap on the trailing delete icon clears the value
                            Drawable deleteIcon = etDate.getCompoundDrawables()[2];
                            // The icon sits at the right edge, so a touch counts when its x lies
                            // within the icon's width of the right border; for example, a width of
                            // 300 and an icon width of 48 accept x from 252.
                            if (deleteIcon != null && event.getX() >= (etDate.getWidth() - deleteIcon.getBounds().width())) {
                                clear();
                                return true;
                            }
                        }
                    }
                    // Returning false afterwards still lets etDate process the touch, so its click
                    // listener can run viewClicked.
                    performClick();
                }
                return false;
            }
        });
    }

    /**
     * Resets to the empty state, brings back the calendar icon through setEnabled and reports the
     * deletion with viewId.
     */
    public void clear() {
        selected = false;
        etDate.setText("");
        setEnabled(enabled);
        if (listener != null) {
            listener.onDeleted(viewId);
        }
    }

    /**
     * Keeps a reference to the caller's calendar and normalises it in place to midnight on day 1.
     * If that is after the held value, the held value moves up to it and the text is emptied, so
     * isSelected turns false.
     */
    public void setMinimumDate(Calendar calMin) {
        this.calMin = calMin;
        this.calMin.set(Calendar.HOUR_OF_DAY, 0);
        this.calMin.set(Calendar.MINUTE, 0);
        this.calMin.set(Calendar.SECOND, 0);
        this.calMin.set(Calendar.MILLISECOND, 0);
        this.calMin.set(Calendar.DAY_OF_MONTH, 1);
        if (calMin.after(cal)) {
            this.cal = (Calendar) calMin.clone();
            clearDate();
        }
    }

    public boolean isInternetMust() {
        return internetMust;
    }

    public void setInternetMust(boolean internetMust) {
        this.internetMust = internetMust;
    }

    private void setValues(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MonthYearPickerNew);
        // Walks only the attributes actually set in XML, so the fields' defaults stand for missing
        // ones and handlers run in the order the array reports.
        for (int i = 0; i < array.getIndexCount(); i++) {
            int attr = array.getIndex(i);
            switch (attr) {
                case R.styleable.MonthYearPickerNew_deleteAllowed:
                    deleteAllowed = array.getBoolean(attr, false);
                    break;
                case R.styleable.MonthYearPickerNew_textSize:
                    String textSize = array.getString(attr);
                    if (textSize != null) {
                        if (!textSize.isEmpty()) {
                            // The string form of a dimension carries a "dip" suffix; for example,
                            // "14.0dip" splits to "14.0" and sets a 14 dip text size.
                            double size = Double.parseDouble(textSize.split("dip")[0]);
                            etDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) size);
                        }
                    }
                    break;
                case R.styleable.MonthYearPickerNew_showIcon:
                    showIcon = array.getBoolean(attr, true);
                    // Clears any icon right away; later setEnabled calls honour showIcon too.
                    if (!array.getBoolean(attr, true)) {
                        etDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    break;
                case R.styleable.MonthYearPickerNew_hint:
                    hint = array.getString(attr);
                    setHintOnText();
                    break;
                case R.styleable.MonthYearPickerNew_mandatory:
                    mandatory = array.getBoolean(attr, false);
                    setHintOnText();
                    break;
                case R.styleable.MonthYearPickerNew_enabled:
                    enabled = array.getBoolean(attr, true);
                    // Applies tint, icon and hint for the XML state during construction.
                    setEnabled(enabled);
                    break;
            }
        }
        // Returns the TypedArray to the system pool; it must not be read after this.
        array.recycle();
    }

    /**
     * An asterisk marks mandatory fields only while enabled; for example, hint "Month" shows
     * "Month*".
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

    public void setHint(String val) {
        this.hint = val;
        setHintOnText();
    }


    public void setMandatory(boolean val) {
        this.mandatory = val;
        setHintOnText();
    }

    /**
     * Sets the selected flag and refreshes the icon; false also empties the text, which makes
     * isSelected return false.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected)
            etDate.setText("");
        setEnabled(enabled);
    }

    /**
     * Entry point from the text field's click listener; a disabled picker ignores it.
     */
    public void viewClicked() {
        if (!enabled) {
            return;
        }
        loadDatePicker();
    }

    private void loadDatePicker() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or an outside tap does not close it; only Cancel or a completed
        // OK dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_month_year);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dp_mes);
        if (maxSet) {
            // Moves the stored maximum to day 1 in place, which also changes the calendar the
            // caller passed to setMaxDate.
            calMax.set(Calendar.DAY_OF_MONTH, 1);
            datePicker.setMaxDate(calMax.getTimeInMillis());
        }
        if (minSet) {
            datePicker.setMinDate(calMin.getTimeInMillis());
        }
        // Opens on the held month and year at day 1; the change listener only logs, and the value
        // is read back from the picker on OK.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Log.e("MonthYearPicker:", "Month:" + Integer.toString(monthOfYear + 1) + " Year:" + Integer.toString(year));
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getIdentifier returns 0 when the platform has no such id, and findViewById returns
            // null when the picker layout lacks that view, so either case leaves the picker as it
            // is.
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (daySpinnerId != 0) {
                View daySpinner = datePicker.findViewById(daySpinnerId);
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }

            int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");
            if (monthSpinnerId != 0) {
                View monthSpinner = datePicker.findViewById(monthSpinnerId);
                if (monthSpinner != null) {
                    monthSpinner.setVisibility(View.VISIBLE);
                }
            }

            int yearSpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
            if (yearSpinnerId != 0) {
                View yearSpinner = datePicker.findViewById(yearSpinnerId);
                if (yearSpinner != null) {
                    yearSpinner.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Older platforms expose the columns only as private fields, found by name and read
            // through reflection after setAccessible.
            Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
            for (Field datePickerField : datePickerFields) {
                if (datePickerField.getName().equals("mDayPicker")
                        || datePickerField.getName().equals("mDaySpinner")) {
                    datePickerField.setAccessible(true);
                    Object dayPicker = null;
                    try {
                        dayPicker = datePickerField.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ((View) dayPicker).setVisibility(View.GONE);
                }

                if (datePickerField.getName().equals("mMonthPicker")
                        || datePickerField.getName().equals("mMonthSpinner")) {
                    datePickerField.setAccessible(true);
                    Object monthPicker = null;
                    try {
                        monthPicker = datePickerField.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ((View) monthPicker).setVisibility(View.VISIBLE);
                }

                if (datePickerField.getName().equals("mYearPicker")
                        || datePickerField.getName().equals("mYearSpinner")) {
                    datePickerField.setAccessible(true);
                    Object yearPicker = null;
                    try {
                        yearPicker = datePickerField.get(datePicker);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ((View) yearPicker).setVisibility(View.VISIBLE);
                }
            }

        }
        dialog.show();

        RippleView rplOK = (RippleView) dialog.findViewById(R.id.rplOK);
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
                // When a network connection is required and Utility.isNetworkAvailable reports
                // none, the dialog stays open and nothing changes.
                if (internetMust) {
                    if (!Utility.isNetworkAvailable(context, true)) {
                        return;
                    }
                }
                // Writes year, month, day 1 and midnight into the held calendar; the millisecond
                // field keeps its earlier value.
                cal.set(datePicker.getYear(),
                        datePicker.getMonth(),
                        1, 0, 0, 0);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                setDateInTextView();
                dialog.dismiss();
                // Clears any validation error shown before the pick.
                setError("");
                selected = true;
                setEnabled(enabled);
                if (listener != null) {
                    // Receives the held calendar itself, not a copy.
                    listener.onMonthYearSelected(cal);
                }
            }
        });
    }

    /**
     * Based on the visible text rather than the selected flag, so clearDate or setMinimumDate
     * emptying the text makes this false.
     */
    public boolean isSelected() {
        return !etDate.getText().toString().trim().isEmpty();
    }

    public void setError(String val) {
        // A blank message turns the error area off, and any other text turns it on before being
        // shown.
        input_date.setErrorEnabled(!val.trim().equals(""));
        input_date.setError(val);
    }

}
