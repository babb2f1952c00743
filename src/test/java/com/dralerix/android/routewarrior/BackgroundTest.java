/*
 * Robolectric tests of the app's background work, each run against a fresh BackendServer from
 * AppRun. Most tests begin with driverOnStops, which signs driver1 in and waits until the route
 * start has reached the server and the local send queue is empty. They then change device state
 * (network, GPS locations, broadcasts, alarms) and call AppRun.settle, which runs the main looper
 * and the app's services until the server's recorded lists show the expected effect. Assertions
 * read the server's lists, the queued rows of CachedServerMessagesTable, and the dialogs or
 * windows shown.
 */
package com.dralerix.android.routewarrior;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.dralerix.android.routewarrior.activities.InspectionActivity;
import com.dralerix.android.routewarrior.activities.LoginActivity;
import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.adapters.RouteTabsAdapter;
import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.CommandConfirmRequest;
import com.dralerix.android.routewarrior.api.model.FileUpload;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.api.model.UserLocationRequest;
import com.dralerix.android.routewarrior.content.CachedServerMessagesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.services.BackToRWService;
import com.dralerix.android.routewarrior.services.GcmIntentService;
import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** What runs without a screen once a user is signed in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Wall-clock time when the class loads. fix adds it to the simulated elapsed clock, so each
     * location's time moves on by exactly the five minutes the clock is advanced.
     */
    private static final long FIX_BASE = System.currentTimeMillis();

    /**
     * Set by each test that starts a backend and read by the helpers. It stays null in a test that
     * never starts one, which stop allows for.
     */
    private BackendServer server;

    /**
     * Runs after every test so the next test can start its own backend on the same port, the one
     * taken from R.string.login_url.
     */
    @After
    public void stop() {
        if (server != null)
            server.stop();
    }

    // ---- helpers -------------------------------------------------------------------------------------------------

    private static Application app() {
        // The Application of the current test; Robolectric gives each test a new one.
        return RuntimeEnvironment.getApplication();
    }

    /** driver1 signed in, on the stop list, with the queue drained (the route start sent). */
    private ServiceHistoryActivity driverOnStops() throws Exception {
        // Started before sign-in, because pressing Sign In already sends requests to it.
        server = AppRun.server();
        ServiceHistoryActivity stops = AppRun.next(AppRun.signIn("driver1", "pass1"), ServiceHistoryActivity.class);
        // Waiting for both conditions means each test starts with no earlier rows left to be sent
        // alongside its own.
        AppRun.settle("route start sent", () -> AppRun.requests(server).contains("POST /api/routedriver") && queue().isEmpty());
        return stops;
    }

    /** The queued rows as "endpoint priority". */
    private static List<String> queue() {
        List<String> out = new ArrayList<>();
        // Ordered by _id, which is insertion order. The cursor is closed by the try-with-resources
        // block.
        try (Cursor c = app().getContentResolver().query(CachedServerMessagesTable.contentUri, null, null, null, "_id")) {
            while (c.moveToNext())
                out.add(c.getString(c.getColumnIndex("endpoint")) + " " + c.getInt(c.getColumnIndex("priority")));
        }
        return out;
    }

    /** The device's network goes down or comes back, and the system says so. */
    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; a connected wifi NetworkInfo makes
        // it look online.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast lets the app's connectivity receivers react, and idle then runs the work
        // they posted.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle();
    }

    /** A GPS fix five minutes (the session's interval) after the previous one; returns its time. */
    private static long fix(double lat, double lon, float speed, float bearing, float accuracy) {
        // The clock moves first, so successive locations are five minutes apart in both elapsed
        // and wall time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setAccuracy(accuracy);
        // Wall time is FIX_BASE plus elapsed realtime. The test later formats this value to
        // compare it with the server's timestamp strings.
        l.setTime(FIX_BASE + SystemClock.elapsedRealtime());
        // Set as well, so the location's two time bases agree with the advanced clock.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered to the listeners registered with the location manager; idle then runs what
        // they posted to the main thread.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        AppRun.idle();
        return l.getTime();
    }

    /** The queue length the server holds for the latest session. */
    private int queueLengthHeld() {
        JsonArray sessions = server.list("sessions");
        JsonObject last = sessions.get(sessions.size() - 1).getAsJsonObject();
        // -1 when the latest session has no messageQueueLength yet, so a wait on a real length
        // keeps going until the app posts it.
        return last.has("messageQueueLength") ? last.get("messageQueueLength").getAsInt() : -1;
    }

    /**
     * Returns null when nothing matches, unlike AppRun.held, which fails. confirmed relies on this
     * so it can be polled.
     */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value))
                return e.getAsJsonObject();
        return null;
    }

    // ---- the offline queue --------------------------------------------------------------------------------------

    @Test
    public void offlineQueueSendsByPriorityThenAgeAndKeepsWhatFails() throws Exception {
        driverOnStops();
        // Offline, the sender service is stopped, so the four rows below stay queued instead of
        // being sent as they are added.
        network(false);
        assertFalse("sender stopped offline", AppRun.services().containsKey(
                SendCachedMessagesToServer.class.getName()));

        ServiceHistory stop = new ServiceHistory();
        stop.setRecordId("SH1003");
        // An upload whose file was never written. It is not among the requests the server receives
        // below, and it does not stay in the queue.
        FileUpload gone = new FileUpload(stop, UploadKind.CUSTOMER);
        gone.setFilename(app().getFilesDir() + "/uploads/gone.png");
        gone.enqueue();
        // A second between rows gives each an older-to-newer age, so age can decide the order
        // between rows of equal priority.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new UserLocationRequest().enqueue();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new CommandConfirmRequest(1).enqueue();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // An anonymous request to a path the backend holds no data for. Its request reaches the
        // server, but its row is kept.
        new BaseRequest(HttpMethod.PUT) {
            {
                path = "nosuchthing/1";
            }

            @Override
            public JSONObject build() {
                return new JSONObject();
            }
        }.enqueue();
        assertEquals(4, queue().size());
        // Requests the server already holds. They are cut off below so that only the queue's sends
        // are compared.
        int before = server.list("received").size();

        network(true);
        // Settles when one row is left and the server's latest session reports that same length of
        // 1.
        AppRun.settle("queue sent and its length posted", () -> queue().size() == 1 && queueLengthHeld() == 1);

        List<String> sent = AppRun.requests(server);
        sent.subList(0, before).clear();
        // Session posts are left out, since the queue length is posted in between the queued
        // sends.
        sent.removeIf(p -> p.equals("POST /api/session"));
        // The location row was queued before the other two yet is sent last, so higher priority
        // goes first; among equal priorities the older row goes first.
        assertEquals(List.of("PUT /api/commands/1/confirm", "PUT /api/nosuchthing/1", "POST /api/userlocation"), sent);
        // Only the row whose request failed is kept, listed with priority -1.
        assertEquals(List.of("nosuchthing/1 -1"), queue());
        assertTrue(find(server.list("commands"), "id", "1").get("confirmed").getAsBoolean());
        // The stored session carries the same queue length of 1 that the server received.
        assertEquals(1, SessionState.loadSession(App.prefs).getMessageQueueLength());
    }

    @Test
    public void forbiddenReplySignsOutAndTheOpenScreenClosesToSignIn() throws Exception {
        ServiceHistoryActivity stops = driverOnStops();
        server.stop();
        server = AppRun.server(); // the backend restarted: the session it issued is gone

        // This queued request is the one that meets the forbidden reply. Sign-out clears the
        // stored session and finishes the open stop list.
        new CommandConfirmRequest(1).enqueue();
        AppRun.settle("signed out, stop list closed", () -> stops.isFinishing() && SessionState.loadSession(App.prefs) == null);

        // The refused row is not dropped; it stays queued at priority 0, to be sent after the next
        // sign-in.
        assertEquals(List.of("commands/1/confirm 0"), queue());
        AppRun.next(stops, LoginActivity.class); // the stored credentials sign the driver in again
        // Waits only until the previous-route dialog is showing. The kept row is then sent without
        // the test answering it.
        shown("Continue Previous Route");
        AppRun.settle("the kept row sent in the new session", () -> confirmed(1));
    }

    // ---- location tracking ---------------------------------------------------------------------------------------

    @Test
    public void locationServicePostsEachFixWithItsFields() throws Exception {
        driverOnStops();
        // reported is the last reporting time stored before any location, or 0 if none. The first
        // post must carry it.
        long reported = App.prefs.getLong("LAST_REPORTING_TIME", 0), t1 = fix(30.2672, -97.7431, 8.5f, 90f, 5f);
        long t2 = fix(30.2700, -97.7400, 12f, 45f, 4f);
        // Nothing is posted after the first location alone. A post goes out when the next location
        // arrives and takes its endTimestamp from that next one.
        AppRun.settle("first fix posted", () -> posted(7).size() == 1);
        long t3 = fix(30.2750, -97.7360, 0f, 0f, 3f);
        AppRun.settle("second fix posted", () -> posted(7).size() == 2);

        JsonObject first = posted(7).get(0), second = posted(7).get(1);
        // The UK locale and the default time zone must match how the posted timestamp strings were
        // formatted.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        assertEquals(30.2672, first.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-97.7431, first.get("longitude").getAsDouble(), 1e-9);
        assertEquals(8.5, first.get("velocity").getAsDouble(), 1e-6);
        assertEquals(90, first.get("direction").getAsDouble(), 1e-6);
        assertEquals(5, first.get("accuracy").getAsDouble(), 1e-6);
        assertEquals(dt.format(t1), first.get("clientTimestamp").getAsString());
        assertEquals(dt.format(t2), first.get("endTimestamp").getAsString());
        // lastReportingTimestamp is raw milliseconds, not a formatted time.
        assertEquals(reported, first.get("lastReportingTimestamp").getAsLong());
        assertEquals("R100", first.get("routeId").getAsString());
        assertEquals(App.prefs.getString("routeSessionId", null), first.get("routeSessionId").getAsString());
        // The second post describes the second location (30.27), ended by the third, and reports
        // the second location's time as the last reporting time.
        assertEquals(30.27, second.get("latitude").getAsDouble(), 1e-9);
        assertEquals(dt.format(t3), second.get("endTimestamp").getAsString());
        assertEquals(t2, second.get("lastReportingTimestamp").getAsLong());
    }

    /** The fixes the server holds from the app for the user (the data file's own have no endTimestamp). */
    private List<JsonObject> posted(long usrId) {
        // Only rows with endTimestamp are counted, and only for the given usrId.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list("userLocations"))
            if (e.getAsJsonObject().has("endTimestamp") && e.getAsJsonObject().get("usrId").getAsLong() == usrId)
                out.add(e.getAsJsonObject());
        return out;
    }

    // ---- remote commands ----------------------------------------------------------------------------------------

    @Test
    public void commandsInTheLocationReplyAreShownConfirmedAndNotHandedOutAgain() throws Exception {
        driverOnStops();
        fix(30.2672, -97.7431, 8.5f, 90f, 5f);
        fix(30.2700, -97.7400, 12f, 45f, 4f);
        // Two locations are needed before the first post, and the reply to that post carries the
        // command shown in this dialog.
        AlertDialog message = shown("System Message");
        assertTrue(StartApp.texts(message.getWindow().getDecorView()).contains("Lakeside Tacos called: the gate is open after 2 pm."));
        assertFalse("confirmed only on OK", AppRun.requests(server).contains("PUT /api/commands/1/confirm"));
        // OK queues the confirm. settle then runs the sender until the server marks command 1
        // confirmed and the queue is empty.
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle("confirmed", () -> confirmed(1) && queue().isEmpty());

        fix(30.2750, -97.7360, 0f, 0f, 3f);
        AppRun.settle("next fix posted", () -> posted(7).size() == 2 && queue().isEmpty());
        // An extra idle lets any dialog posted from the last reply be shown before the dialogs are
        // counted.
        AppRun.idle();
        // Once confirmed, the command must not return with a later location reply: one message
        // dialog in total and one confirm request.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && StartApp.texts(d.getWindow().getDecorView()).contains("System Message")).count());
        assertEquals(1, AppRun.requests(server).stream().filter(p -> p.equals("PUT /api/commands/1/confirm")).count());
    }

    /** GCM carries no commands here: a push only reaches GcmIntentService, which lets the receiver's wake lock go. */
    @Test
    public void gcmPushIsTakenInAndItsWakeLockLetGo() throws Exception {
        // The broadcast carries the app's package as its category, as a push would. The receiver
        // takes a wake lock and starts GcmIntentService.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName()));
        AppRun.idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(AppRun.services().containsKey(GcmIntentService.class.getName()));
        // The wake lock is released once the service has handled the intent. AppRun.services above
        // already created and started that service.
        AppRun.until("push handled", () -> !lock.isHeld());
    }

    private boolean confirmed(long id) {
        JsonObject c = find(server.list("commands"), "id", String.valueOf(id));
        // False while the command is missing or not yet confirmed, so callers can keep waiting on
        // it.
        return c != null && c.has("confirmed") && c.get("confirmed").getAsBoolean();
    }

    /** The showing dialog with the given title (waiting for it). */
    private static AlertDialog shown(String title) {
        // A one-element array lets the lambda hand out the matched dialog. The assignment is last
        // in the && chain and is always true, so it runs only for a match.
        AlertDialog[] found = new AlertDialog[1];
        AppRun.settle(title, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof AlertDialog
                && StartApp.texts(d.getWindow().getDecorView()).contains(title) && (found[0] = (AlertDialog) d) != null));
        return found[0];
    }

    // ---- keep-alive ---------------------------------------------------------------------------------------------

    @Test
    public void bootUpdateAndTheQuarterHourAlarmStartTheServicesAgain() throws Exception {
        driverOnStops();
        String sender = SendCachedMessagesToServer.class.getName(), location = LocationService.class.getName();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Three rounds, one per trigger: boot completed, then package replaced, then firing the
        // next scheduled alarm.
        for (int kick = 0; kick < 3; kick++) {
            // This is AppRun's own map, so removing both entries makes the next services call
            // create both services again.
            Map<String, ServiceController<? extends Service>> running = AppRun.services();
            running.remove(sender).destroy(); // the system reclaimed both
            running.remove(location).destroy();
            if (kick == 0)
                app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            else if (kick == 1)
                app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
            else
                shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
            // settle keeps calling services, which puts the services back into this same map as
            // the app starts them.
            AppRun.settle("both services started again", () -> running.containsKey(sender) && running.containsKey(location));
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // After all three rounds, the next alarm is still a wakeup on elapsed realtime that
        // repeats every 15 minutes (900000 ms).
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());

        fix(30.2672, -97.7431, 8.5f, 90f, 5f); // the restarted services report as before
        fix(30.2700, -97.7400, 12f, 45f, 4f);
        AppRun.settle("fix posted", () -> posted(7).size() == 1);
    }

    // ---- the back-to-app button ---------------------------------------------------------------------------------

    @Test
    public void backToAppButtonShownDuringNavigationAndItsTapBringsTheStopListBack() throws Exception {
        ServiceHistoryActivity stops = driverOnStops();
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // Registers an activity that answers google.navigation view Intents, so the navigate
        // button has somewhere to go.
        IntentFilter navigation = new IntentFilter(Intent.ACTION_VIEW);
        navigation.addCategory(Intent.CATEGORY_DEFAULT);
        navigation.addDataScheme("google.navigation");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(maps, navigation);
        ListView open = AppRun.pageList(stops, 1);
        // Opening the first stop on page 1 brings up the navigate button.
        open.performItemClick(open.getAdapter().getView(0, null, open), 0, open.getItemIdAtPosition(0));
        stops.findViewById(R.id.btn_navigate).performClick();
        assertEquals("com.google.android.apps.maps", shadowOf(stops).getNextStartedActivity().getPackage());

        // Starting navigation also started BackToRWService. Its floatingIcon view is private, so
        // it is read by reflection.
        Service back = AppRun.services().get(BackToRWService.class.getName()).get();
        View button = ReflectionHelpers.getField(back, "floatingIcon");
        ShadowWindowManagerImpl windows = Shadow.extract(back.getSystemService(Context.WINDOW_SERVICE));
        // The icon is added as a window through the service's window manager.
        assertTrue(windows.getViews().contains(button));
        button.performClick();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // Tapping the icon opens a popup with exactly these two items.
        assertEquals(List.of("Back To RW", "Dismiss"), List.of(menu.getListView().getItemAtPosition(0), menu.getListView().getItemAtPosition(1)));
        menu.performItemClick(0);

        Intent again = shadowOf(app()).getNextStartedActivity();
        assertEquals(ServiceHistoryActivity.class.getName(), again.getComponent().getClassName());
        // The stop list is started from a service rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The service stops itself, services then destroys it, and its icon window is removed.
        assertFalse(AppRun.services().containsKey(BackToRWService.class.getName()));
        assertFalse(windows.getViews().contains(button));
    }

    // ---- downloads and clean-up ---------------------------------------------------------------------------------

    @Test
    public void signaturesAreDownloadedWhereTheScreensReadThemAndOldFilesCleared() throws Exception {
        // A real 8x4 PNG, so the length and byte comparisons show that a whole file was saved.
        byte[] png = png();
        // The /files/ URL on the backend's own host and port, where the files map filled below is
        // served.
        String base = URI.create(app().getString(R.string.login_url)).resolve("/files/").toString();
        server = AppRun.server(d -> { // signatures taken earlier, kept on the server
            // Points a finished stop and a previous truck inspection at files held by the backend.
            find(d.getAsJsonArray("servicehistories"), "id", "SH1001").addProperty("customersignatureUrl", base + "sh1001-customer.png");
            find(d.getAsJsonArray("truckInspections"), "uuid", "insp-t12-prev").addProperty("driverSignatureUrl", base + "t12-driver.png");
        });
        synchronized (server) {
            files().put("sh1001-customer.png", png);
            files().put("t12-driver.png", png);
        }
        // old.png is a leftover download. Its deletion after sign-in shows that the downloads
        // folder is cleared.
        File downloads = new File(app().getFilesDir(), "downloads"), old = new File(downloads, "old.png");
        File stopSignature = new File(downloads, "sh1001-customer.png");
        // The inspection's file is named with its uuid, an underscore, then the file name from the
        // URL: insp-t12-prev_t12-driver.png.
        File inspectionSignature = new File(downloads, "insp-t12-prev_t12-driver.png");
        downloads.mkdirs();
        Files.write(old.toPath(), png);

        ServiceHistoryActivity stops = AppRun.next(AppRun.signIn("driver1", "pass1"), ServiceHistoryActivity.class);
        // Matching the PNG's length means the download has finished, not just that the file has
        // been created.
        AppRun.settle("old files cleared, the stop's signature downloaded", () -> !old.exists() && stopSignature.length() == png.length);
        assertArrayEquals(png, Files.readAllBytes(stopSignature.toPath()));
        ListView done = AppRun.pageList(stops, 2);
        // The first row of page 2 opens that stop's details, where the customer signature section
        // must be visible.
        done.performItemClick(done.getAdapter().getView(0, null, done), 0, done.getItemIdAtPosition(0));
        AppRun.until("details", () -> stops.findViewById(R.id.customer_signature_wrapper) != null);
        assertEquals(View.VISIBLE, stops.findViewById(R.id.customer_signature_wrapper).getVisibility());

        // A trip file that the reset below must delete, while both downloaded signatures stay.
        File trip = new File(downloads, "T-12_pretrip.png");
        Files.write(trip.toPath(), png);
        // onClick is called directly with the inspection view to start InspectionActivity.
        stops.onClick(stops.findViewById(R.id.inspection));
        InspectionActivity inspection = AppRun.next(stops, InspectionActivity.class);
        inspection.findViewById(R.id.truckId).performClick();
        // The truck dialog is found by the T-12 entry it lists. Choosing that entry and pressing
        // OK starts the download of that truck's previous inspection signature.
        AlertDialog trucks = shown("T-12");
        shadowOf(trucks).clickOnItem(0);
        trucks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle("the inspection's signature downloaded", () -> inspectionSignature.length() == png.length);
        ViewPager pages = (ViewPager) inspection.findViewById(R.id.viewpager);
        pages.setCurrentItem(2);
        // Idle lets the pager create page 2's fragment, which holds the reset button.
        AppRun.idle();
        ((RouteTabsAdapter) pages.getAdapter()).fragmentAt(2).getView().findViewById(R.id.reset).performClick();
        // The latest dialog after reset is taken as the fetch progress dialog; its closing marks
        // the history as fetched.
        android.app.Dialog fetching = ShadowDialog.getLatestDialog();
        AppRun.settle("trip files cleared, history fetched", () -> !trip.exists() && !fetching.isShowing());
        // Reset clears trip files but keeps the downloaded signatures.
        assertTrue(stopSignature.exists() && inspectionSignature.exists());
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        // PNG is lossless, so the quality argument of 100 has no effect; the blue fill just gives
        // the bitmap content.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The files the running backend serves under /files/. */
    @SuppressWarnings("unchecked")
    private Map<String, byte[]> files() throws Exception {
        // Read by reflection from BackendServer's private files field. The map returned is the
        // server's own, so entries put into it are what the server serves.
        java.lang.reflect.Field f = BackendServer.class.getDeclaredField("files");
        f.setAccessible(true);
        return (Map<String, byte[]>) f.get(server);
    }
}
