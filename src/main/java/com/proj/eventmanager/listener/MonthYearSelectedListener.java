/*
 * Receives the chosen month and year as a Calendar, an empty choice, or a deletion.
 */
package com.proj.eventmanager.listener;

import java.util.Calendar;

public interface MonthYearSelectedListener {
    void onMonthYearSelected(Calendar cal);

    void onNothingSelected();

    void onDeleted(int viewId);
}
