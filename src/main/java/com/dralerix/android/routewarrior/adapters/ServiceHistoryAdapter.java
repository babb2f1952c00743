/*
 * Renders service history records from a cursor, choosing a summary, normal or detailed row for
 * each position from the route's saved view type. getView reads the record through getRecord,
 * looks up its largest container item through loadWorkOrder and fills a freshly inflated row; it
 * also reads the previous row, so consecutive records with the same external id collapse into one
 * block. changeCursor rebuilds the work-date color map the row builders read, while
 * setSelectedRecord, setLocation and setLayoutStyle change what later rows show. Sequence taps go
 * through the two small click listener classes to the OnRowClickListener given at construction.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.CurrentInventories;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.model.ContainerItem;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ServiceHistoryAdapter extends CursorAdapter {

	// Component

	private Context context;
	/**
	 * Row drawn highlighted, matched by record id rather than position, so the highlight follows
	 * the record when the cursor changes.
	 */
	private ServiceHistory selectedRecord;
	/**
	 * THREE_LINE inflates the standard layouts; any other style inflates the wide layouts and, in
	 * grouped rows, hides fields with INVISIBLE so they keep their space.
	 */
	private ListLayoutStyle layoutStyle = ListLayoutStyle.THREE_LINE;
	/**
	 * Device position for the per-row distance; while null the distance field is hidden.
	 */
	private Location location;
	
	// Work days and color key
	
	private static final ArrayList dayColors = new ArrayList();
	/**
	 * Maps each work date from the message store to a color resource; changeCursor only adds or
	 * overwrites entries, it never removes them.
	 */
	private HashMap dayColorByDate = new HashMap();
	/**
	 * Built once in the static block with App.locale: an abbreviated weekday for the day badge and
	 * M/dd/yyyy for the last pickup date.
	 */
	private static final SimpleDateFormat dayFormat;
	private static final SimpleDateFormat dateFormat;

	static {
		// Seven color keys handed to work dates in order, cycling when there are more dates than
		// colors.
		dayColors.add(R.color.color_key_day_1);
		dayColors.add(R.color.color_key_day_2);
		dayColors.add(R.color.color_key_day_3);
		dayColors.add(R.color.color_key_day_4);
		dayColors.add(R.color.color_key_day_5);
		dayColors.add(R.color.color_key_day_6);
		dayColors.add(R.color.color_key_day_7);
		dayFormat = new SimpleDateFormat("EEE", App.locale);
		dateFormat = new SimpleDateFormat("M/dd/yyyy", App.locale);
	}
	/**
	 * Package-private so the sequence click listeners can read it; may be null, in which case taps
	 * do nothing.
	 */
	OnRowClickListener listener;

	@Override
	public Object getItem(int position) {
		// Returns a newly built ServiceHistory, or null when the position is outside the cursor,
		// instead of the raw cursor.
		return getRecord(position);
	}

	public ServiceHistoryAdapter(Context context, Cursor c, int flags, OnRowClickListener onRowClickListener) {
		super(context, c, flags);
		this.context = context;
		this.listener = onRowClickListener;
	}

	/**
	 * Besides swapping the cursor, recolors the work dates: date i gets dayColors[i mod 7], so
	 * with nine dates the eighth and ninth reuse the first and second colors. Skipped entirely
	 * while the message store is null.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);

		if (App.messageStore != null) {

			ArrayList workDates = App.messageStore.getWorkDates();
			int numOfDates = workDates.size();
			int numOfColors = dayColors.size();
			for (int i = 0; i < numOfDates; i++) {
				int colorId = (int) dayColors.get(i % numOfColors);
				// Keys are whatever getWorkDates returns; row builders look them up with
				// String.valueOf of the record's work date, so a color shows only when a key
				// equals that string.
				dayColorByDate.put(workDates.get(i), colorId);
			}
		}
	}

	/**
	 * Left empty because getView builds and fills each row itself, bypassing the base class's
	 * newView and bindView path.
	 */
	@Override
	public void bindView(View v, Context context, Cursor arg2) {
	}

	/**
	 * Moves the shared cursor to the position and copies that row into a new object; returns null
	 * with no cursor or an out-of-range position. The cursor stays at that position afterwards.
	 */
	public ServiceHistory getRecord(int position) {
		ServiceHistory result = null;

		Cursor cursor = getCursor();

		if (cursor != null) {
			if (cursor.moveToPosition(position)) {
				result = new ServiceHistory();
				result.loadFromCursor(cursor);
			}
		}

		return result;
	}

	/**
	 * Each call inflates a fresh row instead of reusing convertView, and a builder returns null
	 * when the record at the position cannot be read.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;

		// Preferences are read on every row. With no RouteState (dispatch mode picks no route), the
		// normal view is used.
		RouteState routeState = RouteState.loadFromPreferences(App.prefs);

		if (routeState != null) {
			// The match ignores case, and any other view type, including null, falls through to
			// the normal row.
			if ("summary".equalsIgnoreCase(routeState.getViewType())) {
				result = createSummaryView(position, convertView, parent);
			} else if ("detailed".equalsIgnoreCase(routeState.getViewType())) {
				result = createDetailedView(position, convertView, parent);
			} else { // Default to normal view
				result = createNormalView(position, convertView, parent);
			}
		} else {
			result = createNormalView(position, convertView, parent);
		}

		return result;
	}

	/**
	 * Builds the compact row with site name, address, optional work order number and status
	 * background, then merges it into the block above when the previous record shares its external
	 * id.
	 */
	private View createSummaryView(int position, View v, ViewGroup parent) {
		View result = null;

		// Inflate the row view
		if (layoutStyle == ListLayoutStyle.THREE_LINE) {
			result = LayoutInflater.from(context).inflate(
					R.layout.item_service_history_summary, parent, false);
		} else {
			result = LayoutInflater.from(context).inflate(
					R.layout.item_service_history_summary_wide, parent, false);
		}
		// Session flags are reloaded from preferences for every row; without a session or with the
		// flag off, the work order field keeps its layout text.
		SessionState ss = SessionState.loadSession(App.prefs);
		ServiceHistory record = this.getRecord(position);

		if (record != null) {
			
			ContainerItem workOrderItem = loadWorkOrder(record
					.getWorkOrderId());

			// Site name
			TextView textView = (TextView) result.findViewById(R.id.site_name);
			textView.setText(record.getSiteName());

			// Addres line 1
			textView = (TextView) result.findViewById(R.id.address_1);
			if (TextUtils.isEmpty(record.getCity()))
				textView.setText(record.getAddressLine1());
			else
				textView.setText(record.getAddressLine1() + ", "
						+ record.getCity());

			// WorkOrder
			textView = (TextView) result.findViewById(R.id.workorder);
			if (ss != null) {
				boolean showWO = ss.getShowWorkOrderNumber();
				if (showWO) {
					textView.setText("WO#" + record.getWorkOrderId());
				}
			}

			// Selection takes priority over status coloring.
			if (selectedRecord != null
					&& selectedRecord.getRecordId().equals(
							record.getRecordId())) {
				result.setBackgroundResource(R.drawable.list_activated_holo);
			} else {
				// Status ids 0 to 3 pick the default, green, red and purple selectors; any other
				// status keeps the layout's own background.
				switch ((int) record.getStatusId()) {
				case 0:
					result.setBackgroundResource(R.drawable.list_selector_holo_light);
					break;

				case 1:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_green);
					break;

				case 2:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_red);
					break;

				case 3:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_purple);
					break;
				}
			}

			// A record whose external id equals the previous record's loses its divider, minimum
			// height and site and address text, so consecutive records of one external id read as
			// one block.
			if (position > 0) {

				ServiceHistory prevRecord = this.getRecord(position - 1);

				// The current record's external id is dereferenced here, so it must be non-null.
				if (record.getExternalIdAlpha().equals(
						prevRecord.getExternalIdAlpha())) {
					// Hide divider
					result.findViewById(R.id.fakeDivider).setVisibility(
							View.GONE);

					// Change height
					result.setMinimumHeight(0);

					if (layoutStyle == ListLayoutStyle.TWO_LINE) {
						textView = (TextView) result
								.findViewById(R.id.site_name);
						textView.setVisibility(View.INVISIBLE);

						textView = (TextView) result
								.findViewById(R.id.address_1);
						textView.setVisibility(View.INVISIBLE);
					} else {
						textView = (TextView) result
								.findViewById(R.id.site_name);
						textView.setVisibility(View.INVISIBLE);

						textView = (TextView) result
								.findViewById(R.id.address_1);
						textView.setVisibility(View.GONE);
					}
				}
			} else {
				// hide divider for first row
				result.findViewById(R.id.fakeDivider).setVisibility(View.GONE);
			}
		} else {
			// A record that cannot be read gives a null view, which getView returns as is.
			result = null;
		}

		return result;
	}

	/**
	 * Builds the standard row: tappable sequence, distance, work-day badge, address, workflow,
	 * quantity, equipment, material, notes, frequency, last pickup, pay-on-site line and status
	 * background, followed by the same grouping as the summary row with more fields hidden.
	 */
	private View createNormalView(int position, View v, ViewGroup parent) {
		View result = null;

		// Inflate the row view
		if (layoutStyle == ListLayoutStyle.THREE_LINE) {
			result = LayoutInflater.from(context).inflate(
					R.layout.item_service_history_normal, parent, false);
		} else {
			result = LayoutInflater.from(context).inflate(
					R.layout.item_service_history_normal_wide, parent, false);
		}
		SessionState ss = SessionState.loadSession(App.prefs);
		ServiceHistory record = this.getRecord(position);

		if (record != null) {

			ContainerItem workOrderItem = loadWorkOrder(record
					.getWorkOrderId());

			// Sequence number
			TextView textView = (TextView) result.findViewById(R.id.sequence);
			// Whole sequences print without a decimal: 3.0 shows "3", while 3.5 shows "3.5".
			if (record.getRouteSequence() % 1.0 == 0) {
				textView.setText(String.valueOf((int) record.getRouteSequence()));
			} else {
				textView.setText(String.valueOf(record.getRouteSequence()));
			}
			textView.setOnClickListener(new NormalSequenceClickListener(this, position));

			// Distance
			textView = (TextView) result.findViewById(R.id.distance);
			// Distance needs a known location and the hide_distance preference turned off;
			// otherwise the field stays INVISIBLE and holds its space.
			if (this.location != null && !App.prefs.getBoolean("hide_distance", false)) {
				// The external id serves only as the provider label of this temporary Location.
				Location loc = new Location(record.getExternalIdAlpha());
				loc.setLatitude(record.getLatitude());
				loc.setLongitude(record.getLongitude());
				float dist = location.distanceTo(loc);
				// dist/162 == miles*10 dist in meters
				String mi = String.valueOf((int) (dist / 162f) / 10f);
				// Worked example: 3240 m / 162 = 20.0, truncated to 20, then / 10 = 2.0, so the
				// text is "2.0" above "mi"; anything under 162 m shows "0.0".
				textView.setText(mi + "\nmi");
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.INVISIBLE);
			}

			// Work day
			textView = (TextView) result.findViewById(R.id.day);
			// The weekday badge shows only when the store holds more than one work date; the
			// record's work date is epoch milliseconds, rendered for example as "Mon" in an
			// English locale, and the color comes from the map built in changeCursor.
			if (App.messageStore != null && App.messageStore.hasMultipleWorkDates()) {
				Date d = new Date();
				d.setTime(record.getWorkDate());
				textView.setText(dayFormat.format(d));
				textView.setVisibility(View.VISIBLE);
				Integer color = (Integer) dayColorByDate.get(String
						.valueOf(record.getWorkDate()));
				if (color != null) {
					textView.setBackgroundResource(color);
				}
			} else {
				textView.setVisibility(View.GONE);
			}

			// Site name
			textView = (TextView) result.findViewById(R.id.site_name);
			textView.setText(record.getSiteName());

			// Addres line 1
			textView = (TextView) result.findViewById(R.id.address_1);
			if (TextUtils.isEmpty(record.getCity()))
				textView.setText(record.getAddressLine1());
			else
				textView.setText(record.getAddressLine1() + ", "
						+ record.getCity());

			// Product / WorkFlow
			textView = (TextView) result.findViewById(R.id.workflow);
			textView.setText(record.getWorkFlow());

			// Quantity
			textView = (TextView) result.findViewById(R.id.quantity);

			// Quantity is written only when positive; otherwise the layout's text is left in
			// place.
			if (workOrderItem != null && workOrderItem.getQuantity() > 0) {
				textView.setText(String.valueOf(workOrderItem.getQuantity()));
			}

			// Equipment
			textView = (TextView) result.findViewById(R.id.equipment);
			// Size and unit are joined by a space and a trailing space is added when anything was
			// written: size "4" and unit "YD" give "4 YD ", and a unit alone gives " YD ".
			StringBuilder equip = new StringBuilder();

			if (workOrderItem != null && !TextUtils.isEmpty(workOrderItem.getContainerSize())) {
				equip.append(String.valueOf(workOrderItem.getContainerSize()));
			}

			if (workOrderItem != null && !TextUtils.isEmpty(workOrderItem.getUom()))
				equip.append(" " + workOrderItem.getUom());

			if (equip.length() > 0)
				equip.append(" ");

			textView.setText(equip.toString());

			// Material
			textView = (TextView) result.findViewById(R.id.material);
			textView.setText(record.getMaterial());

			// WorkOrder
			textView = (TextView) result.findViewById(R.id.workorder);
			if (ss != null) {
				boolean showWO = ss.getShowWorkOrderNumber();
				if (showWO) {
					textView.setText("WO#" + record.getWorkOrderId());
				}
			}

			// Location note
			textView = (TextView) result.findViewById(R.id.location_note);
			if (!TextUtils.isEmpty(record.getLocationNote())) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(record.getLocationNote());
			} else {
				textView.setVisibility(View.GONE);
			}

			// Work order note
			textView = (TextView) result.findViewById(R.id.work_order_note);
			textView.setText(record.getWorkOrderNote());

			// Frequency
			textView = (TextView) result
					.findViewById(R.id.frequencyTextView);
			if (record.getServiceFrequency()!=null){
				textView.setText(record.getServiceFrequency());
			}
			
			//Last pickup date
			textView = (TextView) result
					.findViewById(R.id.lastServiceTextview);
			// A last pickup date of 0 means none, and the field keeps its layout text; otherwise
			// the epoch milliseconds are formatted as M/dd/yyyy.
			if (!(record.getLastPickupDate()==0))
			{
				Date date = new Date();
				date.setTime(record.getLastPickupDate());
				textView.setText(dateFormat.format(date));
			}

			// Pay on site
			
			textView = (TextView) result.findViewById(R.id.payMethod);
			// The pay line appears only for pay-on-site records with a printed signature name;
			// method ids 1, 2 and 3 give check, cash and debit card, and any other id leaves the
			// line visible with the layout's text.
			if (record.isPayOnSite() && record.getCustomerSignaturePrintedName()!=null) {
				textView.setVisibility(View.VISIBLE);
				
				if(record.getPayMethodId() == 1)
				{
					textView.setText("Pay Onsite: Check / " +record.getCustomerSignaturePrintedName());
					
				}
				else if(record.getPayMethodId() == 2)
				{
					textView.setText("Pay Onsite: Cash / "+ record.getCustomerSignaturePrintedName());
					
				}
				
				else if(record.getPayMethodId() == 3)
				{
					textView.setText("Pay Onsite: Debit Card / "+ record.getCustomerSignaturePrintedName());
				}
				
				
			} else {
				textView.setVisibility(View.GONE);
			}
			
			String payRecipient = record.getPayRecipient();
			

			// A selected row also tints the work order wrapper, which the summary builder leaves
			// alone.
			if (selectedRecord != null
					&& selectedRecord.getRecordId().equals(
							record.getRecordId())) {
				result.setBackgroundResource(R.drawable.list_activated_holo);
				View v2 = result.findViewById(R.id.workorder_wrapper);
				v2.setBackgroundResource( android.R.color.holo_blue_bright);
			} else {
				switch ((int) record.getStatusId()) {
				case 0:
					result.setBackgroundResource(R.drawable.list_selector_holo_light);
					break;

				case 1:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_green);
					break;

				case 2:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_red);
					break;

				case 3:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_purple);
					break;
				}
			}

			// Same grouping as the summary row, but the sequence, distance, day badge and location
			// note are hidden as well, so only work-order details repeat within a block.
			if (position > 0) {

				ServiceHistory prevRecord = this.getRecord(position - 1);

				if (record.getExternalIdAlpha().equals(
						prevRecord.getExternalIdAlpha())) {
					// Hide divider / day
					result.findViewById(R.id.sequence).setVisibility(
							View.INVISIBLE);
					// Distance is GONE here, unlike the INVISIBLE used when no location is known,
					// so grouped rows shrink.
					result.findViewById(R.id.distance).setVisibility(View.GONE);
					result.findViewById(R.id.fakeDivider).setVisibility(
							View.GONE);
					result.findViewById(R.id.day).setVisibility(View.GONE);
					result.setMinimumHeight(0);

					if (layoutStyle == ListLayoutStyle.TWO_LINE) {
						textView = (TextView) result
								.findViewById(R.id.site_name);
						textView.setVisibility(View.INVISIBLE);

						textView = (TextView) result
								.findViewById(R.id.address_1);
						textView.setVisibility(View.INVISIBLE);

						textView = (TextView) result
								.findViewById(R.id.location_note);
						textView.setVisibility(View.INVISIBLE);
					} else {
						textView = (TextView) result
								.findViewById(R.id.site_name);
						textView.setVisibility(View.INVISIBLE);

						textView = (TextView) result
								.findViewById(R.id.address_1);
						textView.setVisibility(View.GONE);

						textView = (TextView) result
								.findViewById(R.id.location_note);
						textView.setVisibility(View.GONE);
					}
				}
			} else {
				// hide divider for first row
				result.findViewById(R.id.fakeDivider).setVisibility(View.GONE);
			}
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Builds the detailed row: the normal row's fields except frequency and last pickup, plus the
	 * state in the address and zip, phone and mobile fields; status coloring and grouping match
	 * the normal row.
	 */
	private View createDetailedView(int position, View v, ViewGroup parent) {
		View result = null;

		// Inflate the row view
		if (layoutStyle == ListLayoutStyle.THREE_LINE) {
			result = LayoutInflater.from(context).inflate(
					R.layout.item_service_history_detailed, parent, false);
		} else {
			result = LayoutInflater.from(context).inflate(
					R.layout.item_service_history_detailed_wide, parent, false);
		}
		SessionState ss = SessionState.loadSession(App.prefs);
		ServiceHistory record = this.getRecord(position);

		if (record != null) {

			ContainerItem workOrderItem = loadWorkOrder(record
					.getWorkOrderId());

			// Sequence number
			TextView textView = (TextView) result.findViewById(R.id.sequence);
			if (record.getRouteSequence() % 1.0 == 0) {
				textView.setText(String.valueOf((int) record.getRouteSequence()));
			} else {
				textView.setText(String.valueOf(record.getRouteSequence()));
			}
			// Taps reach the same listener with the same position as on the normal row, through
			// DetailedSequenceClickListener.
			textView.setOnClickListener(new DetailedSequenceClickListener(this, position));

			// Distance
			textView = (TextView) result.findViewById(R.id.distance);
			if (this.location != null && !App.prefs.getBoolean("hide_distance", false)) {
				Location loc = new Location(record.getExternalIdAlpha());
				loc.setLatitude(record.getLatitude());
				loc.setLongitude(record.getLongitude());
				float dist = location.distanceTo(loc); 
				// dist/162 == miles*10 dist in meters
				String mi = String.valueOf((int) (dist / 162f) / 10f);
				textView.setText(mi + "\nmi");
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.INVISIBLE);
			}

			// Work day
			textView = (TextView) result.findViewById(R.id.day);
			if (App.messageStore != null && App.messageStore.hasMultipleWorkDates()) {
				Date d = new Date();
				d.setTime(record.getWorkDate());
				textView.setText(dayFormat.format(d));
				textView.setVisibility(View.VISIBLE);
				Integer color = (Integer) dayColorByDate.get(String
						.valueOf(record.getWorkDate()));
				if (color != null) {
					textView.setBackgroundResource(color);
				}
			} else {
				textView.setVisibility(View.GONE);
			}

			// Site name
			textView = (TextView) result.findViewById(R.id.site_name);
			textView.setText(record.getSiteName());

			// Addres line 1
			textView = (TextView) result.findViewById(R.id.address_1);
			// The state follows the city only when both exist, e.g. "12 Main St, Springfield IL";
			// a state without a city is not shown.
			if (TextUtils.isEmpty(record.getCity())) {
				textView.setText(record.getAddressLine1());
			} else if (TextUtils.isEmpty(record.getState())) {
				textView.setText(record.getAddressLine1() + ", "
						+ record.getCity());
			} else {
				textView.setText(record.getAddressLine1() + ", "
						+ record.getCity() + " " + record.getState());
			}

			// Product / WorkFlow
			textView = (TextView) result.findViewById(R.id.workflow);
			textView.setText(record.getWorkFlow());

			// Quantity
			textView = (TextView) result.findViewById(R.id.quantity);
			if (workOrderItem != null && workOrderItem.getQuantity() > 0)
				textView.setText(String.valueOf(workOrderItem.getQuantity()));
			// Equipment
			textView = (TextView) result.findViewById(R.id.equipment);
			StringBuilder equip = new StringBuilder();

			if (workOrderItem != null && !TextUtils.isEmpty(workOrderItem.getContainerSize())) {
				equip.append(String.valueOf(workOrderItem.getContainerSize()));
			}

			if (workOrderItem != null && !TextUtils.isEmpty(workOrderItem.getUom()))
				equip.append(" " + workOrderItem.getUom());

			if (equip.length() > 0)
				equip.append(" ");

			textView.setText(equip.toString());

			// Material
			textView = (TextView) result.findViewById(R.id.material);
			textView.setText(record.getMaterial());

			// WorkOrder
			textView = (TextView) result.findViewById(R.id.workorder);
			if (ss != null) {
				boolean showWO = ss.getShowWorkOrderNumber();
				if (showWO) {
					textView.setText("WO#" + record.getWorkOrderId());
				}
			}

			// Location note
			textView = (TextView) result.findViewById(R.id.location_note);
			if (!TextUtils.isEmpty(record.getLocationNote())) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(record.getLocationNote());
			} else {
				textView.setVisibility(View.GONE);
			}

			// Work order note
			textView = (TextView) result.findViewById(R.id.work_order_note);
			textView.setText(record.getWorkOrderNote());

			// Zip
			textView = (TextView) result.findViewById(R.id.zipTextView);
			textView.setText(record.getZip());

			// Phone
			textView = (TextView) result.findViewById(R.id.phoneTextView);
			textView.setText(record.getPhone());

			// Mobile
			textView = (TextView) result.findViewById(R.id.mobileTextView);
			textView.setText(record.getMobile());

			// Pay on site
			textView = (TextView) result.findViewById(R.id.payMethod);
			if (record.isPayOnSite() && record.getCustomerSignaturePrintedName()!=null) {
				textView.setVisibility(View.VISIBLE);
				
				if(record.getPayMethodId() == 1)
				{
					textView.setText("Pay Onsite: Check / " +record.getCustomerSignaturePrintedName());
					
				}
				else if(record.getPayMethodId() == 2)
				{
					textView.setText("Pay Onsite: Cash / " +record.getCustomerSignaturePrintedName());
					
				}
				
				else if(record.getPayMethodId() == 3)
				{
					textView.setText("Pay Onsite: Debit Card / "+ record.getCustomerSignaturePrintedName());
				}
				
				
			} else {
				textView.setVisibility(View.GONE);
			}
			

			String payRecipient = record.getPayRecipient();

			if (selectedRecord != null
					&& selectedRecord.getRecordId().equals(
							record.getRecordId())) {
				result.setBackgroundResource(R.drawable.list_activated_holo);
				View v2 = result.findViewById(R.id.workorder_wrapper);
				v2.setBackgroundResource( android.R.color.holo_blue_bright);
			} else {
				switch ((int) record.getStatusId()) {
				case 0:
					result.setBackgroundResource(R.drawable.list_selector_holo_light);
					break;

				case 1:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_green);
					break;

				case 2:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_red);
					break;

				case 3:
					result.setBackgroundResource(R.drawable.list_selector_holo_light_purple);
					break;
				}
			}

			if (position > 0) {

				ServiceHistory prevRecord = this.getRecord(position - 1);

				if (record.getExternalIdAlpha().equals(
						prevRecord.getExternalIdAlpha())) {
					// Hide divider / day
					result.findViewById(R.id.sequence).setVisibility(
							View.INVISIBLE);
					result.findViewById(R.id.distance).setVisibility(View.GONE);
					result.findViewById(R.id.fakeDivider).setVisibility(
							View.GONE);
					result.findViewById(R.id.day).setVisibility(View.GONE);
					result.setMinimumHeight(0);

					if (layoutStyle == ListLayoutStyle.TWO_LINE) {
						textView = (TextView) result
								.findViewById(R.id.site_name);
						textView.setVisibility(View.INVISIBLE);

						textView = (TextView) result
								.findViewById(R.id.address_1);
						textView.setVisibility(View.INVISIBLE);

						textView = (TextView) result
								.findViewById(R.id.location_note);
						textView.setVisibility(View.INVISIBLE);
					} else {
						textView = (TextView) result
								.findViewById(R.id.site_name);
						textView.setVisibility(View.INVISIBLE);

						textView = (TextView) result
								.findViewById(R.id.address_1);
						textView.setVisibility(View.GONE);

						textView = (TextView) result
								.findViewById(R.id.location_note);
						textView.setVisibility(View.GONE);
					}
				}
			} else {
				// hide divider for first row
				result.findViewById(R.id.fakeDivider).setVisibility(View.GONE);
			}
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Declares ids stable; the ids themselves come from CursorAdapter's handling of the cursor's
	 * _id column.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Returns null because the overridden getView never calls it; rows are inflated in the three
	 * builder methods.
	 */
	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
		return null;
	}

	/**
	 * Applies to rows built afterwards; no redraw is triggered here.
	 */
	public void setLayoutStyle(ListLayoutStyle style) {
		this.layoutStyle = style;
	}

	/**
	 * Does not trigger a redraw by itself; passing null hides distances on rows built afterwards.
	 */
	public void setLocation(Location loc) {
		this.location = loc;
	}

	/**
	 * Scans the record_id column from the first row and returns the first matching position, or -1
	 * with no cursor, no rows or no match. recordId must be non-null once a row is read, and the
	 * cursor is left at the match or past the last row.
	 */
	public int findPositionByRecordId(String recordId) {
		int result = -1;

		Cursor cursor = this.getCursor();

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String id = cursor.getString(cursor
							.getColumnIndex("record_id"));
					if (recordId.equals(id)) {
						result = cursor.getPosition();
						break;
					}
				} while (cursor.moveToNext());
			}
		}

		return result;
	}

	/**
	 * Redraws all rows so the old highlight clears and the new one appears; null clears the
	 * selection.
	 */
	public void setSelectedRecord(ServiceHistory serviceHistory) {
		this.selectedRecord = serviceHistory;
		this.notifyDataSetChanged();
	}

	// Loads the largest container item of the given work order
	private ContainerItem loadWorkOrder(long workOrderId) {
		ContainerItem result = null;

		// LIMIT 1 is carried in the sort order string, asking for only the row with the highest
		// container_size. An item is built only when exactly one row returns; the cursor is closed
		// either way, and null means no item or no cursor.
		Cursor cursor = ResolverHolder.getResolver().query(
				CurrentInventories.contentUri, null, "workorder_id = ?",
				new String[] { String.valueOf(workOrderId) },
				"container_size DESC LIMIT 1");

		if (cursor != null) {

			if (cursor.moveToFirst() && cursor.getCount() == 1) {
				result = new ContainerItem();
				result.fromCursor(cursor);
			}
			cursor.close();
		}

		return result;
	}
}
