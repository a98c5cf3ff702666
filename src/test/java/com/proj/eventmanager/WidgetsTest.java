/*
 * Exercises the app's custom input widgets one at a time inside a bare AppCompatActivity themed
 * with AppTheme. Each test mounts a widget with show() and drives it as a user would: through the
 * dialog a click on its field opens, a tap on the field's text and a tap on its delete icon. It
 * then checks both the widget's own getters and what its listener heard. Listener calls are
 * appended to heard in order, and each test ends by comparing the whole list, so an extra or
 * missing callback fails. The helpers find a widget's inner EditText and TextInputLayout by type
 * rather than by id.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TimePicker;

import com.proj.eventmanager.custom.MonthYearPickerNew;
import com.proj.eventmanager.custom.MultipleSpinnerView;
import com.proj.eventmanager.custom.MyDurationPickerNew;
import com.proj.eventmanager.custom.MyInputField;
import com.proj.eventmanager.custom.MyMultiDatePicker;
import com.proj.eventmanager.custom.MySpinnerNew;
import com.proj.eventmanager.custom.MyTimePickerNew;
import com.proj.eventmanager.listener.MonthYearSelectedListener;
import com.proj.eventmanager.listener.MultipleSpinnerDoneListener;
import com.proj.eventmanager.listener.OnDurationSelectionListener;
import com.proj.eventmanager.listener.OnMultiDateSelectionListener;
import com.proj.eventmanager.listener.OnSpinnerItemSelectionListener;
import com.proj.eventmanager.listener.OnTimeSelectionListener;
import com.proj.eventmanager.model.CityModel;
import com.proj.eventmanager.utility.Utility;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Activity activity;
    /**
     * A new list for every test, since JUnit makes a fresh instance for each; entries read like
     * "picked 3" or "time 870".
     */
    List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Set before any widget is built, so widgets the tests create with this activity as
        // context take AppTheme.
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Hint, plus mandatory and deleteAllowed both set to true; the tests show that mandatory adds
     * an asterisk, so "City" appears as "City*", and that deleteAllowed gives the field its delete
     * icon.
     */
    static AttributeSet attrs(String hint) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.hint, hint).addAttribute(R.attr.mandatory, "true")
                .addAttribute(R.attr.deleteAllowed, "true").build();
    }

    /** Shows the widget 160 px from the screen's left edge. */
    <T extends View> T show(T widget) {
        FrameLayout frame = new FrameLayout(activity);
        // The left padding makes window x differ from the field's own x by at least 160 px, which
        // tapText converts through getLocationInWindow.
        frame.setPadding(160, 0, 0, 0);
        frame.addView(widget);
        // Replaces the previous content, so a second show() in one test, as in the multi-date
        // test, takes the first widget off the screen.
        activity.setContentView(frame);
        AppTest.waitFor(() -> true);
        return widget;
    }

    /**
     * The first EditText inside the widget; get(0) throws if the widget holds none.
     */
    static EditText field(View widget) {
        return AppTest.findAll(widget, EditText.class).get(0);
    }

    /**
     * Read from the first TextInputLayout, so it includes the asterisk a mandatory widget adds.
     */
    static String hint(View widget) {
        return AppTest.findAll(widget, TextInputLayout.class).get(0).getHint().toString();
    }

    /** Taps the field's right-hand end, where the delete icon stands. */
    static void tapDeleteIcon(View widget) {
        EditText field = field(widget);
        // Index 2 of getCompoundDrawables is the right-hand drawable; without one there is no icon
        // to tap.
        assertTrue("no delete icon", field.getCompoundDrawables()[2] != null);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, straight to the field, in the field's own coordinates. x =
        // 100000 lies past the right edge of any field here, and the clearing assertions show the
        // widgets take it as a touch on the icon.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100000, 1, 0));
    }

    /** A finger's tap on the field's text, near its left end, sent through the window. */
    static void tapText(View widget) {
        EditText field = field(widget);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Window coordinates: the field's position plus 10 px right and 5 px down, so the tap
        // lands on the text, far left of the icon, and passes through normal dispatch from the
        // root.
        field.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 5, 0));
        field.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 5, 0));
        AppTest.waitFor(() -> true);
    }

    /**
     * ShadowDialog.getLatestDialog gives the last dialog shown anywhere; if the click shows none,
     * an earlier dialog or null comes back.
     */
    static Dialog open(View widget) {
        field(widget).performClick();
        AppTest.waitFor(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void inputFieldTakesItsAttributesAndClearsOnItsDeleteIcon() {
        // inputType "number" and maxLength 4 come from the attributes; the next asserts check that
        // they become TYPE_CLASS_NUMBER and a 4-character limit.
        MyInputField input = show(new MyInputField(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.hint, "Mobile")
                .addAttribute(R.attr.mandatory, "true").addAttribute(R.attr.deleteAllowed, "true")
                .addAttribute(R.attr.inputType, "number").addAttribute(R.attr.maxLength, "4").build()));
        assertEquals("Mobile*", hint(input));
        assertEquals(InputType.TYPE_CLASS_NUMBER, field(input).getInputType());
        input.setError("Mobile can't be empty");
        // Six typed digits keep only the first four, "1234", and the change also clears the error
        // set just before.
        field(input).setText("123456");
        assertEquals("1234", input.getText());
        assertNull(AppTest.findAll(input, TextInputLayout.class).get(0).getError());
        tapDeleteIcon(input);
        assertEquals("", input.getText());
        input.setText("12");
        // While the field is disabled, a tap on its text leaves "12" in place.
        input.setEnabled(false);
        tapText(input);
        assertEquals("12", input.getText());

        // Built but never shown; only its attribute parsing is checked: numberDecimal becomes the
        // number class plus the decimal flag.
        MyInputField price = new MyInputField(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.inputType, "numberDecimal").build());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, field(price).getInputType());
    }

    @Test
    public void spinnerPicksInItsDialogAndClearsOnItsDeleteIcon() {
        MySpinnerNew spinner = show(new MySpinnerNew(activity, attrs("City")));
        // List positions reach the callback as city ids: position 0 gives id 1, and position 2,
        // Haifa, gives id 3, as the final list shows.
        spinner.setData(Utility.getCityList());
        spinner.setOnItemSelectionListener(new OnSpinnerItemSelectionListener() {
            public void onItemSelected(View view, int position, Object selected, int id) {
                heard.add("picked " + ((CityModel) selected).getId());
            }

            public void onNothingSelected(View view, int viewId) {
            }

            public void onDeleted(int viewId) {
                heard.add("deleted");
            }
        });
        assertEquals("City*", hint(spinner));
        // A selection made in code also reaches the listener; the wait allows for the callback
        // coming later.
        spinner.setSelection(0);
        AppTest.waitFor(() -> heard.size() == 1);
        AlertDialog dialog = (AlertDialog) open(spinner);
        // Clicks the list's third row with a null view.
        dialog.getListView().performItemClick(null, 2, 0);
        // The dialog closes itself after a pick.
        AppTest.waitFor(() -> !dialog.isShowing());
        assertEquals("Haifa", field(spinner).getText().toString());
        assertEquals("Haifa", spinner.getSelectedItemObject().toString());
        // A tap on the text keeps the current selection.
        tapText(spinner);
        assertEquals("Haifa", field(spinner).getText().toString());
        tapDeleteIcon(spinner);
        // The delete icon resets the position to -1 and calls onDeleted; onNothingSelected records
        // nothing.
        assertEquals(-1, spinner.getSelectedItemPosition());
        assertEquals(Arrays.asList("picked 1", "picked 3", "deleted"), heard);
    }

    @Test
    public void multipleSpinnerSearchesSelectsAllFilteredAndCommitsOnSubmit() throws Exception {
        // header gives the dialog its title and selectAllEnable its select-all box; without
        // mandatory, the hint gets no asterisk.
        MultipleSpinnerView cities = show(new MultipleSpinnerView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.hint, "Cities")
                .addAttribute(R.attr.header, "Pick cities").addAttribute(R.attr.deleteAllowed, "true")
                .addAttribute(R.attr.selectAllEnable, "true").build()));
        cities.setData(Utility.getCityList());
        cities.setOnSelectionDoneListener(new MultipleSpinnerDoneListener() {
            public void onDataSelected(List selectedData) {
                heard.add("done");
            }

            public void onDeleted() {
                heard.add("deleted");
            }
        });
        Dialog dialog = open(cities);
        assertEquals("Pick cities", AppTest.textOf(dialog.findViewById(R.id.dialogHeader)));
        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery("sh", false);
        AppTest.waitFor(() -> true);
        ((CheckBox) dialog.findViewById(R.id.chkSelectAll)).setChecked(true);
        // Submit fires onDataSelected, heard's first "done".
        AppTest.tap(dialog.findViewById(R.id.rplSubmit));
        assertEquals("Rishon LeZion, Ashdod, Beersheba", field(cities).getText().toString());
        assertEquals("4,6,8", cities.getSelectedVals());

        dialog = open(cities);
        AppTest.findAll(dialog.findViewById(R.id.rv), CheckBox.class).get(0).performClick();
        // Cancel drops the toggled checkbox: the selected values stay "4,6,8" and no callback is
        // heard.
        AppTest.tap(dialog.findViewById(R.id.rplCancel));
        assertEquals("4,6,8", cities.getSelectedVals());
        dialog = open(cities);
        assertFalse(AppTest.findAll(dialog.findViewById(R.id.rv), CheckBox.class).get(0).isChecked());
        // The third view found under the header closes the dialog without any callback.
        AppTest.findAll(dialog.findViewById(R.id.dialogHeader), View.class).get(2).performClick();
        assertFalse(dialog.isShowing());

        tapText(cities);
        assertEquals("4,6,8", cities.getSelectedVals());
        // The delete icon empties the values and fires onDeleted.
        tapDeleteIcon(cities);
        assertEquals("", cities.getSelectedVals());
        dialog = open(cities);
        // search(null) runs with the dialog open; after the delete, no row is checked.
        cities.search(null);
        AppTest.waitFor(() -> true);
        for (CheckBox row : AppTest.findAll(dialog.findViewById(R.id.rv), CheckBox.class)) {
            assertFalse(row.isChecked());
        }
        // Submitting nothing leaves the field empty but still fires a second "done".
        AppTest.tap(dialog.findViewById(R.id.rplSubmit));
        assertEquals("", field(cities).getText().toString());
        assertEquals(Arrays.asList("done", "deleted", "done"), heard);
    }

    @Test
    public void multiDatePickerTakesDatesOnOkAndKeepsThemOnCancel() {
        MyMultiDatePicker picker = show(new MyMultiDatePicker(activity, attrs("Dates")));
        OnMultiDateSelectionListener listener = new OnMultiDateSelectionListener() {
            public void onDateSelected(int viewId, List<Date> data) {
                heard.add(data.size() + " dates");
            }

            public void onDeleted(int viewId) {
                heard.add("deleted");
            }
        };
        picker.setOnDateSelectionListener(listener);
        assertEquals("Dates*", hint(picker));
        Dialog dialog = open(picker);
        // day moves forward in place: first tomorrow, then the day after, and both are selected
        // before OK.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        ((CalendarPickerView) dialog.findViewById(R.id.calendar_view)).selectDate(day.getTime());
        day.add(Calendar.DATE, 1);
        ((CalendarPickerView) dialog.findViewById(R.id.calendar_view)).selectDate(day.getTime());
        // OK stores the 2 dates and fires "2 dates"; the text shown is kept for later comparisons.
        AppTest.tap(dialog.findViewById(R.id.rplOK));
        String text = picker.getText();
        assertEquals(2, picker.getDates().size());
        assertEquals(text, field(picker).getText().toString());

        dialog = open(picker);
        ((CalendarPickerView) dialog.findViewById(R.id.calendar_view)).selectDate(day.getTime());
        AppTest.tap(dialog.findViewById(R.id.rplCancel));
        assertEquals(text, field(picker).getText().toString());
        tapDeleteIcon(picker);
        assertEquals("", field(picker).getText().toString());
        assertTrue(picker.getDates().isEmpty());
        // day was today plus 2, so this is 58 days ago; the reopened calendar shows that one date
        // selected.
        day.add(Calendar.DATE, -60);
        picker.setDate(new ArrayList<>(Arrays.asList(day.getTime())));
        dialog = open(picker);
        assertEquals(1, ((CalendarPickerView) dialog.findViewById(R.id.calendar_view)).getSelectedDates().size());
        // The "1 dates" entry arrives after the delete, with no OK tapped.
        assertEquals(Arrays.asList("2 dates", "deleted", "1 dates"), heard);

        // No hint and no icon, but delete allowed; given the same dates, it shows the same text as
        // the first picker after a tap on its text.
        MyMultiDatePicker bare = show(new MyMultiDatePicker(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.deleteAllowed, "true")
                .addAttribute(R.attr.showIcon, "false").build()));
        bare.setOnDateSelectionListener(listener);
        bare.setDate(picker.getDates());
        tapText(bare);
        assertEquals(picker.getText(), field(bare).getText().toString());
    }

    @Test
    public void timePickerTakesATimeOnOkAndKeepsItOnCancel() {
        MyTimePickerNew picker = show(new MyTimePickerNew(activity, attrs("Start")));
        picker.setOnTimeSelectionListener(new OnTimeSelectionListener() {
            public void onTimeSelected(int viewId, int minutes) {
                heard.add("time " + minutes);
            }

            public void onTimeSelectionCancelled(int viewId) {
                heard.add("cancelled");
            }

            public void onDeleted(int viewId) {
                heard.add("deleted");
            }
        });
        assertEquals("Start*", hint(picker));
        Dialog dialog = open(picker);
        ((TimePicker) dialog.findViewById(R.id.tp_mes)).setCurrentHour(14);
        ((TimePicker) dialog.findViewById(R.id.tp_mes)).setCurrentMinute(30);
        // 14:30 is 14 × 60 + 30 = 870 minutes, shown in 12-hour form as "02:30 PM".
        dialog.findViewById(R.id.loOK).performClick();
        assertEquals("02:30 PM", field(picker).getText().toString());

        dialog = open(picker);
        ((TimePicker) dialog.findViewById(R.id.tp_mes)).setCurrentHour(9);
        // Cancel keeps 870 though the hour was changed to 9, and fires onTimeSelectionCancelled.
        dialog.findViewById(R.id.loCancel).performClick();
        assertEquals(870, picker.getTime());
        tapText(picker);
        assertEquals("02:30 PM", field(picker).getText().toString());
        tapDeleteIcon(picker);
        // The delete icon leaves no time set and fires onDeleted.
        assertFalse(picker.isTimeSet());
        assertEquals(Arrays.asList("time 870", "cancelled", "deleted"), heard);
    }

    @Test
    public void durationPickerTakesADurationOnOkAndKeepsItOnCancel() {
        MyDurationPickerNew picker = show(new MyDurationPickerNew(activity, attrs("Duration")));
        picker.setOnDurationChangeListener(new OnDurationSelectionListener() {
            public void onDurationSelected(int viewId, int minutes) {
                heard.add("duration " + minutes);
            }

            public void onDurationSelectionCancelled(int viewId) {
                heard.add("cancelled");
            }

            public void onDeleted(int viewId) {
                heard.add("deleted");
            }
        });
        assertEquals("Duration*", hint(picker));
        Dialog dialog = open(picker);
        ((NumberPicker) dialog.findViewById(R.id.np_hh)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.np_mm)).setValue(15);
        // 2 hours 15 minutes is 2 × 60 + 15 = 135 minutes, shown as "2 hr 15 min".
        dialog.findViewById(R.id.loOK).performClick();
        assertEquals("2 hr 15 min", picker.getTimeString());

        dialog = open(picker);
        ((NumberPicker) dialog.findViewById(R.id.np_hh)).setValue(5);
        // Cancel keeps 135 though the hours were set to 5, and fires onDurationSelectionCancelled.
        dialog.findViewById(R.id.loCancel).performClick();
        assertEquals(135, picker.getTimeValue());
        // The view is marked selected before the tap on its text, and the duration still stays
        // unchanged.
        picker.setSelected(true);
        tapText(picker);
        assertEquals("2 hr 15 min", picker.getTimeString());
        // The delete icon clears both the value and the text.
        tapDeleteIcon(picker);
        assertFalse(picker.isTimeSelected());
        assertEquals("", picker.getTimeString());
        assertEquals(Arrays.asList("duration 135", "cancelled", "deleted"), heard);
    }

    @Test
    public void monthYearPickerTakesAMonthOnOkAndKeepsItOnCancel() {
        MonthYearPickerNew picker = show(new MonthYearPickerNew(activity, attrs("Month")));
        picker.setOnMonthSelectionListener(new MonthYearSelectedListener() {
            public void onMonthYearSelected(Calendar cal) {
                // Calendar months count from 0, hence the + 1 that turns March into 3.
                heard.add("month " + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));
            }

            public void onNothingSelected() {
            }

            public void onDeleted(int viewId) {
                heard.add("deleted");
            }
        });
        assertEquals("Month*", hint(picker));
        Dialog dialog = open(picker);
        ((DatePicker) dialog.findViewById(R.id.dp_mes)).updateDate(2027, Calendar.MARCH, 1);
        // Shown as the month name and a two-digit year, "March, 27", and read as the first of the
        // month, "2027-03-01".
        AppTest.tap(dialog.findViewById(R.id.rplOK));
        assertEquals("March, 27", field(picker).getText().toString());

        dialog = open(picker);
        ((DatePicker) dialog.findViewById(R.id.dp_mes)).updateDate(2028, Calendar.MAY, 1);
        // Cancel keeps March 2027 and, unlike the time and duration pickers, adds nothing to
        // heard.
        AppTest.tap(dialog.findViewById(R.id.rplCancel));
        assertEquals("2027-03-01", picker.getDateInApiString());
        Calendar min = (Calendar) picker.getDate().clone();
        min.add(Calendar.HOUR_OF_DAY, 15);
        // A minimum 15 hours after the current value; a tap on the text afterwards still leaves
        // "March, 27".
        picker.setMinimumDate(min);
        tapText(picker);
        assertEquals("March, 27", field(picker).getText().toString());
        tapDeleteIcon(picker);
        assertEquals("", field(picker).getText().toString());
        assertEquals(Arrays.asList("month 3/2027", "deleted"), heard);
    }
}
