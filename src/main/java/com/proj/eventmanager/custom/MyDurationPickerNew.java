/*
 * Shows a duration field that opens a dialog with hour and minute wheels when tapped, and stores
 * the chosen duration as a total count of minutes. minutesValue is the stored state: DEFAULT_MIN
 * means no duration, and setTimeInTextView turns any other value into text through Utility. The
 * selected and deleteAllowed flags decide whether setEnabled shows a trailing delete icon, and the
 * touch listener reads that icon's bounds to send a tap either to clear or on to the click that
 * opens the dialog. Choices, cancellations and deletions go to an optional listener, tagged with
 * viewId.
 */
package com.proj.eventmanager.custom;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.proj.eventmanager.R;
import com.proj.eventmanager.listener.OnDurationSelectionListener;
import com.proj.eventmanager.utility.Utility;

public class MyDurationPickerNew extends LinearLayout {
    /**
     * Sentinel for "no duration": isTimeSelected, setTimeInTextView and the dialog's starting
     * position all compare against it.
     */
    public static final int DEFAULT_MIN = -1;
    /**
     * Stays -1 until setViewId is called; it is passed back in every listener callback so one
     * listener can tell several pickers apart.
     */
    int viewId = -1;
    int minutesValue = DEFAULT_MIN;
    boolean enabled = true;
    boolean deleteAllowed = false;
    boolean selected = false;
    boolean mandatory;
    String hint = "";
    View view;
    OnDurationSelectionListener listener;
    LinearLayout loRow;
    private TextInputLayout inputText;
    private EditText etText;
    Context context;

    public MyDurationPickerNew(Context context) {
        this(context, null);
    }

