/*
 * Reports a duration in minutes, a cancelled choice or a deletion, each tagged with its viewId.
 */
package com.proj.eventmanager.listener;

public interface OnDurationSelectionListener {
    void onDurationSelected(int viewId, int durationInMinutes);

    void onDurationSelectionCancelled(int viewId);

    void onDeleted(int viewId);
}
