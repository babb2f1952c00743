/*
 * Handles the date picked while replanning. It writes the chosen day into the calendar it shares
 * with the fragment. If that day is not before the minimum, every checked list row gets the new
 * work date and the action mode is finished; otherwise an invalid-date alert is shown and nothing
 * is saved.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.util.SparseBooleanArray;
import android.widget.DatePicker;

import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.dev.R;

import java.util.Calendar;

class ReassignDateSetListener implements DatePickerDialog.OnDateSetListener {
    final ReassignStopsFragment owner;
    final Calendar calendar;
    final Calendar minDate;

    ReassignDateSetListener(ReassignStopsFragment owner, Calendar calendar, Calendar minDate) {
        this.owner = owner;
        this.calendar = calendar;
        this.minDate = minDate;
    }

    @Override
    public void onDateSet(DatePicker arg0, int year, int month, int day) {
        // Only year, month and day change, so the time of day copied from minDate into this
        // calendar carries into the saved work date.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Equal millis pass, so picking the minimum day itself is accepted.
        if (minDate.getTimeInMillis() <= calendar.getTimeInMillis()) {
            SparseBooleanArray checked = owner.listView.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    ServiceHistory sh = (ServiceHistory) owner.listView.getItemAtPosition(checked.keyAt(i));
                    sh.setWorkDate(calendar.getTimeInMillis());
                    sh.save(true);
                }
            }
            owner.actionMode.finish();

        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(owner.getActivity());
            b.setTitle(R.string.dialog_invalid_date_title);
            b.setMessage(R.string.dialog_invalid_date_msg);
            b.setPositiveButton(android.R.string.ok, null);
            b.show();
        }

    }
}
