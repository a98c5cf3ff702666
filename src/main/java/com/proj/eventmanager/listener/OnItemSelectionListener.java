/*
 * Reports a chosen string item with its view, viewId and position, or that nothing was chosen; the
 * deletion callback is optional.
 */
package com.proj.eventmanager.listener;

import android.view.View;

public interface OnItemSelectionListener {
    void onItemSelected(View view, int viewId, String selected, int position);

    void onNothingSelected(View view, int viewId);

    default void onDeleted(int viewId) {

    }

}
