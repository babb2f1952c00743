package com.dralerix.android.routewarrior;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListFragment;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.dev.R;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * What the job tests share: the backend replacement on the port R.string.login_url names, the app started from
 * its launcher, the main looper run while the app's background work answers, and the activities the app starts
 * followed as a device would start them.
 */
public final class AppRun {

    private static final String DATA = "stubs/server/data.json";

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static Application runningIn;
    /** The controller of the activity {@link #next} started last, to turn the device (recreate) as a user can. */
    public static ActivityController<? extends Activity> shown;

    private AppRun() {
    }

    /** The backend replacement, started from its data file on the port of R.string.login_url. */
    public static BackendServer server() throws Exception {
        return server(data -> { });
    }

    /** The backend replacement from a copy of the data file with the given changes (data.json itself stays). */
    public static BackendServer server(Consumer<JsonObject> change) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(DATA))).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("data", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, data.toString());
        String url = RuntimeEnvironment.getApplication().getString(R.string.login_url);
        return new BackendServer(java.net.URI.create(url).getPort(), file.toString()).start();
    }

    /** Runs the main looper until the condition holds (background tasks and the server answer meanwhile). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper once (what the main thread was posted meanwhile). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the services the app started, as on a device, until the condition holds. */
    public static void settle(String what, BooleanSupplier condition) {
        until(what, () -> {
            try {
                services();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    /** The activity the given one starts next (waiting for it), created and resumed from the Intent it sent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return next(from, type, intent -> true);
    }

    /** The same, for the start of that activity whose Intent matches (others started meanwhile are passed over). */
    public static <T extends Activity> T next(Activity from, Class<T> type, Predicate<Intent> which) {
        Intent[] started = new Intent[1];
        until(type.getSimpleName() + " to be started",
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                        && started[0].getComponent().getClassName().equals(type.getName()) && which.test(started[0]));
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        shown = controller;
        return controller.get();
    }

    /** Types the credentials into the sign-in form of the launcher activity and presses Sign In. */
    public static Activity signIn(String user, String password) throws Exception {
        // A device starts each run in a new process, but the tests share one: the process-wide singletons (the app's
        // ApiClient with the content resolver queued requests go to, the local broadcast manager with the receivers
        // of earlier runs' screens) are made again for this run's Application.
        for (Class<?> type : new Class<?>[] {ApiClient.class, LocalBroadcastManager.class}) {
            java.lang.reflect.Field single = type.getDeclaredField(type == ApiClient.class ? "instance" : "mInstance");
            single.setAccessible(true);
            single.set(null, null);
        }
        ApiClient.getInstance(RuntimeEnvironment.getApplication());
        Activity login = StartApp.launch();
        enterCredentials(login, user, password);
        return login;
    }

    /** Types the credentials into the sign-in form shown and presses Sign In. */
    public static void enterCredentials(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userId)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /** Presses the button of the dialog, and lets the dialog act on it. */
    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The list of the given page of the activity's tabs (the ListFragment its pager adapter tagged with the page). */
    public static ListView pageList(Activity activity, int page) {
        return ((ListFragment) activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page))
                .getListView();
    }

    /** Adds the element (JSON, single quotes allowed) to a collection of the data a server is started from. */
    public static void add(JsonObject data, String list, String json) {
        data.getAsJsonArray(list).add(JsonParser.parseString(json));
    }

    /** The element of the server's collection whose key holds the value (there must be one). */
    public static JsonObject held(BackendServer server, String list, String key, String value) {
        for (JsonElement e : server.list(list))
            if (e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString()))
                return e.getAsJsonObject();
        throw new AssertionError("no " + list + " with " + key + " " + value);
    }

    /** The last request of the given method and path the server received, or null. */
    public static JsonObject received(BackendServer server, String method, String path) {
        JsonObject last = null;
        for (JsonElement e : server.list("received"))
            if (e.getAsJsonObject().get("method").getAsString().equals(method)
                    && e.getAsJsonObject().get("path").getAsString().equals(path))
                last = e.getAsJsonObject();
        return last;
    }

    /** Every request the server received (POST/PUT/DELETE), in order, as "METHOD path". */
    public static List<String> requests(BackendServer server) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.list("received"))
            out.add(e.getAsJsonObject().get("method").getAsString() + " " + e.getAsJsonObject().get("path").getAsString());
        return out;
    }


    /**
     * Does what a device does with the services the app asked to start or stop since the last call: creates a
     * service once, hands it each start Intent, destroys it when stopped (or when it stopped itself). Returns the running ones by class name.
     */
    public static Map<String, ServiceController<? extends Service>> services() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (runningIn != app) {
            running.clear();
            runningIn = app;
        }
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        // a service that stopped itself is destroyed, as on a device
        for (java.util.Iterator<ServiceController<? extends Service>> i = running.values().iterator(); i.hasNext();) {
            ServiceController<? extends Service> service = i.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                i.remove();
                service.destroy();
            }
        }
        while ((intent = shadow.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = running.remove(intent.getComponent().getClassName());
            if (service != null)
                service.destroy();
        }
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null)
                running.put(name, service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            service.withIntent(intent).startCommand(0, 1);
        }
        return running;
    }
}
