/*
 * Dialog button handler that deletes the selected disposal entries.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.dralerix.android.routewarrior.model.DisposalEntry;

class DeleteEntriesClickListener implements DialogInterface.OnClickListener {
    final DisposalEntryListFragment fragment;
    final long[] ids;
    final ActionMode actionMode;

    DeleteEntriesClickListener(DisposalEntryListFragment f, long[] selectedItems,
                               ActionMode mode)
    {
        this.fragment = f;
        ids = selectedItems;
        actionMode = mode;
    }
    /**
     * One DisposalEntry object is reused: for each id it is reloaded from storage and then
     * deleted. The action mode ends only after every id has been processed.
     */
    @Override
    public void onClick(DialogInterface dialog, int i) {
        DisposalEntry de = new DisposalEntry();
        for(long id : ids) {
            de.setId(id);
            de.reload();
            de.delete(true);
        }
        actionMode.finish();
    }
}
