/*
 * On click, opens a date-and-time picker titled for departure and preset to the service entry's
 * leave time. The picker is shown through the disposal entry activity's fragment manager.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.DateTimePickerFragment;

class DepartureDateTimeClickListener implements DialogInterface.OnClickListener {
    DepartureDateTimeClickListener(DisposalEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DateTimePickerFragment picker = new DateTimePickerFragment();
        picker.setTitle(activity.getString(R.string.dialog_set_departure_date_and_time_title));
        picker.setTime(activity.serviceEntry.getLeaveTime());
        // No tag is given, so findFragmentByTag cannot locate this picker later.
        picker.show(activity.getFragmentManager(), null);
    }

    final DisposalEntryActivity activity;
}
