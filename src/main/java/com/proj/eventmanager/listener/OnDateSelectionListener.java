/*
 * Reports a picked date as a Calendar with its viewId; the deletion callback is optional.
 */
package com.proj.eventmanager.listener;

import java.util.Calendar;

public interface OnDateSelectionListener {
    void onDateSelected(int viewId, Calendar cal);

    default void onDeleted(int viewId){

    }
}
