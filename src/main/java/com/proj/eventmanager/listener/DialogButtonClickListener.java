/*
 * Reports a dialog's button clicks by viewId; the negative callback does nothing unless
 * overridden.
 */
package com.proj.eventmanager.listener;

public interface DialogButtonClickListener {
   default void onNegativeButtonClicked(int viewId){

    }
    void onPositiveButtonClicked(int viewId);
}
