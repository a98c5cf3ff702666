/*
 * Inflates the header layout into itself and wires the cancel text to a listener set later;
 * setTitle changes the shown title.
 */
package com.proj.eventmanager.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.proj.eventmanager.R;
import com.proj.eventmanager.listener.OnHeaderActionListener;

/**
 * A dialog's title bar: the title and a cancel control that tells the OnHeaderActionListener.
 */
public class MyDialogHeader extends LinearLayout {
    TextView tvTitle;
    OnHeaderActionListener listener;

    public MyDialogHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_dialog_header, this, true);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.tvCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set are ignored.
                if (listener != null)
                    listener.onCancelClicked();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Replaces any earlier listener, so only one receives cancel.
     */
    public void setOnHeaderActionClickListener(OnHeaderActionListener listener) {
        this.listener = listener;
    }
}
