/*
 * Writes a checkbox's new state straight to storage. On each change it puts the boolean under the
 * adapter's checkColumn and updates the one inspection point row whose id is appended to the
 * table's content URI.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.CompoundButton;

import com.dralerix.android.routewarrior.content.InspectionPointsTable;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	final InspectionPointAdapter adapter;
	final String itemId;

	ItemCheckListener(InspectionPointAdapter adapter, String itemId) {
		this.adapter = adapter;
		this.itemId = itemId;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		ContentValues cv = new ContentValues();
		cv.put(adapter.checkColumn, isChecked);
		adapter.resolver.update(Uri.withAppendedPath(InspectionPointsTable.contentUri, itemId), cv, null, null);
	}
}
