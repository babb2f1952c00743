/*
 * Shows a truck's inspection pages as tabs in a ViewPager, together with the current truck and
 * trailer. onCreate loads session, truck and trailer from preferences and stamps their ids onto
 * inspection drafts 0 and 1. It then starts InspectionHistoryTask, or without network fills
 * today's status at once. The trailer picker updates both drafts and the step buttons.
 * setNavButtonsEnabled, setTrailerVisible and refreshPostTripFragments reach into tab fragments by
 * index, so those pages must already be created.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.adapters.RouteTabsAdapter;
import com.dralerix.android.routewarrior.content.TrucksTable;
import com.dralerix.android.routewarrior.model.InspectionDraft;
import com.dralerix.android.routewarrior.model.TruckInspection;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.BaseStepFragment;
import com.dralerix.android.routewarrior.fragments.InspectionHistoryFragment;
import com.dralerix.android.routewarrior.fragments.TrailerSelectDialog;
import com.dralerix.android.routewarrior.fragments.TrailerSelectListener;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.TrailerInfo;
import com.dralerix.android.routewarrior.storage.TruckInfo;

public class InspectionActivity extends UnauthorizedActionActivity
        implements View.OnClickListener, TrailerSelectListener {
	/**
	 * Closed and cleared by dismissProgress, which onDestroy calls.
	 */
	ProgressDialog progressDialog;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private RouteTabsAdapter pagerAdapter;

	TruckInfo truck;
	TrailerInfo trailer;
	public SessionState settings;

	Button truckIdButton;
    Button trailerNumberButton;
    private Button exitButton;

	private TextView preTripStatusText;
	private TextView preTripMileageText;
	private TextView postTripStatusText;
	private TextView postTripMileageText;

    /**
     * Started at most once in onCreate and cancelled and cleared in onDestroy.
     */
    InspectionHistoryTask historyTask;

    /**
     * Cursor position of the current truck in the truck dialog's list, or -1 if it isn't found.
     */
    int selectedTruck = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new RouteTabsAdapter(getFragmentManager(),
                getResources().getStringArray(R.array.inspection_tab_titles));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps every page alive, so the fragments and views that the index-based loops reach
        // through fragmentAt stay created.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);

        tabStrip.setViewPager(viewPager);

        settings = SessionState.loadSession(App.prefs);
        truck = TruckInfo.loadTruck(App.prefs);
        trailer = TrailerInfo.loadTrailer(App.prefs);

        truckIdButton = (Button) findViewById(R.id.truckId);
        trailerNumberButton = (Button) findViewById(R.id.trailer_number);
        exitButton = (Button) findViewById(R.id.exit);

        preTripStatusText = (TextView) findViewById(R.id.pretrip_status);
        preTripMileageText = (TextView) findViewById(R.id.pretrip_mileage);
        postTripStatusText = (TextView) findViewById(R.id.posttrip_status);
        postTripMileageText = (TextView) findViewById(R.id.posttrip_mileage);

        // Without a stored truck, no truck id is shown, no draft gets a truck id, and no history
        // is fetched.
        if (truck != null) {
            truckIdButton.setText(truck.getTruckId());

            // The trailer button is usable only for trucks that take a trailer; a stored trailer
            // below enables it regardless.
            trailerNumberButton.setEnabled(truck.getTrailerEnabled());

            // 0 = pre-trip draft, 1 = post-trip draft
            InspectionDraft.findOrCreate(0).setTruckId(truck.getTruckId());
            InspectionDraft.findOrCreate(1).setTruckId(truck.getTruckId());

            // History is fetched in the background when the network is up; otherwise a toast is
            // shown and the status is filled at once from TruckInspection.findLatest.
            if (historyTask == null && App.updateNetworkState(this)) {
                historyTask = new InspectionHistoryTask(this);
                historyTask.execute();
            } else {
                Toast.makeText(this, "No network, can't get inspection history", Toast.LENGTH_LONG).show();
                updateTodayStatus();
            }
        }
        if (trailer != null) {
            trailerNumberButton.setText(trailer.getTrailerNumber());
            trailerNumberButton.setEnabled(true);

            InspectionDraft.findOrCreate(0).setTrailerId(trailer.getTrailerId());
            InspectionDraft.findOrCreate(1).setTrailerId(trailer.getTrailerId());
        }
    }

	@Override
    public void onClick(View view) {
	    switch(view.getId()) {
	    case R.id.truckId :
	    	showTruckDialog();
	    	break;
	    case R.id.exit :
			finish();
	        break;
	    case R.id.trailer_number:
	    	TrailerSelectDialog dialog = new TrailerSelectDialog();
	    	dialog.show(getFragmentManager(), null);
	        break;
	    }
    }

	@Override
    public void onDestroy() {
	    if (historyTask != null) {
		    historyTask.cancel(true);
		    historyTask = null;
	    }
	    dismissProgress();
	    super.onDestroy();
    }

	@Override
    public void onResume() {
	    super.onResume();
	    tabStrip.requestLayout();
    }

	@Override
    public void onBackPressed() {
        TruckInfo.loadTruck(App.prefs);
        super.onBackPressed();
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
        switch (item.getItemId()) {
        case android.R.id.home:
			onBackPressed();
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

	@Override
    public void onTrailerSelected(TrailerInfo info) {
        trailer = info;
        trailerNumberButton.setText(info.getTrailerNumber());

        InspectionDraft.findOrCreate(0).setTrailerId(trailer.getTrailerId());
        InspectionDraft.findOrCreate(1).setTrailerId(trailer.getTrailerId());

        setTrailerVisible(true);
        // Step buttons are enabled only with a truck, and then only if it takes no trailer or a
        // trailer is chosen.
        setNavButtonsEnabled(truck != null && (!truck.getTrailerEnabled() || trailer != null));
    }

    /**
     * Covers tabs 0 and 1, each of which needs a created view with next and start buttons.
     */
    void setNavButtonsEnabled(boolean enabled) {
        for (int i = 0; i < 2; i++) {
            final BaseStepFragment fragment = pagerAdapter.fragmentAt(i);
            fragment.getView().findViewById(R.id.next).setEnabled(enabled);
            fragment.getView().findViewById(R.id.start).setEnabled(enabled);
        }
    }

    /**
     * Showing the trailer frame narrows the inspection points grid from four columns to two on
     * tabs 0 and 1.
     */
    final void setTrailerVisible(boolean visible) {
        for (int i = 0; i < 2; i++) {
            final BaseStepFragment fragment = pagerAdapter.fragmentAt(i);
            final View layout = fragment.getView();
            final View trailerFrame = layout.findViewById(R.id.trailer_frame);
            final GridView pointsGrid = (GridView) layout.findViewById(R.id.truck_points);
            if (visible) {
                trailerFrame.setVisibility(View.VISIBLE);
                pointsGrid.setNumColumns(2);
            } else {
                trailerFrame.setVisibility(View.GONE);
                pointsGrid.setNumColumns(4);
            }
        }
    }

    /**
     * Tabs 2 and 3 must be InspectionHistoryFragment instances; each has its dates reset.
     */
    final void refreshPostTripFragments() {
        for (int i = 2; i < 4; i++) {
            final InspectionHistoryFragment fragment = (InspectionHistoryFragment) pagerAdapter.fragmentAt(i);
            fragment.resetDates();
        }
    }

    /**
     * Needs a non-null truck. Type 0 is read as pre-trip and 1 as post-trip, like the draft
     * numbering, and a completed pre-trip also moves the pager to tab 1.
     */
    public void updateTodayStatus() {
        TruckInspection latest = TruckInspection.findLatest(truck.getTruckId(), 0);
        if (latest == null) {
            preTripStatusText.setText("Completed today? No");
            preTripMileageText.setText("Odometer: N/A");
        } else {
            preTripStatusText.setText("Completed today? Yes");
            preTripMileageText.setText("Odometer: " + latest.getMileage());
            viewPager.setCurrentItem(1, true); // advance to post trip if pre-trip was completed
        }
        latest = TruckInspection.findLatest(truck.getTruckId(), 1);
        if (latest == null) {
            postTripStatusText.setText("Completed today? No");
            postTripMileageText.setText("Odometer: N/A");
        } else {
            postTripStatusText.setText("Completed today? Yes");
            postTripMileageText.setText("Odometer: " + latest.getMileage());
        }
    }

    public void dismissProgress() {
        // The reference is cleared only when the dialog was showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Offers every truck ordered by truck_id with the current truck checked. The cursor is rewound
     * after the search and left open for the dialog, and it is passed to both the Cancel and OK
     * listeners.
     */
    private void showTruckDialog() {
        selectedTruck = -1;
        final Cursor cursor = getContentResolver().query(
                TrucksTable.contentUri,
                null, null, null,
                "truck_id");
        // An empty truck list skips the search and leaves nothing checked.
        if (cursor.moveToFirst()) {
            if (truck != null && !TextUtils.isEmpty(truck.getTruckId())) {
                do {
                    if (cursor.getString(cursor.getColumnIndex("truck_id")).equals(truck.getTruckId())) {
                        selectedTruck = cursor.getPosition();
                        break;
                    }
                } while (cursor.moveToNext());
                cursor.moveToFirst();
            }
        }

        InspectionOptionListener optionListener = new InspectionOptionListener(this);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(R.string.dialog_select_truck_title);
        alert.setNegativeButton(android.R.string.cancel, new CursorCloseClickListener(this, cursor));
        alert.setSingleChoiceItems(cursor, selectedTruck, "truck_id", optionListener);
        alert.setPositiveButton(android.R.string.ok, new TruckSelectListener(this, cursor));
        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(
                new InspectionDialogShowListener(this,dialog,optionListener)
                );
        dialog.show();
    }
}
