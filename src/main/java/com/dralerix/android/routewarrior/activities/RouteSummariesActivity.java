package com.dralerix.android.routewarrior.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SearchView;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.AboutDialogFragment;
import com.dralerix.android.routewarrior.fragments.RouteSummariesFragment;

import java.util.Calendar;

/**
 * Main activity for the application which displays a list of routes for the selected date, sortable by column.
 */
public class RouteSummariesActivity extends Activity implements DatePickerDialog.OnDateSetListener, View.OnClickListener,
		SearchView.OnQueryTextListener {

	private TextView workdateView;
	private TextView routeIdView;
	private TextView truckIdView;
	private TextView driverNameView;
	private TextView startTimeView;
	private TextView itemCountView;
	private TextView remainingItemCountView;
	private TextView percentCompleteView;

	private RouteSummariesFragment routeListFragment;

	private long selectedDate = System.currentTimeMillis();
	private int sortColumnId = R.id.route_id;
	private boolean sortDescending;
	private boolean isPastDate;

	/**
	 * Deselects the column indicators in the route list fragment header
	 */
	private void clearSortIndicators() {
		workdateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		routeIdView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		truckIdView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		driverNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		startTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		itemCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		remainingItemCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		percentCompleteView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * Loads an alert dialog to ask the user to confirm exit from the application
	 */
	@Override
	public void onBackPressed() {
		// Don't allow back, show exit confirmation instead
		confirmExit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.workdate) {
			sortBy(id, workdateView);
		} else if (id == R.id.route_id) {
			sortBy(id, routeIdView);
		} else if (id == R.id.route_truck_id) {
			sortBy(id, truckIdView);
		} else if (id == R.id.route_driver_name) {
			sortBy(id, driverNameView);
		} else if (id == R.id.route_start_time) {
			sortBy(id, startTimeView);
		} else if (id == R.id.route_item_count) {
			sortBy(id, itemCountView);
		} else if (id == R.id.route_remaining_item_count) {
			sortBy(id, remainingItemCountView);
		} else if (id == R.id.route_percent_complete) {
			sortBy(id, percentCompleteView);
		}
	}

	/**
	 * Initializes and binds the controls in the activity
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_summaries);

		workdateView = (TextView) findViewById(R.id.workdate);
		workdateView.setOnClickListener(this);
		workdateView.setBackgroundResource(R.drawable.list_selector_holo_light);

		routeIdView = (TextView) findViewById(R.id.route_id);
		routeIdView.setOnClickListener(this);
		routeIdView.setBackgroundResource(R.drawable.list_selector_holo_light);
		routeIdView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.arrow_up_float);

		truckIdView = (TextView) findViewById(R.id.route_truck_id);
		truckIdView.setOnClickListener(this);
		truckIdView.setBackgroundResource(R.drawable.list_selector_holo_light);

		driverNameView = (TextView) findViewById(R.id.route_driver_name);
		driverNameView.setOnClickListener(this);
		driverNameView.setBackgroundResource(R.drawable.list_selector_holo_light);

		startTimeView = (TextView) findViewById(R.id.route_start_time);
		startTimeView.setOnClickListener(this);
		startTimeView.setBackgroundResource(R.drawable.list_selector_holo_light);

		itemCountView = (TextView) findViewById(R.id.route_item_count);
		itemCountView.setOnClickListener(this);
		itemCountView.setBackgroundResource(R.drawable.list_selector_holo_light);

		remainingItemCountView = (TextView) findViewById(R.id.route_remaining_item_count);
		remainingItemCountView.setOnClickListener(this);
		remainingItemCountView.setBackgroundResource(R.drawable.list_selector_holo_light);

		percentCompleteView = (TextView) findViewById(R.id.route_percent_complete);
		percentCompleteView.setOnClickListener(this);
		percentCompleteView.setBackgroundResource(R.drawable.list_selector_holo_light);

		routeListFragment = (RouteSummariesFragment) getFragmentManager().findFragmentById(R.id.route_list);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.route_summaries_activity_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.messageStore = null;
	}

	/**
	 * Updates the selected date and makes the route summary fragment reload its list of routes.
	 * 
	 * @param datePicker
	 *            Date being modified
	 * @param year
	 *            Selected year
	 * @param month
	 *            Selected month
	 * @param day
	 *            Selected day
	 */
	@Override
	public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		selectedDate = calendar.getTimeInMillis();

		// Pass the new date to the route list
		routeListFragment.setSelectedDate(selectedDate);

		// Force the route summary fragment to reload the item list
		routeListFragment.setListShown(false);
		routeListFragment.getLoaderManager().restartLoader(0, null, routeListFragment);

		final Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		isPastDate = (selectedDate < today.getTimeInMillis());

		// Refresh the menu items
		invalidateOptionsMenu();
	}

	/**
	 * Dispatches the selected menu command to the activity method that handles the command
	 * 
	 * @param menuItem
	 *            Selected menu option
	 * @return Whether menu item processing succeeded
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		boolean handled = true;
		final int itemId = menuItem.getItemId();

		if (itemId == R.id.menu_logout) {
			confirmLogout();
		} else if (itemId == R.id.menu_about) {
			new AboutDialogFragment().show(getFragmentManager(), null);
		} else if (itemId == R.id.menu_date) {
			showDatePicker();
		} else if (itemId == R.id.menu_map) {
			// Clear out the existing one
			getContentResolver().delete(ServiceHistoryTable.contentUri, null, null);
			// Move to service history activity
			Intent iStopHistory = new Intent(this, ServiceHistoryActivity.class);
			iStopHistory.putExtra("hidetabs", true);
			startActivity(iStopHistory);
		} else {
			handled = super.onOptionsItemSelected(menuItem);
		}
		return handled;
	}

	/**
	 * Hides the map menu item if the selected date is in the past
	 * 
	 * @param menu
	 *            Options menu in use
	 * @return Success of the action
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem menuItem = menu.findItem(R.id.menu_map);
		menuItem.setVisible(!isPastDate);

		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Force the route summary fragment to reload the item list
		if (RouteSummariesFragment.reassigning) {
			RouteSummariesFragment.reassigning = false;
			routeListFragment.getLoaderManager().restartLoader(0, null, routeListFragment);
		}
	}

	/**
	 * Sorts the route list by the column selected by the user, toggling the direction if the column is already sorted
	 * 
	 * @param columnId
	 *            Id of the column header to sort by
	 * @param view
	 *            Column header that shows the sort direction
	 */
	private void sortBy(final int columnId, final TextView view) {
		if (sortColumnId == columnId)
			sortDescending = !sortDescending;
		else
			sortDescending = false;

		// Reload the data
		routeListFragment.setSort(columnId, sortDescending);
		sortColumnId = columnId;

		// Update the drawable for the sort
		clearSortIndicators();
		if (sortDescending) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.arrow_down_float);
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.arrow_up_float);
		}
	}

	/**
	 * Alert prompt asking the driver user to confirm exiting the application
	 */
	private void confirmExit() {
		final String appName = getString(R.string.app_name);
		final String messageFormat = getString(R.string.dialog_confirm_exit_msg);
		final String message = String.format(messageFormat, appName);

		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setTitle(R.string.dialog_confirm_exit_title);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.text_exit, new FinishActivityListener(this));
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.show();
	}

	/**
	 * Alert prompt asking the driver user to confirm their logout
	 */
	private void confirmLogout() {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setTitle(R.string.dialog_confirm_logout_title);
		dialog.setMessage(R.string.dialog_confirm_logout_msg);
		dialog.setPositiveButton(R.string.text_logout, new LogoutListener(this));
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.show();
	}

	/**
	 * Opens the alert dialog containing a date picker control
	 */
	private void showDatePicker() {
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(selectedDate);
		final int yearChoice = c.get(Calendar.YEAR);
		final int monthChoice = c.get(Calendar.MONTH);
		final int dayChoice = c.get(Calendar.DAY_OF_MONTH);

		final DatePickerDialog dialog = new DatePickerDialog(this, this, yearChoice, monthChoice, dayChoice);
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
		dialog.show();
	}
}
