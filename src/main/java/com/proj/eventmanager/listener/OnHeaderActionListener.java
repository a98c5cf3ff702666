/*
 * Single callback fired when the header's cancel action is clicked.
 */
package com.proj.eventmanager.listener;

public interface OnHeaderActionListener {

    void onCancelClicked();
}
