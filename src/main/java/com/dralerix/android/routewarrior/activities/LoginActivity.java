package com.dralerix.android.routewarrior.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.api.model.DriverRouteRequest;
import com.dralerix.android.routewarrior.api.model.RouteStatusRequest;
import com.dralerix.android.routewarrior.adapters.ChoiceAdapter;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.AboutDialogFragment;
import com.dralerix.android.routewarrior.fragments.AgreementListener;
import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.TruckInfo;
import com.dralerix.android.routewarrior.storage.UserCredentials;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;

/**
 * A login screen that offers login via user id and lets the user choose a database and a route.
 */
public class LoginActivity extends Activity implements AgreementListener {

	LoginRequestTask loginTask;
	ResetDataTask logoutTask;
	RouteListLoadTask routeLoadTask;
	SyncDataTask uploadTask;
	StatusCheckTask downloadTask;
	int routeIndex;
	int databaseIndex;

	// UI references.
	private EditText userIdField;
	EditText passwordField;
	View loginForm;
	View loginStatus;
	private TextView statusMessage;

	UserCredentials credentials;
	SessionState settingsStore;
	TruckInfo profileStore;

	@Override
	public void onDecline() {
		showProgress(false);
	}

	/**
	 * Configures the API client, restarts the background services and continues loading if the network is available
	 */
	@Override
	public void onAccept() {
		ApiClient.setSessionId(settingsStore.getSessionId());
		ApiClient.setBaseUrl(settingsStore.getAppServerUrl());

		// start location and offline notification services
		final Intent locationService = new Intent(this, LocationService.class);
		final Intent sendMessage = new Intent(this, SendCachedMessagesToServer.class);
		stopService(locationService);
		stopService(sendMessage);
		startService(locationService);
		startService(sendMessage);
		if (App.updateNetworkState(this))
			new LoadProfileTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else {
			App.showNoNetworkDialog(this);
			showProgress(false);
		}
	}

	/**
	 * Attempts to sign in with the account specified by the login form. If there are form errors (missing fields), the errors are
	 * presented and no actual login attempt is made.
	 */
	public void attemptLogin() {
		if (loginTask != null)
			return;

		// Reset errors
		userIdField.setError(null);
		passwordField.setError(null);

		// Store values at the time of the login attempt
		userIdField.setText(userIdField.getText().toString().trim());
		credentials.setUserId(userIdField.getText().toString());

		String password = passwordField.getText().toString();
		credentials.setPassword(passwordField.getText().toString());
		credentials.saveCredentials(App.prefs);

		String userName = credentials.getUserId();
		boolean cancel = false;
		View focusView = null;

		// Check for a valid password
		if (TextUtils.isEmpty(password)) {
			passwordField.setError(getString(R.string.error_field_required));
			focusView = passwordField;
			cancel = true;
		}

		// Check for a valid user id.
		if (TextUtils.isEmpty(userName)) {
			userIdField.setError(getString(R.string.error_field_required));
			focusView = userIdField;
			cancel = true;
		}

		if (cancel)
			// There was an error; don't attempt login and focus the first form field with an error.
			focusView.requestFocus();
		else {
			// hide keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(userIdField.getWindowToken(), 0);

			if (App.updateNetworkState(this)) {
				// verify user credentials
				statusMessage.setText(R.string.text_signing_in);
				loginTask = new LoginRequestTask(this);
				loginTask.execute(userName, password);
			} else
				App.showNoNetworkDialog(this);
		}
	}

	/**
	 * Handles the result of the activity started with request code 10002
	 * 
	 * @param resultCode
	 *            Whether the user canceled or confirmed
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {
		case 10002:
			if (resultCode == RESULT_OK) {
				if (App.messageStore != null && !TextUtils.isEmpty(App.messageStore.getRouteId()))
					confirmContinuePrevious();
				else if (App.updateNetworkState(this)) {
					// Reload the list of available routes
					if (routeLoadTask == null) {
						routeLoadTask = new RouteListLoadTask(this);
						routeLoadTask.execute();
					}
				} else {
					App.showNoNetworkDialog(this);
					showProgress(false);
				}
			} else
				showProgress(false);
			break;
		}
	}

	/**
	 * Handles finishing the current session by going back to the parent activity
	 */
	@Override
	public void onBackPressed() {
		// Reset driver status to ended before exiting
		if (App.messageStore != null)
			endRoute(1);
		super.onBackPressed();
	}

