/*
 * Passes the new text together with its viewId; the deletion callback does nothing by default.
 */
package com.proj.eventmanager.listener;

public interface OnTextChangeListener {
    void onTextChanged(String text, int viewId);
    default void onDeleted(int viewId) { }
}
