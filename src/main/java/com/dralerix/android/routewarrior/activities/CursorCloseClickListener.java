/*
 * Dialog button handler that closes the cursor the dialog was built with, whichever button is
 * clicked; the cursor must not be read afterward.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

class CursorCloseClickListener
        implements DialogInterface.OnClickListener {
    final InspectionActivity activity;
    final Cursor cursor;

    CursorCloseClickListener(InspectionActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.cursor.close();
    }
}
