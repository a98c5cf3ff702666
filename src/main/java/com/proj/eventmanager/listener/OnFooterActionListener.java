/*
 * Receives the delete, submit and update actions from a form footer.
 */
package com.proj.eventmanager.listener;

public interface OnFooterActionListener {

    void onDeleteClicked();

    void onSubmitClicked();

    void onUpdateClicked();
}
