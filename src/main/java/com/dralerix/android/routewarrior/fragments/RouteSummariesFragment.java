/*
 * Lists route summaries for a selected day, loaded by a RouteDateLoader, and lets the user filter
 * them by line of business through the action bar's navigation list and sort them by a chosen
 * column. The instance is retained, so the adapter, the filter and a five-minute refresh Timer
 * survive recreation; onDestroy cancels the timer and any running RouteSummaryTask. Loaded results
 * pass through showRoutes, which rebuilds the category list, and then applyFilter, which filters
 * and sorts the rows and hands them to the adapter while keeping the scroll position. Checking
 * rows opens a contextual action bar whose map and reassign items pass the checked routes to a
 * RouteSummaryTask.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.ActionBar;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.adapters.RouteSummaryAdapter;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.loader.RouteDateLoader;
import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;

import org.apache.commons.lang3.text.WordUtils;

public class RouteSummariesFragment extends ListFragment implements ActionBar.OnNavigationListener,
        LoaderManager.LoaderCallbacks, AbsListView.MultiChoiceModeListener {

    private RouteSummaryAdapter adapter;
    /**
     * Navigation entries: "All", then the distinct non-empty categories in sorted order, then
     * "Empty" when some route has none; onNavigationItemSelected indexes into it.
     */
    private ArrayList routeDates;
    private ArrayList filteredRoutes;
    /**
     * The full result of the last load; filteredRoutes is the subset that matches selectedFilter.
     */
    private ArrayList routes;
    RouteSummaryTask reassignTask;
    private Timer refreshTimer;
    private String selectedFilter;
    /**
     * A view id naming the column to sort by; sortRoutes maps it to a comparator.
     */
    private int sortColumn = R.id.route_id;
    protected long lastActionTime;
    /**
     * Static, so it is shared by every instance; it is set true only when the reassign item is
     * chosen, and cleared on the next action click, on activity creation and in onDestroy.
     */
    public static boolean reassigning;
    /**
     * Saved by applyFilter so that a refresh keeps the first visible row and its pixel offset.
     */
    private int scrollPosition;
    private int scrollOffset;
    private int checkedCount;

    boolean sortDescending;
    protected ListView listView;
    /**
     * Defaults to now; both the loader and the action bar title are built from it.
     */
    long selectedDate = System.currentTimeMillis();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reassigning = false;
        // The instance is retained, so on recreation the adapter already exists and the loader and
        // timer are not started twice. The list view is new each time and takes the listener.
        listView = getListView();
        listView.setMultiChoiceModeListener(this);
        if (adapter == null) {
            adapter = new RouteSummaryAdapter(getActivity());
            setListAdapter(adapter);
            selectedFilter = getString(R.string.text_all);
            // The loader starts only when the network check passes; otherwise a dialog is shown,
            // while the refresh timer below still starts.
            if (App.updateNetworkState(getActivity())) {
                setListShown(false);
                getLoaderManager().initLoader(0, null, this);
            } else {
                App.showNoNetworkDialog(getActivity());
            }
            startRefreshTimer();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    private void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        // The first run comes after 5 * 60 * 1000 = 300000 ms and then every 300000 ms; cancelling
        // any earlier timer first keeps a single schedule running.
        refreshTimer.schedule(new RouteRefreshTask(this), 5 * 60 * 1000, 5 * 60 * 1000);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;
        long now = System.currentTimeMillis();
        // Same 500 ms double-click gate: a click before lastActionTime is ignored and returns
        // false.
        if (now >= lastActionTime) {
            lastActionTime = now + 500;
            int type = item.getItemId();
            // check to see if we're doing a reassign
            reassigning = false;
            if (App.updateNetworkState(getActivity())) {
                if (type == R.id.menu_reassign) {
                    reassigning = true;
                }
                // A further map or reassign request is ignored while reassignTask is still set.
                if ((type == R.id.menu_map || type == R.id.menu_reassign)
                        && reassignTask == null) {
                    // an array to hold the selected routes
                    ArrayList selectedRoutes = new ArrayList();
                    // clear the table
                    getActivity().getContentResolver()
                            .delete(ServiceHistoryTable.contentUri, null, null);
                    // get the checked selections
                    SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
                    // The array can hold false values for positions that were unchecked, so only
                    // true values are taken, keyed by list position.
                    int size = checkedItems.size();
                    for (int i = 0; i < size; i++) {
                        if (checkedItems.valueAt(i)) {
                            selectedRoutes.add(listView.getItemAtPosition(checkedItems.keyAt(i)));
                        }
                    }
                    if (type == R.id.menu_reassign) {
                        // build the list of routes for selection by the reassign option
                        ArrayList potentialRoutes = new ArrayList();
                        // Reassign is only visible with exactly one checked row (see
                        // onPrepareActionMode), so the first selection is that route.
                        WorkorderItem route = (WorkorderItem) selectedRoutes.get(0);
                        // Concatenating with "" turns a null category into "null", so routes that
                        // have no category match each other in this comparison.
                        String category = "" + route.getLineOfBusiness();
                        String reference = route.getRouteId();
                        // prepare an array of routes that could receive the selected route's stops
                        for (WorkorderItem receivingRoute : (ArrayList<WorkorderItem>) routes) {
                            // category must match, reference must differ from the selected route's
                            // and quantity must be above 0
                            if (("" + receivingRoute.getLineOfBusiness()).equals(category)
                                    && !receivingRoute.getRouteId().equals(reference)
                                    && receivingRoute.getQuantity() > 0) {
                                potentialRoutes.add(receivingRoute);
                            }
                        }
                        // Candidates are drawn from all loaded routes, not just the filtered ones,
                        // and are handed over through this static field.
                        ReassignStopsFragment.sharedItems = potentialRoutes;
                    }
                    // With nothing checked no task starts, although the service history table has
                    // already been emptied above.
                    if (selectedRoutes.size() > 0) {
                        reassignTask = new RouteSummaryTask(this, selectedRoutes);
                        reassignTask.execute();
                    }
                }
                // The action mode ends whenever the network is up, even if no task started;
                // without a network it stays open behind the dialog.
                mode.finish();
            } else {
                App.showNoNetworkDialog(getActivity());
            }
            // Any click past the gate counts as handled, including item ids that match neither
            // branch.
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.route_summary_context_action_menu, menu);
        // Each new action mode counts from zero; onItemCheckedStateChanged then counts the row
        // that opened it.
        checkedCount = 0;
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // update the action bar title to show the selected date and day
        Date date = new Date();
        date.setTime(selectedDate);
        // The pattern gives the full day name, the month abbreviation, a two-digit day and the
        // year; capitalizeFully then uppercases each word's first letter and lowercases the rest.
        SimpleDateFormat df = new SimpleDateFormat("EEEE LLL dd, yyyy", App.locale);
        StringBuilder title = new StringBuilder();
        title.append(getString(R.string.title_route_summary)).append(" - ");
        title.append(WordUtils.capitalizeFully(df.format(date)));
        ActionBar ab = getActivity().getActionBar();
        ab.setTitle(title.toString());
        // List navigation shows the category spinner that showRoutes fills.
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        RouteDateLoader loader = new RouteDateLoader(getActivity());
        loader.setTimestamp(selectedDate);
        return loader;
    }

    @Override
    public void onDestroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (reassignTask != null) {
            // Passing true lets the task's thread be interrupted.
            reassignTask.cancel(true);
        }
        // reset the state flag
        reassigning = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // deselect checked items
        listView.clearChoices();
        listView.requestLayout();
        // Posted so the reset runs after this callback returns, not during the teardown.
        listView.post(new ChoiceModeResetRunnable(this));
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (checked) {
            checkedCount++;
        } else {
            checkedCount--;
        }
        mode.setTitle(getResources().getQuantityString(R.plurals.select_routes, checkedCount, checkedCount));
        // invalidate re-runs onPrepareActionMode, so reassign visibility follows the new count.
        mode.invalidate();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // set the ListView into CHOICE_MODE_MULTIPLE_MODAL mode
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // Checking a row in modal mode opens the action mode.
        listView.setItemChecked(position, true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.setRoutes(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showRoutes(loader, (ArrayList) data);
    }

    public void showRoutes(Loader loader, ArrayList results) {
        routeDates = new ArrayList();
        // With null or empty results, routeDates stays empty and the navigation list is not
        // replaced; routes is emptied, so the list shows its empty text instead of the spinner.
        if (results != null && results.size() > 0) {
        boolean nullFound = false;
        for (WorkorderItem routeItem : (ArrayList<WorkorderItem>) results) {
            String routeCategory = routeItem.getLineOfBusiness();
            // nullFound records whether any route has a null or empty category; if one does, the
            // "Empty" entry is added at the end.
            if (!nullFound && TextUtils.isEmpty(routeCategory)) {
                nullFound = true;
            }
            if (!routeDates.contains(routeCategory)
                    && !TextUtils.isEmpty(routeCategory)) {
                routeDates.add(routeCategory);
            }
        }
        // Example: categories B, A, blank, A give All, A, B, Empty; "All" is inserted after
        // sorting so that it always stays first.
        Collections.sort(routeDates);
        routeDates.add(0, getString(R.string.text_all));
        if (nullFound) {
            routeDates.add(getString(R.string.text_empty));
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                R.layout.simple_spinner_item_2, android.R.id.text1, routeDates);
        adapter.setDropDownViewResource(R.layout.simple_actionbar_spinner_dropdown_item);
        getActivity().getActionBar().setListNavigationCallbacks(adapter, this);
        routes = (ArrayList) results;
        applyFilter();
    } else {
        routes = new ArrayList();
        applyFilter();
    }
}

@Override
public boolean onNavigationItemSelected(int itemPosition, long itemId) {
    // The position indexes routeDates, which is the same list that backs the spinner adapter built
    // in showRoutes.
    selectedFilter = (String) routeDates.get(itemPosition);
    applyFilter();
    return true;
}

private void applyFilter() {
    filteredRoutes = new ArrayList();
    String sAll = getString(R.string.text_all);
    String sEmpty = getString(R.string.text_empty);
    for (WorkorderItem route : (ArrayList<WorkorderItem>) routes) {
        String routeCategory = route.getLineOfBusiness();
        // "All" matches every route, and a category name matches case-insensitively. "Empty"
        // matches routes whose category is null or empty, since equalsIgnoreCase returns false for
        // a null argument.
        if (selectedFilter.equalsIgnoreCase(sAll)
                || selectedFilter.equalsIgnoreCase(routeCategory)
                || (selectedFilter.equals(sEmpty) && TextUtils.isEmpty(routeCategory))) {
            filteredRoutes.add(route);
        }
    }
    sortRoutes(filteredRoutes);
    // get the list's current scroll position for restoration
    scrollPosition = listView.getFirstVisiblePosition();
    // save current scroll offset
    View itemView = listView.getChildAt(0);
    // With no child views yet, the previous scrollOffset is kept.
    if (itemView != null) {
        scrollOffset = itemView.getTop();
    }
    // swap routes with no scroll decay
    adapter.setRoutes(filteredRoutes);
    setListShown(true);
    if (filteredRoutes.size() == 0) {
        setEmptyText(getString(R.string.text_no_records));
    } else {
        // Restores the saved row and pixel offset; for an empty list this is skipped and the empty
        // text is shown instead.
        listView.setSelectionFromTop(scrollPosition, scrollOffset);
    }
}

@Override
public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    if (checkedCount == 1) {
        // enable reassignment of stops if only 1 item is checked and its
        // quantity is more than 0
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        // indexOfValue gives the sparse array index of the first true entry, and keyAt turns that
        // index into the list position of the single checked row.
        int size = checkedItems.indexOfValue(true);
        int position = checkedItems.keyAt(size);
        WorkorderItem route = (WorkorderItem) listView.getItemAtPosition(position);
        MenuItem reassign = menu.findItem(R.id.menu_reassign);
        // Reassign shows only for a route with a positive quantity, the same rule used when
        // choosing receiving routes.
        reassign.setVisible(route.getQuantity() > 0);
    } else {
        menu.findItem(R.id.menu_reassign).setVisible(false);
    }
    return true;
}