    public MyDurationPickerNew(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = li.inflate(R.layout.custom_duration_picker_new, this, true);
        loRow = view.findViewById(R.id.loRow);
        inputText = view.findViewById(R.id.inputText);
        etText = view.findViewById(R.id.etText);
        // Gives each inflated text field its own id, so several pickers on one screen don't share
        // the id from the layout file.
        etText.setId(View.generateViewId());
        // Runs before setValues, while minutesValue is still DEFAULT_MIN, so the field starts
        // empty.
        setTimeInTextView();
        etText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) {
                    return;
                }
                loadTimePicker();
            }
        });
        // Attributes are read in the order they appear, and setHintOnText runs after each one, so
        // the final hint reflects every attribute.
        setValues(context, attrs);
        etText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!enabled) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: a 300 px field with a 48 px icon counts a release at x of 252 or
                    // more as a tap on the icon.
                    if (deleteAllowed && selected && event.getX() >= (etText.getWidth() - etText.getCompoundDrawables()[2].getBounds().width())) {
                        // Tap on the trailing delete icon clears the value
                        clear();
                        return true;
                    } else {
                        // This calls the picker's own performClick, not the text field's; the
                        // false returned below leaves the event to etText, whose click listener
                        // opens the dialog.
                        performClick();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Resets the value to DEFAULT_MIN and re-runs setEnabled, which drops the delete icon now that
     * selected is false, then reports onDeleted.
     */
    public void clear() {
        selected = false;
        minutesValue = DEFAULT_MIN;
        etText.setText("");
        setEnabled(enabled);
        if (listener != null)
            listener.onDeleted(viewId);
    }
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected)
            etText.setText("");
        setEnabled(enabled);
    }
    private void setValues(Context context, AttributeSet attrs) {
        // Only the four listed attributes are read; any others in the styleable are ignored.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyDurationPickerNew);
        for(int i =0 ; i < attributes.getIndexCount() ; i++) {
            int attr = attributes.getIndex(i);
            switch (attr) {
                case R.styleable.MyDurationPickerNew_deleteAllowed:
                    deleteAllowed = attributes.getBoolean(attr, false);
                    setHintOnText();
                    break;
                case R.styleable.MyDurationPickerNew_enabled:
                    enabled = attributes.getBoolean(attr, true);
                    setEnabled(enabled);
                    break;
                case R.styleable.MyDurationPickerNew_mandatory:
                    mandatory = attributes.getBoolean(attr, false);
                    setHintOnText();
                    break;
                case R.styleable.MyDurationPickerNew_hint:
                    hint = attributes.getString(attr);
                    setHintOnText();
                    break;
            }
        }
        attributes.recycle();
    }
    public void setHintOnText() {
        // The asterisk appears only while the field is both mandatory and enabled, e.g. hint
        // "Duration" shows as "Duration*".
        if (mandatory && enabled)
            inputText.setHint(hint + "*");
        else
            inputText.setHint(hint);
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




    public int getTimeValue() {
        return minutesValue;
    }

    public boolean isTimeSelected() {
        return minutesValue != DEFAULT_MIN;
    }

    /**
     * Updates only the value and its text: the selected flag, the delete icon and the listener are
     * not touched.
     */
    public void setDuration(int minutes) {
        minutesValue = minutes;
        setTimeInTextView();
    }

    public void setOnDurationChangeListener(OnDurationSelectionListener listener) {
        this.listener = listener;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    private void setTimeInTextView() {
        if (minutesValue == DEFAULT_MIN)
            etText.setText("");
        else
            etText.setText(Utility.getDurationStringFromMinutes(minutesValue));
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if(enabled) {
            // Enabled fields get a black underline; the delete icon is shown only after a value
            // was chosen and deletion is allowed.
            etText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.inputUnderLineBlack)));
            if(selected && deleteAllowed) {
                etText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_input_delete, 0);
            }
            else {
                etText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }
        else {
            // A disabled field gets a white underline tint.
            etText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorWhite)));
        }
        setHintOnText();
    }

    public String getTimeString() {
        return etText.getText().toString();
    }

    /**
     * Builds a new untitled, centred, dimmed dialog on every call; its wheels start at the stored
     * duration, or at 00:00 when none is set.
     */
    private void loadTimePicker() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_duration_picker);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        final NumberPicker np_hh = (NumberPicker) dialog.findViewById(R.id.np_hh);
        final NumberPicker np_mm = (NumberPicker) dialog.findViewById(R.id.np_mm);
        np_hh.setMinValue(0);
        // The wheel ranges cap a duration at 23 * 60 + 59 = 1439 minutes.
        np_hh.setMaxValue(23);
        np_mm.setMinValue(0);
        np_mm.setMaxValue(59);
        np_hh.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Pads to two digits, e.g. 5 shows as "05".
                return String.format("%02d", i);
            }
        });

        np_mm.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });

        if(minutesValue == DEFAULT_MIN) {
            np_hh.setValue(0);
            np_mm.setValue(0);
        }
        else {
            // An existing value is split back into the two wheels through Utility.
            np_hh.setValue(Utility.getHours(minutesValue));
            np_mm.setValue(Utility.getMinutes(minutesValue));
        }

        dialog.show();
        LinearLayout loOK = (LinearLayout) dialog.findViewById(R.id.loOK);
        LinearLayout loCancel = (LinearLayout) dialog.findViewById(R.id.loCancel);
        loOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: 1 on the hour wheel and 30 on the minute wheel give 1 * 60 + 30 = 90
                // minutes.
                minutesValue = np_hh.getValue()*60 + np_mm.getValue();
                setTimeInTextView();
                dialog.dismiss();
                inputText.setErrorEnabled(false);
                // The flag is set before setEnabled so that the delete icon appears when deletion
                // is allowed.
                selected = true;
                setEnabled(enabled);
                if(listener != null)
                    listener.onDurationSelected(viewId, minutesValue);
            }
        });
        loCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves minutesValue and the text unchanged; the listener is only told
                // about it.
                if (listener != null)
                    listener.onDurationSelectionCancelled(viewId);
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean isSelected() {
        // Based on the shown text rather than the selected field, so a value set through
        // setDuration also counts.
        return !etText.getText().toString().trim().isEmpty();
    }

    public void setError(String error) {
        // An empty or blank message such as " " turns the error area off; any other text turns it
        // on and shows it.
        inputText.setErrorEnabled(!error.trim().equals(""));
        inputText.setError(error);
    }
}
