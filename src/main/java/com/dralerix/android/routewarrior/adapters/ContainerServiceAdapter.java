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

import com.dralerix.android.routewarrior.model.Container;
import com.dralerix.android.routewarrior.dev.R;

/**
 * Cursor adapter for container service records.
 */
public class ContainerServiceAdapter extends CursorAdapter {

	/** Used for locating human readable labels for raw data values. */
	private Resources resources;
	
    /**
     * Constructs a new adapter populated with container service records.
     * 
     * @param context The context for interacting with system resources
     * @param cursor The source data
     * @param flags Flags changing the behavior of the cursor adapter
     */
	public ContainerServiceAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
		// Kept so that each bind can look up service type labels.
		this.resources = context.getResources();
	}

	/**
	 * Fills a single row within the list of container service items with action elements.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ContainerHolder holder = (ContainerHolder) view.getTag();
		final Container item = new Container();
		item.readCursor(cursor);
		final String serviceTypeLabel;		
		// Service types index container_services_label from 1: type 1 shows element 0 and type 3
		// shows element 2. Zero or negative types fall back to element 0, the same label as type
		// 1. A type beyond the array length throws.
		if(item.getServiceType() > 0) {
			serviceTypeLabel = resources.getStringArray(R.array.container_services_label)[
		                		        item.getServiceType() - 1];
		} else {
			serviceTypeLabel = resources.getStringArray(R.array.container_services_label)[0];
		}
		holder.serviceType.setText(serviceTypeLabel);
		// Appending an empty string turns the container number into text before it is set.
		holder.containerNumber.setText(item.getContainerNumber() + "");
		holder.containerSize.setText(item.getContainerSize());
		holder.uom.setText(item.getUom());
		holder.containerType.setText(item.getContainerType());
		// A new listener on every bind ties the delete button to the record now in this row, not
		// to one a recycled view showed before.
		holder.deleteButton.setOnClickListener(new DeleteContainerListener(this, context, item));
	}

	/**
	 * Inflates the layout for a single row and attaches a holder for its child views.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated against the parent without attaching, so the row keeps its layout parameters
		// and the list adds it itself.
		final View view = LayoutInflater.from(context).inflate(R.layout.item_container_action, parent, false);
		final ContainerHolder holder = new ContainerHolder();
		holder.serviceType = (TextView) view.findViewById(R.id.service_type);
		holder.containerNumber = (TextView) view.findViewById(R.id.container_number);
		holder.containerSize = (TextView) view.findViewById(R.id.container_size);
		holder.containerType = (TextView) view.findViewById(R.id.container_type);
		holder.uom = (TextView) view.findViewById(R.id.uom);
		holder.deleteButton = (ImageView) view.findViewById(R.id.delete);
		view.setTag(holder);
		return view;
	}
}
