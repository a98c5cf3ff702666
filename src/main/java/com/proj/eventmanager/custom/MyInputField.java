/*
 * Wraps a TextInputLayout and its edit field as one text input whose options, namely the delete
 * icon, enabled state, input type, mandatory marker, maximum length and hint, come from XML
 * attributes. Each text change clears the error, marks the field selected and re-runs setEnabled
 * so the trailing delete icon can appear, then passes the text to the optional listener with this
 * view's id. A tap on that icon empties the text through clear. The hint gets an asterisk while
 * the field is both mandatory and enabled.
 */
package com.proj.eventmanager.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.proj.eventmanager.R;
import com.proj.eventmanager.listener.OnTextChangeListener;

public class MyInputField extends LinearLayout {
    private TextInputLayout inputText;
    OnTextChangeListener listener;
    boolean enabled = true;
    boolean deleteAllowed = false;
    String hint = "";
    boolean selected;
    boolean mandatory;
    LinearLayout loRow;
    View view;
    private TextInputEditText etText;
    Context context;

    public MyInputField(Context context) {
        this(context, null);
    }

    public MyInputField(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = li.inflate(R.layout.custom_reason_field, this, true);
        loRow = (LinearLayout) view.findViewById(R.id.loRow);
        etText = (TextInputEditText) view.findViewById(R.id.etReason);
        // Both inner views get fresh ids so several instances on one screen don't share the ids
        // from the layout file.
        etText.setId(View.generateViewId());
        inputText = (TextInputLayout) view.findViewById(R.id.input_reason);
        inputText.setId(View.generateViewId());
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs for every edit, including setText calls from this class, so clear,
            // setSelected(false) and setText also reach the listener.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    setError("");
                }
                // Set on any change, even one that empties the text, so the flag records that the
                // text was touched; isSelected reads the text instead.
                selected = true;
                setEnabled(enabled);
                if (listener != null) {
                    // Passes the view id of this widget, which may be -1 if no id was assigned.
                    listener.onTextChanged(s.toString(), getId());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Called after the watcher is added, so setEnabled inside it can run against a fully set
        // up field.
        setValues(context, attrs);
        etText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The null check covers a field that currently has no trailing drawable, so
                    // the tap falls through to a normal click.
                    if (deleteAllowed && selected && etText.getCompoundDrawables()[2] != null && event.getX() >= (etText.getWidth() - etText.getCompoundDrawables()[2].getBounds().width())) {
                        // Tap on the trailing delete icon clears the text
                        clear();
                        return true;
                    } else {
                        // This calls the widget's own performClick; returning false below still
                        // lets the text field handle the touch itself.
                        performClick();
                    }
                }
                return false;
            }
        });
    }

    /**
     * setText("") triggers the watcher, which runs its own setEnabled and listener call before the
     * setEnabled here.
     */
    public void clear() {
        selected = false;
        etText.setText("");
        setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only false empties the text; a text change already sets the selected flag.
        if (!selected)
            etText.setText("");
        // The cursor goes to the end of the text.
        etText.setSelection(etText.getText().length());
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The styleable's text and showIcon attributes are not read.
     */
    private void setValues(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyInputField);
        for (int i = 0; i < attributes.getIndexCount(); i++) {
            int attr = attributes.getIndex(i);
            switch (attr) {
                case R.styleable.MyInputField_deleteAllowed:
                    deleteAllowed = attributes.getBoolean(attr, false);
                    break;
                case R.styleable.MyInputField_enabled:
                    setEnabled(attributes.getBoolean(attr, true));
                    break;
                case R.styleable.MyInputField_inputType:
                    // Plain text is set first so that an unknown value keeps it; a missing string
                    // makes equals throw, and the catch leaves that plain text type in place.
                    etText.setInputType(InputType.TYPE_CLASS_TEXT);
                    String value = attributes.getString(attr);
                    try {
                        if (value.equals("text")) {
                            etText.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (value.equals("number")) {
                            etText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else if (value.equals("numberDecimal")) {
                            etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        } else if (value.equals("password")) {
                            etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.styleable.MyInputField_mandatory:
                    mandatory = attributes.getBoolean(attr, false);
                    setHintOnText();
                    break;
                case R.styleable.MyInputField_maxLength:
                    InputFilter[] filterArray = new InputFilter[1];
                    // Replaces all existing filters with one length limit; 180 applies only when
                    // the attribute gives no integer.
                    filterArray[0] = new InputFilter.LengthFilter(attributes.getInt(attr, 180));
                    etText.setFilters(filterArray);
                    break;
                case R.styleable.MyInputField_hint:
                    hint = attributes.getString(attr);
                    // Normalised so that setHintOnText never shows "null" or "null*".
                    if (hint == null || hint.isEmpty())
                        hint = "";
                    setHintOnText();
                    break;
            }
        }
        attributes.recycle();
    }

    public void setHintOnText() {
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

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Focus and cursor follow the enabled state; focusable in touch mode is set again only
        // when the field is enabled.
        etText.setFocusable(enabled);
        etText.setCursorVisible(enabled);
        if (enabled) {
            etText.setFocusableInTouchMode(enabled);
            etText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.inputUnderLineBlack)));
            if (selected && deleteAllowed) {
                etText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_input_delete, 0);
            } else {
                etText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            etText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorWhite)));
            etText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        setHintOnText();
        // Each call clears any shown error, so every text change and enable change removes an
        // earlier error message.
        setError("");
    }


    @Override
    public boolean isSelected() {
        return !etText.getText().toString().trim().isEmpty();
    }

    public void setError(String error) {
        inputText.setErrorEnabled(!error.trim().equals(""));
        inputText.setError(error);
    }

    public String getText() {
        return etText.getText().toString();
    }

    /**
     * Null shows as empty text; otherwise the cursor is moved to the end of the new text.
     */
    public void setText(String text) {
        if(text==null){
            etText.setText("");
        }else
        {
            etText.setText(text);
            etText.setSelection(text.length());
        }
    }

    public void setExternalFilter(InputFilter externalFilter) {
        // Replaces every current filter, including a maxLength limit set from XML.
        etText.setFilters(new InputFilter[]{externalFilter});
    }
}
