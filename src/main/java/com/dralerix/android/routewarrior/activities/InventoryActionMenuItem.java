/*
 * A completion step for inventory actions. It is done once the service record has a record UUID
 * row. Choosing it opens the inventory action dialog, numbered by its one-based position. It is
 * required while the fragment tagged inventoryactiondialog is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class InventoryActionMenuItem extends CompletionItem {
	final ServiceHistoryActivity activity;
	
	InventoryActionMenuItem(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isDone() {
		boolean result = activity.serviceRecord.hasRecordUuidRow();
		return result;
	}

	@Override
	public void setDone(boolean done) {
		// Unlike the other step entries, this one passes the requested done flag through to the
		// dialog.
		activity.showInventoryActionDialog(getTitle(), 
				activity.completionSteps.indexOf(this) + 1, done);
	}

	@Override
	public boolean isRequired() {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag("inventoryactiondialog");
		boolean result = fragment != null && fragment.isVisible();
		return result;
	}
}
