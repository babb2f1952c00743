/*
 * Shows a delete confirmation dialog when a row's delete button is clicked. The Delete button
 * passes this listener to DeleteInventoryConfirmListener, which deletes the record held in the
 * inventory field. Cancel only dismisses the dialog.
 */
package com.dralerix.android.routewarrior.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.dralerix.android.routewarrior.model.InventoryActivity;
import com.dralerix.android.routewarrior.dev.R;

/**
 * Provides a confirmation dialog for deleting an inventory record from the list.
 */
class DeleteInventoryListener implements View.OnClickListener {

    final InventoryActionAdapter adapter;
    /**
     * This is the record bound to the row when the listener was created, and it is what a
     * confirmed delete removes.
     */
    final InventoryActivity inventory;
    final Context context;
    
	DeleteInventoryListener(InventoryActionAdapter adapter, Context context, 
			final InventoryActivity inventory) {
        this.adapter = adapter;
        this.context = context;
        this.inventory = inventory;
    }

    /**
     * Display an alert to confirm deleting the item.
     */
    @Override
	public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_confirm_delete_item_title);
        builder.setMessage(R.string.dialog_confirm_delete_item_msg);
        // The confirm listener gets this instance rather than the record and reads the inventory
        // field only when the button is clicked.
        builder.setPositiveButton(R.string.text_delete, new DeleteInventoryConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();        
    }

}
