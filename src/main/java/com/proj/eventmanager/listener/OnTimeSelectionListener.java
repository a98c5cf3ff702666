/*
 * MyTimePickerNew sends minutes since midnight per viewId through this interface; the cancel and
 * delete callbacks do nothing by default.
 */
package com.proj.eventmanager.listener;

public interface OnTimeSelectionListener {
    void onTimeSelected(int viewId, int minutes);

    default void onTimeSelectionCancelled(int viewId) {

    }

    default void onDeleted(int viewId){

    }
}
