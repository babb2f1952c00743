/*
 * Robolectric tests that drive the stop screen end to end against a local BackendServer. Each test
 * changes the server's data through the lambda given to AppRun.server, signs in, builds the screen
 * from the Intent that sign-in starts, and then works it by menu clicks, dialog buttons, list
 * taps, simulated GPS fixes and main-looper time. Assertions read the screen's visible texts, list
 * adapter items, map markers and the requests the server received. The server and screen fields
 * are shared by each test and its teardown. The dialog helpers always idle the main looper before
 * reading the latest dialog, so a dialog posted by a click is already shown.
 */
package com.dralerix.android.routewarrior;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.services.BackToRWService;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapsextensions.MapController;
import com.mapsextensions.Marker;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The driver's stop screen (ServiceHistoryActivity) and its route-level jobs, reached from sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StopScreenTest {

    /**
     * Two tests find or check a dialog by this exact text, which the tests never add to the server
     * data, so it must equal the message text the server sends.
     */
    private static final String MESSAGE = "Lakeside Tacos called: the gate is open after 2 pm.";

    /**
     * Set by each test. It stays null if a test fails before AppRun.server returns, which is why
     * the teardown checks it.
     */
    private BackendServer server;
    /**
     * Assigned only in open(). Tests use it to pause, stop, restart and resume the screen and to
     * hand it new Intents.
     */
    private ActivityController<ServiceHistoryActivity> screen;

    /**
     * Runs before each test, so the location fixes that fix() simulates can reach the screen and
     * its map.
     */
    @Before
    public void permit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The screen is destroyed before the server is stopped. Both fields are checked for null
     * because a test may fail before setting either.
     */
    @After
    public void stop() {
        // closing the screen ends its location updates, receivers and truck refresh timer
        if (screen != null)
            screen.destroy();
        // Runs after the screen is destroyed, so nothing on the screen is still working with a
        // stopped server.
        if (server != null)
            server.stop();
    }

    /**
     * Route R100 has four stops: two open, one completed, one skipped and none with no service.
     * Page indexes follow the tab order (0 All, 1 Open, 2 Completed, 3 Skipped), so page 3 holds
     * only the skipped stop.
     */
    @Test
    public void stopTabsCountSortAndKeepTheSelectedStop() throws Exception {
        // The detailed view type is what the row check below expects: a call-ahead note and a
        // phone number inside an open stop's row.
        server = AppRun.server(d -> named(d, "routes", "R100").addProperty("viewType", "detailed"));
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        assertEquals(asList("All (4)", "Open (2)", "Completed (1)", "Skipped (1)", "No Service (0)"), tabs(sha));
        assertEquals(asList("Lakeside Tacos"), sites(AppRun.pageList(sha, 3)));
        ListView open = AppRun.pageList(sha, 1);
        assertEquals(asList("Capitol Noodle House", "South Congress Bakery"), sites(open));
        assertTrue(StartApp.texts(row(open, 0)).containsAll(asList("Call 15 minutes ahead", "512-555-0199")));

        // Selects the first stop in route order. The fix then places the truck near the second
        // open stop, so sorting by distance moves the selected stop from row 0 to row 1.
        tap(open, 0);
        fix(30.247, -97.75);
        shadowOf(sha).clickMenuItem(R.id.menu_sort_distance);
        AppRun.until("the nearest stop first", () -> sites(open).get(0).equals("South Congress Bakery"));
        View capitol = row(open, 1);
        // The selected stop keeps the activated background after it moves to row 1, and its row
        // shows a distance.
        assertEquals(R.drawable.list_activated_holo, shadowOf(capitol.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, capitol.findViewById(R.id.distance).getVisibility());

        shadowOf(sha).clickMenuItem(R.id.menu_hide_distance);
        // Each condition builds a fresh row, so it reads the adapter's current state and not a
        // view drawn before the menu click.
        AppRun.until("distances hidden", () -> row(open, 1).findViewById(R.id.distance).getVisibility() != View.VISIBLE);
        shadowOf(sha).clickMenuItem(R.id.menu_sort_sequence);
        // Going back to sequence order puts the selected stop back at row 0, still with the
        // activated background.
        AppRun.until("route order", () -> sites(open).get(0).equals("Capitol Noodle House"));
        assertEquals(R.drawable.list_activated_holo, shadowOf(row(open, 0).getBackground()).getCreatedFromResId());
    }

    /**
     * All extra data belongs to stop SH1003 or its work order 5003, the stop the first tap on the
     * Open page opens. The charge shows 750 × $0.33 = $247.50, and the payment shows 1 × 120.0 as
     * $120.00.
     */
    @Test
    public void stopDetailsShowCustomerChargesNotesPaymentsInventoryContainersPictures() throws Exception {
        server = AppRun.server(d -> {
            AppRun.add(d, "payhistories", "{date:'@0 07:10:00',uuid:'pay-303',paymethodId:1,quantity:1,rate:120.0,siteId:303,"
                    + "workflow:'GREASE',checknumber:0,workorderId:5003}");
            AppRun.add(d, "currentInventories", "{workorderId:5003,externalId:9003,quantity:2,contid:81,connumber:'CN-1',"
                    + "contsize:'1500',conttype:'Interceptor',uom:'GAL'}");
            AppRun.add(d, "servicehistoryservicecharges", "{chargecodeId:'101',uuid:'chg-1003-1',quantity:750,rate:0.33,"
                    + "servicehistoryId:'SH1003',dsliId:14,included:1,taxes:20.42}");
            AppRun.add(d, "servicehistoryadditionalnotes", "{serviceadditionalnoteId:1,servicehistoryId:'SH1003',uuid:'note-1003'}");
            AppRun.add(d, "inventoryactivities", "{actiontypeId:1,quantity:2,serialnumber:'SN-9',servicehistoryId:'SH1003',"
                    + "uuid:'ia-1003',typeId:13,dsliId:14,uomId:1,volume:750}");
            AppRun.add(d, "servicehistoryphotos", "{uuid:'photo-1003',photoUrl:'http://127.0.0.1:1/files/lid.jpg',"
                    + "comment:'Lid cracked',timestamp:'#0 07:20:00',serviceHistoryId:'SH1003',notes:['Damage']}");
        });
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        tap(AppRun.pageList(sha, 1), 0);
        View details = sha.findViewById(R.id.detail_fragment_frame);
        // The texts are read only once the pictures container has a child, so the photo's comment
        // and notes are already on screen.
        AppRun.until("the stop's pictures", () -> ((ViewGroup) details.findViewById(R.id.pictures)).getChildCount() > 0);
        List<String> shown = StartApp.texts(details);
        for (String s : asList("Capitol Noodle House", "1100 Red River St\nAustin, TX 78701", "Amy Chen", "512-555-0143",
                "512-555-0199", "Gate locked", "750.0", "$0.33", "$247.50", "Interceptor", "1500", "Grease trap pumping",
                "$120.00", "Comment : Lid cracked", "Notes: Damage"))
            assertTrue(s + " in " + shown, shown.contains(s));

        // Opening the section options shows exactly five entries, in the order stop info,
        // services, containers, payments, notes.
        sha.findViewById(R.id.toggle_details_option).performClick();
        assertEquals(asList(sha.getString(R.string.service_history_details_stop_info),
                sha.getString(R.string.service_history_details_services),
                sha.getString(R.string.service_history_details_containers),
                sha.getString(R.string.service_history_details_payments),
                sha.getString(R.string.service_history_details_notes)), StartApp.texts(sha.findViewById(R.id.details_options_wrapper)));
    }

    // the layout without the map still holds map_frame and map
    @Test
    public void searchTapOpensTheStopInTheRunningScreen() throws Exception {
        // Map feature off. The comment above the test says this layout still holds the map views.
        server = AppRun.server(d -> d.getAsJsonObject("setup").addProperty("enableMapFeature", 0));
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        // GET_META_DATA is needed so that info.metaData is filled and holds the default_searchable
        // entry. The same info gives the launch mode checked below.
        ActivityInfo info = sha.getPackageManager().getActivityInfo(sha.getComponentName(), PackageManager.GET_META_DATA);
        // The screen is paused while the search activity is in front, and resumed later when it
        // gets the result Intent.
        screen.pause();
        // what the system sends for a query typed into the screen's SearchView: its default_searchable activity
        Intent query = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "bonnet")
                .setClassName(sha, info.metaData.getString("android.app.default_searchable"));
        Activity search = Robolectric.buildActivity(Class.forName(query.getComponent().getClassName())
                .asSubclass(Activity.class), query).setup().get();
        ListView results = ((ListFragment) search.getFragmentManager().findFragmentById(R.id.search_results)).getListView();
        // The adapter can be null while the search runs. The query matches a single stop.
        AppRun.until("search results", () -> results.getAdapter() != null && sites(results).equals(asList("Blue Bonnet Diner")));

        tap(results, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(sha.getComponentName(), open.getComponent());
        // single task: the system hands the Intent to the running screen
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // The search activity finishes once it has started the stop screen.
        assertTrue(search.isFinishing());
        // The new Intent is delivered with newIntent, because single-task launch mode sends it to
        // the running instance instead of creating another one.
        screen.newIntent(open).resume();
        // Three seconds of looper time let the screen's delayed steps run. Page 2 is the Completed
        // tab, and its detail pane then shows the found stop's address.
        later(3000);
        assertEquals(2, ((ViewPager) sha.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(StartApp.texts(sha.findViewById(R.id.detail_fragment_frame)).contains("210 Congress Ave\nAustin, TX 78701"));
    }

    // with replanning a multi-day route
    @Test
    public void routeSummaryPerWorkDateFollowsAReplannedStop() throws Exception {
        // Moves SH1004 to the next day, so the summary starts as day 0 with 3 stops and a quantity
        // of 1550, and day 1 with 1 stop and 250.
        server = AppRun.server(d -> named(d, "servicehistories", "SH1004").addProperty("workdate", "@1 00:00:00"));
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        AppRun.services();
        shadowOf(sha).clickMenuItem(R.id.menu_replan);
        assertEquals(asList(asList(day(0), "3", "1550"), asList(day(1), "1", "250")), summary(sha));

        // The first open stop is SH1003, as the PUT below shows. Moving its 750 to tomorrow gives
        // day 0: 1550 − 750 = 800 over 2 stops, and day 1: 250 + 750 = 1000 over 2 stops.
        replanFirstOpenStop(sha, 1);
        AppRun.until("the stop sent with its new day", () -> AppRun.received(server, "PUT", "/api/servicehistory/SH1003") != null);
        assertEquals(asList(asList(day(0), "2", "800"), asList(day(1), "2", "1000")), summary(sha));
        // Leaving replan mode brings the stop tabs back.
        shadowOf(sha).clickMenuItem(R.id.menu_resume);
        assertEquals(View.VISIBLE, sha.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void mapMarksTheStopsClustersAndFollowsTheTruck() throws Exception {
        server = AppRun.server(d -> d.getAsJsonObject("setup").addProperty("showMapOnStartup", 1));
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        // One second of looper time lets the map start up before its markers are read.
        later(1000);
        // The screen's private map controller, read by reflection so its markers and camera can be
        // checked.
        MapController map = ReflectionHelpers.getField(sha, "mapController");
        // The Open page is shown first, so only the two open stops have markers.
        AppRun.until("open stop markers", () -> titles(map).equals(asList("Capitol Noodle House", "South Congress Bakery")));

        ((ViewPager) sha.findViewById(R.id.viewpager)).setCurrentItem(0);
        // On the All page every stop gets a marker, four in all.
        AppRun.until("all stop markers", () -> map.getMarkers().size() == 4);
        // a completed stop is titled with its completion time
        assertTrue(titles(map).contains(new SimpleDateFormat("MM-dd-yyyy", App.locale).format(new Date()) + " 8:05 AM"));
        // While the screen follows the truck, a fix moves the camera target to the fix's latitude.
        fix(30.26, -97.74);
        assertEquals(30.26, map.getCameraPosition().target.latitude, 1e-9);

        // Tapping row 2 of the All list centres the camera on that stop at latitude 30.275. It
        // also zooms past 12.5, so the two stops that would cluster at a lower zoom are shown
        // apart.
        tap(AppRun.pageList(sha, 0), 2);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(30.275, camera.target.latitude, 1e-9);
        assertTrue("zoomed in past the cluster of the two downtown stops: " + camera.zoom, camera.zoom > 12.5f);

        // The marker at index 3 is the bakery's, and clicking it loads that stop's details, which
        // show its contact name.
        sha.onMarkerClick(map.getMarkers().get(3));
        AppRun.until("the bakery's details", () -> StartApp.texts(sha.findViewById(R.id.detail_fragment_frame)).contains("Luis Vega"));

        // The my-location button turns following back on, so the next fix moves the camera again.
        sha.onMyLocationButtonClick();
        fix(30.25, -97.75);
        assertEquals(30.25, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void navigateHandsOffToMapsAndTheButtonComesBack() throws Exception {
        server = AppRun.server();
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        tap(AppRun.pageList(sha, 1), 0);
        sha.findViewById(R.id.btn_navigate).performClick();
        // No app handles navigation yet, so the dialog's positive button sends the driver to the
        // store page for the Maps app.
        press(Dialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.google.android.apps.maps", shadowOf(sha).getNextStartedActivity().getDataString());

        // Registers a Maps activity with an ACTION_VIEW filter for the google.navigation scheme.
        // With it in place, the same button starts navigation directly.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter navigation = new IntentFilter(Intent.ACTION_VIEW);
        navigation.addCategory(Intent.CATEGORY_DEFAULT);
        navigation.addDataScheme("google.navigation");
        shadowOf(sha.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(sha.getPackageManager()).addIntentFilterForActivity(maps, navigation);
        sha.findViewById(R.id.btn_navigate).performClick();
        // The stop's address is URL-encoded into the q parameter, and mode=d is appended.
        assertEquals("google.navigation:q=1100%20Red%20River%20St%2C%20Austin%20TX&mode=d",
                shadowOf(sha).getNextStartedActivity().getDataString());
        // Once the screen is in the background, BackToRWService shows its floating icon.
        screen.pause().stop();

        // The service's floating icon, read by reflection from the service instance that
        // AppRun.services returns for its class name.
        View button = ReflectionHelpers.getField(AppRun.services().get(BackToRWService.class.getName()).get(), "floatingIcon");
        // Two down events at (10, 10) on the icon. The activity then started is the stop screen
        // again.
        for (int i = 0; i < 2; i++)
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent back = shadowOf(sha).getNextStartedActivity();
        assertEquals(sha.getComponentName(), back.getComponent());
        // The returning Intent is handed to the stopped screen, which is then restarted and
        // resumed. After this the floating-icon service is no longer running.
        screen.newIntent(back).restart().resume();
        assertFalse(AppRun.services().containsKey(BackToRWService.class.getName()));
    }

    @Test
    public void routeStatusFacilitySyncAndSwitchRoute() throws Exception {
        server = AppRun.server();
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        AppRun.services();

        // The status list's item 2 is disabled while the route still has open stops. Choosing item
        // 1 sends statusId 2 in the PUT for route R100.
        shadowOf(sha).clickMenuItem(R.id.menu_update_status);
        AlertDialog status = (AlertDialog) dialog();
        assertFalse("Completed is offered only with no open stop", status.getListView().getAdapter().isEnabled(2));
        choose(1);
        press(Dialog.BUTTON_POSITIVE);
        AppRun.until("the route status sent", () -> AppRun.received(server, "PUT", "/api/route/R100") != null);
        assertEquals(2, AppRun.received(server, "PUT", "/api/route/R100").getAsJsonObject("body").get("statusId").getAsInt());

        // No facility is set yet, so both buttons start disabled. Choosing item 1 stores facility
        // id 4 on the route in the server's data.
        sha.findViewById(R.id.designated_facility).performClick();
        // with no facility set yet, the prompt cannot be dismissed, and OK waits for a choice
        assertFalse(((AlertDialog) dialog()).getButton(Dialog.BUTTON_NEGATIVE).isEnabled()
                || ((AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        choose(1);
        press(Dialog.BUTTON_POSITIVE);
        AppRun.until("the facility sent", () -> server.list("routes").get(0).getAsJsonObject().has("designateddisposallocationId"));
        assertEquals(4, server.list("routes").get(0).getAsJsonObject().get("designateddisposallocationId").getAsInt());

        // The stop is deleted on the device, so the All count drops to 3. A sync must then bring
        // it back to 4.
        forget(sha, "SH1004");
        shadowOf(sha).clickMenuItem(R.id.menu_sync_now);
        AppRun.until("the route downloaded again", () -> tabs(sha).get(0).equals("All (4)"));

        // Confirms the switch, waits for the two routes to load, and picks the second one. Its
        // three stops, its title and a POST of a route session naming R200 follow.
        sha.findViewById(R.id.switch_route).performClick();
        press(Dialog.BUTTON_POSITIVE);
        AppRun.until("the route list", () -> dialogItems().size() == 2);
        assertEquals(asList("GREASE - Route R100 - 4 stops", "SEPTIC - Route R200 - 3 stops"), dialogItems());
        choose(1);
        press(Dialog.BUTTON_POSITIVE);
        AppRun.until("the other route's stops", () -> sites(AppRun.pageList(sha, 0)).equals(
                asList("Miller Residence", "Oak Creek RV Park", "Hillside Chapel")));
        assertEquals("All (3)", tabs(sha).get(0));
        assertEquals("Route R200 - Dan Driver", sha.getActionBar().getTitle().toString());
        AppRun.until("the route session sent", () -> AppRun.received(server, "POST", "/api/routedriver") != null
                && AppRun.received(server, "POST", "/api/routedriver").getAsJsonObject("body").get("routeId").getAsString().equals("R200"));
    }

    /**
     * After the e-mail POST, a Bluetooth request is started for a result and answered with cancel,
     * and the next dialog is dismissed with its negative button. A second started-for-result
     * activity is then answered OK, and the last confirmation finishes the screen.
     */
    @Test
    public void endOfDaySummaryInspectionAndExit() throws Exception {
        server = AppRun.server();
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        AppRun.services();
        sha.findViewById(R.id.end_of_day).performClick();
        press(Dialog.BUTTON_POSITIVE);
        Dialog summary = summaryForm();
        ((EditText) summary.findViewById(R.id.emailEditText)).setText("dan@example.com");
        summary.findViewById(R.id.next).performClick();
        AppRun.until("the summary e-mailed", () -> AppRun.received(server, "POST", "/api/driverreceipt/create?recipient=dan@example.com") != null);
        // no printer here: Bluetooth is left off, and the printer is not found
        IntentForResult enable = startedForResult(sha);
        assertEquals(10002, enable.requestCode);
        shadowOf(sha).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        press(Dialog.BUTTON_NEGATIVE);
        IntentForResult inspection = startedForResult(sha);
        assertEquals(10004, inspection.requestCode);
        shadowOf(sha).receiveResult(inspection.intent, Activity.RESULT_OK, null);
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(sha.isFinishing());
    }

    @Test
    public void remoteCommandsMessageSyncAndNewWorkOrder() throws Exception {
        // A SYNC command and a NEW_WO command for work order 6003 are added to whatever commands
        // the server data already holds.
        server = AppRun.server(d -> {
            AppRun.add(d, "commands", "{id:2,usrId:7,type:'SYNC',data:'',startTime:0,endTime:0}");
            AppRun.add(d, "commands", "{id:3,usrId:7,type:'NEW_WO',data:'6003',startTime:0,endTime:0}");
        });
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        AppRun.services();
        // Removing SH1004 first makes the SYNC command's effect visible: the count only returns to
        // full if the download runs.
        forget(sha, "SH1004");
        // The commands reach the app only as the server's answer to the location report these two
        // fixes cause.
        reportTwoFixes();
        AppRun.until("the new work order", () -> dialogTitle().equals("New Work Order"));
        press(Dialog.BUTTON_POSITIVE);
        later(3000);
        assertTrue(StartApp.texts(sha.findViewById(R.id.detail_fragment_frame)).contains("Hillside Chapel"));
        // the sync brought the forgotten stop back, the new work order came on top
        assertEquals("All (5)", tabs(sha).get(0));
        AlertDialog message = null;
        // Several dialogs are shown in this test, so the message dialog is the showing one whose
        // texts hold MESSAGE.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && StartApp.texts(d.getWindow().getDecorView()).contains(MESSAGE))
                message = (AlertDialog) d;
        message.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Every command in the server's list must be confirmed: the two added here and any already
        // in the data.
        AppRun.until("all three confirmed", () -> server.list("commands").asList().stream()
                .allMatch(c -> c.getAsJsonObject().has("confirmed")));
    }

    // rules the jobs rest on

    @Test
    public void offlineTheRouteIsNeitherSwitchedNorSyncedButTheFacilityIsKept() throws Exception {
        server = AppRun.server();
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        AppRun.services();
        // A null active network makes the screen treat the device as offline, so route switch and
        // sync each show the no-network dialog instead of acting.
        shadowOf(sha.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String noNetwork = sha.getString(R.string.dialog_no_network_title);
        sha.findViewById(R.id.switch_route).performClick();
        assertEquals(noNetwork, dialogTitle());
        press(Dialog.BUTTON_POSITIVE);
        shadowOf(sha).clickMenuItem(R.id.menu_sync_now);
        assertEquals(noNetwork, dialogTitle());
        press(Dialog.BUTTON_POSITIVE);

        // Offline, the chosen facility is still saved in the route state on the device, but the
        // route on the server gets no facility id.
        sha.findViewById(R.id.designated_facility).performClick();
        choose(0);
        press(Dialog.BUTTON_POSITIVE);
        assertEquals("East Side Processing", RouteState.loadFromPreferences(App.prefs).getDesignatedFacilityName());
        assertFalse(server.list("routes").get(0).getAsJsonObject().has("designateddisposallocationId"));
    }

    @Test
    public void aKnownWorkOrderIsOnlyConfirmedAndAnUnknownCommandIsLeft() throws Exception {
        server = AppRun.server(d -> {
            // Work order 5003 is already on the route, so its NEW_WO command is confirmed without
            // a New Work Order dialog and the stop count stays at 4. REBOOT is never confirmed.
            AppRun.add(d, "commands", "{id:2,usrId:7,type:'NEW_WO',data:'5003',startTime:0,endTime:0}");
            AppRun.add(d, "commands", "{id:3,usrId:7,type:'REBOOT',data:'',startTime:0,endTime:0}");
        });
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        AppRun.services();
        reportTwoFixes();
        AppRun.until("the known work order confirmed", () -> AppRun.received(server, "PUT", "/api/commands/2/confirm") != null);
        // The message dialog is the latest one shown once the known work order is confirmed.
        assertTrue(StartApp.texts(dialog().getWindow().getDecorView()).contains(MESSAGE));
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("New Work Order".equals(String.valueOf(shadowOf(d).getTitle())));
        assertEquals("All (4)", tabs(sha).get(0));
        assertNull(AppRun.received(server, "PUT", "/api/commands/3/confirm"));
    }

    @Test
    public void replanningRefusesADayBeforeTheRoute() throws Exception {
        server = AppRun.server(d -> named(d, "servicehistories", "SH1004").addProperty("workdate", "@1 00:00:00"));
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        shadowOf(sha).clickMenuItem(R.id.menu_replan);
        // The first open stop's work date before the attempt, compared after the refused replan to
        // show it is unchanged.
        long workDate = ((ServiceHistory) AppRun.pageList(sha, 1).getAdapter().getItem(0)).getWorkDate();
        // Yesterday is before the route's day, so an invalid-date dialog appears. The stop and the
        // per-day summary stay as they were.
        replanFirstOpenStop(sha, -1);
        assertEquals(sha.getString(R.string.dialog_invalid_date_title), dialogTitle());
        assertEquals(workDate, ((ServiceHistory) AppRun.pageList(sha, 1).getAdapter().getItem(0)).getWorkDate());
        assertEquals(asList(asList(day(0), "3", "1550"), asList(day(1), "1", "250")), summary(sha));
    }

    @Test
    public void theDailySummaryNeedsAValidAddress() throws Exception {
        server = AppRun.server();
        ServiceHistoryActivity sha = signIn("driver1", "pass1");
        sha.findViewById(R.id.end_of_day).performClick();
        press(Dialog.BUTTON_POSITIVE);
        Dialog summary = summaryForm();
        EditText email = summary.findViewById(R.id.emailEditText);
        // An address with no dot after the @ is refused: the field shows the invalid-email error,
        // the form stays open, and nothing is posted.
        email.setText("dan@example");
        summary.findViewById(R.id.next).performClick();
        assertEquals(sha.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
        assertTrue(summary.isShowing());
        assertNull(AppRun.received(server, "POST", "/api/driverreceipt/create?recipient=dan@example"));
    }

    // helpers

    private static JsonObject named(JsonObject data, String list, String id) {
        // Matches on the string form of each element's id. The loop needs every element of the
        // list to be an object with an id.
        for (JsonElement e : data.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        // A missing id fails at setup with the id as the message, instead of the change being
        // silently skipped.
        throw new AssertionError(id);
    }

    /** Signs in from the launcher and follows the app to the stop screen, until its lists are loaded. */
    private ServiceHistoryActivity signIn(String user, String password) throws Exception {
        ServiceHistoryActivity sha = open(AppRun.signIn(user, password));
        // The regex needs a count such as "(4)" at the end of the first tab. All five tabs must be
        // present too, so the loaded counts are read and not an earlier label.
        AppRun.until("the stop lists", () -> tabs(sha).size() == 5 && tabs(sha).get(0).matches(".*\\(\\d+\\)"));
        return sha;
    }

    /** The stop screen the given activity starts, created from the Intent it sent. */
    private ServiceHistoryActivity open(Activity from) {
        // A one-element array lets the lambda store the Intent it finds.
        Intent[] started = new Intent[1];
        // Intents for other activities are consumed and skipped until the one for the stop screen
        // comes up.
        AppRun.until("the stop screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(ServiceHistoryActivity.class.getName()));
        // every start is also listed among the starts for a result: drop it there, so that only later ones are read
        while (shadowOf(from).getNextStartedActivityForResult() != null)
            ;
        // setup() runs the whole create-to-resume sequence. The controller is kept for teardown
        // and for later lifecycle steps.
        screen = Robolectric.buildActivity(ServiceHistoryActivity.class, started[0]).setup();
        return screen.get();
    }

    /** Removes a stop from the device (as if its data were stale), for a download to bring back. */
    private static void forget(Activity sha, String recordId) {
        // Deletes the row through the content provider and then notifies the URI, so the lists
        // reload. The wait assumes the route had four stops.
        sha.getContentResolver().delete(ServiceHistoryTable.contentUri, "record_id = ?", new String[] {recordId});
        sha.getContentResolver().notifyChange(ServiceHistoryTable.contentUri, null);
        AppRun.until("the stop gone", () -> tabs(sha).get(0).equals("All (3)"));
    }

    /** Two fixes a report interval (5 min) apart: the location service reports, and the server answers with commands. */
    private static void reportTwoFixes() {
        // fix() already lets one second pass, then five minutes pass, then the second fix follows.
        // The two fixes lie one report interval apart.
        fix(30.26, -97.74);
        later(300000);
        fix(30.25, -97.75);
    }

    /** Long-presses the first open stop while replanning, reassigns it and picks the day so many days from today. */
    private static void replanFirstOpenStop(ServiceHistoryActivity sha, int days) {
        ListView open = AppRun.pageList(sha, 1);
        // The long click is made through the list's listener to start the choice action mode. That
        // mode is read from ListView's private mChoiceActionMode field.
        open.getOnItemLongClickListener().onItemLongClick(open, row(open, 0), 0, 0);
        ActionMode mode = ReflectionHelpers.getField(open, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_reassign, 0);
        Calendar day = Calendar.getInstance();
        // Calendar's month is zero-based, which is the form DatePickerDialog.updateDate takes, so
        // it is passed on as is.
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePickerDialog) dialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(Dialog.BUTTON_POSITIVE);
    }

    /** The route summary dialog's rows (work date, stops, quantity), opened from the menu and closed again. */
    private static List<List<String>> summary(ServiceHistoryActivity sha) {
        // Header rows are skipped, and each row is a fresh view from the adapter. OK closes the
        // dialog, so the next call opens a new one.
        shadowOf(sha).clickMenuItem(R.id.menu_summary);
        Dialog dialog = dialog();
        ListView rows = dialog.findViewById(android.R.id.list);
        AppRun.until("summary rows", () -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        List<List<String>> out = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++)
            out.add(StartApp.texts(rows.getAdapter().getView(i, null, rows)));
        dialog.findViewById(R.id.btn_ok).performClick();
        return out;
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Five E letters give SimpleDateFormat's full day name, followed by month and day in the
        // app's locale. Summary rows are compared against this text.
        return new SimpleDateFormat("EEEEE, MM-dd", App.locale).format(c.getTime());
    }

    /** The daily summary's receipt form, once the route driver record is read. */
    private static Dialog summaryForm() {
        // The latest dialog turns into the receipt form only after the route driver record is
        // read, so this waits for the e-mail field to exist.
        AppRun.until("the daily summary form", () -> ShadowDialog.getLatestDialog().findViewById(R.id.emailEditText) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static IntentForResult startedForResult(Activity activity) {
        // The wait only peeks, so the awaited Intent is still there for the get below to consume.
        AppRun.until("an activity started for a result", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static List<String> tabs(Activity sha) {
        // Only visible tab views count, since StartApp.texts skips hidden ones.
        return StartApp.texts(sha.findViewById(R.id.tabs));
    }

    private static List<String> sites(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((ServiceHistory) list.getAdapter().getItem(i)).getSiteName());
        return out;
    }

    private static View row(ListView list, int position) {
        // A null convert view makes the adapter build a new row on each call. It reflects the
        // current state, but it is not the view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> titles(MapController map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers())
            out.add(m.getTitle());
        return out;
    }

    private static void tap(ListView list, int position) {
        // The click goes through the list's item-click path, and the looper is then idled so work
        // posted by the click has run.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        AppRun.idle();
    }

    /** The dialog shown last, once the main looper has shown it. */
    private static Dialog dialog() {
        AppRun.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogTitle() {
        // String.valueOf turns a dialog with no title into "null", so comparisons never throw.
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    private static List<String> dialogItems() {
        ListView items = ((AlertDialog) dialog()).getListView();
        List<String> out = new ArrayList<>();
        // A dialog without a list gives an empty result instead of a NullPointerException.
        for (int i = 0; items != null && i < items.getAdapter().getCount(); i++)
            out.add(String.valueOf(items.getAdapter().getItem(i)));
        return out;
    }

    /** Checks an item of the dialog shown last. */
    private static void choose(int item) {
        // Uses the shadow's item click, which goes to the dialog's item listener just as a touch
        // would.
        shadowOf((AlertDialog) dialog()).clickOnItem(item);
    }

    /** Presses a button of the dialog shown last, and lets the dialog act on it. */
    private static void press(int which) {
        AppRun.press((AlertDialog) dialog(), which);
    }

    /** A GPS fix at the given place, handed to the app by the device's LocationManager a second later. */
    private static void fix(double latitude, double longitude) {
        // Lets one second pass first, so each fix arrives with a later time than the one before.
        later(1000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // Time and elapsed realtime come from the current clocks, so the fix is as new as the
        // looper's time at that point. The accuracy is 5 m.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        AppRun.idle();
    }

    /** Lets the given time pass on the main looper (delayed posts run). */
    private static void later(long millis) {
        // Moves the main looper's clock forward and runs every post that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
