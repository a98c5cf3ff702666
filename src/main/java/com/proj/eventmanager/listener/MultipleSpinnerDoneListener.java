/*
 * Delivers a multi-selection as an untyped List; the deletion callback is optional.
 */
package com.proj.eventmanager.listener;

import java.util.List;

public interface MultipleSpinnerDoneListener {
    void onDataSelected(List selectedData);

    default void onDeleted(){

    }
}
