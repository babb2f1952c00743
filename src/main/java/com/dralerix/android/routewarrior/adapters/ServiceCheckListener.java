/*
 * Reacts to a service row's performed checkbox. It enables or disables the row's quantity, rate
 * and amount views to match, refills the charge from the service's values and saves it with the
 * included flag. When the box is cleared, it also finds this record's excluded charge rows for the
 * service and deletes the inventory activities tied to each. The charge is the same object the
 * row's focus listeners save, so all of them write one record.
 */
package com.dralerix.android.routewarrior.adapters;

import android.database.Cursor;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralerix.android.routewarrior.content.InventoryActivities;
import com.dralerix.android.routewarrior.content.ServiceHistoryChargesTable;
import com.dralerix.android.routewarrior.model.ChargeCode;
import com.dralerix.android.routewarrior.model.ServiceHistoryCharge;
import com.dralerix.android.routewarrior.widgets.CustomEditText;

class ServiceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ServiceListAdapter adapter;
	final CustomEditText quantityInput;
	final CustomEditText rateInput;
	final TextView amountView;
	final ServiceHistoryCharge pricing;
	final ChargeCode service;

	ServiceCheckListener(ServiceListAdapter adapter, CustomEditText quantityInput, CustomEditText rateInput, TextView amountView, ServiceHistoryCharge pricing, ChargeCode service) {
		this.adapter = adapter;
		this.quantityInput = quantityInput;
		this.rateInput = rateInput;
		this.amountView = amountView;
		this.pricing = pricing;
		this.service = service;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		quantityInput.setEnabled(isChecked);
		rateInput.setEnabled(isChecked);
		amountView.setEnabled(isChecked);
		
		// Focusability follows the checkbox too, so disabled fields can't be focused by touch or
		// keys.
		quantityInput.setFocusable(isChecked);
		quantityInput.setFocusableInTouchMode(isChecked);
		rateInput.setFocusable(isChecked);
		rateInput.setFocusableInTouchMode(isChecked);
		
		// Quantity and rate come from the service's defaults, not from the text fields. getView
		// sets those defaults from the stored charge when one exists.
		pricing.setChargeCode(service.getCode());
		pricing.setQuantity(service.getDefaultQty());
		pricing.setRate(service.getDefaultRate());
		pricing.setServiceHistoryId(adapter.record.getRecordId());
		pricing.setDsliId(service.getServiceId());
		pricing.setIncluded(isChecked);
		pricing.setTaxes(service.getTaxes());
		pricing.save(true);
		
		// Unchecked: remove the inventory activities tied to this excluded charge
		if (!isChecked) {
			// included is matched against "0", the false value the save above just wrote for this
			// service.
			String selection = "A.record_id = ? AND included = ? AND dsli_id = ?";
			String[] selectionArgs = new String[] { adapter.record.getRecordId(), String.valueOf(0), String.valueOf(service.getServiceId()) };
			Cursor cursor = adapter.context.getContentResolver().query(ServiceHistoryChargesTable.contentUri, null, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {					
				do {
					// Each matching row's dsli_id, together with the record id, scopes the delete
					// of inventory activities.
					String id = cursor.getString(cursor.getColumnIndex("dsli_id"));
					String whereClause = "dsli_id = ? AND record_id = ?";
					String[] whereArgs = new String[] { id, adapter.record.getRecordId() };
					int deleted = adapter.context.getContentResolver().delete(InventoryActivities.contentUri, whereClause, whereArgs);
					System.out.println(deleted);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
	}
}
