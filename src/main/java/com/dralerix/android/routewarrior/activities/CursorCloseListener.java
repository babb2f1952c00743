/*
 * Dialog button handler that only closes the cursor the dialog was built from. It ignores which
 * button was pressed and touches nothing on the activity.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

class CursorCloseListener implements DialogInterface.OnClickListener {
    CursorCloseListener(ServiceHistoryActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cursor.close();
    }

    final ServiceHistoryActivity activity;
    final Cursor cursor;
}
