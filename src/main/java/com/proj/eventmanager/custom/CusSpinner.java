/*
 * Spinner that also reports programmatic selections, even unchanged ones, to an extra listener.
 */
package com.proj.eventmanager.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class CusSpinner extends AppCompatSpinner {
    public CusSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    AdapterView.OnItemSelectedListener listener;

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Runs after every setSelection with null parent and view, the position and id 0, so
        // setting the current position again still fires.
        if (listener != null)
            listener.onItemSelected(null, null, position, 0);

    }

    public void setOnItemSelectedEvenIfUnchangedListener(
            AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
