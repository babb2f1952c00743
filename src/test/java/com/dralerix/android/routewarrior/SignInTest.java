/*
 * Drives the app under Robolectric from the launcher against a local backend, covering sign-in
 * errors, database choice, the user agreement, automatic sign-in, routing by role, the route
 * picker and logout. Each test builds its backend through server(...), which keeps the changed
 * copy of the data in the field data, so assertions can compare what the app stored with what the
 * server was seeded with; stopServer ends it after each test. The helpers poll on the main looper:
 * dialog waits for the latest showing dialog holding a given text, formShown idles a second so the
 * cross-fade can finish, and started only checks the next intent. Tests that sign in twice clear
 * App.prefs in between, because the stored session lives there.
 */
package com.dralerix.android.routewarrior;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dralerix.android.routewarrior.activities.LoginActivity;
import com.dralerix.android.routewarrior.activities.RouteSummariesActivity;
import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.activities.TicketsActivity;
import com.dralerix.android.routewarrior.content.CompletionStepsTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.TruckInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, session, setup and routing by role, route pick, logout, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Stays null in a test that signs in before any backend is built, which is why stopServer
     * checks it first.
     */
    private BackendServer server;
    /**
     * The copy of the data file the current backend was built from, set inside server(...); tests
     * read seeded values such as the setup settings and completion steps from it.
     */
    private JsonObject data;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /** No server, empty fields, a wrong password (403), then the right one from the keyboard. */
    @Test
    public void signInShowsEachErrorThenSignsIn() throws Exception {
        // No backend exists yet, so the first sign-in can only end in the connection-error dialog;
        // its OK must bring the form back.
        Activity login = AppRun.signIn("driver1", "pass1");
        dialog(R.string.dialog_connection_error_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(formShown(login));

        // An unchanged copy of the data is enough from here on; the same form is reused.
        server(d -> { });
        EditText user = login.findViewById(R.id.userId), password = login.findViewById(R.id.password);
        // A user id of only a space counts as missing, like the empty password, and both fields
        // get their error from one click.
        user.setText(" ");
        password.setText("");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(login.getString(R.string.error_field_required), user.getError().toString());
        assertEquals(login.getString(R.string.error_field_required), password.getError().toString());
        // Once the id is filled, only the password error remains, showing each field is checked on
        // its own.
        user.setText("driver1");
        login.findViewById(R.id.sign_in_button).performClick();
        assertNull(user.getError());
        assertEquals(login.getString(R.string.error_field_required), password.getError().toString());
        AppRun.until("the form", () -> formShown(login));
        // No session was made: the empty password stopped the sign-in before anything was sent.
        assertEquals(0, server.list("sessions").size());

        // The server refuses this password; the app shows it as the incorrect-password error on
        // the password field, and still no session is kept.
        password.setText("wrong");
        login.findViewById(R.id.sign_in_button).performClick();
        AppRun.until("the password error", () -> password.getError() != null && formShown(login));
        assertEquals(login.getString(R.string.error_incorrect_password), password.getError().toString());
        assertEquals(0, server.list("sessions").size());

        password.setText("pass1");
        // the keyboard's Sign In action on the password field, as the input method sends it
        password.onEditorAction(password.getImeActionId());
        // A driver lands on the stop list, and the single session the server holds is the one
        // SessionState saved.
        AppRun.next(login, ServiceHistoryActivity.class);
        assertEquals(1, server.list("sessions").size());
        assertEquals(server.list("sessions").get(0).getAsJsonObject().get("id").getAsString(),
                SessionState.loadSession(App.prefs).getSessionId());
    }

    /** Sessions with none flagged are listed greyed out; two flagged ones are chosen from; none at all. */
    @Test
    public void databaseIsChosenOrReportedMissing() throws Exception {
        // multi2 gets multi's sessions with compatible set to 1 on each, nodb gets an empty
        // sessions array, and multi keeps its sessions without the flag.
        server(d -> {
            JsonObject both = copyUser(d, "multi", "multi2");
            both.getAsJsonArray("sessions").forEach(s -> s.getAsJsonObject().addProperty("compatible", 1));
            copyUser(d, "multi", "nodb").add("sessions", new JsonArray());
        });
        Activity login = AppRun.signIn("multi", "pass3");
        AlertDialog choice = dialog(R.string.dialog_select_database_title);
        // Each row reads as database name, then version.
        assertEquals(List.of("Main, 5.2", "Training, 5.2"), rows(choice));
        // Without the flag neither row can be picked and OK stays off, so Cancel is the only way
        // out.
        assertFalse(choice.getListView().getAdapter().isEnabled(0) || choice.getListView().getAdapter().isEnabled(1));
        assertFalse(choice.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.until("the form", () -> formShown(login));

        // A user with no sessions at all gets the no-databases dialog instead of a choice.
        AppRun.enterCredentials(login, "nodb", "pass3");
        dialog(R.string.dialog_no_databases_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until("the form", () -> formShown(login));

        AppRun.enterCredentials(login, "multi2", "pass3");
        choice = dialog(R.string.dialog_select_database_title);
        // Picking the second row (Training) is what enables OK.
        shadowOf(choice).clickOnItem(1);
        assertTrue(choice.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // multi2 drives no route by default: the route picker follows, under the chosen session
        dialog(R.string.dialog_select_route_title);
        // The stored session is the one chosen, with that session's duration of 8.
        SessionState session = SessionState.loadSession(App.prefs);
        assertEquals("Training", session.getDatabaseName());
        assertEquals(8, session.getDuration());
    }

    /** The user agreement declined stays on the form; accepted, it continues and the server keeps the acceptance. */
    @Test
    public void userAgreementDeclinedThenAccepted() throws Exception {
        // driver2 has not accepted the agreement yet in the data, so it is shown.
        server(d -> { });
        Activity login = AppRun.signIn("driver2", "pass2");
        AlertDialog eula = dialog("End User License Agreement");
        // Declining closes the agreement and leaves the form with no activity started.
        eula.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.until("the form", () -> formShown(login) && !eula.isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Signing in again asks again, since nothing was accepted.
        login.findViewById(R.id.sign_in_button).performClick();
        AlertDialog again = dialog("End User License Agreement");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK with the box unchecked must leave the agreement open.
        AppRun.idle();
        assertTrue("an unchecked box keeps the agreement open", again.isShowing());
        ((CheckBox) again.findViewById(R.id.eula_checkbox)).setChecked(true);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // started rather than next, so the stop screen is not built and runs nothing further.
        started(login, ServiceHistoryActivity.class);
        // The acceptance is written to the server asynchronously, so the test settles until the
        // user's first session carries eulaAcceptedTimestamp.
        AppRun.settle("the acceptance kept", () -> AppRun.held(server, "users", "username", "driver2").getAsJsonArray("sessions")
                .get(0).getAsJsonObject().has("eulaAcceptedTimestamp"));
        // With the local prefs cleared, the next sign-in goes straight to the stop screen, so the
        // acceptance came from the server and not from the device.
        App.prefs.edit().clear().commit();
        started(AppRun.signIn("driver2", "pass2"), ServiceHistoryActivity.class);
    }

    /** A stored sign-in signs in again on start, and "continue previous route"; a stale session stops on the form. */
    @Test
    public void automaticSignInContinuesThePreviousRouteUnlessStale() throws Exception {
        // A session time-to-live of 0 hours makes the clerk's session stale as soon as it exists.
        server(d -> user(d, "clerk").getAsJsonArray("sessions").get(0).getAsJsonObject().addProperty("sessionttlhours", 0));
        Activity login = AppRun.signIn("clerk", "pass5");
        // The first sign-in ends on the form, though the server already made one session.
        AppRun.until("the form", () -> formShown(login) && server.list("sessions").size() == 1);
        // A fresh launch signs in again with the stored sign-in (a second server session) yet
        // stops on the form with nothing started.
        Activity again = StartApp.launch();
        AppRun.until("the form", () -> formShown(again) && server.list("sessions").size() == 2);
        assertNull(shadowOf(again).peekNextStartedActivity());
        assertNull("no error dialog: the stale session alone stopped it", ShadowDialog.getLatestDialog());

        // Now a driver with a route; the route session id is kept to check that continuing makes a
        // new one.
        App.prefs.edit().clear().commit();
        AppRun.next(AppRun.signIn("driver1", "pass1"), ServiceHistoryActivity.class);
        String firstRouteSession = App.messageStore.getSessionId();
        // A marker row in the stop table, to prove continuing keeps the route's local data instead
        // of downloading over it.
        ContentValues kept = new ContentValues();
        kept.put("record_id", "KEPT");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ServiceHistoryTable.contentUri, kept);

        // With a stored driver sign-in the launch skips the form and offers to continue the
        // previous route.
        Activity restarted = StartApp.launch();
        assertFalse(formShown(restarted));
        dialog(R.string.dialog_continue_previous_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.next(restarted, ServiceHistoryActivity.class);
        // Four sessions: the clerk's two, the driver's first, and the one the restart's automatic
        // sign-in made.
        assertEquals(4, server.list("sessions").size());
        assertEquals("R100", App.messageStore.getRouteId());
        // Continuing opens a new route session on the same route R100.
        assertNotEquals(firstRouteSession, App.messageStore.getSessionId());
        assertTrue("the route's data is kept", column(ServiceHistoryTable.contentUri, "record_id").contains("KEPT"));
        // The route start sent after continuing must carry the new route session id, which is why
        // the wait compares the received body with the current one.
        AppRun.settle("the second route start", () -> AppRun.received(server, "POST", "/api/routedriver") != null
                && App.messageStore.getSessionId().equals(AppRun.received(server, "POST", "/api/routedriver").getAsJsonObject("body").get("routeSessionId").getAsString()));
    }

    /** The setup reaches SessionState, each role its screen (the logout tests open each screen too). */
    @Test
    public void setupReachesTheSessionAndEachRoleItsScreen() throws Exception {
        // Each role opens its own screen; the role numbers stored are 1 for the dispatcher, 2 for
        // the clerk and 0 for the driver.
        server(d -> { });
        started(AppRun.signIn("dispatcher", "pass4"), RouteSummariesActivity.class);
        assertEquals(1, SessionState.loadSession(App.prefs).getRole());
        App.prefs.edit().clear().commit();
        started(AppRun.signIn("clerk", "pass5"), TicketsActivity.class);
        assertEquals(2, SessionState.loadSession(App.prefs).getRole());
        App.prefs.edit().clear().commit();
        AppRun.next(AppRun.signIn("driver1", "pass1"), ServiceHistoryActivity.class);

        // The driver's session, checked against the setup the server sent.
        SessionState s = SessionState.loadSession(App.prefs);
        assertEquals(0, s.getRole());
        // Pairs of setup key and the value SessionState gives for it.
        Object[][] joined = {{"name", s.getName()}, {"autoEmailAddress", s.getAutoEmailAddress()},
                {"disposalDefaultUnit", s.getDisposalDefaultUnit()}, {"customerReceiptHeaderLine2", s.getCustomerReceiptHeaderLine2()},
                {"customerReceiptGeneratorParagraph", s.getCustomerReceiptGeneratorParagraph()}, {"customerReceiptPhone", s.getCustomerReceiptPhone()},
                {"defaultCustomerReceiptPrintoutCount", s.getDefaultCustomerReceiptPrintoutCount()}, {"bakerLanguageInterval", s.getBakerLanguageInterval()},
                {"assignroutetodriver", s.getAutoAssignRouteToDriver()}, {"enableInspections", s.getInspectionsEnabled()},
                {"enableInspectionsOnLogin", s.getRequiresTruckInspectionsAtLogin()}, {"enableMotivationalMessage", s.getMotivationalMessageEnabled()},
                {"enableCreditCardPayment", s.getCreditCardPaymentEnabled()}, {"showMapOnStartup", s.getShowMapOnStartup()},
                {"enableCustomerReceiptDOTShippingSection", s.getCustomerReceiptDOTShippingSection()}};
        // A Boolean getter is compared with the sent number equal to 1 (a sent 1 gives true), an
        // Integer with the sent number, and anything else with the sent text.
        for (Object[] setting : joined) {
            JsonElement sent = data.getAsJsonObject("setup").get((String) setting[0]);
            assertEquals((String) setting[0], setting[1] instanceof Boolean ? (Object) (sent.getAsInt() == 1)
                    : setting[1] instanceof Integer ? (Object) sent.getAsInt() : sent.getAsString(), setting[1]);
        }
    }

    /** The auto-assigned route, its start sent, its steps and stops downloaded over the old ones. */
    @Test
    public void driverGetsAutoAssignedRouteAndItsStops() throws Exception {
        // A row left from an earlier route, stored before sign-in.
        server(d -> { });
        ContentValues old = new ContentValues();
        old.put("record_id", "OLD1");
        old.put("site_name", "Yesterday's stop");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ServiceHistoryTable.contentUri, old);

        // After sign-in the table holds exactly R100's sites in server order, so the old row was
        // replaced, not kept beside them.
        ServiceHistoryActivity stops = AppRun.next(AppRun.signIn("driver1", "pass1"), ServiceHistoryActivity.class);
        assertEquals("R100", App.messageStore.getRouteId());
        List<String> sites = sites("R100");
        assertEquals(sites, column(ServiceHistoryTable.contentUri, "site_name"));
        assertTrue(StartApp.texts(stops.getWindow().getDecorView()).containsAll(sites));
        // Completion step codes, as the GREASE list in the data holds them, must match the table
        // in _id order.
        List<String> steps = new ArrayList<>();
        data.getAsJsonObject("completionSteps").getAsJsonArray("GREASE").forEach(e -> steps.add(e.getAsJsonObject().get("code").getAsString()));
        assertEquals(steps, column(CompletionStepsTable.contentUri, "code"));

        // The route start reaches the server asynchronously; it is found by the route session id
        // the app holds, then checked for route R100 and driver 7.
        AppRun.settle("the route start", () -> server.list("routedrivers").toString().contains(App.messageStore.getSessionId()));
        JsonObject start = AppRun.held(server, "routedrivers", "routeSessionId", App.messageStore.getSessionId());
        assertEquals("R100", start.get("routeId").getAsString());
        assertEquals(7, start.get("driverId").getAsLong());
    }

    /** The route picker (cancel keeps the form, and drops the truck), the picked route, Today's Message. */
    @Test
    public void routePickerAndTodaysMessage() throws Exception {
        // Without auto-assignment the route picker appears; the motivational message is switched
        // on for the later dialog.
        server(d -> {
            d.getAsJsonObject("setup").addProperty("assignroutetodriver", 0);
            d.getAsJsonObject("setup").addProperty("enableMotivationalMessage", 1);
        });
        Activity login = AppRun.signIn("driver1", "pass1");
        AlertDialog picker = dialog(R.string.dialog_select_route_title);
        // Rows read line of business, route and stop count, and the first is preselected.
        assertEquals(List.of("GREASE - Route R100 - " + stopsText("R100"), "SEPTIC - Route R200 - " + stopsText("R200")), rows(picker));
        assertEquals(0, picker.getListView().getCheckedItemPosition());
        // A truck saved before cancelling, so the test can see that cancel removes it.
        new TruckInfo().saveTruck(App.prefs);
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.until("the form", () -> formShown(login));
        assertNull(TruckInfo.loadTruck(App.prefs));

        login.findViewById(R.id.sign_in_button).performClick();
        // Signing in again brings the picker back; the second route, R200, is chosen this time.
        picker = dialog(R.string.dialog_select_route_title);
        shadowOf(picker).clickOnItem(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog message = dialog("Today's Message");
        // The message shown is one the server holds, quoted with a space on each side, with its
        // author.
        assertTrue(texts(message).toString(), server.list("messages").asList().stream().map(JsonElement::getAsJsonObject).anyMatch(m ->
                texts(message).containsAll(List.of("\" " + m.get("message").getAsString() + " \"", m.get("author").getAsString()))));
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.next(login, ServiceHistoryActivity.class);
        // The stops downloaded are R200's, and R200 is the route sent as started.
        assertEquals(sites("R200"), column(ServiceHistoryTable.contentUri, "site_name"));
        AppRun.settle("the route start", () -> AppRun.received(server, "POST", "/api/routedriver") != null);
        assertEquals("R200", AppRun.received(server, "POST", "/api/routedriver").getAsJsonObject("body").get("routeId").getAsString());
    }

    /** The driver leaves the route (exit) and logs out; the sign-in screen then offers About and the upgrade. */
    @Test
    public void driverExitsThenLogsOut() throws Exception {
        server(d -> { });
        Activity login = AppRun.signIn("driver1", "pass1");
        ServiceHistoryActivity stops = AppRun.next(login, ServiceHistoryActivity.class);
        // Back asks to exit, then asks for the route's status; the second status ends the route
        // with a PUT on it.
        stops.onBackPressed();
        dialog(R.string.dialog_confirm_exit_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog status = dialog(R.string.dialog_select_route_status_title);
        shadowOf(status).clickOnItem(1);
        status.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle("the route ended", () -> stops.isFinishing() && AppRun.received(server, "PUT", "/api/route/R100") != null);

        // Continuing the route after restart brings back the stop screen and its two services.
        Activity restarted = StartApp.launch();
        dialog(R.string.dialog_continue_previous_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceHistoryActivity again = AppRun.next(restarted, ServiceHistoryActivity.class);
        // Copied now so the test can later check these same controllers are gone.
        List<ServiceController<? extends Service>> running = new ArrayList<>(AppRun.services().values());
        assertEquals(2, running.size());
        shadowOf(again).clickMenuItem(R.id.menu_logout);
        dialog(R.string.dialog_confirm_logout_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        status = dialog(R.string.dialog_select_route_status_title);
        status.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // sign-in opens on a task of its own, so Back can't return to the signed-out screens. (The route's status
        // may reach the server after the session is gone; that 403 opens sign-in too, with NEW_TASK alone.)
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Sign-in must come with both NEW_TASK and CLEAR_TASK set; the matcher rejects an intent
        // with only one.
        Activity signIn = AppRun.next(again, LoginActivity.class, intent -> (intent.getFlags() & newTask) == newTask);
        assertTrue(again.isFinishing());
        assertSignedOut(signIn, "driver1");
        // both services were stopped: a sender started again by its queue is a new one
        for (ServiceController<? extends Service> service : running)
            assertFalse(AppRun.services().containsValue(service));

        // About shows the app's version; the upgrade button opens a view intent ending in the
        // package id and closes About.
        shadowOf(signIn).clickMenuItem(R.id.menu_about);
        AlertDialog about = dialog(R.string.menu_about);
        assertTrue(texts(about).contains(signIn.getString(R.string.text_version) + " " + App.versionName));
        about.findViewById(R.id.btn_upgrade).performClick();
        AppRun.until("the store page", () -> {
            Intent next = shadowOf(signIn).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) && next.getDataString().endsWith("id=" + signIn.getPackageName());
        });
        assertFalse(about.isShowing());
    }

    /** The dispatcher and the clerk log out from their screens. */
    @Test
    public void dispatcherAndClerkLogOut() throws Exception {
        // The dispatcher and the clerk each run two services, and logout leaves none.
        server(d -> { });
        RouteSummariesActivity summaries = AppRun.next(AppRun.signIn("dispatcher", "pass4"), RouteSummariesActivity.class);
        assertEquals(2, AppRun.services().size());
        shadowOf(summaries).clickMenuItem(R.id.menu_logout);
        dialog(R.string.dialog_confirm_logout_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until("the summaries closed", summaries::isFinishing);
        // A fresh launch must show the signed-out form with the user id kept.
        assertSignedOut(StartApp.launch(), "dispatcher");
        assertEquals(Map.of(), AppRun.services());

        TicketsActivity tickets = AppRun.next(AppRun.signIn("clerk", "pass5"), TicketsActivity.class);
        assertEquals(2, AppRun.services().size());
        shadowOf(tickets).clickMenuItem(R.id.menu_logout);
        dialog(R.string.dialog_confirm_logout_title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until("the tickets closed", tickets::isFinishing);
        assertSignedOut(StartApp.launch(), "clerk");
        assertEquals(Map.of(), AppRun.services());
    }

    // ---- helpers (test-only)

    /** The backend from a copy of the data file with the given change (the file itself stays as other tests rely on it). */
    private void server(Consumer<JsonObject> change) throws Exception {
        // The change is applied to the copy and data is set before it, so data always matches the
        // running backend.
        server = AppRun.server(d -> change.accept(data = d));
    }

    /**
     * Finds a user in the data by username; a missing name fails the test with that name.
     */
    private static JsonObject user(JsonObject data, String name) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("username").getAsString().equals(name))
                return u.getAsJsonObject();
        throw new AssertionError(name);
    }

    /**
     * A deep copy, so editing the new user leaves the original untouched; it is added to the users
     * list and returned for further changes.
     */
    private static JsonObject copyUser(JsonObject data, String from, String to) {
        JsonObject u = user(data, from).deepCopy();
        u.addProperty("username", to);
        data.getAsJsonArray("users").add(u);
        return u;
    }

    /** The names of the route's stops, in the order the server holds them. */
    private List<String> sites(String routeId) {
        // Stops are matched by routeId in the server's list order, the same order the tests expect
        // in the table.
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.list("servicehistories"))
            if (e.getAsJsonObject().get("routeId").getAsString().equals(routeId))
                out.add(e.getAsJsonObject().get("sitename").getAsString());
        return out;
    }

    /**
     * One site gives "1 stop", three give "3 stops".
     */
    private String stopsText(String routeId) {
        int n = sites(routeId).size();
        return n + " " + (n == 1 ? "stop" : "stops");
    }

    /**
     * Location tracking stopped, session and password gone; the sign-in form shows the user id and signs nobody in.
     * (The message sender may be started again by its own queue, but has no session to send with.)
     */
    private static void assertSignedOut(Activity login, String user) throws Exception {
        // Location tracking stopped, no session, no stored password, the form shown, the id kept
        // and the password field empty.
        assertFalse(AppRun.services().containsKey(LocationService.class.getName()));
        assertNull(SessionState.loadSession(App.prefs));
        assertFalse(App.prefs.contains("userPassword"));
        assertTrue(formShown(login));
        assertEquals(user, ((EditText) login.findViewById(R.id.userId)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    /** True when the sign-in form shows and the progress does not (the cross-fade run to its end). */
    private static boolean formShown(Activity login) {
        // Idling a second first lets the cross-fade end, so alpha can reach exactly 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View form = login.findViewById(R.id.login_form);
        return form.getVisibility() == View.VISIBLE && form.getAlpha() == 1
                && login.findViewById(R.id.login_status).getVisibility() == View.GONE;
    }

    /** Waits for the app to start the given activity (without building it, so that nothing of it runs on). */
    private static void started(Activity from, Class<? extends Activity> type) {
        // Each poll takes the next started intent off the queue, so intents for other activities
        // are passed over until the wanted one appears.
        AppRun.until(type.getSimpleName() + " to be started", () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
    }

    /** The showing dialog whose texts include the given one, waited for. */
    private static AlertDialog dialog(Object title) {
        // A title may be a string resource id or literal text.
        String text = title instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) title) : (String) title;
        // The dialog must be showing and hold the text, so a dismissed or earlier dialog is not
        // taken by mistake.
        AppRun.until("the dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog dialog) {
        return StartApp.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Only rows with a view are read, and each row's texts are added to one flat list.
     */
    private static List<String> rows(AlertDialog dialog) {
        ListView list = dialog.getListView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.addAll(StartApp.texts(list.getChildAt(i)));
        return out;
    }

    /**
     * One column of a table, in _id order; the cursor is closed by the try.
     */
    private static List<String> column(Uri uri, String name) {
        List<String> out = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {name}, null, null, "_id")) {
            while (c.moveToNext())
                out.add(c.getString(0));
        }
        return out;
    }
}
