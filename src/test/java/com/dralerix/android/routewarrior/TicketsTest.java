package com.dralerix.android.routewarrior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralerix.android.routewarrior.activities.TicketsActivity;
import com.dralerix.android.routewarrior.content.CachedServerMessagesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.ticket.activities.TicketSearchResultsActivity;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The clerk's tickets screen (TicketsActivity, role 2), from sign-in against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    private BackendServer server;
    private ActivityController<TicketsActivity> screen;
    private TicketsActivity tickets;

    @After
    public void stop() {
        if (screen != null)
            screen.destroy();
        if (server != null)
            server.stop();
    }

    /** The tickets load on entry, and Sync Now loads them again with the settings. */
    @Test
    public void ticketsLoadOnEntryAndOnSyncNow() throws Exception {
        open();
        assertEquals("TK-9002 TK-9001 TK-9003", rows(AppRun.pageList(tickets, 0)));
        // what the device held goes stale: a ticket row gone, the company name and the setup's ETag changed
        drop("TK-9003");
        SessionState session = SessionState.loadSession(App.prefs);
        session.setName("Old name");
        session.setEtagSetup(null);
        session.saveSession(App.prefs);
        AppRun.until("the list to drop the row", () -> tab(0).equals("All (2)"));

        assertTrue(shadowOf(tickets).clickMenuItem(R.id.menu_sync_now));
        idle();
        AppRun.until("the tickets again", () -> tab(0).equals("All (3)"));
        assertEquals("Dralerix Environmental", SessionState.loadSession(App.prefs).getName());
    }

    /** The tabs All, Open (status 0) and Closed (status 1), each captioned with its count. */
    @Test
    public void tabsListTicketsByStatusWithCounts() throws Exception {
        open();
        assertEquals(1, ((ViewPager) tickets.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("All (3) Open (2) Closed (1)", tab(0) + " " + tab(1) + " " + tab(2));
        assertEquals("TK-9002 TK-9003", rows(AppRun.pageList(tickets, 1)));
        assertEquals("TK-9001", rows(AppRun.pageList(tickets, 2)));
    }

    /** Search, then a tap on a result opens that ticket in the running screen on its tab. */
    @Test
    public void searchOpensTheTappedTicketOnItsTab() throws Exception {
        open();
        // Robolectric's SearchManager knows no searchables, so the SEARCH Intent the SearchView has the system send
        // goes to the activity the manifest names as this screen's default searchable
        String searchable = tickets.getPackageManager().getActivityInfo(tickets.getComponentName(),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        Intent search = new Intent(Intent.ACTION_SEARCH).setClassName(tickets, searchable).putExtra(SearchManager.QUERY, "T-12");
        assertEquals(searchable, tickets.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        TicketSearchResultsActivity results = Robolectric.buildActivity(TicketSearchResultsActivity.class, search).setup().get();
        ListView found = ((ListFragment) results.getFragmentManager().findFragmentById(R.id.search_results)).getListView();
        AppRun.until("the results", () -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        assertEquals("TK-9001 TK-9003", rows(found));

        found.performItemClick(found.getChildAt(0), 0, found.getItemIdAtPosition(0));
        assertTrue(results.isFinishing());
        // the running screen below gets the Intent (CLEAR_TOP | SINGLE_TOP) in onNewIntent, as the system hands it on
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, open.getFlags());
        tickets.onNewIntent(open);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Closed (1)", tab(((ViewPager) tickets.findViewById(R.id.viewpager)).getCurrentItem()));
        assertShown("TK-9001", "301");
    }

    /** A ticket's details (site, notes, photos), and a photo deleted. */
    @Test
    public void ticketDetailsShowSiteNotesPhotosAndDeleteOne() throws Exception {
        server = AppRun.server(data -> data.getAsJsonArray("ticketphotos").add(JsonParser.parseString(
                "{'uuid':'tp-1','ticketNumber':'TK-9002','photoUrl':'http://127.0.0.1:1/none.jpg','comment':'Scale slip',"
                        + "'timestamp':1700000000000,'notes':['Damage']}")));
        open();
        select(1, 0);
        tickets.findViewById(R.id.btn_more).performClick();
        AppRun.until("the photo", () -> texts(R.id.pictures).contains("Comment : Scale slip"));
        List<String> shown = texts(R.id.detail_fragment_frame);
        for (String text : new String[] {"401", "7 Cedar Hollow\nRound Rock, TX 78664", "Jan Miller", "5125550151", "Pending",
                "Contamination found", "Notes: Damage"})
            assertTrue(text + " in " + shown, shown.contains(text));

        ViewGroup pictures = tickets.findViewById(R.id.pictures);
        pictures.getChildAt(0).findViewById(R.id.delete).performClick();
        AppRun.press(dialog("Delete Image"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, pictures.getChildCount());
        AppRun.settle("the queue to be sent", () -> server.list("ticketphotos").isEmpty());
    }

    /** A closed ticket marked pending; an open one completed through the waste-quantity step. */
    @Test
    public void markPendingAndCompleteThroughTheWasteStep() throws Exception {
        open();
        select(2, 0);
        tickets.findViewById(R.id.btn_pending).performClick();
        assertEquals(View.GONE, tickets.findViewById(R.id.btn_pending).getVisibility());
        AppRun.until("the counts", () -> tab(1).equals("Open (3)") && tab(2).equals("Closed (0)"));
        AppRun.settle("the queue to be sent", () -> status("TK-9001") == 0);

        select(1, 2);
        tickets.findViewById(R.id.btn_completed).performClick();
        AlertDialog steps = dialog(tickets.getString(R.string.dialog_completion_steps_title));
        AppRun.press(steps, DialogInterface.BUTTON_POSITIVE);
        View step = wasteStep();
        ListView types = step.findViewById(android.R.id.list);
        assertEquals(List.of("Grease trap waste", "Septage"), StartApp.texts(types));
        EditText septage = types.getChildAt(1).findViewById(R.id.quantity);
        septage.requestFocus();
        assertEquals("100", septage.getText().toString());
        septage.setText("350");
        step.findViewById(R.id.next).performClick();
        AppRun.until("the counts", () -> tab(1).equals("Open (2)") && tab(2).equals("Closed (1)"));
        AppRun.settle("the queue to be sent", () -> status("TK-9003") == 1 && server.list("mrfms").toString().contains("\"units\":350"));
    }

    /** Predefined notes added and removed; a photo taken, uploaded and given notes. */
    @Test
    public void notesAndAPhotoWithNotes() throws Exception {
        open();
        select(1, 0);
        tickets.findViewById(R.id.btn_add_note).performClick();
        AlertDialog notes = dialog(tickets.getString(R.string.dialog_add_notes_title));
        assertFalse(notes.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        shadowOf(notes).clickOnItem(0);
        shadowOf(notes).clickOnItem(1);
        AppRun.press(notes, DialogInterface.BUTTON_POSITIVE);
        AppRun.settle("the queue to be sent", () -> server.list("ticketNotes").toString().contains("\"ticketAdditionalNoteId\":1")
                && !server.list("ticketNotes").toString().contains("tnote-9002-2"));

        tickets.findViewById(R.id.btn_add_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(tickets).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(Paths.get(output.getPath()), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(tickets).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppRun.press(dialog("What's Next?"), DialogInterface.BUTTON_POSITIVE);
        DialogFragment pictureNotes = (DialogFragment) tickets.getFragmentManager().findFragmentByTag("PictureNotesDialogFragment");
        AppRun.until("the picture notes", () -> pictureNotes.getDialog() != null && ((ListView) pictureNotes.getDialog()
                .findViewById(android.R.id.list)).getChildCount() == 3);
        AlertDialog pictureDialog = (AlertDialog) pictureNotes.getDialog();
        ListView labels = pictureDialog.findViewById(android.R.id.list);
        labels.getChildAt(2).findViewById(R.id.check).performClick();
        ((TextView) pictureDialog.findViewById(R.id.comment)).setText("Load ticket");
        AppRun.press(pictureDialog, DialogInterface.BUTTON_POSITIVE);
        AppRun.settle("the queue to be sent", () -> server.list("ticketphotos").toString().contains("Load ticket"));
        JsonObject photo = server.list("ticketphotos").get(0).getAsJsonObject();
        assertEquals("TK-9002 [\"Damage\"]", photo.get("ticketNumber").getAsString() + " " + photo.get("notes"));
        assertEquals(5, server.file(photo.get("photoUrl").getAsString().replaceAll(".*/", "")).length);
    }

    /** Remote commands on this screen: sync, a message, a new ticket loaded and shown. */
    @Test
    public void remoteCommandsSyncMessageAndNewTicket() throws Exception {
        server = AppRun.server(data -> data.getAsJsonArray("commands").addAll(JsonParser.parseString("["
                + "{'id':31,'usrId':30,'type':'NEW_TICKET','data':'TK-9003','startTime':0,'endTime':0},"
                + "{'id':32,'usrId':30,'type':'MESSAGE','data':'Scale 2 is down','startTime':0,'endTime':0},"
                + "{'id':33,'usrId':30,'type':'SYNC','data':'','startTime':0,'endTime':0}]").getAsJsonArray()));
        open();
        // TK-9003 came in after the list was loaded; the company name was changed on the server since
        drop("TK-9003");
        AppRun.until("the list to drop the row", () -> tab(0).equals("All (2)"));
        SessionState session = SessionState.loadSession(App.prefs);
        session.setName("Old name");
        session.setEtagSetup(null);
        session.saveSession(App.prefs);

        ((ViewPager) tickets.findViewById(R.id.viewpager)).setCurrentItem(0);

        locate();
        AlertDialog message = dialog("System Message");
        assertEquals("Scale 2 is down", shadowOf(message).getMessage().toString());
        AlertDialog loaded = dialog("New Ticket");
        assertEquals("New Ticket: #TK-9003 Loaded Successfully", shadowOf(loaded).getMessage().toString());
        idle();
        AppRun.press(loaded, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("All (3)", tab(0));
        assertEquals("Open (2)", tab(((ViewPager) tickets.findViewById(R.id.viewpager)).getCurrentItem()));
        assertShown("TK-9003", "303");
        assertEquals("Dralerix Environmental", SessionState.loadSession(App.prefs).getName());
        AppRun.settle("the queue to be sent", () -> confirmed().equals("[31, 33]"));
        AppRun.press(message, DialogInterface.BUTTON_POSITIVE);
        AppRun.settle("the queue to be sent", () -> confirmed().equals("[31, 32, 33]"));
    }

    /** About shows the version; exit asks first: Cancel stays, OK closes the screen (log out: SignInTest). */
    @Test
    public void aboutThenExitCancelledThenConfirmed() throws Exception {
        open();
        assertTrue(shadowOf(tickets).clickMenuItem(R.id.menu_about));
        AlertDialog about = dialog(tickets.getString(R.string.menu_about));
        assertTrue(StartApp.texts(about.getWindow().getDecorView()).contains("Version 1.0"));
        AppRun.press(about, DialogInterface.BUTTON_POSITIVE);
        tickets.onBackPressed();
        AppRun.press(dialog(tickets.getString(R.string.dialog_confirm_exit_title)), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(tickets.isFinishing());
        tickets.onBackPressed();
        AppRun.press(dialog(tickets.getString(R.string.dialog_confirm_exit_title)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(tickets.isFinishing());
    }

    // ---- the rules and error paths the jobs rest on ----

    /** A retrieve that fails leaves the device's tickets emptied and says so; without a network Sync Now says that instead. */
    @Test
    public void syncNowWithTheServerDownOrNoNetwork() throws Exception {
        open();
        server.stop();
        server = null;
        assertTrue(shadowOf(tickets).clickMenuItem(R.id.menu_sync_now));
        AppRun.press(dialog(tickets.getString(R.string.dialog_connection_error_title)), DialogInterface.BUTTON_POSITIVE);
        // the device's tickets were emptied before the fetch
        try (Cursor left = tickets.getContentResolver().query(TicketTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }

        shadowOf((ConnectivityManager) tickets.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(shadowOf(tickets).clickMenuItem(R.id.menu_sync_now));
        dialog(tickets.getString(R.string.dialog_no_network_title));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /**
     * The waste step: Previous on the first step goes back to the step list, where a step can be picked; a quantity
     * cleared is deleted, not kept as zero, and a ticket left with no units is pending (status 0), not completed.
     */
    @Test
    public void aWasteQuantityClearedIsDeletedAndTheTicketStaysPending() throws Exception {
        open();
        select(2, 0);
        tickets.findViewById(R.id.btn_pending).performClick();
        tickets.findViewById(R.id.btn_completed).performClick();
        AppRun.press(dialog(tickets.getString(R.string.dialog_completion_steps_title)), DialogInterface.BUTTON_POSITIVE);
        View step = wasteStep();
        assertEquals("Waste received - Step 1 of 1", String.valueOf(shadowOf(((DialogFragment) tickets.getFragmentManager()
                .findFragmentByTag("WasteActivityDialogFragment")).getDialog()).getTitle()));
        step.findViewById(R.id.previous).performClick();
        shadowOf(dialog(tickets.getString(R.string.dialog_completion_steps_title))).clickOnItem(0);
        step = wasteStep();
        EditText grease = ((ListView) step.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.quantity);
        assertEquals("480", grease.getText().toString());
        grease.requestFocus();
        grease.setText("");
        assertEquals(tickets.getString(R.string.text_finish), ((TextView) step.findViewById(R.id.next)).getText().toString());
        step.findViewById(R.id.next).performClick();
        AppRun.settle("the queue to be sent", () -> server.list("received").toString().contains("DELETE\",\"path\":\"/api/mrfm?ticket_no=TK-9001&svc_code=1001"));
        assertEquals("[]", server.list("mrfms").toString());
        assertEquals(0, status("TK-9001"));
        assertEquals("Open (3)", tab(1));
    }

    /** The camera answers OK without writing the picture: an error shows and nothing is queued. */
    @Test
    public void aPictureTheCameraDidNotWriteIsNotUploaded() throws Exception {
        open();
        select(1, 0);
        tickets.findViewById(R.id.btn_add_photo).performClick();
        shadowOf(tickets).receiveResult(shadowOf(tickets).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        AppRun.until("the error", () -> texts(R.id.tickets_view).contains("Error Capturing Picture"));
        try (Cursor queued = tickets.getContentResolver().query(CachedServerMessagesTable.contentUri, null, null, null, null)) {
            assertEquals(0, queued.getCount());
        }
    }

    // ---- helpers ----

    /** The waste step dialog's view, once its two waste types show. */
    private View wasteStep() {
        View[] step = new View[1];
        AppRun.until("the waste step", () -> {
            DialogFragment waste = (DialogFragment) tickets.getFragmentManager().findFragmentByTag("WasteActivityDialogFragment");
            return waste != null && waste.getDialog() != null && waste.getDialog().isShowing() && ((ListView) (step[0] = waste
                    .getDialog().getWindow().getDecorView()).findViewById(android.R.id.list)).getChildCount() == 2;
        });
        return step[0];
    }

    /** Taps the row of a tab's list. */
    private void select(int tab, int row) {
        ((ViewPager) tickets.findViewById(R.id.viewpager)).setCurrentItem(tab);
        ListView list = AppRun.pageList(tickets, tab);
        AppRun.until("the row", () -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        idle();
    }

    /** Two location fixes five minutes apart, so the location service reports one and the server answers with the commands. */
    private void locate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppRun.services();
        AppRun.idle();
        for (int i = 0; i < 2; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.27);
            fix.setLongitude(-97.74);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) tickets.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            AppRun.idle();
        }
    }

    /** Deletes a ticket from the device's table, as if the device had loaded the list before the ticket came in. */
    private void drop(String ticketNumber) {
        tickets.getContentResolver().delete(TicketTable.CONTENT_URI, "ticket_number = ?", new String[] {ticketNumber});
        tickets.getContentResolver().notifyChange(TicketTable.CONTENT_URI, null);
    }

    /** The ids of the commands the server holds as confirmed. */
    private String confirmed() {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement command : server.list("commands"))
            if (command.getAsJsonObject().has("confirmed"))
                ids.add(command.getAsJsonObject().get("id").getAsInt());
        return ids.toString();
    }

    private int status(String ticketNumber) {
        for (JsonElement ticket : server.list("tickets"))
            if (ticket.getAsJsonObject().get("ticketNumber").getAsString().equals(ticketNumber))
                return ticket.getAsJsonObject().get("status").getAsInt();
        return -1;
    }

    /** The alert dialog showing now with the given title, the newest of them (waits for it). */
    private static AlertDialog dialog(String title) {
        AlertDialog[] shown = new AlertDialog[1];
        AppRun.until("the dialog " + title, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog instanceof AlertDialog && dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
                    shown[0] = (AlertDialog) dialog;
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The ticket is the selected one: its row is highlighted and More shows its site. */
    private void assertShown(String ticketNumber, String siteId) {
        assertEquals(View.VISIBLE, tickets.findViewById(R.id.button_row).getVisibility());
        ListView list = AppRun.pageList(tickets, ((ViewPager) tickets.findViewById(R.id.viewpager)).getCurrentItem());
        int row = 0;
        while (!((TextView) list.getChildAt(row).findViewById(R.id.ticket_number)).getText().toString().equals(ticketNumber))
            row++;
        assertTrue(list.getChildAt(row).findViewById(R.id.ticket_wrapper).getBackground() != null);
        tickets.findViewById(R.id.btn_more).performClick();
        idle();
        assertTrue(texts(R.id.detail_fragment_frame).contains(siteId));
    }

    private List<String> texts(int id) {
        return StartApp.texts(tickets.findViewById(id));
    }

    /** Signs in as the clerk and waits for the tickets screen's loading to end. */
    private void open() throws Exception {
        if (screen != null)
            screen.destroy();
        if (server == null)
            server = AppRun.server();
        Activity login = AppRun.signIn("clerk", "pass5");
        // as AppRun.next, keeping the controller so that the screen is destroyed after the test (its receivers are
        // registered with the process-wide LocalBroadcastManager)
        Intent[] started = new Intent[1];
        AppRun.until("the tickets screen to be started", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(TicketsActivity.class.getName(), started[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(TicketsActivity.class, started[0]).setup();
        tickets = screen.get();
        idle();
    }

    /** Runs the main looper until no progress dialog shows (the app's tasks have answered). */
    private static void idle() {
        AppRun.until("the progress dialogs to close", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    private String tab(int i) {
        return ((TextView) ((ViewGroup) ((ViewGroup) tickets.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i)).getText().toString();
    }

    /** The ticket numbers a tab lists. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ticket_number)).getText()).append(' ');
        return out.toString().trim();
    }
}
