/*
 * Reports the list of selected dates for a viewId; implementing deletion is optional.
 */
package com.proj.eventmanager.listener;

import java.util.Date;
import java.util.List;

public interface OnMultiDateSelectionListener {
    void onDateSelected(int viewId, List<Date> data);

    default void onDeleted(int viewId){

    }
}
