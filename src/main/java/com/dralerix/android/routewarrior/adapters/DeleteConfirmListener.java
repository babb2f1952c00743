package com.dralerix.android.routewarrior.adapters;

import android.content.DialogInterface;

/**
 * Completes the deletion of container service items if the delete action is selected.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
    /** Provides context for finishing deletion. */
    final DeleteContainerListener parent;
    
    /**
     * Creates a non-static listener for an associated <code>DeleteContainerListener</code>.
     * This is necessary because the parent has a handle on the item to be destroyed.
     * 
     * @param parent The delete action listener.
     */
	DeleteConfirmListener(DeleteContainerListener parent) {
		this.parent = parent;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive delete button is given this listener, so which is not checked.
		parent.container.delete(true);
	}
}
