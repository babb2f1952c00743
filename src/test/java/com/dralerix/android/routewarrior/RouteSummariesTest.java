package com.dralerix.android.routewarrior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.dralerix.android.routewarrior.activities.RouteSummariesActivity;
import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.ReassignStopsFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;
import com.mapsextensions.MapController;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The dispatcher's route summaries (RouteSummariesActivity), signed in as dispatcher/pass4. */
@RunWith(RobolectricTestRunner.class)
public class RouteSummariesTest {

    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /**
     * The backend from its data file with two more GREASE routes of today: R300, started 45 minutes late by Max
     * Morgan, one open stop; R400, its only stop done.
     */
    private void serverWithMoreRoutes() throws Exception {
        server = AppRun.server(data -> {
            for (String[] r : new String[][] {{"R300", "1003", "9", "0", "400"}, {"R400", "1004", "8", "1", "200"}}) {
                data.getAsJsonArray("routes").add(JsonParser.parseString("{'id':'" + r[0] + "','dailyrouterecordId':" + r[1]
                        + ",'defaultdriverId':" + r[2] + ",'routelob':'GREASE','statusId':0,'workdate':'@0 00:00:00','schedulestarttime':'@0 07:00:00'}"));
                data.getAsJsonArray("servicehistories").add(JsonParser.parseString("{'id':'SH" + r[1] + "','routeId':'" + r[0]
                        + "','workorderId':" + r[1] + ",'statusId':" + r[3] + ",'sitename':'Site " + r[0] + "','estimatedservicequantity':"
                        + r[4] + ",'workflow':'GREASE','workdate':'@0 00:00:00','latitude':30.3,'longitude':-97.7}"));
            }
            data.getAsJsonArray("routedrivers").add(JsonParser.parseString("{'driverId':9,'routeId':'R300','truckId':'T-30','startTime':'#0 07:45:00','endTime':0}"));
        });
    }