/**
 * Sets the sort order
 */
public void setSort(int column, boolean descending) {
    this.sortColumn = column;
    sortDescending = descending;
    // Sorts the adapter's current list in place and then notifies the adapter, so the new order
    // shows without reloading.
    sortRoutes(adapter.getRoutes());
    adapter.notifyDataSetChanged();
}

private void sortRoutes(ArrayList routes) {
    // Lists of 0 or 1 routes are left as they are, and a column id that matches no case also
    // leaves the order unchanged.
    if (routes.size() > 1) {
        switch (sortColumn) {
            case R.id.route_id:
                Collections.sort(routes, new NameComparator(this));
                break;
            case R.id.route_percent_complete:
                Collections.sort(routes, new DistanceComparator(this));
                break;
            case R.id.route_item_count:
                Collections.sort(routes, new WeightComparator(this));
                break;
            case R.id.route_remaining_item_count:
                Collections.sort(routes, new AmountComparator(this));
                break;
            case R.id.route_start_time:
                Collections.sort(routes, new DescriptionComparator(this));
                break;
            case R.id.route_driver_name:
                Collections.sort(routes, new CategoryComparator(this));
                break;
            case R.id.route_truck_id:
                Collections.sort(routes, new ReferenceComparator(this));
                break;
            case R.id.workdate:
                Collections.sort(routes, new TimeComparator(this));
                break;
        }
    }
}

public void setSelectedDate(long dateInMillis) {
    selectedDate = dateInMillis;
    // refresh the list only if date is today or later
    Calendar cal = Calendar.getInstance();
    // Clearing the hour, minute, second and millisecond gives the start of today in the default
    // time zone.
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    long today = cal.getTimeInMillis();
    // A date before today stops refreshing, and today or later restarts the five-minute timer; any
    // time yesterday falls below today's midnight value and cancels it.
    if (dateInMillis < today) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    } else {
        startRefreshTimer();
    }
}
}
