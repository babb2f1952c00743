/*
 * Lets a driver record disposal entries at a stop: ticket, facility, arrival and departure times,
 * quantity and, when the line of business enables it, percent water. onCreate titles the screen
 * with the route date, links the entry to the service history record passed as SERVICE_RECORD_ID,
 * and opens a facility cursor that stays open until onDestroy. Edits, focus changes and chosen
 * times all lead to updateSaveButton, which validates the fields, copies valid values into
 * serviceEntry and decides whether Save is enabled. Save writes the entry and resetForm starts a
 * new one for the same stop, while onDeliveryChosen loads an existing entry for editing.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.DisposalLocationsTable;
import com.dralerix.android.routewarrior.content.LinesOfBusinessTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.model.DisposalEntry;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.DateTimeListener;
import com.dralerix.android.routewarrior.fragments.DateTimePickerFragment;
import com.dralerix.android.routewarrior.fragments.SelectionCallback;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.TruckInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Activity to allow the driver to add a disposal service entry.
 */
public class DisposalEntryActivity extends UnauthorizedActionActivity
    implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener,
    DateTimeListener, SelectionCallback {
    private Location location;
    /**
     * The entry being built; updateSaveButton and onTimeSelected write into it, and resetForm
     * replaces it after each save or cancel.
     */
    DisposalEntry serviceEntry = new DisposalEntry();
    /** record_id of the stop the entries are made at, sent with each entry as servicehistoryId */
    private String stopRecordId;

    /**
     * Kept open for the activity's whole life because the facility dialog binds to it directly and
     * onDeliveryChosen scans it; closed in onDestroy.
     */
    Cursor facilityCursor;

    private EditText ticketEdit;
    private EditText workOrderEdit;

    private EditText weightEdit;
    private EditText percentWaterEdit;
    private TextView uomLabel;

    Button locationButton;
    private Button arriveTimeButton;
    private Button leaveTimeButton;
    private Button saveButton;
    private Button cancelButton;

    /**
     * Cursor position of the chosen facility in facilityCursor, or -1 for none; passed to the
     * facility dialog as the checked item.
     */
    int selectedFacility = -1;

    /**
     * Must be true, along with the other checks, for Save to be enabled; resetForm clears it and
     * onDeliveryChosen sets it.
     */
    boolean hasValidEntry;
    /**
     * Enabled states captured by setButtonEnabled(true) and put back by setButtonEnabled(false).
     */
    private boolean savedLocationEnabled;
    private boolean savedArriveEnabled;
    private boolean savedLeaveEnabled;
    private boolean savedSaveEnabled;
    private boolean savedTicketEnabled;
    private boolean savedWeightEnabled;

    private boolean arriveTimeSet;
    private boolean leaveTimeSet;
    private boolean hasTicket;
    /**
     * Tells onTimeSelected whether the picker that just closed was for arrival or departure.
     */
    private boolean settingArriveTime;
    /**
     * True while an entry loaded by onDeliveryChosen is shown; stops setButtonEnabled(false) from
     * restoring the saved states, and Cancel clears it.
     */
    private boolean isEditing;
    private boolean percentWaterEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disposal);
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // May be null, in which case facilities are sorted by name only.
        location = getIntent().getParcelableExtra("location");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", App.locale);
        Date routeDate = null;
        try {
            // If the stored route date is missing or does not parse as yyyy-MM-dd, today is used
            // instead, so the title always has a date.
            routeDate = sdf.parse(App.messageStore.getWorkDate());
        } catch (Exception e) {
            e.printStackTrace();
            routeDate = new Date();
        }
        sdf = new SimpleDateFormat("EEEE LLL dd, yyyy", App.locale);

        String dateString = sdf.format(routeDate);
        // capitalizeFully puts the day and month names in title case whatever case the locale's
        // formatter returns.
        dateString = WordUtils.capitalizeFully(dateString);

        final StringBuilder builder = new StringBuilder();
        builder.append(dateString).append(" - ");
        builder.append(getString(R.string.dialog_select_route_item_route)).append(" ");
        // The title reads as the date, " - ", the route label and the route id.
        actionBar.setTitle(builder.append(App.messageStore.getRouteId()).toString());

        locationButton = (Button) findViewById(R.id.btn_location);
        arriveTimeButton = (Button) findViewById(R.id.btn_arrive_time);
        leaveTimeButton = (Button) findViewById(R.id.btn_leave_time);
        // Departure stays disabled until an arrival time is picked in onTimeSelected.
        leaveTimeButton.setEnabled(false);
        ticketEdit = (EditText) findViewById(R.id.edit_ticket);
        workOrderEdit = (EditText) findViewById(R.id.edit_workorder);
        ticketEdit.setOnEditorActionListener(this);
        ticketEdit.setOnFocusChangeListener(this);

        // -1 means no service record was passed; then the work order field stays empty and
        // stopRecordId stays null.
        Long serviceRecordId = getIntent().getLongExtra("SERVICE_RECORD_ID", -1);

        if(serviceRecordId > -1) {
            ServiceHistory serviceHistory = new ServiceHistory();
            serviceHistory.setRowId(serviceRecordId);
            Uri serviceRecordUri = ContentUris.withAppendedId(ServiceHistoryTable.contentUri, serviceHistory.getRowId());

            Cursor cursor = getContentResolver().query(serviceRecordUri, null, null, null, null);

            if(cursor != null && cursor.moveToFirst()){
                serviceHistory.loadFromCursor(cursor);
                workOrderEdit.setText(String.valueOf(serviceHistory.getWorkOrderId()));
                // The stop's record id becomes the entry's record id here and again in every
                // resetForm.
                stopRecordId = serviceHistory.getRecordId();
                serviceEntry.setRecordId(stopRecordId);
            }
            if (cursor != null)
                cursor.close();
        }

        uomLabel = (TextView) findViewById(R.id.uom);
        TruckInfo truck = TruckInfo.loadTruck(App.prefs);

        if (truck != null)
            uomLabel.setText(truck.getUomDescription());

        // The session's default disposal unit is set after the truck's unit description, so it is
        // what the label ends up showing.
        SessionState sessionState = SessionState.loadSession(App.prefs);
        uomLabel.setText(sessionState.getDisposalDefaultUnit());

        weightEdit = (EditText) findViewById(R.id.edit_weight);
        weightEdit.setOnEditorActionListener(this);
        weightEdit.setOnFocusChangeListener(this);
        saveButton = (Button) findViewById(R.id.btn_save_entry);
        saveButton.setEnabled(false);

        // Reads the enable_percent_water flag for the current line of business; with no cursor or
        // no row, percentWaterEnabled stays false and the percent water field is hidden.
        Cursor lineOfBusinessSettings = getContentResolver().query(
                LinesOfBusinessTable.contentUri,
                new String[]{"enable_percent_water"},
                "line_of_bbusiness = ?",
                new String[]{App.messageStore.getLineOfBusiness()},
                null);

        if (lineOfBusinessSettings != null && lineOfBusinessSettings.moveToFirst()) {
            percentWaterEnabled = lineOfBusinessSettings.getInt(lineOfBusinessSettings.getColumnIndex(
                    "enable_percent_water")) == 1;
        }
        if (lineOfBusinessSettings != null)
            lineOfBusinessSettings.close();

        findViewById(R.id.percent_water_wrapper).setVisibility(percentWaterEnabled ? View.VISIBLE : View.GONE);
        percentWaterEdit = (EditText) findViewById(R.id.edit_percent_water);
        percentWaterEdit.setOnEditorActionListener(this);
        percentWaterEdit.setOnFocusChangeListener(this);

        cancelButton = (Button) findViewById(R.id.btn_cancel_entry);

        serviceEntry.setDailyRouteRecordId(App.messageStore.getDailyRouteRecordId());

        // Nearest facilities first when the current location is known
        final String sortOrder = location == null ?
                "name ASC"
                :
                "("+ location.getLatitude() +" - latitude) * ("
                        + location.getLatitude() +" - latitude) + ("
                        + location.getLongitude() +" - longitude) * ("
                        + location.getLongitude() + " - longitude)"
                        + ", name ASC";
        // The sort key is squared distance in degrees with name as tie-breaker: at latitude 40,
        // longitude -75, a facility at 40.1, -75.2 scores 0.01 + 0.04 = 0.05.
        facilityCursor = getContentResolver().query(DisposalLocationsTable.contentUri,
                null, null, null,
                sortOrder);

        // Preselects the default designated facility by its position in the cursor; an id of 0 or
        // below skips the scan and leaves nothing checked.
        final long defaultDisposalLocationId = App.messageStore.getDefaultDesignatedFacilityId();
        if (defaultDisposalLocationId > 0 && facilityCursor != null && facilityCursor.moveToFirst()) {
            do {
                if (facilityCursor.getLong(facilityCursor.getColumnIndex("location_id"))
                    == defaultDisposalLocationId) {
                    selectedFacility = facilityCursor.getPosition();
                    break;
                }
            } while (facilityCursor.moveToNext());

            // Leaves the cursor on its first row whether or not a match was found.
            facilityCursor.moveToFirst();
        }
    }

    @Override
    protected void onDestroy() {
        if (facilityCursor != null && !facilityCursor.isClosed())
            facilityCursor.close();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location:
                showFacilityDialog();
                break;
            case R.id.btn_arrive_time:
                // onTimeSelected reads this flag and stores the picked time as the arrival.
                settingArriveTime = true;
                DateTimePickerFragment picker = new DateTimePickerFragment();
                picker.setTitle(getString(R.string.dialog_set_arrival_date_and_time_title));
                picker.show(getFragmentManager(), null);
                break;
            case R.id.btn_leave_time:
                settingArriveTime = false;
                picker = new DateTimePickerFragment();
                picker.setTitle(getString(R.string.dialog_set_departure_date_and_time_title));
                // The departure picker opens at the current arrival time.
                picker.setTime(serviceEntry.getArriveTime());
                picker.show(getFragmentManager(), null);
                break;
            case R.id.btn_save_entry:
                // Hide the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // The trimmed text is written back into the field so the saved ticket and the
                // shown one match.
                ticketEdit.setText(ticketEdit.getText().toString().trim());
                serviceEntry.setDisposalTicketId(ticketEdit.getText().toString());

                // Save runs only if this final validation of all fields passes; a click while a
                // field is invalid just shows the errors.
                updateSaveButton();

                if (saveButton.isEnabled()) {
                    serviceEntry.save(true);
                    // After a save the form is cleared and a new entry started for the same stop.
                    resetForm();
                }
                break;
            case R.id.btn_cancel_entry:
                // Cancelling an edit ends edit mode and runs the restore branch of
                // setButtonEnabled before the form is cleared.
                if (isEditing) {

                    isEditing = false;
                    setButtonEnabled(false);
                }
                resetForm();
                break;
            default:
        }
    }

    /**
     * Re-validates the whole form on every edit action, focus change, chosen time and Save click.
     * It clears old errors, copies each valid value into serviceEntry, and marks invalid fields
     * with an error. Save is enabled only when there is a ticket, hasValidEntry is set, both times
     * are set, the quantity is valid, and percent water is valid or empty.
     */
    final void updateSaveButton() {
        weightEdit.setError(null);
        percentWaterEdit.setError(null);
        ticketEdit.setError(null);

        // Verify a ticket has been specified
        hasTicket = !TextUtils.isEmpty(ticketEdit.getText());
        if (hasTicket) {
            String ticket = ticketEdit.getText().toString();
        }

        boolean validQuantity = false;

        // Validate that the user has entered a weight and it's reasonable
        String strQuantity = weightEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(strQuantity) && isNumber(strQuantity)) {
            // Rounded to two decimals: "12.346" becomes 1234.6, Math.round gives 1235, and 1235 /
            // 100 is 12.35.
            float quantity = Math.round(Float.parseFloat(strQuantity) * 100.f) / 100.f;
            // ensure the quantity is less than the truck capacity
            final TruckInfo truck = TruckInfo.loadTruck(App.prefs);
            // With no stored truck there is no capacity limit; with one, the quantity must be
            // strictly below its maximum capacity, so a value equal to it is rejected.
            if (null != truck) {
                if (quantity < truck.getMaxCapacity()) {
                    serviceEntry.setQuantity(Math.round(Float.parseFloat(strQuantity) * 100.f) / 100.f);
                    validQuantity = true;
                } else {
                    weightEdit.setError(getString(R.string.error_invalid_quantity));
                }
            }
            else {
                serviceEntry.setQuantity(Math.round(Float.parseFloat(strQuantity) * 100.f) / 100.f);
                validQuantity = true;
            }
        }

        //Percent of water validation
        boolean validPercentageWater = false;

        final String strPercentageWater = percentWaterEdit.getText().toString().trim();
        // An empty field counts as valid and leaves the entry's percent water unchanged.
        if (!TextUtils.isEmpty(strPercentageWater)) {
            // Text that isn't a number becomes NaN, and since NaN <= 5 is false it takes the error
            // branch; numbers above 5, such as 5.01, do too, while negative numbers pass.
            final float percentageWater = isNumber(strPercentageWater)
                    ? Math.round(Float.parseFloat(strPercentageWater) * 100.f) / 100.f : Float.NaN;

            if (percentageWater <= 5) {
                serviceEntry.setPercentWater(Math.round(Float.parseFloat(strPercentageWater) * 100.f) / 100.f);
                validPercentageWater = true;
            } else {
                percentWaterEdit.setError(getString(R.string.error_invalid_percentage));
            }

        } else {
            validPercentageWater = true;
        }

        saveButton.setEnabled(hasTicket & hasValidEntry
            && arriveTimeSet && leaveTimeSet
            && validQuantity && validPercentageWater);
    }

    /**
     * true disables every control after recording the enabled state of six of them. false
     * re-enables Cancel and, unless an entry is being edited, puts back those six saved states.
     * The Cancel state itself is not recorded, and the percent water and work order fields are not
     * touched.
     */
    @Override
    public void setButtonEnabled(boolean disable) {
        if (disable) {
            savedLocationEnabled = locationButton.isEnabled();
            savedArriveEnabled = arriveTimeButton.isEnabled();
            savedLeaveEnabled = leaveTimeButton.isEnabled();
            savedSaveEnabled = saveButton.isEnabled();
            savedTicketEnabled = ticketEdit.isEnabled();
            savedWeightEnabled = weightEdit.isEnabled();

            locationButton.setEnabled(false);
            arriveTimeButton.setEnabled(false);
            leaveTimeButton.setEnabled(false);
            saveButton.setEnabled(false);
            ticketEdit.setEnabled(false);
            weightEdit.setEnabled(false);
            cancelButton.setEnabled(false);
        } else {
            cancelButton.setEnabled(true);
            if (!isEditing) {
                locationButton.setEnabled(savedLocationEnabled);
                arriveTimeButton.setEnabled(savedArriveEnabled);
                leaveTimeButton.setEnabled(savedLeaveEnabled);
                saveButton.setEnabled(savedSaveEnabled);
                ticketEdit.setEnabled(savedTicketEnabled);
                weightEdit.setEnabled(savedWeightEnabled);
            }
        }
    }

    /**
     * Accepts anything Float.parseFloat parses, including forms such as "1e3", "NaN" or
     * "Infinity".
     */
    private static boolean isNumber(String s) {
        try {
            Float.parseFloat(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds 12-hour text with zero-padded minutes: hour 0, minute 5 gives "12:05 AM", hour 12
     * gives "12:05 PM", and hour 13 gives "1:05 PM".
     */
    private String formatTime(int hourOfDay, int minute) {

        final int _hour = hourOfDay > 12 ? hourOfDay - 12 : hourOfDay == 0 ? 12 : hourOfDay;
        final StringBuilder builder = new StringBuilder();
        builder.append(_hour).append(":").append(String.format("%02d", minute));
        builder.append(hourOfDay < 12 ? " AM" : " PM");

        return builder.toString();
    }

    @Override
    public void onTimeSelected(long time) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // A new arrival voids any departure: leave is marked unset, its button text reset, and the
        // button enabled for a new pick.
        if (settingArriveTime) {
            serviceEntry.setArriveTime(time);
            arriveTimeButton.setText(formatTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
            arriveTimeSet = true;
            leaveTimeSet = false;
            leaveTimeButton.setText(R.string.text_set);
            leaveTimeButton.setEnabled(true);
            updateSaveButton();
        } else {
            // Departure must be strictly after arrival; an equal or earlier time shows a dialog
            // and nothing is stored.
            if (time <= serviceEntry.getArriveTime()) {
                showInvalidLeaveTimeDialog();
            } else {
                leaveTimeSet = true;
                serviceEntry.setLeaveTime(time);
                leaveTimeButton.setText(formatTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
                updateSaveButton();
            }
        }
    }

    /**
     * Loads the stored entry with this id into the form for editing. The facility is matched by
     * comparing location_id as strings; if none matches, selectedFacility stays -1 and the
     * location button keeps its text. Times and quantity are shown, all entry controls are enabled
     * and the time and entry flags are set, so Save is available at once; hasTicket and the
     * percent water field are left as they were.
     */
    @Override
    public void onDeliveryChosen(long id) {
        isEditing = true;
        serviceEntry.setId(id);
        serviceEntry.reload();

        ticketEdit.setText(serviceEntry.getDisposalTicketId());

        selectedFacility = -1;
        if (facilityCursor.moveToFirst()) {
            final String locId = serviceEntry.getLocationId();
            do {
                if (locId.equals(facilityCursor.getString(
                        facilityCursor.getColumnIndex("location_id")))) {

                    selectedFacility = facilityCursor.getPosition();
                    locationButton.setText(facilityCursor.getString(
                            facilityCursor.getColumnIndex("name")));
                    break;
                }
            } while (facilityCursor.moveToNext());
        }

        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(serviceEntry.getArriveTime());
        arriveTimeButton.setText(formatTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        cal.setTimeInMillis(serviceEntry.getLeaveTime());
        leaveTimeButton.setText(formatTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
        weightEdit.setText(String.valueOf(serviceEntry.getQuantity()));


        locationButton.setEnabled(true);
        arriveTimeButton.setEnabled(true);
        leaveTimeButton.setEnabled(true);
        saveButton.setEnabled(true);
        ticketEdit.setEnabled(true);
        weightEdit.setEnabled(true);
        saveButton.setEnabled(true);

        leaveTimeSet = true;
        arriveTimeSet = true;
        hasValidEntry = true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to its default handling after validation.
        updateSaveButton();
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateSaveButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigates to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(this);
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Clears the form for a new entry at the same stop. The fields, facility choice and both times
     * are reset, Save and the departure button are disabled, and the validity flags are cleared.
     * The new DisposalEntry carries over only stopRecordId.
     */
    private void resetForm() {
        ticketEdit.setText("");
        weightEdit.setText("");
        saveButton.setEnabled(false);

        selectedFacility = -1;
        locationButton.setText(R.string.text_select);
        arriveTimeButton.setText(R.string.text_set);
        leaveTimeButton.setText(R.string.text_set);
        leaveTimeButton.setEnabled(false);
        percentWaterEdit.setText(null);

        leaveTimeSet = false;
        arriveTimeSet = false;
        hasValidEntry = false;

        serviceEntry = new DisposalEntry();
        serviceEntry.setRecordId(stopRecordId);
    }

    private void showInvalidLeaveTimeDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Not cancelable, so the driver has to press OK, which is handled by
        // DepartureDateTimeClickListener.
        alert.setCancelable(false);
        alert.setTitle(R.string.dialog_invalid_leave_time_title);
        alert.setMessage(R.string.dialog_invalid_leave_time_msg);
        alert.setPositiveButton(android.R.string.ok, new DepartureDateTimeClickListener(this));
        alert.show();
    }

    /**
     * Lists facilityCursor rows by their name column with selectedFacility checked. The same
     * choice listener instance is also given to the show listener; OK goes to
     * DisposalSelectListener, and Cancel only closes the dialog.
     */
    private void showFacilityDialog() {
        final DisposalTypeClickListener listener = new DisposalTypeClickListener(this);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(R.string.dialog_select_designated_facility_title);
        alert.setSingleChoiceItems(facilityCursor, selectedFacility, "name", listener);
        alert.setNegativeButton(android.R.string.cancel, null);
        alert.setPositiveButton(android.R.string.ok, new DisposalSelectListener(this));

        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(new DisposalDialogShowListener(this, dialog, listener));
        dialog.show();
    }
}
