/*
 * Shows open stops that the user can multi-select and move, either to another route or to a new
 * work date. A long click switches the list to modal multiple choice, which opens the action mode.
 * The reassign action then opens a route picker in reassigning mode or a date picker in replanning
 * mode. The helper listeners and ReassignTask read and write this fragment's package-private
 * fields directly, so those fields are their shared state.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.printing.ChoiceClickListener;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReassignStopsFragment extends BaseDeliveryListFragment implements AbsListView.MultiChoiceModeListener, AdapterView.OnItemLongClickListener {
    /**
     * Routes listed by the route picker; set outside this class and dropped in onDestroyView.
     */
    public static ArrayList sharedItems;
    /**
     * Running reassignment or null; it blocks a second start and is cancelled when the view is
     * destroyed.
     */
    ReassignTask reassignTask;
    /**
     * Set only when an action item is clicked, so the dialogs' listeners and the task can finish
     * the mode after saving.
     */
    ActionMode actionMode;

    /**
     * Index of the route picked in the dialog; -1 means none, which keeps the OK button disabled.
     */
    int selectedRouteIndex;
    SessionState locationHelper;

    /**
     * Number of checked rows, used only for the action mode title.
     */
    private int checkedCount;

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // ignore repeated clicks within 500 ms
        long now = System.currentTimeMillis();
        // lastActionTime holds the end of the ignore window, not the time of the last click.
        if (now < lastActionTime)
            return false;
        lastActionTime = now + 500L;

        actionMode = mode;
        switch (item.getItemId()) {
            case R.id.menu_reassign:
                if (RouteSummariesFragment.reassigning)
                    showRoutePicker(sharedItems);
                else if (ServiceHistoryActivity.routeReplanning) {
                    // Expects at least one work date; the last entry, parsed as millis, becomes
                    // the picker's latest selectable day.
                    ArrayList<String> workDates = App.messageStore.getWorkDates();
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.clear();
                    maxDate.setTimeInMillis(Long.parseLong(workDates.get(workDates.size() - 1)));
                    Calendar minDate = Calendar.getInstance();
                    minDate.clear();
                    minDate.setTimeInMillis(App.messageStore.getWorkDateMillis());
                    Calendar calendar = Calendar.getInstance();
                    // The picker opens on the current work date, and this same calendar is handed
                    // to the listener to receive the chosen day.
                    calendar.setTimeInMillis(minDate.getTimeInMillis());
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(), new ReassignDateSetListener(this, calendar, minDate), year, month, day);
                    dialog.setCancelable(false);
                    // The picker allows the day before minDate, but the listener still rejects it.
                    // For example, with minDate at 10:00 on the 5th, picking the 4th gives 10:00
                    // on the 4th, which is earlier and so rejected.
                    dialog.getDatePicker().setMinDate(minDate.getTimeInMillis() - DateUtils.DAY_IN_MILLIS);
                    dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                    dialog.setTitle(R.string.dialog_select_new_date_title);
                    dialog.show();
                }
                break;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only in reassigning mode is the session loaded and multi-select wired to this fragment.
        if (RouteSummariesFragment.reassigning) {
            locationHelper = SessionState.loadSession(App.prefs);
            setMultiChoiceEnabled(true);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.reassign_stops_context_action_menu, menu);
        checkedCount = 0;
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String order;
        // Distance order is used only when a location is known and the sort preference is
        // non-zero. It adds the squared differences, with no square root, because only the order
        // counts. At latitude 10 and longitude 20, a row at 11, 20 scores 1 and a row at 10, 22
        // scores 4.
        if (location == null || App.prefs.getInt("sort", 0) == 0)
            order = "work_date, (sort_sequence * 1.0), site_name";
        else
            order = "(" + location.getLatitude() + " - latitude) * (" + location.getLatitude() + " - latitude)"
                    + " + (" + location.getLongitude() + " - longitude) * (" + location.getLongitude() + " - longitude)";
        // Only rows with status 0 or 3 load, and with no activity attached no loader is returned.
        return getActivity() != null ? new CursorLoader(getActivity(), ServiceHistoryTable.contentUri, null,
                "status_id = ? OR status_id = ?",
                new String[]{"0", "3"},
                order) : null;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The checks are cleared at once, and the switch back to single choice is posted so that
        // it runs after the layout request.
        listView.clearChoices();
        listView.requestLayout();
        listView.post(new ClearChoiceModeRunnable(this));
    }

    @Override
    public void onDestroyView() {
        // Cancelling sends the task to onCancelled, which clears reassignTask and dismisses its
        // progress dialog.
        if (reassignTask != null) reassignTask.cancel(true);
        sharedItems = null;
        super.onDestroyView();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (checked)
            checkedCount++;
        else
            checkedCount--;
        mode.setTitle(getResources().getQuantityString(R.plurals.select_items, checkedCount, checkedCount));
        mode.invalidate();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Checking a row while in modal multiple choice starts the action mode through the
        // multi-choice listener.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setItemChecked(position, true);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Builds one label per route from its formatted date, line of business, route id and stop
     * count. It then shows them in a non-cancelable single-choice dialog whose OK button starts
     * the reassignment.
     */
    private void showRoutePicker(ArrayList<RouteState> workdates) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", App.locale);
        SimpleDateFormat format2 = new SimpleDateFormat("LLL dd", App.locale);
        String firstWorkdate = null;
        selectedRouteIndex = -1;
        CharSequence[] items = new CharSequence[workdates.size()];
        int i = 0;
        StringBuilder sb;
        String string = getString(R.string.dialog_select_route_item_route);
        Resources res = getResources();
        for (RouteState rs : workdates) {
            String workdate = rs.getWorkDate();
            try {
                // A work date that fails to parse is shown as its raw string.
                Date rawDate = format.parse(workdate);
                workdate = format2.format(rawDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sb = new StringBuilder();
            if (!TextUtils.isEmpty(workdate))
                sb.append(workdate);
            if (!TextUtils.isEmpty(rs.getLineOfBusiness()))
                sb.append(" - ").append(rs.getLineOfBusiness());
            if (!TextUtils.isEmpty(rs.getRouteId()))
                sb.append(" - ").append(string).append(" ").append(rs.getRouteId());
            int stops = rs.getStops();
            // The stop count is added for every route, while the date, line of business and route
            // id are left out when empty.
            sb.append(" - ").append(stops).append(" ").append(res.getQuantityString(R.plurals.stops, stops, stops));
            items[i++] = sb.toString();
            firstWorkdate = TextUtils.isEmpty(firstWorkdate) ? rs.getWorkDate() : firstWorkdate;
        }
        ChoiceClickListener itemSelectionListener = new RoutePickerClickListener(this);
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setCancelable(false);
        b.setTitle(R.string.dialog_select_route_title);
        b.setSingleChoiceItems(items, selectedRouteIndex, itemSelectionListener);
        b.setPositiveButton(android.R.string.ok, new ReassignConfirmListener(this, workdates));
        b.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = b.create();
        // The OK button can only be fetched once the dialog is shown, so its enabling is done in
        // the show listener.
        dialog.setOnShowListener(new RoutePickerShowListener(this, dialog, itemSelectionListener));
        dialog.show();
    }

    public void setMultiChoiceEnabled(boolean enabled) {
        if (enabled) {
            listView.setOnItemLongClickListener(this);
            listView.setMultiChoiceModeListener(this);
        } else {
            listView.setOnItemLongClickListener(null);
            listView.setMultiChoiceModeListener(null);
            if (actionMode != null)
                actionMode.finish();
        }
    }
}