    /** Signs in as the dispatcher and waits for the day's summary rows. */
    private RouteSummariesActivity summaries() throws Exception {
        if (server == null)
            server = AppRun.server();
        RouteSummariesActivity activity = AppRun.next(AppRun.signIn("dispatcher", "pass4"), RouteSummariesActivity.class);
        ListView list = list(activity);
        AppRun.until("the route summaries", () -> list.getChildCount() > 0);
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /** The texts of each row shown, one list per row. */
    private static List<List<String>> rows(Activity activity) {
        ListView list = list(activity);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(StartApp.texts(list.getChildAt(i)));
        return rows;
    }

    /** Picks a date in the date picker the Date menu opens, and waits for the list of that date. */
    private static void chooseDate(Activity activity, Calendar date) {
        activity.findViewById(R.id.menu_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String title = "Route Summary - " + org.apache.commons.lang3.text.WordUtils.capitalizeFully(
                new SimpleDateFormat("EEEE LLL dd, yyyy", Locale.ENGLISH).format(date.getTime()));
        // Choosing the date sets the title and hides the list's container (the list and its empty text) at once; the
        // container shows again once that date's routes are in.
        AppRun.until("the list of " + title, () -> title.equals(activity.getActionBar().getTitle().toString())
                && ((View) list(activity).getParent()).isShown());
    }

    /** The options menu as the action bar (a Toolbar) holds it. */
    private static Menu optionsMenu(Activity activity) {
        List<View> views = new ArrayList<>(Arrays.asList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof Toolbar)
                return ((Toolbar) views.get(i)).getMenu();
            if (views.get(i) instanceof ViewGroup)
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++)
                    views.add(((ViewGroup) views.get(i)).getChildAt(j));
        }
        throw new AssertionError("no action bar");
    }

    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    @Test
    public void routesOfTheDayShowTheServersFigures() throws Exception {
        RouteSummariesActivity activity = summaries();

        String today = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new Date());
        assertTrue(activity.getActionBar().getTitle().toString().startsWith("Route Summary - "
                + new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date())));
        // R100: driver 7 started at 07:00 in truck T-12; stops 500+300+750+250, two of four done.
        // R200: nobody started it; its default driver is Erin Evans; one of three done.
        String started = new SimpleDateFormat("MM-dd", Locale.ENGLISH).format(new Date()) + " 07:00";
        assertEquals(Arrays.asList(
                Arrays.asList(today, "R100", "T-12", "Dan Driver", started, "4 (1800)", "2 (1000)", "50.0%"),
                Arrays.asList(today, "R200", "Erin Evans", "3 (5500)", "2 (4500)", "33.3%")), rows(activity));

        // Tomorrow has no routes: an empty list with its empty text, not the spinner.
        chooseDate(activity, day(1));
        assertEquals(0, list(activity).getAdapter().getCount());
        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).contains("No records"));
    }

    @Test
    public void filterSortChooseTheDateAndRefresh() throws Exception {
        RouteSummariesActivity activity = summaries();
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.route_list);

        // Line of business: All, GREASE, SEPTIC
        activity.getActionBar().setSelectedNavigationItem(2);
        AppRun.until("the SEPTIC filter", () -> list(activity).getChildCount() == 1);
        assertEquals("R200", rows(activity).get(0).get(1));
        activity.getActionBar().setSelectedNavigationItem(0);
        AppRun.until("all routes", () -> list(activity).getChildCount() == 2);

        // Done %: ascending, then a second tap reverses it.
        TextView percent = activity.findViewById(R.id.route_percent_complete);
        percent.performClick();
        AppRun.idle();
        assertEquals("R200", rows(activity).get(0).get(1));
        percent.performClick();
        AppRun.idle();
        assertEquals("R100", rows(activity).get(0).get(1));

        // The five-minute refresh is on for today. A driver completes a stop meanwhile; the refresh shows it.
        Field timer = fragment.getClass().getDeclaredField("refreshTimer");
        timer.setAccessible(true);
        assertNotNull(timer.get(fragment));
        put("servicehistory/SH1003", "{\"statusId\":1}");
        Constructor<?> task = Class.forName(fragment.getClass().getPackage().getName() + ".RouteRefreshTask")
                .getDeclaredConstructor(fragment.getClass());
        task.setAccessible(true);
        ((Runnable) task.newInstance(fragment)).run();
        AppRun.until("the refreshed figures", () -> rows(activity).get(0).contains("75.0%"));
        assertEquals(Arrays.asList("4 (1800)", "1 (250)", "75.0%"), rows(activity).get(0).subList(5, 8));

        // A past date: its routes (none), no map, and no refresh.
        assertTrue(optionsMenu(activity).findItem(R.id.menu_map).isVisible());
        chooseDate(activity, day(-1));
        assertEquals(0, list(activity).getAdapter().getCount());
        assertNull(timer.get(fragment));
        assertFalse(optionsMenu(activity).findItem(R.id.menu_map).isVisible());
    }

    /** Taps the given rows (the first tap starts the multi-choice mode) and gives the action mode they opened. */
    private static ActionMode check(Activity activity, int... positions) throws Exception {
        ListView list = list(activity);
        for (int position : positions)
            list.performItemClick(list.getChildAt(position), position, position);
        AppRun.idle();
        return actionMode(list);
    }

    /** The contextual action bar a list's multi-choice mode opened. */
    private static ActionMode actionMode(ListView list) throws Exception {
        Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(list);
    }

    /** The stop screen the app opened next, with its delayed start (loader, truck refresh) run. */
    private static ServiceHistoryActivity stopScreen(Activity from) {
        ServiceHistoryActivity stops = AppRun.next(from, ServiceHistoryActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return stops;
    }

    private static GoogleMap map(Activity stops) {
        return ((MapFragment) stops.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The markers on the map: title @ position. */
    private static List<String> markers(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            out.add(marker.getTitle() + " @ " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        return out;
    }

    private static String today(String time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + " " + time;
    }

    @Test
    public void selectedRoutesAndAllTrucksOnTheMap() throws Exception {
        summaries();
        // The device is turned first: the kept list's new view takes the selection.
        RouteSummariesActivity activity = (RouteSummariesActivity) AppRun.shown.recreate().get();
        AppRun.until("the routes after turning", () -> list(activity).getChildCount() == 2);

        ActionMode mode = check(activity, 0, 1);
        assertEquals("2 routes selected", mode.getTitle().toString());
        assertFalse(mode.getMenu().findItem(R.id.menu_reassign).isVisible());
        mode.getMenu().performIdentifierAction(R.id.menu_map, 0);
        ServiceHistoryActivity stops = stopScreen(activity);
        assertTrue(stops.findViewById(R.id.right_pane).isShown());
        assertFalse(stops.findViewById(R.id.left_pane).isShown());
        GoogleMap map = map(stops);
        // the open stops of both routes, and the last position each driver sent
        List<String> expected = Arrays.asList("Capitol Noodle House @ 30.275,-97.736", "South Congress Bakery @ 30.247,-97.75",
                "Oak Creek RV Park @ 30.495,-97.72", "Hillside Chapel @ 30.633,-97.678",
                today("08:45:00") + " @ 30.275,-97.736", today("07:40:00") + " @ 30.519,-97.66");
        AppRun.until("stops and trucks on the map", () -> markers(map).size() == 6);
        assertTrue(markers(map).containsAll(expected));

        // All trucks: no stops, every driver's last position; a truck's marker is tagged so, and its tap is taken.
        shadowOf(activity).clickMenuItem(R.id.menu_map);
        ServiceHistoryActivity truckMap = stopScreen(activity);
        GoogleMap trucks = map(truckMap);
        AppRun.until("the trucks", () -> markers(trucks).size() == 2);
        assertTrue(markers(trucks).containsAll(expected.subList(4, 6)));
        for (com.mapsextensions.Marker truck : ((MapController) ReflectionHelpers.getField(truckMap, "mapController")).getMarkers()) {
            assertEquals(Boolean.TRUE, truck.getTag());
            assertTrue(truckMap.onMarkerClick(truck));
        }
    }

    @Test
    public void reassignARoutesStopsToAnotherDriversRoute() throws Exception {
        serverWithMoreRoutes();
        RouteSummariesActivity activity = summaries();

        ActionMode mode = check(activity, 0);
        assertTrue(mode.getMenu().findItem(R.id.menu_reassign).isVisible());
        mode.getMenu().performIdentifierAction(R.id.menu_reassign, 0);
        ServiceHistoryActivity stops = stopScreen(activity);
        ListView open = null;
        for (Fragment f : stops.getFragmentManager().getFragments())
            if (f instanceof ReassignStopsFragment)
                open = ((ReassignStopsFragment) f).getListView();
        ListView openStops = open;
        // R100's open stops: Capitol Noodle House, South Congress Bakery
        AppRun.until("R100's open stops", () -> openStops.getChildCount() == 2);
        assertTrue(StartApp.texts(openStops.getChildAt(0)).contains("Capitol Noodle House"));
        openStops.getOnItemLongClickListener().onItemLongClick(openStops, openStops.getChildAt(0), 0, 0);
        actionMode(openStops).getMenu().performIdentifierAction(R.id.menu_reassign, 0);

        // Only R300 can take them: R200 is SEPTIC, R400 has nothing left.
        AppRun.until("the route picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, picker.getListView().getCount());
        assertEquals(new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(new Date()) + " - GREASE - Route R300 - 1 stop",
                picker.getListView().getAdapter().getItem(0).toString());
        assertFalse(picker.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppRun.settle("the stop to reach the server",
                () -> server.list("servicehistories").toString().contains("\"id\":\"SH1003\",\"routeId\":\"R300\""));
        assertTrue(server.list("received").toString().contains("\"method\":\"PUT\",\"path\":\"/api/servicehistory/SH1003\""));
    }

    @Test
    public void openARoutesStopsInDispatchMode() throws Exception {
        RouteSummariesActivity activity = summaries();

        check(activity, 0).getMenu().performIdentifierAction(R.id.menu_map, 0);
        ServiceHistoryActivity stops = stopScreen(activity);
        // The map comes first; List shows the route's stops.
        assertTrue(stops.findViewById(R.id.right_pane).isShown());
        assertTrue(optionsMenu(stops).findItem(R.id.menu_show_list).isVisible());
        shadowOf(stops).clickMenuItem(R.id.menu_show_list);
        AppRun.until("the stop list", () -> stops.findViewById(R.id.left_pane).isShown());
        List<String> shown = StartApp.texts(stops.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Route R100", "All (4)", "Open (2)", "Completed (1)",
                "Capitol Noodle House", "South Congress Bakery")));
        assertFalse(shown.contains("Oak Creek RV Park"));
    }

    @Test
    public void exitAsksFirstThenCloses() throws Exception {
        RouteSummariesActivity activity = summaries();
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartApp.texts(exit.getWindow().getDecorView()).contains(
                activity.getString(R.string.dialog_confirm_exit_msg, activity.getString(R.string.app_name))));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until("the exit", activity::isFinishing);
    }

    @Test
    public void lateStartNothingLeftToReassignAndOffline() throws Exception {
        serverWithMoreRoutes();
        RouteSummariesActivity activity = summaries();
        ListView list = list(activity);

        // R300 started at 07:45 for a 07:00 schedule: flagged. R100 started on time.
        assertEquals(Arrays.asList("R300", "T-30", "Max Morgan"), rows(activity).get(2).subList(1, 4));
        assertNotNull(((TextView) list.getChildAt(2).findViewById(R.id.route_start_time)).getCompoundDrawables()[1]);
        assertNull(((TextView) list.getChildAt(0).findViewById(R.id.route_start_time)).getCompoundDrawables()[1]);

        // R400's only stop is done: nothing to reassign.
        ActionMode mode = check(activity, 3);
        assertFalse(mode.getMenu().findItem(R.id.menu_reassign).isVisible());
        mode.finish();
        AppRun.until("the choice to end", () -> list.getChoiceMode() == ListView.CHOICE_MODE_NONE);

        // Offline, Map says so and opens nothing.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        check(activity, 0).getMenu().performIdentifierAction(R.id.menu_map, 0);
        AppRun.idle();
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No Network"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** What another client (a driver's device) sends meanwhile, in the dispatcher's session. */
    private static void put(String path, String json) throws Exception {
        String base = App.prefs.getString("sessionAppServerUrl", null);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("sessionId", App.prefs.getString("sessionId", null));
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }
}
