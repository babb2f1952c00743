/*
 * Applies the note changes collected while the notes dialog was open. Each id queued to add is
 * loaded for this service record and saved, and each id queued for removal is loaded and deleted.
 * Stop details are then shown and the cursor is closed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dralerix.android.routewarrior.model.AdditionalNote;

class SaveNoteSelectionListener implements DialogInterface.OnClickListener {
    SaveNoteSelectionListener(ServiceHistoryActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (long id : activity.noteIdsToAdd) {
            AdditionalNote note = new AdditionalNote();
            note.setRecordId(activity.serviceRecord.getRecordId());
            note.setNoteId(id);
            // Record and note ids are set before load() so it reads the right note. Route and
            // external ids are set afterwards, so the service record's values replace whatever was
            // loaded.
            note.load();
            note.setRouteId(activity.serviceRecord.getRouteId());
            note.setExternalId(activity.serviceRecord.getExternalId());
            note.save(false);
        }

        for (long id : activity.noteTextsToRemove) {
            AdditionalNote note = new AdditionalNote();
            note.setRecordId(activity.serviceRecord.getRecordId());
            note.setNoteId(id);
            note.load();
            note.setRouteId(activity.serviceRecord.getRouteId());
            note.setExternalId(activity.serviceRecord.getExternalId());
            note.delete(false);
        }

        activity.showStopDetails();
        cursor.close();
    }

    final ServiceHistoryActivity activity;
    final Cursor cursor;
}
