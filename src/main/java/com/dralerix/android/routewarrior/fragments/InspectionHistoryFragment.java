/*
 * Shows the inspections of one type, taken from the inherited step, that fall within a start and
 * end day, newest first, using a CursorLoader over the local inspections table. The date buttons
 * open date pickers whose shared onDateSet stores the chosen day in the static startDate and
 * endDate fields, which InspectionSyncTask also reads. Apply and reset either start an
 * InspectionSyncTask when the network is up, which refetches from the server and then restarts
 * loader 0, or just restart loader 0 over local rows. Tapping a row reloads that inspection and
 * opens it in a report dialog.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.DatePickerDialog;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.adapters.InspectionHistoryAdapter;
import com.dralerix.android.routewarrior.model.TruckInspection;
import com.dralerix.android.routewarrior.content.TruckInspectionsTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.TruckInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InspectionHistoryFragment extends BaseStepFragment implements
        DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener {

    /**
     * Formats with an abbreviated month name, the day and a four-digit year in the device locale.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("LLL d, yyyy", Locale.getDefault());

    private Button startDateButton;
    private Button endDateButton;
    private ListView listView;
    private InspectionHistoryAdapter adapter;
    private Button applyButton;

    /**
     * These are static, so InspectionSyncTask reads them directly and they outlive this fragment
     * instance; they hold epoch milliseconds.
     */
    static long startDate;
    static long endDate;

    /**
     * Tells the single onDateSet callback which of the two pickers it is answering.
     */
    private boolean selectingEnd;

    /**
     * Non-null while a sync is running; the task sets it back to null when it finishes, so the
     * null checks below stop a second concurrent sync.
     */
    InspectionSyncTask historyTask;

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.start_date:
            selectingEnd = false;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // The start picker opens with its day set to seven less than today's day of the month.
            int day = calendar.get(Calendar.DAY_OF_MONTH) - 7;
            DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this, year, month, day);
            datePicker.getDatePicker().setCalendarViewShown(false);
            // The earliest selectable date is 60 days before now.
            datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis() - 60L * 86400000L);
            datePicker.setTitle("Select Start Date");
            datePicker.show();
            break;

        case R.id.end_date:
            selectingEnd = true;
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            datePicker = new DatePickerDialog(getActivity(), this, year, month, day);
            datePicker.getDatePicker().setCalendarViewShown(false);
            // Adding 86,399,000 ms (23 h 59 min 59 s) lets the picker's maximum reach just under
            // one day past now.
            datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis() + 86399000l);
            datePicker.setTitle("Select End Date");
            datePicker.show();
            break;

        case R.id.apply:
            if(App.updateNetworkState(getActivity())) {
                if(historyTask==null) {
                    historyTask = new InspectionSyncTask(this);
                    historyTask.execute();
                }
            } else {
                Toast.makeText(getActivity(), "No network, local search only", Toast.LENGTH_LONG).show();
                // Without a network only the local table is queried again with the current range.
                getLoaderManager().restartLoader(0, null, this);
            }
            // Apply stays disabled until onDateSet re-enables it after a new date is picked.
            applyButton.setEnabled(false);
            break;

        case R.id.reset:
            resetDates();
            if(App.updateNetworkState(getActivity())) {
                if(historyTask==null) {
                    historyTask = new InspectionSyncTask(this);
                    historyTask.execute();
                }
            } else {
                Toast.makeText(getActivity(), "No network, local search only", Toast.LENGTH_LONG).show();
                getLoaderManager().restartLoader(0, null, this);
            }
            applyButton.setEnabled(false);
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inspection_history, container, false);
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the stored value is local midnight of the picked day
        // rather than the current time of day.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        if(selectingEnd) {
            endDateButton.setText(dateFormat.format(calendar.getTime()));
            endDate = calendar.getTimeInMillis();
        } else {
            startDateButton.setText(dateFormat.format(calendar.getTime()));
            startDate = calendar.getTimeInMillis();
        }
        TruckInfo truckInfo = TruckInfo.loadTruck(App.prefs);
        // Apply is enabled only when a saved truck with a non-empty ID exists, because the sync
        // fetches history by that truck ID.
        applyButton.setEnabled(truckInfo!=null&&!TextUtils.isEmpty(truckInfo.getTruckId()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TruckInspection truckInspection = adapter.inspectionAt(position);
        // The row is refreshed through reload() before it is passed to the report dialog.
        truckInspection.reload();
        InspectionReportDialogFragment inspectionReport = new InspectionReportDialogFragment();
        inspectionReport.inspection = truckInspection;
        inspectionReport.show(getFragmentManager(), null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
        // The end bound adds 86,399,000 ms, so a midnight end date covers its whole day up to
        // 23:59:59; e.g. picking a day stores its midnight, and rows dated up to one second before
        // the next midnight still match.
        return new CursorLoader(getActivity(),
                TruckInspectionsTable.contentUri, null,
                "inspection_type = ? AND date >= ? AND date <= ?",
                new String[] {String.valueOf(step),String.valueOf(startDate), String.valueOf(endDate + 86399000l)},
                "date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        swapCursor(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader's data is no longer valid.
        adapter.changeCursor(null);
    }

    @Override
    public void onViewCreated(View v, Bundle arguments) {
        startDateButton = (Button)v.findViewById(R.id.start_date);
        startDateButton.setOnClickListener(this);
        endDateButton = (Button)v.findViewById(R.id.end_date);
        endDateButton.setOnClickListener(this);
        applyButton = (Button)v.findViewById(R.id.apply);
        applyButton.setOnClickListener(this);
        applyButton.setEnabled(false);
        Button resetButton = (Button)v.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        // The adapter starts with no cursor; loader 0 supplies it through onLoadFinished.
        adapter = new InspectionHistoryAdapter(getActivity(), null, -1);
        listView = (ListView)v.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Dates are reset before initLoader, so the first query uses the default seven-day range
        // and the buttons show it.
        resetDates();
        getLoaderManager().initLoader(0, null, this);
    }

    public void resetDates() {
        endDate = System.currentTimeMillis();
        // 604,800,000 ms is seven days (7 × 86,400,000), so the default range is the last week up
        // to now.
        startDate = endDate - 604800000l;
        // The long is boxed and formatted as epoch milliseconds.
        startDateButton.setText(dateFormat.format(startDate));
        endDateButton.setText(dateFormat.format(endDate));
    }

    public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
        adapter.changeCursor(cursor);
    }
}
