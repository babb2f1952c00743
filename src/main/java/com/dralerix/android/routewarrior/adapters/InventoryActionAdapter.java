package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerix.android.routewarrior.model.InventoryActivity;
import com.dralerix.android.routewarrior.dev.R;

/**
 * Cursor adapter for inventory activity rows. Numeric ids are mapped to labels from string arrays
 * read once.
 */
public class InventoryActionAdapter
		extends CursorAdapter {
	/** Human readable action descriptions. */
	private String[] actions;
	/** Human readable dot codes. */
	private String[] dotCodes;
	/** Human readable unit of measure descriptions. */
	private String[] dotUoms;
	
	/**
	 * Constructs a new instance of an inventory action adapter.
	 * @param context The parent.
	 * @param cursor The dataset for the adapter.
	 * @param flags Cursor behavior flags ({@code 0} is normal).
	 */
	public InventoryActionAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
		// The arrays are read once here. Binds index them directly with each record's numeric ids.
		Resources resources = context.getResources();
		actions = resources.getStringArray(R.array.inventory_actions);
		dotCodes = resources.getStringArray(R.array.dot_codes);
		dotUoms = resources.getStringArray(R.array.dot_uoms);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final InventoryActionHolder holder = (InventoryActionHolder) view.getTag();
		final InventoryActivity create = new InventoryActivity();
		create .readCursor(cursor);
		holder.service.setText(create.getCode());
		// The action type is a 0-based index into inventory_actions with no guard. A value outside
		// the array throws.
		holder.action.setText(actions[(int) create.getActionType()]);
		holder.quantity.setText(String.valueOf(create.getQuantity()));
		holder.volume.setText(String.valueOf(create.getVolume()));
		// Ids outside dot_uoms or dot_codes leave the label blank. A failed uom lookup also skips
		// setting the type.
		holder.uom.setText("");
		holder.type.setText("");
		try {
			holder.uom.setText(dotUoms[(int) create.getUomId()]);	
			holder.type.setText(dotCodes[(int) create.getTypeId()]);
		} catch(Exception e) {
			//  Was not one of the DOT codes
		}
		holder.serialNumber.setText(create.getSerialNumber());
		// A new listener on every bind ties the delete button to the record now in this row.
		holder.deleteButton.setOnClickListener(new DeleteInventoryListener(this, context, create));
	}

	/**
	 * The loader owns the cursors, so the old one is swapped out and not closed.
	 */
	public void setCursor(Cursor cursor) {
		swapCursor(cursor);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = LayoutInflater.from(context).inflate(R.layout.item_inventory_action, parent, false);
		final InventoryActionHolder holder = new InventoryActionHolder();
		holder.service = (TextView) view.findViewById(R.id.service);
		holder.action = (TextView) view.findViewById(R.id.action);
		holder.volume = (TextView) view.findViewById(R.id.volume);
		holder.quantity = (TextView) view.findViewById(R.id.quantity);
		holder.type = (TextView) view.findViewById(R.id.type);
		holder.uom = (TextView) view.findViewById(R.id.uom);
		holder.serialNumber = (TextView) view.findViewById(R.id.serialnumber);
		holder.deleteButton = (ImageView) view.findViewById(R.id.delete);
		view.setTag(holder);
		return view;
	}

}
