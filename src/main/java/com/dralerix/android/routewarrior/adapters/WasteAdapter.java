/*
 * Lists waste codes from a cursor, each row showing a name and an editable unit count for the
 * adapter's ticket. bindView reads the waste code at the cursor row, loads the ticket's service
 * item for that code's external service code, and shows its units, or blank when they are null.
 * The field is tagged with the cursor position, and a QuantityFocusListener2 is set on it.
 * getTotalUnits sums the units of every stored row for the ticket.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerix.android.routewarrior.content.TicketMrfmTable;
import com.dralerix.android.routewarrior.model.Ticket;
import com.dralerix.android.routewarrior.model.TicketServiceItem;
import com.dralerix.android.routewarrior.model.WasteCode;
import com.dralerix.android.routewarrior.dev.R;

public class WasteAdapter extends android.support.v4.widget.CursorAdapter {
	EditText quantityInput;
	Ticket ticket;

	public WasteAdapter(Context context, Ticket ticket, Cursor cursor, int flags) {
		super(context, cursor, flags);
		this.ticket = ticket;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView typeName = (TextView) view.findViewById(R.id.waste_type_name);
		TextView quantity = (EditText) view.findViewById(R.id.quantity);

		WasteCode mrfm = new WasteCode();
		mrfm.loadFromCursor(cursor);

		TicketServiceItem mrfmTable = new TicketServiceItem();
		mrfmTable.setTicketNumber(ticket.getTicketNumber());
		mrfmTable.setServiceCode(Long.valueOf(mrfm.getExternalServiceCode()));
		mrfmTable.load();

			if (mrfmTable.getUnits() != null) {
				quantity.setText(String.valueOf(mrfmTable.getUnits()));
			} else {
				quantity.setText("");
			}
		
		typeName.setText(mrfm.getName());
		quantity.setTag(cursor.getPosition());
		quantity.setOnFocusChangeListener(new QuantityFocusListener2(this));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.waste_inventory_item, parent, false);
	}
	
	/**
	 * Queries only the units column for this ticket's rows and adds them as ints, e.g. rows of 3
	 * and 4 give 7. A null cursor or no rows gives 0.
	 */
	final int getTotalUnits() {
		int totalUnits = 0;
		String[] projection = new String[] {"units"};
		String selection = "ticket_number = ?";
		String[] selectionArgs = new String[] {ticket.getTicketNumber()};
		Cursor cursor = mContext.getContentResolver().query(TicketMrfmTable.contentUri, projection, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					totalUnits += cursor.getInt(cursor.getColumnIndex("units"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return totalUnits;
	}
}
