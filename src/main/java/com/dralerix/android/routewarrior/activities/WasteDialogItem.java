/*
 * Completion step that opens the waste activity dialog; it counts as done once the selected ticket
 * has units, and as required only while that dialog's fragment is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class WasteDialogItem extends CompletionItem {
    final TicketsActivity activity;

    WasteDialogItem(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isDone() {
        return this.activity.selectedTicket.hasUnits();
    }

    @Override
    public void setDone(boolean done) {
        // The done argument is ignored; the position is 1-based, so the first step in
        // completionSteps gives 1.
        this.activity.showWasteActivityDialog(getTitle(), 1 + this.activity.completionSteps.indexOf(this));
    }

    @Override
    public boolean isRequired() {
        boolean required = false;
        Fragment fragment = this.activity.getFragmentManager().findFragmentByTag("WasteActivityDialogFragment");
        if (fragment != null) {
            required = fragment.isVisible();
        }
        return required;
    }
}
