/*
 * When View is pressed, looks up the loaded work order in the service history table by
 * work_order_id and scrolls the activity to that record.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

class OpenWorkOrderListener implements DialogInterface.OnClickListener {
    final LoadWorkOrderTask task;

    OpenWorkOrderListener(LoadWorkOrderTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the activity and workOrderNumber through the task, so the query uses the number
        // that task loaded.
        Cursor cursor = task.activity.getContentResolver().query(ServiceHistoryTable.contentUri, null, "work_order_id = ?", new String[]{task.workOrderNumber}, null);
        // A null cursor, or a query with no matching row, does nothing. The cursor is closed
        // whether or not a row was found.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ServiceHistory serviceHistory = new ServiceHistory();
                serviceHistory.loadFromCursor(cursor);
                // The tab index is the status id plus 1, as in onNewIntent.
                task.activity.scrollToRecord(serviceHistory.getRecordId(), (int) (serviceHistory.getStatusId() + 1));
            }
            cursor.close();
        }
    }
}
