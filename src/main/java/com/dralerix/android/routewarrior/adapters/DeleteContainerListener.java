package com.dralerix.android.routewarrior.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.dralerix.android.routewarrior.model.Container;
import com.dralerix.android.routewarrior.dev.R;

/**
 * Provides a confirmation dialog for deleting a container service record from the list.
 */
class DeleteContainerListener implements View.OnClickListener {

    /** The context for displaying popup elements and obtaining services. */
    final Context context;

    /** The entry represented by the row that may be deleted */
    final Container container;

    /** Provides the action services. */
    final ContainerServiceAdapter adapter;
    
    /**
     * Create the listener and remember the container item to be deleted if the delete button is selected.
     * 
     * @param adapter The adapter owning the row
     * @param context The dialog and service host
     * @param container The container item represented by the row
     */
    DeleteContainerListener(ContainerServiceAdapter adapter, Context context, final Container container) {
        this.adapter = adapter;
        this.context = context;
        this.container = container;
    }

    /**
     * Display an alert to confirm deleting the item.
     */
    @Override
	public void onClick(View view) {
        // Nothing is deleted here. Only the dialog's positive button deletes, and cancel just
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_confirm_delete_item_title);
        builder.setMessage(R.string.dialog_confirm_delete_item_msg);
        // The confirm listener reaches the container through this object, so it deletes the record
        // bound when the row was last bound.
        builder.setPositiveButton(R.string.text_delete, new DeleteConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();        
    }

}
