package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

/**
 * "Add Notes" of the dialog shown after a ticket photo is uploaded: opens the picture notes dialog
 * for that upload's uuid, whichever button was pressed.
 */
class PhotoNotesClickListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;
    final String uuid;

    PhotoNotesClickListener(TicketsActivity activity, String uuid) {
        this.activity = activity;
        this.uuid = uuid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showPictureNotesDialog(uuid);
    }
}