	/**
	 * Updates the driver status to ended and queues the status message to be sent
	 * 
	 * @param statusId
	 *            Current route status of the driver
	 */
	protected void endRoute(long statusId) {
		final Date d = new Date();
		App.messageStore.setStatusId(statusId + 1);
		RouteState.endDate = d;
		App.messageStore.savePreferences(App.prefs);

		// Add status message and send it to the send message service
		final RouteStatusRequest m = new RouteStatusRequest();
		m.setRouteId(App.messageStore.getRouteId());
		m.setStatusId(App.messageStore.getStatusId());
		m.setStatusText(RouteState.DATE_TIME_FORMAT.format(RouteState.endDate));
		m.setClientTime(new Date());
		m.enqueue();
	}

	/**
	 * Initializes the activity by reading the stored preferences for the user, then initiating log-in to check if the stored values are valid
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_login);

		// Set up the login form.
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.app_name));

		try {
			final PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			sb.append(", ").append(getString(R.string.text_version)).append(" ").append(versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		getActionBar().setTitle(WordUtils.capitalizeFully(sb.toString()));

		userIdField = (EditText) findViewById(R.id.userId);
		passwordField = (EditText) findViewById(R.id.password);
		passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));

		loginForm = findViewById(R.id.login_form);
		loginStatus = findViewById(R.id.login_status);

		statusMessage = (TextView) findViewById(R.id.login_status_message);
		findViewById(R.id.sign_in_button).setOnClickListener(new LoginButtonClickListener(this));

		credentials = UserCredentials.loadCredentials(App.prefs);
		settingsStore = SessionState.loadSession(App.prefs);
		profileStore = TruckInfo.loadTruck(App.prefs);
		App.messageStore = RouteState.loadFromPreferences(App.prefs);

		// Default stored credentials to the user name and password
		if (credentials == null) {
			credentials = new UserCredentials();
		} else {
			userIdField.setText(credentials.getUserId());
		}
		passwordField.setText(credentials.getPassword());

		if (!isFinishing()) {
			final int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

			if (errorCode != ConnectionResult.SUCCESS)
				GooglePlayServicesUtil.getErrorDialog(errorCode, this, 10001).show();
			else if (!TextUtils.isEmpty(credentials.getUserId()) && !TextUtils.isEmpty(credentials.getPassword())
					&& App.updateNetworkState(this)) {
				// attempt auto-login if stored creds are valid and network is available
				showProgress(true);
				loginTask = new LoginRequestTask(this);
				loginTask.execute(credentials.getUserId(), credentials.getPassword());
			}
		}
	}

	/**
	 * Creates the options menu
	 * 
	 * @param menu
	 *            The menu object to populate
	 * @return Whether the menu should be displayed
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_menu, menu);

		return true;
	}

	/**
	 * Handles the selected menu action
	 * 
	 * @param item
	 *            The selected menu action
	 * @return Whether the menu action was consumed
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumedItem;
		switch (item.getItemId()) {
		case R.id.menu_about:
			new AboutDialogFragment().show(getFragmentManager(), null);
			consumedItem = true;
			break;
		default:
			consumedItem = super.onOptionsItemSelected(item);
			break;
		}
		return consumedItem;
	}

	/**
	 * Cancels the background tasks started by this activity
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loginTask != null)
			loginTask.cancel(true);
		if (logoutTask != null)
			logoutTask.cancel(true);
		if (routeLoadTask != null)
			routeLoadTask.cancel(true);
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	/**
	 * Checks again that Google Play services are available
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		if (!isFinishing()) {
			final int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

			if (errorCode != ConnectionResult.SUCCESS)
				GooglePlayServicesUtil.getErrorDialog(errorCode, this, 10001).show();
		}
	}

	/**
	 * Prompts the driver user with an alert indicating an error was encountered with their connection to the backend services
	 */
	final void showConnectionError() {
		if (!isFinishing()) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.dialog_connection_error_title);
			dialog.setMessage(R.string.dialog_connection_error_msg);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.show();
		}
	}

	/**
	 * Tells the user that no databases are available
	 */
	final void showNoDatabases() {
		if (!isFinishing()) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.dialog_no_databases_title);
			dialog.setMessage(R.string.dialog_no_databases_msg);
			dialog.setPositiveButton(android.R.string.ok, new LoginDismissListener(this));
			dialog.show();
		}
	}

	/**
	 * Shows or hides the progress UI, fading the login form the other way.
	 */
	void showProgress(final boolean showProgress) {
		final int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		loginStatus.setVisibility(View.VISIBLE);
		loginStatus.animate().setDuration(shortAnimTime).alpha(showProgress ? 1 : 0)
				.setListener(new FormVisibilityAnimationListener(this, !showProgress));
		loginForm.setVisibility(View.VISIBLE);
		loginForm.animate().setDuration(shortAnimTime).alpha(showProgress ? 0 : 1)
				.setListener(new ProgressVisibilityAnimationListener(this, !showProgress));
	}

	/**
	 * Prompts the user to determine whether they want to continue with the previous route profile or not
	 */
	final void confirmContinuePrevious() {
		if (!isFinishing()) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.dialog_continue_previous_title);
			dialog.setMessage(R.string.dialog_continue_previous_msg);
			dialog.setNegativeButton(R.string.text_no, new LoginRetryListener(this));
			dialog.setPositiveButton(R.string.text_yes, new LoginSuccessListener(this));
			dialog.show();
		}
	}

	/**
	 * Queues a message telling the backend services that the driver has started the selected route
	 */
	final void sendRouteStart() {
		DriverRouteRequest m = new DriverRouteRequest();
		m.setDriverId(SessionState.loadSession(App.prefs).getUserId());
		m.setRouteId(App.messageStore.getRouteId());
		m.setRouteSessionId(App.messageStore.getSessionId());
		m.setDesignatedFacility(App.messageStore.getDesignatedFacilityName());
		m.setDesignatedFacilityId(App.messageStore.getDefaultDesignatedFacilityId());

		final TruckInfo prof = TruckInfo.loadTruck(App.prefs);
		if (prof != null)
			m.setTruckId(prof.getTruckId());
		m.setStartTime(RouteState.startDate.getTime());
		m.enqueue();
	}

	/**
	 * Prompts the user to choose a route
	 * 
	 * @param routeInfos
	 *            List of route profiles for all the available routes
	 */
	final void chooseRoute(final ArrayList routeInfos) {
		if (!isFinishing()) {
			routeIndex = -1;
			final long defaultDriverId = settingsStore.getUserId();
			String workDate = null;

			// load selectable items
			CharSequence[] choices = new CharSequence[routeInfos.size()];
			final String routeText = getString(R.string.dialog_select_route_item_route);
			final Resources res = getResources();
			for (int i = 0; i < routeInfos.size(); i += 1) {
				RouteState r = (RouteState) routeInfos.get(i);
				StringBuilder s = new StringBuilder();

				if (!TextUtils.isEmpty(r.getLineOfBusiness()))
					s.append(r.getLineOfBusiness());
				if (!TextUtils.isEmpty(r.getRouteId()))
					s.append(" - ").append(routeText).append(" ").append(r.getRouteId());

				final int stops = r.getStops();
				s.append(" - ").append(stops).append(" ").append(res.getQuantityString(R.plurals.stops, stops, stops));
				choices[i] = s.toString();

				// set the index to the default route for the user, if defined
				if (r.getDefaultDriver() == defaultDriverId && routeIndex == -1)
					routeIndex = i;

				workDate = TextUtils.isEmpty(workDate) ? r.getWorkDate() : workDate;
			}

			SelectedItemClickListener clickListener = new SelectedItemClickListener(this);

			// add the choices
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.dialog_select_route_title);
			dialog.setSingleChoiceItems(choices, routeIndex, clickListener);
			dialog.setPositiveButton(android.R.string.ok, new RouteSelectClickListener(this, routeInfos));
			dialog.setNegativeButton(android.R.string.cancel, new LogoutClickListener(this));
			final AlertDialog alertDialog = dialog.create();
			alertDialog.setOnShowListener(new LoginDialogShowListener(this, alertDialog, clickListener));
			alertDialog.show();
		}
	}

	/**
	 * Prompts the user to choose a database
	 * 
	 * @param dbNames
	 *            Names of each database
	 */
	final void chooseDatabase(final ArrayList dbNames) {
		if (!isFinishing()) {
			databaseIndex = -1;
			ChoiceAdapter listAdapter = new ChoiceAdapter(this, dbNames);
			LoginChoiceListener clickListener = new LoginChoiceListener(this);

			// add the choices
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.dialog_select_database_title);
			dialog.setSingleChoiceItems(listAdapter, databaseIndex, clickListener);
			dialog.setPositiveButton(android.R.string.ok, new LoginAccountSelectListener(this, dbNames));
			dialog.setNegativeButton(android.R.string.cancel, new LoginCancelListener(this));
			final AlertDialog alertDialog = dialog.create();
			alertDialog.setOnShowListener(new DisabledButtonShowListener(this, alertDialog, clickListener));
			alertDialog.show();
		}
	}

	final void runMotivationTask() {
		new MotivationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
