/*
 * Saves an edited route sequence when the edit dialog's Save is pressed. It queries every service
 * history row sharing the clicked item's external_id_alpha and sets both the route and the sort
 * sequence of each to the typed number. It then saves each row and notifies observers of the table
 * once, so loaders reload the list.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

class SequenceSaveListener implements DialogInterface.OnClickListener {
    final SequenceListFragment owner;
    final ServiceHistory item;
    final EditText input;

    SequenceSaveListener(SequenceListFragment aFragment, ServiceHistory anItem, EditText anInput) {
        owner = aFragment;
        item = anItem;
        input = anInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentResolver cr = owner.getActivity().getContentResolver();
        Cursor cursor = cr.query(ServiceHistoryTable.contentUri, null, "external_id_alpha = ?", 
                new String[] {item.getExternalIdAlpha()}, null);
        // No matching row means nothing is parsed or saved; the cursor is still closed.
        if (cursor.moveToFirst()) {
            double routeSequence;
            try {
                // The text is trimmed and parsed as a double, so " 4.5 " gives 4.5. Text that is
                // not a number ends the handler with nothing saved.
                routeSequence = Double.parseDouble(input.getText().toString().trim());
            } catch (NumberFormatException e) {
                // no valid number entered, nothing to save
                cursor.close();
                return;
            }
            do {
                // Each row is loaded into its own object, so rows sharing the id keep their other
                // fields and get only the new sequence.
                ServiceHistory sh = new ServiceHistory();
                sh.loadFromCursor(cursor);
                sh.setRouteSequence(routeSequence);
                sh.setSortSequence(routeSequence);
                sh.save(false);
            } while (cursor.moveToNext());
            
            // A single notification after the loop, rather than one per row, triggers the refresh.
            cr.notifyChange(ServiceHistoryTable.contentUri, null);
        }
        cursor.close();
    }
}
