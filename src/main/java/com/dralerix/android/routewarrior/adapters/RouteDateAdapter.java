/*
 * Binds cursor rows to a list item showing a work date, a stop count and a quantity. newView
 * inflates the row layout and tags it with a CursorViewHolder, and bindView reuses that holder to
 * fill the three fields from the current cursor row. getItem and getRouteAt instead move the
 * adapter's cursor to a position and read that row into a new SurveyQuestion.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RouteDateAdapter extends CursorAdapter
{
	/**
	 * Four E letters give the full day name, as in Monday, 03-14.
	 */
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, MM-dd", App.locale);

	@Override
	public Object getItem(int position)
	{
		// Returns null when there is no cursor or the position is out of range.
		return getRouteAt(position);
	}

	public RouteDateAdapter(Context context, Cursor c, int flags)
	{
		super(context, c, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// get the holder from the view
		CursorViewHolder holder = (CursorViewHolder) view.getTag();

		// A view without a holder tag is left unchanged rather than failing on the cast result.
		if (holder != null)
		{
			// The work_date column is read as epoch milliseconds and then formatted with
			// dayFormat.
			long date = cursor.getLong(cursor.getColumnIndex("work_date"));
			Date dt = new Date();
			dt.setTime(date);
			
			String dateText = dayFormat.format(dt);

			holder.dateView.setText(dateText);
			holder.stopsView.setText(cursor.getString(cursor.getColumnIndex("stops")));
			holder.quantityView.setText(cursor.getString(cursor.getColumnIndex("quantity")));
		}
	}

	public SurveyQuestion getRouteAt(int position)
	{
		SurveyQuestion item = null;
		Cursor c = getCursor();
		if(c != null)
		{
			// This moves the adapter's own cursor, so the cursor's current position changes as a
			// side effect; moveToPosition returns false for an out-of-range position, which leaves
			// item null.
			if(c.moveToPosition(position))
			{
				item = new SurveyQuestion();
				item.readCursor(c);
			}
		}
		
		return item;
	}
	
	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context); 
		// Passing parent with attachToRoot false applies the parent's layout params while leaving
		// the list to add the row itself.
		View itemView = inflater.inflate(R.layout.item_route_summary_2, parent, false); 

		// Creates a CursorViewHolder based on the view
		CursorViewHolder holder = new CursorViewHolder(); 
		
		holder.dateView = (TextView) itemView.findViewById(R.id.workdate);
		holder.stopsView = (TextView) itemView.findViewById(R.id.stops);
		holder.quantityView = (TextView) itemView.findViewById(R.id.quantity);

		// Tags the view with its CursorViewHolder
		itemView.setTag(holder); 

		return itemView;
	}
}
