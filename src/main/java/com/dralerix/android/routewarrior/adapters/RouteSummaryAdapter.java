/*
 * Shows WorkorderItem route summaries from an in-memory list, one inflated row per item. getView
 * reuses recycled rows through a SummaryViewHolder. It fills in the date, identifiers, start time,
 * counts and a one-decimal percentage, then picks a row background by status id. setRoutes
 * replaces the list, while replaceRoutes can also append; both notify the list to redraw. The date
 * and number formatters are static and shared by every instance.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RouteSummaryAdapter extends BaseAdapter implements ListAdapter
{
	protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Shared by all instances; each constructor call reapplies the same digit settings to it.
	 */
	private static final NumberFormat percentFormat = NumberFormat.getPercentInstance(App.locale);

	private ArrayList routes = new ArrayList();
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position)
	{
		return getRoute(position);
	}

	public RouteSummaryAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);

		// One fraction digit means 0.1234 formats as 12.3%.
		percentFormat.setMinimumFractionDigits(1);
		percentFormat.setMaximumFractionDigits(1);
		// Three integer digits let a value of 1.0 show as 100.0%.
		percentFormat.setMaximumIntegerDigits(3);
		percentFormat.setMinimumIntegerDigits(1);
	}

	@Override
	public int getCount()
	{
		return routes == null ? 0 : routes.size();
	}

	public WorkorderItem getRoute(int position)
	{
		if(routes == null)
			return null;
		
		// Unlike the null guard, an out-of-range position throws IndexOutOfBoundsException from
		// ArrayList.get.
		return (WorkorderItem) routes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so after the list is replaced the same id can refer to a different
		// route.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SummaryViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_route_summary, null);

			holder = new SummaryViewHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.workdate);
			holder.routeIdView = (TextView) convertView.findViewById(R.id.route_id);
			holder.truckIdView = (TextView) convertView.findViewById(R.id.route_truck_id);
			holder.driverNameView = (TextView) convertView.findViewById(R.id.route_driver_name);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.route_start_time);
			holder.itemCountView = (TextView) convertView.findViewById(R.id.route_item_count);
			holder.remainingItemCountView = (TextView) convertView.findViewById(R.id.route_remaining_item_count);
			holder.percentCompleteView = (TextView) convertView.findViewById(R.id.route_percent_complete);
			

			convertView.setTag(holder);
		}
		else
		{
			// A recycled row already carries the holder set in the branch above.
			holder = (SummaryViewHolder) convertView.getTag();
		}

		WorkorderItem state = getRoute(position);

		String dateText = dateFormat.format(new Date(state.getWorkDateMillis()));
		holder.dateView.setText(dateText);
		holder.routeIdView.setText(state.getRouteId());
		holder.truckIdView.setText(state.getDescription());
		holder.driverNameView.setText(state.getCode());

		// Clears any late-start icon left from the row's previous use before it is decided again.
		holder.startTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if(TextUtils.isEmpty(state.getName()))
		{
			holder.startTimeView.setText(null);
		}
		else
		{
			try
			{
				// The name field is parsed as a full date-time and shown in the shorter month-day
				// hour-minute form.
				Date t = dateTimeFormat.parse(state.getName());
				holder.startTimeView.setText(shortDateFormat.format(t));
				
				String scheduledStartTimeText = state.getScheduledStartTime();
				if(!TextUtils.isEmpty(scheduledStartTimeText))
				{
					// 30 * 60000 is 1,800,000 ms. A start at 08:31 against a scheduled 08:00 is
					// flagged, but 08:30 is not, because the test is strictly greater.
					Date scheduledStartTime = dateTimeFormat.parse(scheduledStartTimeText);
					// flag routes started more than 30 minutes after the scheduled time
					if(t.getTime() - 30 * 60000 > scheduledStartTime.getTime())
						holder.startTimeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.indicator_input_error, 0, 0);
				}
			}
			catch (ParseException e)
			{
				// A failure to parse either timestamp blanks the start time; if the scheduled time
				// fails, the text set just above is overwritten.
				holder.startTimeView.setText(null);
				e.printStackTrace();
			}
		}

		holder.itemCountView.setText(state.getStops() + " (" + state.getStatus() + ")");
		holder.remainingItemCountView.setText(state.getSortOrder() + " (" + state.getQuantity() + ")");
		// The value is formatted as a fraction, so 0.5 shows as 50.0%.
		holder.percentCompleteView.setText(percentFormat.format(state.getPrice()));
			
		// The default selector is set first so that a recycled row whose status is no longer 2, 3
		// or 4 loses its colored background.
		convertView.setBackgroundResource(R.drawable.list_selector_holo_light);
		switch((int) state.getStatusId())
		{
		case 2:
			convertView.setBackgroundResource(R.drawable.list_selector_holo_light_purple);
			break;
		case 3:
			convertView.setBackgroundResource(R.drawable.list_selector_holo_light_green);
			break;
		case 4:
			convertView.setBackgroundResource(R.drawable.list_selector_holo_light_red);
			break;
		}

		return convertView;
	}

	public ArrayList getRoutes()
	{
		// Returns the adapter's own list; changes made through it reach the view only after
		// notifyDataSetChanged.
		return routes;
	}
	
	public void setRoutes(ArrayList newRoutes)
	{
		replaceRoutes(newRoutes, false);
	}
	
	public void replaceRoutes(ArrayList newRoutes, boolean update)
	{
		// A null list always clears the routes. With update true, new routes are appended after
		// the existing ones, and duplicates are kept.
		if (newRoutes == null || !update)
			routes.clear();

		if (newRoutes != null)
			routes.addAll(newRoutes);

		// Notifies on every call, even when the list ends up unchanged.
		notifyDataSetChanged();
	}
}
