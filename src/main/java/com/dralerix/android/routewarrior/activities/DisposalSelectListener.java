/*
 * When the dialog is confirmed, the facility row at the activity's selectedFacility position is
 * copied into the disposal entry. Its name becomes the location button's text and its location_id
 * becomes the entry's location. Then the save button state is refreshed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class DisposalSelectListener implements DialogInterface.OnClickListener {
    final DisposalEntryActivity activity;

    DisposalSelectListener(DisposalEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.facilityCursor.moveToPosition(activity.selectedFacility);
        activity.locationButton.setText(activity.facilityCursor.getString(activity.facilityCursor.getColumnIndex("name")));
        activity.serviceEntry.setLocationId(activity.facilityCursor.getString(activity.facilityCursor.getColumnIndex("location_id")));
        // hasValidEntry is set before updateSaveButton, so that call sees the new value.
        activity.hasValidEntry = true;
        activity.updateSaveButton();
    }
}
