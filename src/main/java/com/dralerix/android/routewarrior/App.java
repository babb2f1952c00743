/*
 * Holds process-wide state that onCreate fills once: system services, default preferences, the
 * package version and the chosen locale. onCreate also sets up crash reporting and the ApiClient
 * and registers a connectivity receiver. The static helpers read these fields, so they work only
 * after onCreate has run. updateNetworkState starts the cached-message sending service when a
 * non-roaming connection is up and stops it otherwise. isMessageStale decides whether a session
 * has expired, and applyLocale stores and applies a language code.
 */
package com.dralerix.android.routewarrior;

import io.fabric.sdk.android.Fabric;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.content.CachedServerMessagesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.UserCredentials;
import com.dralerix.android.routewarrior.receivers.ConnectivityChangedReceiver;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class App extends Application {

    public static Locale locale;
    public static RouteState messageStore;
    public static SharedPreferences prefs;

    /**
     * Stays -1, and versionName stays empty, if the package lookup in onCreate fails.
     */
    public static int versionCode = -1;
    public static String versionName = "";
    /**
     * No locale is passed, so this formatter uses the default locale at class initialization, not
     * the one chosen by applyLocale.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "dd/MMM/yyyy HH:mm");

    private static ConnectivityManager connectivityManager;
    private static PackageManager packageManager;
    private static ComponentName receiverName;

    public static final boolean updateNetworkState(Context context) {
        NetworkInfo info = connectivityManager
                .getActiveNetworkInfo();

        boolean networkAvailable = false;

        // Roaming connections count as unavailable, so no cached messages are sent while roaming.
        if ((info != null) && info.isAvailable() && info.isConnected()
                && !info.isRoaming())
            networkAvailable = true;

        // The receiver state is queried but not acted on.
        boolean receiverEnabled = (packageManager
                .getComponentEnabledSetting(receiverName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        if (networkAvailable) {
            context.startService(new Intent(context,
                    SendCachedMessagesToServer.class));
            // Notifying the cached-messages URI lets observers of that table react now that a
            // network is up.
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(CachedServerMessagesTable.contentUri, null);
        } else
            context.stopService(new Intent(context,
                    SendCachedMessagesToServer.class));

        return networkAvailable;
    }

    public static final void showNoNetworkDialog(Context context) {
        AlertDialog.Builder messageBox = new AlertDialog.Builder(
                context);
        messageBox
                .setTitle(R.string.dialog_no_network_title);
        messageBox.setMessage(R.string.dialog_no_network_msg);
        messageBox.setPositiveButton(android.R.string.ok, null);
        messageBox.show();
    }

    public static final boolean isMessageStale(SessionState session) {
        // A null session, an empty session ID or a time past expiry all give true.
        boolean messageStale = true;
        if (session != null) {
            String sessionId = session.getSessionId();
            UserCredentials userCredentials = UserCredentials
                    .loadCredentials(prefs);
            long loginTime = userCredentials.getLastLoginTime();
            // The session expires the given number of hours after the last login.
            long expiryTime = loginTime + session.getDuration() * 3600000L;
            if (!TextUtils.isEmpty(sessionId) && System.currentTimeMillis() <= expiryTime)
                messageStale = false;
        }
        return messageStale;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        receiverName = new ComponentName(this,
                ConnectivityChangedReceiver.class);
        packageManager = getPackageManager();
        // prefs must be assigned before applyLocale, which writes the stored code back through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Re-applies the saved language, defaulting to "en", so resources use the stored language
        // from process start.
        applyLocale(this, prefs.getString("locale", "en"));
        ApiClient.getInstance(this);
        ApiClient.configureHttps(true);
        ApiClient.debugEnabled = false;
        // From API 24 a CONNECTIVITY_CHANGE reaches only receivers registered at run time, not the
        // manifest one.
        registerReceiver(new ConnectivityChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Persists the code with a synchronous commit, sets the static locale, and updates the app
     * resources' configuration so that later resource lookups use that language.
     */
    public static void applyLocale(Context context, String code) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("locale", code);
        editor.commit();
        locale = new Locale(code);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
