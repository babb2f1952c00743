/*
 * Drives the route app end to end under Robolectric: each test starts a BackendServer through
 * AppRun, signs in, goes from the stop screen into InspectionActivity or DisposalEntryActivity,
 * and then checks both what the screens show and what the server holds. Two fields are shared
 * state: server is set at the start of every test and stopped after it, and sha is filled by
 * inspectionFromStopScreen or by a test before disposalFromStop needs it. Helpers wrap the common
 * gestures (dialog picks, signature strokes, odometer entry, disposal times, activity results),
 * while held and heldEntry wait for the server's records. Most dialogs are found relative to the
 * one shown before, so the helpers return their dialog for the next call to use.
 */
package com.dralerix.android.routewarrior;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dralerix.android.routewarrior.activities.DisposalEntryActivity;
import com.dralerix.android.routewarrior.activities.InspectionActivity;
import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.adapters.RouteTabsAdapter;
import com.dralerix.android.routewarrior.content.InspectionPointsTable;
import com.dralerix.android.routewarrior.content.MechanicsTable;
import com.dralerix.android.routewarrior.content.TrailersTable;
import com.dralerix.android.routewarrior.content.TrucksTable;
import com.dralerix.android.routewarrior.dev.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

/** Truck inspections and disposal entries, from sign-in as driver1 against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InspectionDisposalTest.FileImageDecoder.class)
public class InspectionDisposalTest {

    /**
     * Robolectric's legacy ImageDecoder shadow lacks SDK 35's file-descriptor form, the one ImageView.setImageURI(file:)
     * takes for a signature image: read the file as a stream, as its stream form does.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Replaces the native file-descriptor entry by wrapping the descriptor in a
         * FileInputStream and passing it to the stream-based creator with a fresh scratch buffer,
         * so both forms decode the same way.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    /**
     * Read by held, heldEntry and the server.list checks; stop() shuts it down after every test.
     */
    private BackendServer server;

    @Before
    public void permit() {
        // Grants fine and coarse location to the application before each test, so any location
        // check the screens make finds both permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stop() {
        // The field is null when a test failed before its server started; the check keeps that
        // failure from being hidden behind a NullPointerException here.
        if (server != null)
            server.stop();
    }

    @Test
    public void preTripGatesSignInBackIsNotDoneAndEndOfDayOpensThePostTrip() throws Exception {
        // The setup flag turns on inspections at login, so signing in opens the inspection screen
        // before the stop screen.
        server = AppRun.server(d -> d.getAsJsonObject("setup").addProperty("enableInspectionsOnLogin", 1));
        Activity login = AppRun.signIn("driver1", "pass1");
        InspectionActivity gate = AppRun.next(login, InspectionActivity.class);
        assertEquals(0, pager(gate).getCurrentItem());
        gate.onBackPressed();
        // Back must reach the login screen as RESULT_CANCELED under request code 10002; returnTo
        // asserts that code first, then delivers the result.
        returnTo(login, gate, 10002);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
        // After a cancelled gate the login screen has started nothing more and shows its form
        // again, so no route begins.
        assertNull("Back lets no route start", shadowOf(login).peekNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        // Signing in again opens a fresh gate; this time a full pre-trip returns RESULT_OK and the
        // login screen goes on to the stop screen.
        login.findViewById(R.id.sign_in_button).performClick();
        gate = AppRun.next(login, InspectionActivity.class);
        chooseTruck(gate, "T-12");
        inspect(gate, 0, "48300");
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        returnTo(login, gate, 10002);
        ServiceHistoryActivity sha = stopScreen(login);
        // held(0) waits until the server has a pre-trip (type 0), and its mileage is the odometer
        // entered on the gate.
        JsonObject preTrip = held(0);
        assertEquals("48300", preTrip.get("mileage").getAsString());

        // End of day needs a stop tapped first; the status dialog's positive button leads to a
        // receipt dialog, whose previous button opens the post-trip inspection.
        tapStop(sha);
        sha.findViewById(R.id.end_of_day).performClick();
        AlertDialog status = (AlertDialog) dialogAfter(null);
        status.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Dialog receipt = dialogAfter(status);
        receipt.findViewById(R.id.previous).performClick();
        InspectionActivity postTrip = AppRun.next(sha, InspectionActivity.class);
        // The post-trip screen reports today's pre-trip as done and shows its odometer, 48300, as
        // the last reading.
        AppRun.until("today's status", () -> texts(postTrip).contains("Completed today? Yes"));
        assertEquals("the post-trip page", 1, pager(postTrip).getCurrentItem());
        assertTrue(texts(postTrip).contains("Odometer: 48300"));
        inspect(postTrip, 1, "48410");
        // The post-trip result returns to the stop screen under request code 10004, which then
        // asks to confirm exit; the held type-1 record carries the new odometer, 48410.
        returnTo(sha, postTrip, 10004);
        AppRun.until("exit confirmation", () -> sha.getString(R.string.dialog_confirm_exit_title)
                .equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
        assertEquals("48410", held(1).get("mileage").getAsString());
    }

    @Test
    public void truckAndTrailerAreStoredAndANewTruckClearsTrailerAndMarksAndFetchesHistory() throws Exception {
        // Uses the default server data, whose counts inspectionFromStopScreen waits for.
        server = AppRun.server();
        InspectionActivity screen = inspectionFromStopScreen();
        chooseTruck(screen, "T-17");
        // Choosing T-17 stores its id, its capacity of 4500 and its trailer flag in App.prefs; the
        // flag is what enables the trailer button.
        assertEquals("T-17", App.prefs.getString("truckId", null));
        assertEquals(4500, App.prefs.getInt("truckMaxCapacity", 0));
        assertTrue(App.prefs.getBoolean("truckEnableTrailer", false));
        Button trailer = (Button) screen.findViewById(R.id.trailer_number);
        assertTrue(trailer.isEnabled());
        trailer.performClick();
        Dialog trailers = dialogAfter(null);
        // Picking row "5" in the trailer dialog stores trailerId TR-5, while the button shows just
        // 5.
        pick(trailers, "5");
        trailers.findViewById(R.id.ok).performClick();
        AppRun.until("the trailer", () -> "5".equals(trailer.getText().toString()));
        assertEquals("TR-5", App.prefs.getString("trailerId", null));
        View preTrip = page(screen, 0);
        assertEquals(View.VISIBLE, preTrip.findViewById(R.id.trailer_frame).getVisibility());
        // With a trailer chosen, the pre-trip page shows the trailer frame and lays the truck
        // points out in two columns.
        assertEquals(2, ((GridView) preTrip.findViewById(R.id.truck_points)).getNumColumns());
        click(preTrip, "Start");
        click(preTrip, "Brakes");
        // Marking Brakes after Start writes exactly one row flagged truck_preroute into the
        // inspection points table.
        assertEquals(1, count(InspectionPointsTable.contentUri, "truck_preroute = 1"));

        // Switching to T-12 drops the trailer: its pref is removed, the button resets and
        // disables, the frame hides, every pre-route flag in the table is cleared, the checkbox
        // follows, and page 2 loads the new truck's history.
        chooseTruck(screen, "T-12");
        assertNull(App.prefs.getString("trailerId", null));
        assertEquals("Select...", trailer.getText().toString());
        assertFalse(trailer.isEnabled());
        assertEquals(View.GONE, preTrip.findViewById(R.id.trailer_frame).getVisibility());
        assertEquals(0, count(InspectionPointsTable.contentUri, "truck_preroute = 1 OR trailer_preroute = 1"));
        AppRun.until("the mark cleared", () -> !((CheckBox) find(preTrip, "Brakes")).isChecked());
        AppRun.until("T-12's history", () -> StartApp.texts(page(screen, 2).findViewById(android.R.id.list)).contains("Dan Driver"));
    }

    @Test
    public void preTripWithDefectsRemarksOdometerMechanicAndSignaturesIsSavedAndHeld() throws Exception {
        server = AppRun.server();
        InspectionActivity screen = inspectionFromStopScreen();
        // T-17 with trailer 5, so both truck points and trailer points are on the form.
        chooseTruck(screen, "T-17");
        screen.findViewById(R.id.trailer_number).performClick();
        Dialog trailers = dialogAfter(null);
        pick(trailers, "5");
        trailers.findViewById(R.id.ok).performClick();
        View form = page(screen, 0);
        // Start, then one truck point (Brakes) and one trailer point (Coupling devices), then Next
        // to reach remarks, odometer, mechanic and signatures.
        click(form, "Start");
        click(form, "Brakes");
        click(form, "Coupling devices");
        click(form, "Next");

        form.findViewById(R.id.rem_button).performClick();
        Dialog remarks = dialogAfter(trailers);
        // The remarks dialog keeps its OK button disabled while the box is empty.
        assertFalse("OK waits for a remark", remarks.findViewById(R.id.ok).isEnabled());
        ((EditText) remarks.findViewById(R.id.edit_box)).setText("Left brake worn");
        remarks.findViewById(R.id.ok).performClick();
        Dialog mileage = enterOdometer(form, remarks, "48350");
        // Ticks the statement that the defects need not be corrected, which is what makes the held
        // record read defectsExistButOKToDrive 1 and issafe 0.
        click(form, "Above defects need not be corrected for safe operation");
        form.findViewById(R.id.mech_name).performClick();
        Dialog mechanics = dialogAfter(mileage);
        pick(mechanics, "Nina Wrench");
        mechanics.findViewById(R.id.ok).performClick();
        // The mechanic's signature alone leaves Save disabled; the driver's signature is needed as
        // well.
        Dialog signature = sign(form, R.id.mech_sig_btn, mechanics);
        assertFalse("Save waits for the driver's signature", form.findViewById(R.id.save).isEnabled());
        sign(form, R.id.driver_sig_btn, signature);
        // Before saving, the form echoes the remark, the odometer and the chosen mechanic.
        assertTrue(StartApp.texts(form).containsAll(asList("Left brake worn", "48350", "Nina Wrench")));
        click(form, screen.getString(R.string.text_save));
        assertTrue(screen.isFinishing());

        JsonObject held = held(0);
        assertEquals("T-17", held.get("truckId").getAsString());
        assertEquals("TR-5", held.get("trailerId").getAsString());
        // The marked truck and trailer points come back as separate id lists, one id each, and the
        // chosen mechanic comes back as its id, M-2.
        assertEquals("1", held.get("defectiveIdList").getAsString());
        assertEquals("6", held.get("trailerDefectiveIdList").getAsString());
        assertEquals("Left brake worn", held.get("remarks").getAsString());
        assertEquals("48350", held.get("mileage").getAsString());
        assertEquals(1, held.get("defectsExistButOKToDrive").getAsInt());
        assertEquals(0, held.get("issafe").getAsInt());
        assertEquals("M-2", held.get("mechanicId").getAsString());
        String uuid = held.get("uuid").getAsString();
        // Both signature images must reach the uploads under
        // truckinspection/<uuid>/driver/signature and truckinspection/<uuid>/mechanic/signature,
        // keyed by the saved inspection's uuid.
        AppRun.settle("both signatures uploaded", () -> server.list("uploads").toString()
                .contains("truckinspection/" + uuid + "/driver/signature")
                && server.list("uploads").toString().contains("truckinspection/" + uuid + "/mechanic/signature"));
        // held is called again so the check reads the record as it stands after the uploads, when
        // it carries the driver's signature URL.
        assertTrue(held(0).has("driverSignatureUrl"));
    }

    @Test
    public void todaysStatusAndTheLastSevenDaysComeFromTheServer() throws Exception {
        server = AppRun.server(d -> { // just after midnight: still today in the afternoon ("today" began at noon then)
            AppRun.add(d, "truckInspections", "{uuid:'t12-today', truckId:'T-12', inspectiontype:0, timestamp:'@0 00:00:01',"
                    + " startDate:'#0 00:00:01', driverName:'Dan Driver', mileage:'48300', issafe:1}");
            AppRun.add(d, "truckInspections", "{uuid:'t12-old', truckId:'T-12', inspectiontype:0, timestamp:'@-9 06:30:00',"
                    + " startDate:'#-9 06:20:00', driverName:'Old Driver', mileage:'47100', issafe:1}");
        });
        InspectionActivity screen = inspectionFromStopScreen();
        chooseTruck(screen, "T-12");
        // With today's pre-trip on the server, the pre-trip page reports it completed with its
        // odometer, the post-trip page reports not completed with no odometer, and the pager moves
        // itself to the post-trip.
        AppRun.until("today's status", () -> texts(screen).contains("Completed today? Yes"));
        assertTrue(texts(screen).containsAll(asList("Odometer: 48300", "Completed today? No", "Odometer: N/A")));
        assertEquals("moved on to the post-trip", 1, pager(screen).getCurrentItem());
        ListView week = (ListView) page(screen, 2).findViewById(android.R.id.list);
        // The week's list settles at two rows, and the older seeded record is not among them.
        AppRun.until("the week's pre-trips", () -> week.getAdapter().getCount() == 2);
        assertFalse(StartApp.texts(week).contains("Old Driver"));
        // The expected text is midnight today in the list's pattern; the pattern has no seconds,
        // so a record a second after midnight shows the same text.
        assertTrue("shown at the time it was done", StartApp.texts(week).contains(shown("MM/dd/yyy h:mm a", 0, 0, 0)));
    }

    @Test
    public void historyByDateRangeOpensTheReadOnlyReport() throws Exception {
        // Adds one old pre-trip, with remarks, two defect ids, a correction date and mechanic M-1,
        // to the default server data.
        server = AppRun.server(d -> AppRun.add(d, "truckInspections", "{uuid:'t12-old', truckId:'T-12', inspectiontype:0,"
                + " timestamp:'@-9 06:30:00', startDate:'#-9 06:20:00', workCompleteDate:'#-8 10:00:00',"
                + " driverName:'Dan Driver', mechanicId:'M-1', mileage:'47100', remarks:'Hose cracked', issafe:0,"
                + " defectsCorrected:1, defectsExistButOKToDrive:0, defectiveIdList:'4,5', trailerDefectiveIdList:''}"));
        InspectionActivity screen = inspectionFromStopScreen();
        chooseTruck(screen, "T-12");
        pager(screen).setCurrentItem(2);
        View history = page(screen, 2);
        ListView list = (ListView) history.findViewById(android.R.id.list);
        // The default history view, the last seven days, holds one row before the range is
        // widened.
        AppRun.until("the last seven days", () -> list.getAdapter().getCount() == 1);

        history.findViewById(R.id.start_date).performClick();
        DatePickerDialog from = (DatePickerDialog) dialogAfter(null);
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DATE, -10);
        // The start date is set ten days back through the date picker; Apply reloads the list,
        // which grows to two rows.
        from.getDatePicker().updateDate(tenDaysAgo.get(Calendar.YEAR), tenDaysAgo.get(Calendar.MONTH),
                tenDaysAgo.get(Calendar.DAY_OF_MONTH));
        from.getButton(Dialog.BUTTON_POSITIVE).performClick();
        click(history, "Apply");
        AppRun.until("the chosen range", () -> list.getAdapter().getCount() == 2);
        AppRun.until("the rows", () -> StartApp.texts(list).contains("Gus Garage"));

        // Clicks each row that shows the mechanic's name, which opens the detailed report dialog.
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), "Gus Garage") != null)
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        Dialog report = dialogAfter(from);
        assertEquals("Detailed Inspection Report", String.valueOf(shadowOf(report).getTitle()));
        // The report lists the defective points by name and shows remarks, odometer, type, driver
        // and mechanic, with the corrected box ticked and the safe box clear.
        AppRun.until("the defects", () -> StartApp.texts(report.findViewById(R.id.truck_points)).equals(asList("Horn and mirrors", "Pump and hoses")));
        assertTrue(StartApp.texts(report.getWindow().getDecorView()).containsAll(asList("Hose cracked", "47100", "Pre-trip", "Dan Driver", "Gus Garage")));
        // shown("MM/dd/yy HH:mm", -9, 6, 20) gives 06:20 on the day nine days back, in the
        // report's own pattern.
        assertEquals(shown("MM/dd/yy HH:mm", -9, 6, 20), ((TextView) report.findViewById(R.id.started)).getText().toString());
        assertTrue(((CheckBox) report.findViewById(R.id.corrected)).isChecked());
        assertFalse(((CheckBox) report.findViewById(R.id.safe)).isChecked());

        // turned while the report shows: it is made again with the same inspection
        AppRun.shown.recreate();
        // dialogAfter(report) needs a dialog other than the old one, so the recreated activity
        // must show its own report.
        Dialog turned = dialogAfter(report);
        assertTrue(StartApp.texts(turned.getWindow().getDecorView()).containsAll(asList("Hose cracked", "47100", "Gus Garage")));
        turned.findViewById(R.id.ok).performClick();
    }

    @Test
    public void disposalEntriesAreAddedEditedAndDeletedAndTheServerFollows() throws Exception {
        server = AppRun.server();
        InspectionActivity screen = inspectionFromStopScreen();
        chooseTruck(screen, "T-12");
        // Exit leaves the inspection screen; the disposal form is then reached from the stop
        // screen that inspectionFromStopScreen stored in sha.
        screen.findViewById(R.id.exit).performClick();
        DisposalEntryActivity disposal = disposalFromStop(sha);
        View form = disposal.getWindow().getDecorView();

        disposal.findViewById(R.id.btn_location).performClick();
        AlertDialog facilities = (AlertDialog) dialogAfter(null);
        assertFalse("no default facility: OK waits for a choice", facilities.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        // Choosing item 1 enables OK; the saved entry then carries disposallocationId 4.
        shadowOf(facilities).clickOnItem(1);
        assertTrue(facilities.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        facilities.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Arrival now and departure 30 minutes later, a valid pair.
        Dialog leave = setTimes(disposal, facilities, 30);
        ((EditText) disposal.findViewById(R.id.edit_ticket)).setText("TK-881");
        EditText weight = (EditText) disposal.findViewById(R.id.edit_weight);
        weight.setText("3000");
        ((EditText) disposal.findViewById(R.id.edit_percent_water)).setText("2.5");
        // Submitting 3000 sets the invalid-quantity error and disables Save; 1200 is then
        // accepted.
        weight.onEditorAction(0);
        assertEquals(disposal.getString(R.string.error_invalid_quantity), String.valueOf(weight.getError()));
        assertFalse(disposal.findViewById(R.id.btn_save_entry).isEnabled());
        weight.setText("1200");
        weight.onEditorAction(0);
        click(form, disposal.getString(R.string.text_save));
        AppRun.until("the entry listed", () -> StartApp.texts(form).contains("TK-881"));
        // The predicate takes any entry; the entry also carries the ids of the tapped stop and of
        // its route record.
        JsonObject entry = heldEntry(e -> true);
        assertEquals("4", entry.get("disposallocationId").getAsString());
        assertEquals("SH1003", entry.get("servicehistoryId").getAsString());
        assertEquals(1001, entry.get("dailyrouterecordId").getAsInt());
        assertEquals(1200, entry.get("weight").getAsInt());
        assertEquals(2.5, entry.get("percentwater").getAsDouble(), 0);

        // The entry list lives in a ListFragment, so its ListView is reached through the fragment
        // manager.
        ListView entries = ((ListFragment) disposal.getFragmentManager().findFragmentById(R.id.disposal_entry_list)).getListView();
        // Edit refills the form with the saved ticket; saving a new weight reaches the server as a
        // PUT under /api/disposalentry/uuid/, and heldEntry waits for weight 1300.
        action(entries, R.id.menu_edit);
        assertEquals("TK-881", ((EditText) disposal.findViewById(R.id.edit_ticket)).getText().toString());
        weight.setText("1300");
        click(form, disposal.getString(R.string.text_save));
        heldEntry(e -> e.get("weight").getAsInt() == 1300);
        assertTrue(server.list("received").toString().contains("\"method\":\"PUT\",\"path\":\"/api/disposalentry/uuid/"));

        // Delete asks for confirmation in a new dialog, found after the leave picker, the last
        // dialog shown before it; once confirmed, the ticket leaves the list and the server holds
        // no entries.
        action(entries, R.id.menu_delete);
        ((AlertDialog) dialogAfter(leave)).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppRun.settle("the entry gone here and there", () -> !StartApp.texts(form).contains("TK-881")
                && server.list("disposalentries").size() == 0);
    }

    // ---- rules the jobs rest on
    @Test
    public void anotherInspectionTodayAsksFirstSaveWaitsForOdometerAndSignatureAndDiscardWipesTheDraft() throws Exception {
        // Today's pre-trip for T-12 is already on the server, so starting another one asks first.
        server = AppRun.server(d -> AppRun.add(d, "truckInspections", "{uuid:'t12-today', truckId:'T-12', inspectiontype:0,"
                + " timestamp:'@0 00:00:01', startDate:'#0 00:00:01', driverName:'Dan Driver', mileage:'48300', issafe:1}"));
        InspectionActivity screen = inspectionFromStopScreen();
        chooseTruck(screen, "T-12");
        // chooseTruck leaves the pager on the post-trip when today's pre-trip exists, so it is set
        // back to page 0.
        pager(screen).setCurrentItem(0);
        View form = page(screen, 0);
        click(form, "Start");
        AlertDialog again = (AlertDialog) dialogAfter(null);
        assertEquals("Inspection Already Exists", String.valueOf(shadowOf(again).getTitle()));
        // The negative answer leaves the inspection unstarted, so no Next button appears.
        again.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertNull("not started", find(form, "Next"));
        click(form, "Start");
        AlertDialog anyway = (AlertDialog) dialogAfter(again);
        anyway.getButton(Dialog.BUTTON_POSITIVE).performClick();
        click(form, "Brakes");
        click(form, "Next");
        View save = form.findViewById(R.id.save);
        // Save stays disabled with only the odometer; it is the driver's signature added to it
        // that enables Save.
        assertFalse(save.isEnabled());
        Dialog mileage = enterOdometer(form, anyway, "48390");
        assertFalse("an odometer alone is not enough", save.isEnabled());
        sign(form, R.id.driver_sig_btn, mileage);
        assertTrue(save.isEnabled());

        // Discard asks for confirmation; once confirmed, the form is back at Start, no pre-route
        // flag remains, the uploads folder under the app's files is empty and the entered odometer
        // is gone.
        click(form, "Discard");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppRun.until("the draft wiped", () -> find(form, "Start") != null);
        assertEquals(0, count(InspectionPointsTable.contentUri, "truck_preroute = 1"));
        assertEquals(0, new java.io.File(screen.getFilesDir(), "uploads").list().length);
        assertFalse(StartApp.texts(form).contains("48390"));
    }

    @Test
    public void aRouteWithoutDateDepartureMustFollowArrivalAndWaterIsAtMostFivePercent() throws Exception {
        // Removing workdate from the first route leaves the disposal screen without a route date.
        server = AppRun.server(d -> d.getAsJsonArray("routes").get(0).getAsJsonObject().remove("workdate"));
        sha = stopScreen(AppRun.signIn("driver1", "pass1"));
        DisposalEntryActivity disposal = disposalFromStop(sha);
        // The title then begins with today's date in the pattern EEEE LLL dd, yyyy, each word
        // capitalized.
        assertTrue("today stands in for the missing route date", String.valueOf(disposal.getActionBar().getTitle())
                .startsWith(org.apache.commons.lang3.text.WordUtils.capitalizeFully(shown("EEEE LLL dd, yyyy", 0, 0, 0))));
        disposal.findViewById(R.id.btn_location).performClick();
        AlertDialog facilities = (AlertDialog) dialogAfter(null);
        shadowOf(facilities).clickOnItem(0);
        facilities.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A departure equal to arrival (0 minutes) is refused with the invalid-leave-time dialog;
        // its positive button reopens the picker.
        Dialog leave = setTimes(disposal, facilities, 0);
        AlertDialog invalid = (AlertDialog) dialogAfter(leave);
        assertEquals(disposal.getString(R.string.dialog_invalid_leave_time_title), String.valueOf(shadowOf(invalid).getTitle()));
        invalid.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Dialog again = dialogAfter(invalid);
        // One hour from now; Calendar.add carries into the next day when needed, so the date and
        // the time are both set.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 1);
        ((android.widget.DatePicker) again.findViewById(R.id.datepicker)).updateDate(later.get(Calendar.YEAR),
                later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) again.findViewById(R.id.timepicker)).setHour(later.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) again.findViewById(R.id.timepicker)).setMinute(later.get(Calendar.MINUTE));
        again.findViewById(R.id.next).performClick();
        ((EditText) disposal.findViewById(R.id.edit_ticket)).setText("TK-9");
        ((EditText) disposal.findViewById(R.id.edit_weight)).setText("100");
        EditText water = (EditText) disposal.findViewById(R.id.edit_percent_water);
        // 5.01 is refused and 5 is accepted, so the five-percent bound is inclusive.
        water.setText("5.01");
        water.onEditorAction(0);
        assertEquals(disposal.getString(R.string.error_invalid_percentage), String.valueOf(water.getError()));
        assertFalse(disposal.findViewById(R.id.btn_save_entry).isEnabled());
        water.setText("5");
        water.onEditorAction(0);
        assertTrue(disposal.findViewById(R.id.btn_save_entry).isEnabled());
        // a lone decimal point is no number: the water is refused, then the weight
        water.setText(".");
        water.onEditorAction(0);
        assertEquals(disposal.getString(R.string.error_invalid_percentage), String.valueOf(water.getError()));
        water.setText("5");
        ((EditText) disposal.findViewById(R.id.edit_weight)).setText(".");
        water.onEditorAction(0);
        assertFalse(disposal.findViewById(R.id.btn_save_entry).isEnabled());
    }

    // ---- helpers

    /** A local time of the day so many days from today, as the screens format it. */
    private static String shown(String pattern, int days, int hour, int minute) {
        // Starts from now, so seconds and milliseconds stay as they were, which none of the
        // patterns used show; Calendar.add rolls across month and year ends.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(at.getTime());
    }

    /** The stop screen the sign-in leads to, once its lists are filled. */
    private static ServiceHistoryActivity stopScreen(Activity login) {
        // Waits for five tab labels whose first ends in a bracketed count, such as "(3)", which
        // marks the stop lists as filled.
        ServiceHistoryActivity sha = AppRun.next(login, ServiceHistoryActivity.class);
        AppRun.until("the stop lists", () -> StartApp.texts(sha.findViewById(R.id.tabs)).size() == 5
                && StartApp.texts(sha.findViewById(R.id.tabs)).get(0).matches(".*\\(\\d+\\)"));
        return sha;
    }

    /**
     * Set by inspectionFromStopScreen and by the route-date test; the disposal test passes it on
     * to disposalFromStop and depends on the earlier call having set it.
     */
    private ServiceHistoryActivity sha;

    /** The inspection screen opened from the stop screen's drawer, once the trucks, trailers and mechanics are in. */
    private InspectionActivity inspectionFromStopScreen() throws Exception {
        sha = stopScreen(AppRun.signIn("driver1", "pass1"));
        // The counts match the default server data: two trucks, two trailers, two mechanics and
        // six inspection points.
        AppRun.until("inspection data", () -> count(TrucksTable.contentUri, null) == 2 && count(TrailersTable.contentUri, null) == 2
                && count(MechanicsTable.contentUri, null) == 2 && count(InspectionPointsTable.contentUri, null) == 6);
        sha.findViewById(R.id.inspection).performClick();
        return AppRun.next(sha, InspectionActivity.class);
    }

    /** The first open stop tapped, then its disposal button. */
    private DisposalEntryActivity disposalFromStop(ServiceHistoryActivity sha) throws Exception {
        tapStop(sha);
        sha.findViewById(R.id.btn_add_disposal).performClick();
        return AppRun.next(sha, DisposalEntryActivity.class);
    }

    private static void tapStop(ServiceHistoryActivity sha) throws InterruptedException {
        // The open stops are on page 1 of the stop screen's lists; the first row's view is built
        // by the adapter, so the tap needs no laid-out row. The sleep adds 10 ms on top of the 500
        // ms window.
        ListView open = AppRun.pageList(sha, 1);
        Thread.sleep(510); // the lists ignore a second tap within 500 ms
        open.performItemClick(open.getAdapter().getView(0, null, open), 0, open.getItemIdAtPosition(0));
        AppRun.idle();
    }

    /** A tap on the list's first entry (it opens the selection mode), then the mode's menu item. */
    private static void action(ListView entries, int item) throws InterruptedException {
        Thread.sleep(510); // the menu ignores a second action within 500 ms
        entries.performItemClick(entries.getChildAt(0), 0, entries.getItemIdAtPosition(0));
        // Reads the framework's private mChoiceActionMode field; null means the tap opened no
        // selection mode.
        android.view.ActionMode mode = org.robolectric.util.ReflectionHelpers.getField(entries, "mChoiceActionMode");
        assertNotNull("selection mode", mode);
        // performIdentifierAction returns true only when the menu handled the item.
        assertTrue(mode.getMenu().performIdentifierAction(item, 0));
        AppRun.idle();
    }

    /** Arrival now, departure the given minutes later, through the two pickers; returns the last picker. */
    private static Dialog setTimes(DisposalEntryActivity disposal, Dialog before, int minutes) {
        // Arrival keeps the first picker's values. Departure reads the second picker and adds the
        // minutes: 14:10 plus 30 gives 14:40, and 23:50 plus 30 rolls to 00:20 the next day, which
        // is why the date is written back too.
        disposal.findViewById(R.id.btn_arrive_time).performClick();
        Dialog arrive = dialogAfter(before);
        arrive.findViewById(R.id.next).performClick();
        disposal.findViewById(R.id.btn_leave_time).performClick();
        Dialog leave = dialogAfter(arrive);
        android.widget.DatePicker date = (android.widget.DatePicker) leave.findViewById(R.id.datepicker);
        TimePicker time = (TimePicker) leave.findViewById(R.id.timepicker);
        Calendar at = Calendar.getInstance();
        // Calendar.set leaves the seconds from now in place; only hour and minute reach the
        // picker.
        at.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute());
        at.add(Calendar.MINUTE, minutes);
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        leave.findViewById(R.id.next).performClick();
        AppRun.idle();
        return leave;
    }

    private static void chooseTruck(InspectionActivity screen, String truck) {
        AppRun.until("trucks", () -> count(TrucksTable.contentUri, null) == 2);
        // Remembering the dialog already shown lets dialogAfter take the truck list rather than a
        // dialog that was already showing.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.truckId).performClick();
        AlertDialog trucks = (AlertDialog) dialogAfter(before);
        // The index follows the order T-12, T-17, which must match the dialog's list; the wait
        // below ends once the button shows the truck and the history-loading text is gone.
        shadowOf(trucks).clickOnItem(asList("T-12", "T-17").indexOf(truck));
        trucks.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppRun.until("the truck chosen", () -> truck.equals(((TextView) screen.findViewById(R.id.truckId)).getText().toString())
                && !texts(screen).contains("Retrieving Inspection History"));
    }

    /** A plain inspection of the given page: started, odometer, driver's signature, saved. */
    private void inspect(InspectionActivity screen, int pageIndex, String odometer) {
        // Start, Next, odometer, driver's signature, then Save; the latest dialog before the
        // odometer serves as the reference point, and the screen must be finishing afterwards.
        pager(screen).setCurrentItem(pageIndex);
        View form = page(screen, pageIndex);
        click(form, "Start");
        click(form, "Next");
        Dialog mileage = enterOdometer(form, ShadowDialog.getLatestDialog(), odometer);
        sign(form, R.id.driver_sig_btn, mileage);
        click(form, screen.getString(R.string.text_save));
        assertTrue(screen.isFinishing());
    }

    private static Dialog enterOdometer(View form, Dialog before, String odometer) {
        // Opens the odometer dialog, waits for it after the given one, types the reading and
        // confirms; the returned dialog is the reference point for the next one.
        form.findViewById(R.id.mileage).performClick();
        Dialog mileage = dialogAfter(before);
        ((EditText) mileage.findViewById(R.id.edit_box)).setText(odometer);
        mileage.findViewById(R.id.ok).performClick();
        AppRun.idle();
        return mileage;
    }

    /** A stroke on the signature pad the button opens, then its Save. */
    private static Dialog sign(View form, int button, Dialog before) {
        // Sends three touch events (down, move, up) at offsets from the pad's left and top, all
        // with one down time; Next then saves the stroke.
        form.findViewById(button).performClick();
        Dialog dialog = dialogAfter(before);
        View pad = dialog.findViewById(R.id.signature);
        long t = SystemClock.uptimeMillis();
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 5, 5}, {MotionEvent.ACTION_MOVE, 40, 30}, {MotionEvent.ACTION_UP, 80, 10}};
        for (int[] s : stroke)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], pad.getLeft() + s[1], pad.getTop() + s[2], 0));
        dialog.findViewById(R.id.next).performClick();
        AppRun.idle();
        return dialog;
    }

    /** Hands the child's result back to the activity that started it with the request code. */
    private static void returnTo(Activity parent, Activity child, int requestCode) {
        // Fails unless the parent's latest start-for-result used this request code, then delivers
        // the child's result code and intent to the parent.
        assertEquals(requestCode, shadowOf(parent).getNextStartedActivityForResult().requestCode);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle();
    }

    /** The inspection of this type the app sent, as the server holds it. */
    private JsonObject held(int type) {
        // A one-element array lets the lambda record its match, and the last matching record wins;
        // a match needs a timestamp, the type and a mileage, and uuids starting with "insp-" are
        // passed over.
        JsonObject[] found = new JsonObject[1];
        AppRun.settle("inspection of type " + type + " held", () -> {
            for (JsonElement e : server.list("truckInspections"))
                if (e.getAsJsonObject().has("timestamp") && e.getAsJsonObject().get("inspectiontype").getAsInt() == type
                        && e.getAsJsonObject().has("mileage") && !e.getAsJsonObject().get("uuid").getAsString().startsWith("insp-"))
                    found[0] = e.getAsJsonObject();
            return found[0] != null;
        });
        return found[0];
    }

    private JsonObject heldEntry(java.util.function.Predicate<JsonObject> which) {
        // Same waiting pattern as held, over the server's disposal entries; the last entry the
        // predicate accepts wins.
        JsonObject[] found = new JsonObject[1];
        AppRun.settle("disposal entry held", () -> {
            for (JsonElement e : server.list("disposalentries"))
                if (which.test(e.getAsJsonObject()))
                    found[0] = e.getAsJsonObject();
            return found[0] != null;
        });
        return found[0];
    }

    private static ViewPager pager(Activity screen) {
        return (ViewPager) screen.findViewById(R.id.viewpager);
    }

    private static View page(InspectionActivity screen, int index) {
        // Reaches a page's view through the pager's adapter, so the page's fragment must already
        // have its view.
        return ((RouteTabsAdapter) pager(screen).getAdapter()).fragmentAt(index).getView();
    }

    private static List<String> texts(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    private static int count(Uri uri, String where) {
        // A null where counts every row; a null cursor counts as 0, and the cursor is closed in
        // every case.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null);
        try {
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null)
                c.close();
        }
    }

    /** The dialog shown after the given one. */
    private static Dialog dialogAfter(Dialog before) {
        // A null argument accepts any showing dialog; passing the previous dialog keeps a stale
        // one from being returned before the new one appears.
        AppRun.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The visible view under root showing the text. */
    private static View find(View root, String text) {
        // An invisible or gone view hides its whole subtree; the search is depth-first, returns
        // the first full-text match in child order, and ignores partial matches.
        if (root.getVisibility() != View.VISIBLE)
            return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null)
                    return v;
            }
        return null;
    }

    private static void click(View root, String text) {
        // Waits for the text to appear, then fails the test if the view is disabled instead of
        // clicking it silently.
        AppRun.until(text, () -> find(root, text) != null);
        View v = find(root, text);
        assertTrue(text + " enabled", v.isEnabled());
        v.performClick();
        AppRun.idle();
    }

    /** Taps the row of the dialog's list that shows the text. */
    private static void pick(Dialog dialog, String text) {
        ListView list = (ListView) dialog.findViewById(android.R.id.list);
        AppRun.until(text + " listed", () -> find(list, text) != null);
        // getChildAt counts laid-out rows only, so the adapter position is the first visible
        // position plus the child index: with first visible 3, child 1 is position 4.
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
            }
        AppRun.idle();
    }
}
