package com.dralerix.android.routewarrior.adapters;

import android.content.DialogInterface;

/**
 * Completes the deletion of inventory items if the delete action is selected.
 */
class DeleteInventoryConfirmListener implements DialogInterface.OnClickListener {
    
    /** Provides context for finishing deletion. */
    final DeleteInventoryListener parent;
    
    /**
     * Creates a non-static listener for an associated <code>DeleteInventoryListener</code>.
     * This is necessary because the parent has a handle on the item to be destroyed.
     * 
     * @param parent The delete action listener.
     */
	DeleteInventoryConfirmListener(DeleteInventoryListener parent) {
        this.parent = parent;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive delete button is given this listener, so which is not checked.
		parent.inventory.delete(true);
	}
}
