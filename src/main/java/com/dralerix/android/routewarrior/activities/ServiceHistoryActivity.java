/*
 * Shows a driver's route stops in paged list tabs next to a clustered map, and runs the workflow
 * for one selected stop. A stop can be picked from a list row, a map marker or an incoming intent,
 * and each path loads it into serviceRecord. The activity then rebuilds completionSteps from the
 * completion-steps table and shows the stop's details and action buttons. Completing a stop walks
 * completionSteps by stepIndex: each step opens its dialog fragment and reports back through
 * onStateChanged, until markServiceCompleted runs. Printing goes through a Bluetooth check, Zebra
 * printer discovery and a connect task, with printPending, printType and printDocumentType
 * carrying the request across the callbacks. Fused location updates steer the camera and feed the
 * list fragments, and onDestroy cancels the timer, tasks, location updates and printer connection.
 */
package com.dralerix.android.routewarrior.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.astuetz.PagerSlidingTabStrip;
import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.adapters.CompletionStepAdapter;
import com.dralerix.android.routewarrior.adapters.ListLayoutStyle;
import com.dralerix.android.routewarrior.adapters.RoutePagerAdapter;
import com.dralerix.android.routewarrior.adapters.ServiceHistoryAdapter;
import com.dralerix.android.routewarrior.adapters.SingleChoiceAdapter;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.Backer;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.api.model.DriverRouteRequest;
import com.dralerix.android.routewarrior.api.model.FileUpload;
import com.dralerix.android.routewarrior.api.model.RouteStatusRequest;
import com.dralerix.android.routewarrior.api.model.ServiceSummary;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.content.AdditionalNotes;
import com.dralerix.android.routewarrior.content.BackerFormHistoryTable;
import com.dralerix.android.routewarrior.content.CompletionStepsTable;
import com.dralerix.android.routewarrior.content.DisposalLocationsTable;
import com.dralerix.android.routewarrior.content.LinesOfBusinessTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryAdditionalNotesTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.content.SkipReasons;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.printing.MultiChoiceListener;
import com.dralerix.android.routewarrior.fragments.AboutDialogFragment;
import com.dralerix.android.routewarrior.fragments.BackerSignatureDialog;
import com.dralerix.android.routewarrior.fragments.BaseDeliveryListFragment;
import com.dralerix.android.routewarrior.fragments.ContainerTrackingDialogFragment;
import com.dralerix.android.routewarrior.fragments.DateTimeListener;
import com.dralerix.android.routewarrior.fragments.DateTimePickerFragment;
import com.dralerix.android.routewarrior.fragments.HalogenTestDialogFragment;
import com.dralerix.android.routewarrior.fragments.InventoryActionFragment;
import com.dralerix.android.routewarrior.fragments.ItemDetailsFragment;
import com.dralerix.android.routewarrior.fragments.PaymentAmountFragment;
import com.dralerix.android.routewarrior.fragments.PictureNotesDialog;
import com.dralerix.android.routewarrior.fragments.PrintCountListener;
import com.dralerix.android.routewarrior.fragments.QuantityDialogFragment;
import com.dralerix.android.routewarrior.fragments.ReassignStopsFragment;
import com.dralerix.android.routewarrior.fragments.ReceiptDialogFragment;
import com.dralerix.android.routewarrior.fragments.ReceiptListener;
import com.dralerix.android.routewarrior.fragments.RouteSummaryDialogFragment;
import com.dralerix.android.routewarrior.fragments.ServicesDialogFragment;
import com.dralerix.android.routewarrior.fragments.SignatureDialogFragment2;
import com.dralerix.android.routewarrior.fragments.SimpleEditBoxDialogFragment;
import com.dralerix.android.routewarrior.fragments.SurveyDialogFragment;
import com.dralerix.android.routewarrior.listener.ResultListener;
import com.dralerix.android.routewarrior.listener.StateListener;
import com.dralerix.android.routewarrior.services.BackToRWService;
import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.TruckInfo;
import com.dralerix.android.routewarrior.storage.UserCredentials;
import com.dralerix.android.routewarrior.widgets.ClusterIconGenerator;
import com.dralerix.android.routewarrior.widgets.CompletionItem;
import com.dralerix.android.routewarrior.widgets.CustomViewPager;
import com.dralerix.android.routewarrior.widgets.OnPanListener;
import com.dralerix.android.routewarrior.widgets.PannableFrameLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mapsextensions.ClusterRenderer;
import com.mapsextensions.ClusterSettings;
import com.mapsextensions.MapController;
import com.mapsextensions.Marker;
import com.mapsextensions.MarkerOptions;
import com.mapsextensions.OnCameraChangeListener;
import com.mapsextensions.OnInfoWindowClickListener;
import com.mapsextensions.OnMarkerClickListener;
import com.mapsextensions.OnMyLocationButtonClickListener;
import com.mapsextensions.impl.MapControllers;
import com.map.geo.LatLngBoundsUtil;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.discovery.BluetoothDiscoverer;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveredPrinterBluetooth;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;

/**
 * The class implements the callbacks of loaders, the pager, the map, fused location, printer
 * discovery and its dialog fragments, so all of them report into this one instance and share its
 * fields. InflateParams is suppressed because the dialog and option views below are inflated with
 * a null parent.
 */
@SuppressLint("InflateParams")
public class ServiceHistoryActivity extends UnauthorizedActionActivity implements
		LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, OnCameraChangeListener,
		OnInfoWindowClickListener, OnMarkerClickListener,
		OnMyLocationButtonClickListener, StateListener, ResultListener,
		PrintCountListener, DateTimeListener,
		ReceiptListener, OnPanListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
		DiscoveryHandler {

	/**
	 * These codes are posted to messageHandler, and ServiceHistoryHandler acts on them. In this
	 * class MSG_CODE_5 is sent when Bluetooth is missing during a daily summary, and MSG_CODE_6 is
	 * sent on request code 10004.
	 */
	public static int MSG_CODE_1 = 1;
	public static int MSG_CODE_2 = 2;
	public static int MSG_CODE_3 = 3;
	public static int MSG_CODE_4 = 4;
	public static int MSG_CODE_5 = 5;
	public static int MSG_CODE_6 = 6;

	/**
	 * Static, so one value is shared by every instance and read by other classes. onCreate and the
	 * resume menu item set it to false, and the replan menu item sets it to true. While it is
	 * true, markers are labelled with day numbers and the action button row stays hidden.
	 */
	public static boolean routeReplanning;

	/**
	 * Indexes into this list wrap with a modulo. With nine work dates, for example, the eighth
	 * date (index 7) gets 7 % 7 = 0 and reuses the first icon.
	 */
	private static final ArrayList<Integer> markerIcons = new ArrayList<Integer>();

	// build up a list of icons that will be used as markers
	static {
		markerIcons.add(R.drawable.ic_marker_day_1);
		markerIcons.add(R.drawable.ic_marker_day_2);
		markerIcons.add(R.drawable.ic_marker_day_3);
		markerIcons.add(R.drawable.ic_marker_day_4);
		markerIcons.add(R.drawable.ic_marker_day_5);
		markerIcons.add(R.drawable.ic_marker_day_6);
		markerIcons.add(R.drawable.ic_marker_day_7);
	}

	/**
	 * Month-day-year with a 12-hour clock. populateMarkers uses it as the title of stops whose
	 * status id is 1 or 2.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"MM-dd-yyyy h:mm a", App.locale);

	public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"h:mm a", App.locale);

	/**
	 * Built and connected in onCreate, it starts location updates in onConnected and is
	 * disconnected and unregistered in onDestroy.
	 */
	private GoogleApiClient googleApiClient;

	/**
	 * In dispatch mode initWorkDate sets this from the "hidetabs" extra, and the replan and resume
	 * menu items toggle it. While it is true, tabs and paging are off, fixes are not passed to the
	 * list fragments, and the view options and search menu items are hidden.
	 */
	boolean tabsHidden;

	/**
	 * onOptionsItemSelected starts a new retrieve task only while this field is null, so a running
	 * task is not duplicated.
	 */
	ServiceHistoryRetrieveTask syncTask;

	ServiceStatusTask dataTask;

	private InputMethodManager imm;

	/**
	 * launchCamera replaces this before every capture. onActivityResult uses it only if the file
	 * exists and is non-empty.
	 */
	private File photoFile;

	/**
	 * True when the session role is 1. In dispatch mode there is no drawer, no marker clustering,
	 * markers can be coloured by route, and Back leaves the activity without the exit dialog.
	 */
	boolean isDispatchMode;

	boolean stepsInProgress;

	/**
	 * The list pane. Its visibility and rightPane's decide which layout menu items
	 * onPrepareOptionsMenu offers.
	 */
	FrameLayout leftPane;

	/**
	 * Created in onCreate from the map fragment's GoogleMap. Every marker and camera operation in
	 * this class goes through it.
	 */
	MapController mapController;

	private ImageView moreButton;

	/**
	 * Holds the checked row index for the skip reason dialog. It is seeded with the row of the
	 * record's noncompleted id.
	 */
	long skipReasonId;

	/**
	 * Holds one list fragment per tab. Many loops here call getFragment(i) for every tab, which
	 * works because onCreate keeps all tabs offscreen.
	 */
	private RoutePagerAdapter pagerAdapter;

	/**
	 * The marker last raised by a list selection, whose z-index is put back to 0 when another stop
	 * is picked.
	 */
	private Marker selectedMarker;

	private ImageView printButton;

	Connection printerConnection;

	PrintReceiptTask cacheSyncTask;

	/**
	 * Shown, and not cancelable, while Bluetooth discovery runs. discoveryFinished and
	 * discoveryError dismiss it.
	 */
	private ProgressDialog searchProgressDialog;

	/**
	 * Set by both print-count callbacks and by showDailySummary, and cleared when a list row is
	 * picked.
	 */
	boolean printPending;

	/**
	 * The summary handed over by onCopiesSelected, kept until the printer connection is ready.
	 */
	ServiceSummary pendingPrinterRecord;

	private RelativeLayout rightPane;

	/**
	 * Marker icon for each route id
	 */
	private HashMap routeColorMap;

	RouteRetrieveTask loadTask;

	/**
	 * Zero-based index into the route_statuses array. showRouteStatusDialog sets it to the stored
	 * status id minus one, and initWorkDate writes it back plus one, so a status id of 3 maps to
	 * index 2.
	 */
	long routeStatusIndex;

	private SearchView searchView;

	/**
	 * Checked row of the printer selection dialog, or -1 when no row is checked.
	 */
	int selectedPrinterIndex;

	/**
	 * Checked row of the route selection dialog, or -1 when the current route is not in the list.
	 */
	int selectedRouteIndex;

	ImageView completedButton;
	ImageView pendingButton;

	private ImageView skippedButton;

	private ImageView navigateButton;

	SyncTask syncMessagesTask;

	/**
	 * One-based position of the current completion step. runCompletionStep reads element stepIndex
	 * - 1 and marks the service completed once the index leaves 1..size. With three steps, going
	 * forward from step 3 makes it 4, and the service is completed.
	 */
	int stepIndex;

	PagerSlidingTabStrip tabStrip;

	/**
	 * Toggled by each my-location button press while the map is following. onLocationChanged then
	 * uses a tilt of 75 and a zoom of at least 18.
	 */
	private boolean isHeadingUp;

	/**
	 * Only one timer exists at a time, because startRefreshTimer cancels the previous one before
	 * making a new one.
	 */
	private Timer refreshTimer;

	CustomViewPager viewPager;

	ViewSwitcher viewSwitcher;

	/**
	 * Tells onTimeSelected which field gets the shared DateTimePickerFragment's result. The
	 * completion-time picker sets it to true and the start-time picker sets it to false.
	 */
	private boolean pickingCompletionTime;

	private ActionBar actionBar;

	private LinearLayout buttonRow;
	LinearLayout detailsOptionsWrapper;
	ImageButton toggleDetailsButton;

	/**
	 * Shown when a list row is picked and hidden again on every page change.
	 */
	private View serviceHistoryOptions;

	/**
	 * Offsets that spread the route icons around the driver instead of on top
	 * of it
	 */
	private HashMap routeOffsetMap;

	/**
	 * Connection task for a stored printer address. ensurePrinterConnected starts one only while
	 * this is null.
	 */
	PrinterConnectTask printerSearchTask;

	/**
	 * The cursor last delivered to populateMarkers. onMarkerClick moves it to a marker's stored
	 * position to reload that stop, so it has to stay usable for as long as its markers are on the
	 * map.
	 */
	private Cursor listCursor;

	private ImageView disposalButton;

	private DrawerLayout drawerLayout;

	private ActionBarDrawerToggle drawerToggle;

	ArrayList<String> driverIds;

	/**
	 * Dispatch-mode only, created in initWorkDate and keyed by route id. populateMarkers redraws
	 * each truck and puts the new marker back under the same key.
	 */
	HashMap truckMarkers;

	/**
	 * showNotesDialog clears both sets each time the notes dialog opens, so edits from an earlier
	 * opening never carry over.
	 */
	HashSet<Long> noteIdsToAdd = new HashSet<Long>();
	HashSet<Long> noteTextsToRemove = new HashSet<Long>();

	/**
	 * Maps each stop marker's random tag string to its row position in listCursor.
	 */
	private HashMap markerIdMap = new HashMap();

	/**
	 * Number of copies to print. It defaults to 1, the daily summary resets it to 1, and the
	 * print-count callbacks overwrite it.
	 */
	int printType = 1;

	/**
	 * Holds only Bluetooth printers that reported both an address and a friendly name. It is
	 * cleared at the start of every search.
	 */
	private ArrayList discoveredPrinters = new ArrayList();

	PrintType printDocumentType = PrintType.RECEIPT;

	/**
	 * The stop being worked on. A list click replaces the object, while a marker click reloads the
	 * existing object from the cursor.
	 */
	ServiceHistory serviceRecord = new ServiceHistory();

	/**
	 * Record id to marker, so that a list selection can find and highlight the matching marker.
	 */
	private HashMap markerByRecordId = new HashMap();

	/**
	 * Cursor row of the currently designated facility in the facility dialog, or -1 when none
	 * matches.
	 */
	protected int designatedFacilityIndex = -1;

	/**
	 * Any pan, marker click or list selection clears this. While it is false, location fixes no
	 * longer move the camera, and the next my-location press turns following back on.
	 */
	private boolean autoCenterMap = true;

	ArrayList<CompletionItem> completionSteps = new ArrayList<CompletionItem>();

	/**
	 * Base zoom for following and marker focus. Each cluster tap adds 1 and keeps the result, so
	 * 12 becomes 13 and then 14. Heading-up view uses at least 18.
	 */
	private float mapZoom = 12.0F;

	/**
	 * Records which flow (exit, logout, end of day, route switch, status update) the route-status,
	 * exit and logout dialogs are finishing, so their listeners can act on it.
	 */
	ServiceAction pendingAction = ServiceAction.NONE;

	/**
	 * Built during field initialisation, so it is bound to the thread that creates the activity,
	 * and it hands messages to ServiceHistoryHandler.
	 */
	public Handler messageHandler = new Handler(new ServiceHistoryHandler(this));

	/**
	 * Registered for the REMOTE_COMMANDS local broadcast in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver remoteCommandReceiver = new RemoteCommandReceiver(
			this);

	/**
	 * The activity-level loader is created by the current tab's fragment (see onCreateLoader), so
	 * its cursor holds the current tab's stops, and each delivery rebuilds the markers.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		populateMarkers(loader, (Cursor) data);
	}

	/**
	 * Picks one of three paths. Without a Bluetooth adapter it only reports the problem. With
	 * Bluetooth turned off it asks the user to turn it on with request code 10002, and
	 * onActivityResult calls this method again on success. With Bluetooth on it either searches
	 * for printers or connects to the stored one.
	 */
	final void ensurePrinterConnected() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (bluetoothAdapter == null) { // Device does not support Bluetooth
			Toast.makeText(this,
					"Bluetooth not supported on this device.",
					Toast.LENGTH_LONG).show();
			// Only the daily summary gets a handler message here. A receipt print ends with the
			// toast alone.
			if (printDocumentType == PrintType.DAILY_SUMMARY) {
				messageHandler.sendEmptyMessage(MSG_CODE_5);
			}
		} else if (!bluetoothAdapter.isEnabled()) { // Bluetooth is not enabled
			Intent enableBTIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBTIntent, 10002);
		} else {
			// Bluetooth is enabled
			String mac = App.prefs.getString("printerMAC", null);
			// When no printer address is stored yet, discovery runs and its dialog lets the user
			// choose one.
			if (TextUtils.isEmpty(mac)) {
				startPrinterSearch();
			} else {
				// Skipped while a connection task exists, so repeated print requests do not open
				// parallel connections.
				if (printerSearchTask == null) {
					printerSearchTask = new PrinterConnectTask(this);
					printerSearchTask.execute(new Void[0]);
				}
			}
		}
	}

	/**
	 * Cancelling first keeps repeated calls from stacking timers. The task runs at once (delay 0)
	 * and then every 300000 ms.
	 */
	final void startRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		refreshTimer = new Timer();
		// run the task every 5 minutes
		refreshTimer.schedule(new SyncTimerTask(this), 0L, 300000L);
	}

	/**
	 * Returns true at the first step whose isRequired() is true, and false for a null or empty
	 * list. The assignment inside the condition both stores the result and ends the loop.
	 */
	final boolean hasIncompleteStep() {
		boolean incompleteStep = false;
		if (completionSteps != null && completionSteps.size() > 0) {

			for (Object item : completionSteps) {
				if (incompleteStep = ((CompletionItem) item).isRequired()) {
					break;
				}
			}
		}
		return incompleteStep;
	}

	/**
	 * Rebuilds completionSteps for serviceRecord, so serviceRecord must be set before calling
	 * this. Each step is looked up in the completion-steps table by a code from string resources.
	 * A step is added only when its row exists and the record's matching flag asks for it, and
	 * readFromCursor fills the step from that row. The final sort fixes the order, so the order of
	 * the blocks below does not matter. When no session is stored, the list is left as it was.
	 */
	private void loadCompletionSteps() {
		boolean showBackerForm = false;

		SessionState session = SessionState.loadSession(App.prefs);
		if (session != null) {
			completionSteps.clear();
			stepsInProgress = false;

			Cursor itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_halogen_test) },
					null);

			// The same pattern repeats for every step: a missing cursor or row skips the step, and
			// the cursor is closed in both cases.
			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (serviceRecord.isRequiresHalogenTest()) {
						CompletionItem halogenItem = new HalogenTestStep(this);
						halogenItem.readFromCursor(itemCursor);
						completionSteps.add(halogenItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_actual_quantity) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (serviceRecord.isRequiresActualServiceQuantity()) {
						CompletionItem actualQtyItem = new ActualQuantityStep(
								this);
						actualQtyItem.readFromCursor(itemCursor);
						completionSteps.add(actualQtyItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_customer_signature) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (serviceRecord.isRequiresCustomerSignature()) {
						CompletionItem customerSigItem = new ReceiptSignatureStep(
								this);
						customerSigItem.readFromCursor(itemCursor);
						completionSteps.add(customerSigItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_driver_signature) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (serviceRecord.isRequiresDriverSignature()) {
						CompletionItem driverSigItem = new ReceiptSignatureItem(
								this);
						driverSigItem.readFromCursor(itemCursor);
						completionSteps.add(driverSigItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_sample) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (serviceRecord.isRequiresSample()) {
						CompletionItem sampleIdItem = new SampleIdItem(this);
						sampleIdItem.readFromCursor(itemCursor);
						completionSteps.add(sampleIdItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_payment) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (serviceRecord.isPayOnSite()) {
						CompletionItem paymentItem = new PayOnSiteItem(this);
						paymentItem.readFromCursor(itemCursor);
						completionSteps.add(paymentItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_start_time) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (serviceRecord.isRequiresStartTime()) {
						CompletionItem timeItem = new ReceiptDateMenuItem(
								this);
						timeItem.readFromCursor(itemCursor);
						completionSteps.add(timeItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_completion_time) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					// The completion-time step is added when either a start time is required or
					// the record is enabled.
					if (serviceRecord.isRequiresStartTime()
							|| serviceRecord.isEnabled()) {
						CompletionItem completionTimeItem = new DateTimePickerMenuItem(
								this);
						completionTimeItem.readFromCursor(itemCursor);
						completionSteps.add(completionTimeItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_survey) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (serviceRecord.isRequiresSurvey()) {
						CompletionItem surveyItem = new SurveyMenuItem(this);
						surveyItem.readFromCursor(itemCursor);
						completionSteps.add(surveyItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_services) },
					null);

			// The services step needs a row and work-flow steps on the record. When either is
			// missing, the else branch closes the cursor, and the containers step is never looked
			// up.
			if (itemCursor != null) {
				if (itemCursor.moveToFirst()
						&& serviceRecord.hasWorkFlowSteps()) {
					CompletionItem servicesItem = new ServicesMenuItem(
							this);
					servicesItem.readFromCursor(itemCursor);
					completionSteps.add(servicesItem);

					itemCursor.close();

					// the containers step is only offered together with the
					// services step
					itemCursor = getContentResolver().query(
							CompletionStepsTable.contentUri,
							null,
							"code = ?",
							new String[] { getString(R.string.completion_step_containers_count) },
							null);

					if (itemCursor != null) {
						if (itemCursor.moveToFirst()) {
							if (serviceRecord
									.isRequiresInventoryEntry()) {
								CompletionItem containersItem = new InventoryActionMenuItem(
										this);
								containersItem.readFromCursor(itemCursor);
								completionSteps.add(containersItem);
							}
						}
						itemCursor.close();
					}
				} else {
					itemCursor.close();
				}
			}

			// Whether the current line of business allows receipt printing. A missing row or any
			// value other than 1 leaves showPrintButton false, and then the receipt step is left
			// out.
			itemCursor = getContentResolver()
					.query(LinesOfBusinessTable.contentUri,
							new String[] { "enable_receipt_printing" },
							"line_of_bbusiness = ?",
							new String[] { App.messageStore
									.getLineOfBusiness() }, null);

			boolean showPrintButton = false;
			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					showPrintButton = itemCursor
							.getInt(itemCursor
									.getColumnIndex("enable_receipt_printing")) == 1;
				}
				itemCursor.close();
			}
			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_receipt) },
					null);

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					if (showPrintButton) {
						CompletionItem receiptItem = new CustomerReceiptMenuItem(
								this);
						receiptItem.readFromCursor(itemCursor);
						completionSteps.add(receiptItem);
					}
				}
				itemCursor.close();
			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri,
					null,
					"code = ?",
					new String[] { getString(R.string.completion_step_container_tracking) },
					null);

			// Container tracking depends only on its step row existing, and no record flag is
			// checked.
			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					CompletionItem trackingItem = new ContainerTrackingMenuItem(
							this);
					trackingItem.readFromCursor(itemCursor);
					completionSteps.add(trackingItem);
				}
				itemCursor.close();

			}

			itemCursor = getContentResolver().query(
					CompletionStepsTable.contentUri, null, "code = ?",
					new String[] { getString(R.string.completion_step_backer_form) },
					null);

			// The backer form is shown when the site has no history cursor or no history row, when
			// the latest history row belongs to this work order, or when the interval has passed
			// since that row was created.
			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {

					Cursor backerHistoryCursor = getContentResolver().query(
							BackerFormHistoryTable.contentUri, null,
							"site_id = ?",
							new String[] { String.valueOf(serviceRecord.getSiteId()) }, null);

					// Passed to the step either filled from the site's history row or, when there
					// is none, empty.
					Backer backer = new Backer();
					if (backerHistoryCursor != null) {
						if (backerHistoryCursor.moveToFirst()) {
							backer.loadFromCursor(backerHistoryCursor);

							// check if it is for the same service?
							if (backer.getWorkorderId() == serviceRecord
									.getWorkOrderId()) {
								showBackerForm = true;
							} else {
								// Due date = creation time + interval days. With an interval of
								// 30, a form created on day 1 is due on day 31, and it is shown
								// from that moment on, because compareTo >= 0 includes the exact
								// instant.
								int baker_interval = session
										.getBakerLanguageInterval();

								long time = backer.getCreationTime();
								Calendar calendar = Calendar.getInstance();
								calendar.setTimeInMillis(time);
								calendar.add(Calendar.DAY_OF_YEAR,
										baker_interval);
								Date dueDate = calendar.getTime();

								Date now = new Date();
								if (now.compareTo(dueDate) >= 0) {
									showBackerForm = true;
								}
							}
						} else {
							showBackerForm = true;
						}

						backerHistoryCursor.close();
					} else {
						showBackerForm = true;
					}

					if (showBackerForm) {
						CompletionItem backerItem = new BackerFormMenuItem(
								this, backer);
						backerItem.readFromCursor(itemCursor);
						completionSteps.add(backerItem);
					}
				}
				itemCursor.close();
			}

			// Sorting is skipped for zero or one step because there is nothing to order.
			if (completionSteps.size() > 1) {
				Collections.sort(completionSteps, new MenuItemOrderComparator(
						this));
			}
		}
	}

	/**
	 * Called by the discoverer when a search fails, and also by startPrinterSearch when starting
	 * the search throws. The dialog cannot be dismissed by Back, so the user must choose Try again
	 * or cancel.
	 */
	@Override
	public void discoveryError(String errorMessage) {
		if (searchProgressDialog != null) {
			searchProgressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ServiceHistoryActivity.this);
		builder.setTitle("Printer Disovery Error");
		builder.setCancelable(false);
		StringBuilder str = new StringBuilder(
				"There was an error while searching for the printer.");
		builder.setMessage(str.toString());
		builder.setPositiveButton("Try again", new ServiceHistoryConfirmListener(this));
		builder.setNegativeButton(android.R.string.cancel, new ServiceHistoryResetListener(this));
		builder.show();
	}

	/**
	 * Runs after discovery has ended. The number of printers collected by foundPrinter decides
	 * between the not-found dialog and the selection dialog.
	 */
	@Override
	public void discoveryFinished() {
		if (searchProgressDialog != null) {
			searchProgressDialog.dismiss();
		}
		if (discoveredPrinters.size() == 0) {
			showPrinterNotFoundDialog();
		} else {
			showPrinterSelectionDialog();
		}
	}

	/**
	 * Puts the stop back to pending (status 0). It clears the noncompleted reason, completion time
	 * and completing driver with -1, marks the record active and saves it. Then the buttons are
	 * refreshed: away from the first tab the button row is hidden and the switcher returns from
	 * child 1 to child 0, and on the first tab the details are shown again.
	 */
	final void resetCurrentRecord() {
		serviceRecord.setStatusId(0L);
		serviceRecord.setNoncompletedId(-1L);
		serviceRecord.setCompletionTime(-1L);
		serviceRecord.setCompletionDriverId(-1);
		serviceRecord.setActive(true);
		serviceRecord.save(true);

		updateActionButtons();

		if (viewPager.getCurrentItem() != 0) {
			hideButtonRow();

			if (viewSwitcher.getDisplayedChild() == 1) {
				viewSwitcher.showNext();
			}
		} else {
			showStopDetails();
		}
	}

	@Override
	public void foundPrinter(DiscoveredPrinter printer) {
		// The cast relies on the search being run through BluetoothDiscoverer. Entries without an
		// address or a name are dropped, so they never reach the selection dialog.
		DiscoveredPrinterBluetooth bluetoothPrinter = (DiscoveredPrinterBluetooth) printer;
		if (bluetoothPrinter != null
				&& !TextUtils.isEmpty(bluetoothPrinter.address)
				&& !TextUtils.isEmpty(bluetoothPrinter.friendlyName)) {
			discoveredPrinters.add(bluetoothPrinter);
		}
	}

	/**
	 * Writes each capture to a new random .jpg under the external cache's uploads folder. The
	 * file's Uri is passed as EXTRA_OUTPUT so the camera saves there. cameraCode decides which
	 * branch of onActivityResult handles the result: 10003 for the add-photo button, 10005 for the
	 * skip flow.
	 */
	final void launchCamera(int cameraCode) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoFile = null;

		File baseDirectory = getExternalCacheDir();

		File uploadsDirectory = new File(baseDirectory, "uploads");
		uploadsDirectory.mkdirs();

		photoFile = new File(uploadsDirectory, UUID.randomUUID().toString()
				+ ".jpg");
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photoFile));
		startActivityForResult(cameraIntent, cameraCode);
	}

	final void hideButtonRow() {
		if (buttonRow.isShown()) {
			buttonRow.setVisibility(View.GONE);
		}
	}

	/**
	 * With the map hidden, every tab's list switches to the two-line layout, and tabs without an
	 * adapter yet are skipped. showRightPane does the reverse with three lines.
	 */
	public void hideRightPane() {
		rightPane.setVisibility(View.GONE);
		invalidateOptionsMenu();
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			ServiceHistoryAdapter adapter = pagerAdapter.getFragment(i)
					.getAdapter();
			if (adapter != null) {
				adapter.setLayoutStyle(ListLayoutStyle.TWO_LINE);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * flag is the direction: true when moving forward and false when moving back. The record is
	 * saved before the step is handed the flag, so edits from the previous step are stored.
	 */
	private void runCompletionStep(final boolean flag) {
		if (completionSteps.size() > 0 && stepIndex >= 1
				&& stepIndex <= completionSteps.size()) {
			CompletionItem step = (CompletionItem) completionSteps
					.get(stepIndex - 1);
			if (step != null) {
				serviceRecord.save(true);
				step.setDone(flag);
			}
		} else {
			// no step left to run
			markServiceCompleted();
		}
	}

	/**
	 * Four request codes are handled: 10002 enabling Bluetooth, 10003 the add-photo capture, 10004
	 * which only posts MSG_CODE_6 whatever the result, and 10005 the photo taken before skipping a
	 * stop.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		if (requestCode == 10002) {
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now Enabled
				ensurePrinterConnected();
			} else {
				// A refused Bluetooth request ends in the not-found dialog, which offers another
				// try.
				showPrinterNotFoundDialog();
			}
		} else if (requestCode == 10003) {
			if (resultCode == Activity.RESULT_OK) {
				if (photoFile != null && photoFile.exists()
						&& photoFile.length() > 0) {
					// The same random id is passed to the upload and to the "Add Notes" listener,
					// so notes written afterwards can be linked to this photo.
					String midstring = UUID.randomUUID().toString();
					FileUpload photoUpload = new FileUpload(serviceRecord,
							UploadKind.SERVICE_PHOTO, midstring);
					photoUpload.setFilename(photoFile.getPath());
					photoUpload.enqueue();

					AlertDialog.Builder addPicDialogBuilder = new AlertDialog.Builder(
							this)
							.setTitle("What's Next?")
							.setMessage("Image Uploaded.")
							.setPositiveButton("Add Notes",
									new ServiceHistoryMessageListener(this,
											midstring))
							.setNeutralButton("Take Another Picture",
									new ServiceHistoryDialogListener(this))
							.setNegativeButton("Dismiss", null);
					AlertDialog addPicDialog = addPicDialogBuilder.create();
					addPicDialog.show();

				} else {
					Crouton.showText(this, "Error Capturing Picture",
							Style.ALERT,
							R.id.servicehistory_view);
				}
			}
		} else if (requestCode == 10004) {
			messageHandler.sendEmptyMessage(MSG_CODE_6);
		} else {
			if (requestCode == 10005) {
				// A successful skip photo is queued like any other photo, and the dialog's Skip
				// button continues the skip flow.
				if (resultCode == Activity.RESULT_OK) {
					if (photoFile != null && photoFile.exists()
							&& photoFile.length() > 0) {
						String midstring = UUID.randomUUID().toString();
						FileUpload photoUpload = new FileUpload(serviceRecord,
								UploadKind.SERVICE_PHOTO, midstring);
						photoUpload.setFilename(photoFile.getPath());
						photoUpload.enqueue();

						AlertDialog.Builder addSkipPicDialogBuilder = new AlertDialog.Builder(
								this)
								.setTitle("Take a Picture")
								.setMessage("Image Uploaded.")
								.setPositiveButton("Skip",
										new ServiceHistoryPostPaymentListener(this))
								.setNeutralButton("Take Another Picture",
										new ServiceHistoryActionListener(this))
								.setNegativeButton("Dismiss", null);
						AlertDialog addSkipPicDialog = addSkipPicDialogBuilder
								.create();
						addSkipPicDialog.show();

					} else {
						Crouton.showText(this,
								"Error Capturing Picture", Style.ALERT,
								R.id.servicehistory_view);
						// When the capture produced no usable file, the skip flow still goes on.
						// The session setting decides whether the quantity dialog or the reason
						// dialog comes next.
						SessionState session = SessionState
								.loadSession(App.prefs);
						if (session.getSkipServiceItemQuantity()) {
							showSkippedQuantityDialog();
						} else {
							showSkipReasonDialog();
						}
					}
				} else {
					// A cancelled camera takes the same path as an empty file, so a stop can still
					// be skipped without a photo.
					Crouton.showText(this, "Error Capturing Picture",
							Style.ALERT,
							R.id.servicehistory_view);
					SessionState session = SessionState.loadSession(App.prefs);
					if (session.getSkipServiceItemQuantity()) {
						showSkippedQuantityDialog();
					} else {
						showSkipReasonDialog();
					}
				}
			}

		}
	}

	/**
	 * Back first closes an open search and removes its filter. In dispatch mode it then leaves the
	 * activity. Otherwise it records EXIT and asks for confirmation.
	 */
	@Override
	public void onBackPressed() {
		if (!searchView.isIconified()) {
			// remove filter
			searchView.setQuery("", false);
			searchView.setIconified(true);
		} else if (isDispatchMode) {
			super.onBackPressed();
		} else {
			pendingAction = ServiceAction.EXIT;
			confirmExit();
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {

	}

	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id. Drawer entries also close the drawer after acting.
		int id = v.getId();

		if (id == R.id.btn_add_note) {
			showNotesDialog();
		} else if (id == R.id.btn_print) {
			// A button-started receipt always prints one copy as a receipt, whatever the last
			// print request was.
			printType = 1;
			printDocumentType = PrintType.RECEIPT;
			ReceiptDialogFragment receiptDlg = new ReceiptDialogFragment();
			receiptDlg.setItem(serviceRecord);
			receiptDlg.setCanGoBack(true);
			receiptDlg.setFinishOnLast(true);
			receiptDlg.show(getFragmentManager(), null);
		} else if (id == R.id.btn_skipped) {
			// Skipping starts with a photo, and onActivityResult then continues with the quantity
			// or reason dialog.
			launchCamera(10005);
		} else if (id == R.id.btn_pending) {
			// With completion steps, a pending stop is edited or rescheduled through a dialog.
			// Without steps, it is simply reset.
			if (completionSteps.size() > 0) {
				// The button is disabled before its dialog opens, so a quick second tap cannot
				// open another one. A runnable is posted to run one second later.
				pendingButton.setEnabled(false);
				showCompletionEditDialog();
				new Handler().postDelayed(new EnableFirstButtonRunnable(this), 1000L);
			} else {
				resetCurrentRecord();
			}
		} else if (id == R.id.btn_completed) {
			// Without any steps, a tap completes the stop immediately.
			if (completionSteps.size() > 0) {
				completedButton.setEnabled(false);
				showCompletionStepsDialog();
				new Handler().postDelayed(new EnableSecondButtonRunnable(this), 1000L);
			} else {
				markServiceCompleted();
			}

		} else if (id == R.id.btn_add_disposal) {
			// The disposal screen receives the last known location and the stop's row id when
			// these are available.
			Intent disposalIntent = new Intent(this,
					DisposalEntryActivity.class);
			if (mapController.getMyLocation() != null) {
				disposalIntent.putExtra("location", mapController.getMyLocation());
			}

			if (serviceRecord != null) {
				disposalIntent.putExtra("SERVICE_RECORD_ID",
						serviceRecord.getRowId());
			}
			startActivity(disposalIntent);
		} else if (id == R.id.btn_more) {
			// With the map feature on, both panes are made visible before the switcher flips, so
			// the details appear beside the map.
			SessionState sessionState = SessionState.loadSession(App.prefs);
			if (sessionState != null) {
				if (sessionState.getMapFeatureEnabled()) {
					if (!leftPane.isShown()) {
						leftPane.setVisibility(View.VISIBLE);
					}
					if (!rightPane.isShown()) {
						showRightPane();
					}
				}
			}

			viewSwitcher.showNext();
			invalidateOptionsMenu();

		} else if (id == R.id.disposal) {
			// Reuses the disposal button's click path so both entry points behave the same.
			disposalButton.performClick();
			drawerLayout.closeDrawers();

		} else if (id == R.id.inspection) {
			startActivity(new Intent(this, InspectionActivity.class));
			drawerLayout.closeDrawers();

		} else if (id == R.id.designated_facility) {
			// The argument is true only while no facility is designated yet (id 0).
			showDesignatedFacilityDialog(App.messageStore
					.getDesignatedFacilityId() == 0L);
			drawerLayout.closeDrawers();

		} else if (id == R.id.daily_report) {
			pendingAction = ServiceAction.NONE;
			showDailySummary();

		} else if (id == R.id.switch_route) {
			// Switching routes needs the network, so the status dialog opens only when
			// updateNetworkState reports a connection.
			if (App.updateNetworkState(this)) {
				pendingAction = ServiceAction.SWITCH_ROUTE;
				showRouteStatusDialog();
			} else {
				App.showNoNetworkDialog(this);
			}
			drawerLayout.closeDrawers();

		} else if (id == R.id.end_of_day) {
			pendingAction = ServiceAction.END_OF_DAY;

			drawerLayout.closeDrawers();

			// In dispatch mode end of day only asks to exit. Otherwise the route status is chosen
			// first.
			if (isDispatchMode) {
				confirmExit();
			} else {
				showRouteStatusDialog();
			}

		} else if (id == R.id.btn_add_photo) {
			launchCamera(10003);
		} else if (id == R.id.toggle_details_option
				|| id == R.id.details_option_prompt) {
			// Toggles the options list and swaps the icon between close and open to match.
			if (detailsOptionsWrapper.getVisibility() == View.GONE) {
				detailsOptionsWrapper.setVisibility(View.VISIBLE);
				toggleDetailsButton.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_close));
			} else {
				detailsOptionsWrapper.setVisibility(View.GONE);
				toggleDetailsButton.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_open));
			}
		} else if (id == R.id.btn_navigate) {
			// Builds a google.navigation query from the address line, city and state, URL-encoded,
			// with mode=d for driving.
			Uri gmmIntentUri = Uri
					.parse("google.navigation:q="
							+ Uri.encode(serviceRecord
									.getAddressLine1()
									+ ", "
									+ serviceRecord.getCity()
									+ " "
									+ serviceRecord.getState()) + "&mode=d");

			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			// Limiting the intent to the Google Maps package means resolveActivity returns null
			// when Maps is missing, and that leads to the install prompt.
			mapIntent.setPackage("com.google.android.apps.maps");
			if (mapIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(mapIntent);

				// BackToRWService runs only while navigation is in front, because onResume stops
				// it again.
				Intent intent = new Intent(this, BackToRWService.class);
				startService(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Install Google Maps")
						.setPositiveButton("Install",
								new InstallMapsClickListener(this))
						.setNegativeButton("Cancel", null).create().show();
			}
		}
	}

	/**
	 * Step dialogs report here. The index moves one step and the step at the new index runs, or
	 * the service completes once the index passes the last step.
	 */
	@Override
	public void onStateChanged(final boolean goNext) {
		if (goNext) {
			stepIndex++;
			runCompletionStep(true);
		} else {
			stepIndex--;
			runCompletionStep(false);
		}
	}

	/**
	 * The inventory step closed without showing its form, so the steps move on in the direction
	 * they were going: forward when it was opened forward, back otherwise.
	 */
	@Override
	public void onInventoryActionFinished(boolean goNext) {
		onStateChanged(goNext);
	}

	/**
	 * drawerToggle only exists outside dispatch mode, so it is used only there.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (!isDispatchMode) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Runs when the location client connects. It enables the my-location button, starts
	 * high-accuracy updates delivered to onLocationChanged, and asks for a designated facility if
	 * none is set (id 0). It also centres on the last known fix at zoom 12 when one exists.
	 */
	@Override
	public void onConnected(final Bundle connectionHint) {
		mapController.setOnMyLocationButtonClickListener(this);
		mapController.setMyLocationEnabled(true);

		// request location updates every second
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(1000L);

		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
				locationRequest, this);
		Location lastLocation = LocationServices.FusedLocationApi
				.getLastLocation(googleApiClient);

		if (App.messageStore != null
				&& App.messageStore.getDesignatedFacilityId() == 0L) {
			showDesignatedFacilityDialog(true);
		}

		if (lastLocation != null) {
			mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(lastLocation.getLatitude(), lastLocation
							.getLongitude()), 12.0F));
		}
	}

	@Override
	public void onConnectionFailed(final ConnectionResult result) {

	}

	/**
	 * Updates are removed only while the client still reports a connection.
	 */
	@Override
	public void onConnectionSuspended(final int cause) {
		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,
					this);
		}
	}

	/**
	 * The order of steps matters. isDispatchMode must be set before the drawer setup and before
	 * initWorkDate reads it, and actionBar must be assigned before initWorkDate sets the title.
	 * initWorkDate also decides tabsHidden before it is applied below.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout depends on the session's map feature flag, so every view looked up below has
		// to exist in both layouts.
		SessionState session = SessionState.loadSession(App.prefs);
		if (session.getMapFeatureEnabled()) {
			setContentView(R.layout.activity_service_history);
		} else {
			setContentView(R.layout.activity_service_history_no_map);
		}

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		routeReplanning = false;
		isDispatchMode = SessionState.loadSession(App.prefs).getRole() == 1L;

		if (!isDispatchMode) {
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawerToggle = new ActionBarDrawerToggle(this,
					drawerLayout, R.drawable.ic_drawer,
					R.string.app_name, R.string.app_name);
			drawerLayout.setDrawerListener(drawerToggle);

			View inspectionButton = drawerLayout.findViewById(R.id.inspection);

			if (session.getInspectionsEnabled()) {
				inspectionButton.setVisibility(View.VISIBLE);
			} else {
				inspectionButton.setVisibility(View.GONE);
			}

			View disposalMenuItem = drawerLayout.findViewById(R.id.disposal);
			if (session.getDisposalEntryMenuEnabled()) {
				disposalMenuItem.setVisibility(View.VISIBLE);
			} else {
				disposalMenuItem.setVisibility(View.GONE);
			}
		}

		actionBar = getActionBar();

		actionBar.setDisplayHomeAsUpEnabled(!isDispatchMode);
		actionBar.setHomeButtonEnabled(!isDispatchMode);

		Date workDate = initWorkDate();

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);

		pagerAdapter = new RoutePagerAdapter(getFragmentManager(), getResources()
				.getStringArray(R.array.tab_titles));

		viewPager.setAdapter(pagerAdapter);
		// Starts on tab 1. An offscreen limit of count - 1 keeps every tab's fragment alive, so
		// loops over getFragment(i) find all of them.
		viewPager.setCurrentItem(1);
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);

		if (tabsHidden) {
			tabStrip.setVisibility(View.GONE);
			viewPager.setPagingEnabled(false);
		}

		PannableFrameLayout mapFrame = (PannableFrameLayout) findViewById(R.id.map_frame);
		mapFrame.setOnPanListener(this);

		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		GoogleMap map = mapFragment.getMap();
		map.setMyLocationEnabled(true);

		map.getUiSettings().setMyLocationButtonEnabled(true);
		mapController = MapControllers.create(map, this);
		mapController.setOnCameraChangeListener(this);
		mapController.setOnMarkerClickListener(this);
		mapController.setOnInfoWindowClickListener(this);

		// Markers closer than a distance of 60 are grouped into clusters, and only outside
		// dispatch mode.
		ClusterSettings clusterSettings = new ClusterSettings();
		clusterSettings.setRenderer(new ClusterRenderer(getResources()))
				.setEnabled(true).setDistance(60.0);
		if (!isDispatchMode) {
			mapController.setClusterSettings(clusterSettings);
		}

		googleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		googleApiClient.connect();

		leftPane = (FrameLayout) findViewById(R.id.left_pane);
		rightPane = (RelativeLayout) findViewById(R.id.right_pane);

		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);
		buttonRow = (LinearLayout) findViewById(R.id.button_row);
		serviceHistoryOptions = findViewById(R.id.service_history_options);
		detailsOptionsWrapper = (LinearLayout) findViewById(R.id.details_options_wrapper);
		toggleDetailsButton = (ImageButton) findViewById(R.id.toggle_details_option);

		skippedButton = (ImageView) buttonRow.findViewById(R.id.btn_skipped);
		navigateButton = (ImageView) buttonRow.findViewById(R.id.btn_navigate);
		pendingButton = (ImageView) buttonRow.findViewById(R.id.btn_pending);
		completedButton = (ImageView) buttonRow.findViewById(R.id.btn_completed);
		moreButton = (ImageView) buttonRow.findViewById(R.id.btn_more);
		disposalButton = (ImageView) buttonRow.findViewById(R.id.btn_add_disposal);
		printButton = (ImageView) buttonRow.findViewById(R.id.btn_print);

		String[] array = getResources().getStringArray(
				R.array.service_history_details_action_labels);
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The loader runnable gets the work date in milliseconds and starts one second later.
		long nextLoaderArgument = workDate.getTime();

		// start loading
		viewPager.postDelayed(new InitLoaderAndRefreshRunnable(this, nextLoaderArgument),
				1000L);

		IntentFilter commandFilter = new IntentFilter(
				"com.dralerix.android.routewarrior.REMOTE_COMMANDS");
		LocalBroadcastManager.getInstance(this).registerReceiver(remoteCommandReceiver,
				commandFilter);

		// Dispatch mode opens on the map whatever the setting, since InitLoaderAndRefreshRunnable
		// hides its list.
		if (!session.getShowMapOnStartup() && !isDispatchMode) {
			hideRightPane();
			hideButtonRow();
		}

		onNewIntent(getIntent());
	}

	/**
	 * Queues a driver route record built from the session user, the current route and its session
	 * id, the designated facility, the optional truck and the route start date.
	 */
	final void sendSessionUsage() {
		DriverRouteRequest gpsUsage = new DriverRouteRequest();
		gpsUsage.setDriverId(SessionState.loadSession(
				App.prefs).getUserId());
		gpsUsage.setRouteId(App.messageStore.getRouteId());
		gpsUsage.setDesignatedFacility(App.messageStore
				.getDesignatedFacilityName());
		gpsUsage.setDesignatedFacilityId(Long.valueOf(App.messageStore
				.getDesignatedFacilityId()));
		gpsUsage.setRouteSessionId(RouteState.loadFromPreferences(
				App.prefs).getSessionId());

		TruckInfo truck = TruckInfo.loadTruck(App.prefs);
		if (truck != null) {
			gpsUsage.setTruckId(truck.getTruckId());
		}

		gpsUsage.setStartTime(RouteState.startDate.getTime());

		gpsUsage.enqueue();
	}

	/**
	 * The activity's loader is delegated to the current tab's fragment, which is why
	 * onPageSelected restarts it.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return pagerAdapter.getFragment(
				viewPager.getCurrentItem()).onCreateLoader(id, args);
	}

	/**
	 * searchView is only assigned here, so code running before the menu is created cannot use it.
	 * The platform's search and magnifier icons are found by identifier and replaced with the
	 * app's icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.service_history_activity_menu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

		MenuItem searchItem = menu.findItem(R.id.menu_search);
		this.searchView = (SearchView) searchItem.getActionView();

		int id = getResources().getIdentifier("android:id/search_button",
				null, null);
		ImageView searchIcon = (ImageView) searchView.findViewById(id);
		searchIcon.setImageResource(R.drawable.ic_menu_search);
		int magId = getResources().getIdentifier("android:id/search_mag_icon",
				null, null);
		ImageView magImage = (ImageView) searchView.findViewById(magId);
		magImage.setImageResource(R.drawable.ic_menu_search);
		// set the searchable configuration
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		return true;
	}

	/**
	 * Uses pickingCompletionTime, set by whichever picker opened last, to store the time as the
	 * completion time or the start time.
	 */
	@Override
	public void onTimeSelected(long time) {
		if (pickingCompletionTime) {
			serviceRecord.setCompletionTime(time);
		} else {
			serviceRecord.setStartTime(time);
		}
	}

	@Override
	public void onDestroy() {
		// Location updates are removed before disconnecting, and the callbacks are unregistered
		// afterwards, so no late callback reaches a destroyed activity.
		if (googleApiClient != null) {
			if (googleApiClient.isConnected()) {
				LocationServices.FusedLocationApi
						.removeLocationUpdates(googleApiClient, this);
			}
			googleApiClient.disconnect();

			googleApiClient.unregisterConnectionCallbacks(this);
			googleApiClient.unregisterConnectionFailedListener(this);
		}

		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		if (printerSearchTask != null) {
			printerSearchTask.cancel(true);
		}

		if (loadTask != null) {
			loadTask.cancel(true);
		}

		if (syncTask != null) {
			syncTask.cancel(true);
		}

		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
		}

		if (syncMessagesTask != null) {
			syncMessagesTask.cancel(true);
		}

		// The printer connection is closed only when it is still open, and a close failure is
		// logged without stopping the teardown.
		if (printerConnection != null && printerConnection.isConnected()) {
			try {
				printerConnection.close();
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteCommandReceiver);

		super.onDestroy();
	}

	/**
	 * Truck markers carry a Boolean tag and are ignored here. For a stop's info window, the More
	 * button opens its details and the action row is shown.
	 */
	@Override
	public void onInfoWindowClick(final Marker marker) {
		if (!(marker.getTag() instanceof Boolean)) {
			moreButton.performClick();
			showButtonRowIfHidden();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Picking a stop drops any pending print and stops map following.
		printPending = false;
		stepsInProgress = false;
		autoCenterMap = false;

		// The list adapter's item becomes the selected stop, stamped with the current route
		// session id.
		serviceRecord = (ServiceHistory) parent.getItemAtPosition(position);
		SessionState sessionState = SessionState.loadSession(App.prefs);
		RouteState routeState = RouteState.loadFromPreferences(App.prefs);

		if (sessionState != null && routeState != null) {
			serviceRecord.setRouteSessionId(routeState.getSessionId());
			showStopDetails();
			serviceHistoryOptions.setVisibility(View.VISIBLE);

			showServiceDetailsOptions(serviceRecord);

			// The completion steps are rebuilt for the newly picked record before the buttons are
			// refreshed.
			loadCompletionSteps();
			// set selection
			ListView listView = (ListView) parent;
			listView.setSelectionFromTop(position, 0);

			if (sessionState.getMapFeatureEnabled() && !rightPane.isShown()) {
				buttonRow.setVisibility(View.VISIBLE);
			} else {
				buttonRow.setVisibility(View.VISIBLE);
			}

			updateActionButtons();

			// change the marker state
			if (selectedMarker != null) {
				selectedMarker.setZIndex(0);
			}
			if (sessionState.getMapFeatureEnabled()) {
				Marker marker = (Marker) markerByRecordId
						.get(serviceRecord.getRecordId());
				if (marker != null) {
					marker.setZIndex(-1);
					Location location = mapController.getMyLocation();
					mapController.clear();

					if (location != null && autoCenterMap) {
						LatLngBounds bounds = LatLngBoundsUtil
								.mirroredBounds(new LatLng(location.getLatitude(), location.getLongitude()), marker.getPosition());
						mapController
								.moveCamera(CameraUpdateFactory.newLatLngBounds(
										bounds,
										getResources()
												.getDimensionPixelSize(
														R.dimen.map_bounds_padding)));

					} else {
						// Uses the larger of the stored zoom and the marker's own zoom: with
						// mapZoom 12 and getZoomFor returning 15, the camera moves in at 15.
						float zoom = Math.max(mapZoom,
								mapController.getZoomFor(marker));
						mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(marker.getPosition().latitude, marker
										.getPosition().longitude), zoom));
					}

					if (routeReplanning) {
						hideButtonRow();
					} else {
						showButtonRowIfHidden();
					}
					marker.showInfo();
					selectedMarker = marker;
				}
			}
		}
	}

	/**
	 * The cursor is no longer valid, so the markers and both lookup maps built from it are
	 * dropped.
	 */
	@Override
	public void onLoaderReset(final Loader loader) {
		mapController.clearMarkers();
		markerIdMap.clear();
		markerByRecordId.clear();
	}

	/**
	 * Rebuilds every marker from the stop cursor. Each stop marker gets a random tag mapped to its
	 * cursor position, so onMarkerClick can reload that row. The icon is chosen by status, work
	 * date or route depending on mode and the marker_color setting. In dispatch mode truck markers
	 * are added again afterwards.
	 */
	public void populateMarkers(final Loader loader, final Cursor cursor) {
		mapController.clearMarkers();
		markerIdMap.clear();
		markerByRecordId.clear();

		listCursor = cursor;

		if (cursor != null && cursor.moveToFirst()) {
			do {
				ServiceHistory currentStop = new ServiceHistory();
				currentStop.loadFromCursor(cursor);

				String title = currentStop.getSiteName();

				MarkerOptions markerOptions = new MarkerOptions()
						.setTitle(("" + title).trim())
						.setPosition(
								new LatLng(currentStop.getLatitude(),
										currentStop.getLongitude()));
				Marker marker = mapController.addMarker(markerOptions);

				// the tag links the marker back to its cursor position
				String midstring = UUID.randomUUID().toString();
				marker.setTag(midstring);

				markerByRecordId.put(currentStop.getRecordId(), marker);

				markerIdMap.put(midstring, cursor.getPosition());

				// Read as (dispatch and marker_color 0) or not dispatch: outside dispatch mode,
				// icons always follow the status.
				if (isDispatchMode && App.prefs.getInt("marker_color", 0) == 0
						|| !isDispatchMode) {
					int customMarker = R.drawable.ic_marker_sched;
					// Status ids 1 and 2 share one icon and replace the title with the formatted
					// completion time. Status 3 has its own icon, and any other status keeps the
					// scheduled icon.
					switch ((int) currentStop.getStatusId()) {
						case 1:
						case 2:
							customMarker = R.drawable.ic_marker_skip;
							Date skipDate = new Date();
							skipDate.setTime(currentStop.getCompletionTime());
							marker.setTitle(dateTimeFormat.format(skipDate));
							break;

						case 3:
							customMarker = R.drawable.ic_marker_no_service;
							break;

						default:
							break;
					}
					String label;
					if (routeReplanning) {
						label = String.valueOf(currentStop.getDayNumber());
					} else {
						double route_seq = currentStop.getRouteSequence();
						// Whole sequence numbers print without decimals: 4.0 becomes "4", while
						// 4.5 stays "4.5".
						if (route_seq % 1.0 == 0.0) {
							label = String.valueOf((int) route_seq);
						} else {
							label = String.valueOf(route_seq);
						}
					}

					ClusterIconGenerator markerIcon;
					if (!isDispatchMode) {
						ArrayList workDates = App.messageStore
								.getWorkDates();

						// With more than one work date, the icon follows the stop's work date
						// instead of its status. Dates are matched by their String form, and the
						// icons repeat every seven dates.
						if (workDates.size() > 1) {
							// one icon per work date
							HashMap currentMarkerMap = new HashMap();
							int markerCount = markerIcons.size();

							for (int i = 0; i < workDates.size(); i++) {
								currentMarkerMap.put(workDates.get(i),
										markerIcons.get(i % markerCount));
							}

							markerIcon = new ClusterIconGenerator(
									getResources(),
									(Integer) currentMarkerMap.get(String
											.valueOf(currentStop.getWorkDate())),
									label);
						} else {
							markerIcon = new ClusterIconGenerator(
									getResources(), customMarker, label);
						}
					} else {
						markerIcon = new ClusterIconGenerator(
								getResources(), customMarker,
								currentStop.getRouteId());
					}
					marker.setIcon(markerIcon.createIcon());
				} else {
					// Route colour mode takes the icon registered for the stop's route in
					// initWorkDate and labels it with the route id.
					ClusterIconGenerator markerIcon = new ClusterIconGenerator(
							getResources(),
							((Integer) routeColorMap.get(currentStop
									.getRouteId())).intValue(), currentStop.getRouteId());
					marker.setIcon(markerIcon.createIcon());
				}
			} while (cursor.moveToNext());

			if (isDispatchMode) {
				// Trucks are redrawn after the stops because clearMarkers removed them. The
				// Boolean tag lets the click handlers tell them apart from stops.
				for (Long routeId : (Set<Long>) truckMarkers.keySet()) {
					Marker truckMarker = (Marker) truckMarkers.get(routeId);
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.setTitle(truckMarker.getTitle()).setPosition(
							truckMarker.getPosition());
					ClusterIconGenerator markerIcon = new ClusterIconGenerator(
							getResources(), R.drawable.ic_marker_truck,
							String.valueOf(routeId));
					markerOptions.setIcon(markerIcon.createIcon());
					Marker marker = mapController.addMarker(markerOptions);

					marker.setTag(Boolean.valueOf(true));
					truckMarkers.put(routeId, marker);
				}
			}
		}
	}

	/**
	 * While following is on and the resource flag allows it, the camera tracks each fix.
	 * Heading-up view tilts 75 and zooms to at least 18, north-up keeps bearing 0, and otherwise
	 * the map turns with the travel bearing.
	 */
	@Override
	public void onLocationChanged(final Location location) {
		if (location != null) {
			if (autoCenterMap
					&& getResources().getBoolean(R.bool.map_auto_center)) {
				LatLng currentLocation = new LatLng(location.getLatitude(),
						location.getLongitude());
				CameraPosition position;

				if (isHeadingUp) {
					position = CameraPosition
							.builder(mapController.getCameraPosition())
							.target(currentLocation)
							.tilt(75.0F)
							.bearing(location.getBearing())
							.zoom(Math.max(mapZoom, 18.0F))
							.build();
				} else if (App.prefs.getBoolean("north_up", false)) {
					position = CameraPosition
							.builder(mapController.getCameraPosition())
							.target(currentLocation).tilt(0.0F)
							.bearing(0.0F).zoom(mapZoom)
							.build();
				} else {
					position = CameraPosition
							.builder(mapController.getCameraPosition())
							.target(currentLocation).tilt(0.0F)
							.bearing(location.getBearing())
							.zoom(mapZoom)
							.build();
				}

				mapController.moveCamera(CameraUpdateFactory.newCameraPosition(position));
			}

			// Only fixes more accurate than 100 metres reach the list fragments, and none do while
			// the tabs are hidden.
			if (!tabsHidden && location.hasAccuracy()
					&& location.getAccuracy() < 100.0F) {
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					pagerAdapter.getFragment(i).setLocation(location);
				}
			}
		}
	}

	/**
	 * Always returns true, so the map's default marker handling never runs. A cluster tap zooms in
	 * one level and keeps the new zoom, a truck shows its info, and a stop is loaded from the
	 * cursor and selected in the current list.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		autoCenterMap = false;

		if (marker.isCluster()) {
			hideButtonRow();
			mapController.clear();
			mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(marker.getPosition().latitude,
							marker.getPosition().longitude),
					mapZoom += 1.0F));
		} else if (marker.getTag() instanceof Boolean) {
			marker.showInfo();
		} else {
			// The tag must be one that populateMarkers put into markerIdMap. It gives the cursor
			// row the record is reloaded from, and then the step walk restarts at step 1.
			int index = (Integer) markerIdMap.get(marker.getTag());
			listCursor.moveToPosition(index);
			serviceRecord.loadFromCursor(listCursor);

			stepIndex = 1;
			loadCompletionSteps();
			showStopDetails();
			updateActionButtons();

			if (routeReplanning) {
				hideButtonRow();
			} else {
				showButtonRowIfHidden();
			}

			BaseDeliveryListFragment fragment = pagerAdapter.getFragment(
					viewPager.getCurrentItem());
			ListView listView = fragment.getListView();
			fragment.getAdapter().setSelectedRecord(serviceRecord);
			listView.setSelectionFromTop(index, 0);

			marker.showInfo();
		}
		return true;
	}

	/**
	 * Clears the selection on every tab and hides the action row. While following is on, each
	 * press toggles between heading-up and flat view. It returns true when no fix exists, so
	 * nothing else happens. When following was off, it turns following back on and returns false,
	 * so the map's own button action runs.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		boolean consumed = false;
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			pagerAdapter.getFragment(i).getAdapter()
					.setSelectedRecord((ServiceHistory) null);
		}
		hideButtonRow();
		mapController.clear();

		if (autoCenterMap) {
			Location location = mapController.getMyLocation();

			// no location is available
			if (location == null) {
				consumed = true;
			} else {
				LatLng currentLocation = new LatLng(location.getLatitude(),
						location.getLongitude());
				CameraPosition position;

				// toggle between heading-up and flat view
				if (isHeadingUp) {
					isHeadingUp = false;
					position = CameraPosition
							.builder(mapController.getCameraPosition())
							.target(currentLocation)
							.tilt(0.0F)
							.bearing(location.getBearing())
							.zoom(mapZoom)
							.build();
				} else {
					isHeadingUp = true;
					position = CameraPosition
							.builder(mapController.getCameraPosition())
							.target(currentLocation)
							.tilt(75.0F)
							.bearing(location.getBearing())
							.zoom(Math.max(mapZoom, 18.0F))
							.build();
				}

				invalidateOptionsMenu();

				mapController.moveCamera(CameraUpdateFactory.newCameraPosition(position));

				consumed = true;
			}
		} else {
			autoCenterMap = true;
		}

		return consumed;
	}

	/**
	 * Opens a stop named by an intent. The tab is the status id plus one, so status 0 goes to tab
	 * 1 and status 2 to tab 3. An empty record id is ignored.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		if (intent.hasExtra("record_id") && intent.hasExtra("status_id")) {
			String recordId = intent.getStringExtra("record_id");
			if (!TextUtils.isEmpty(recordId)) {
				scrollToRecord(recordId,
						(int) (intent.getLongExtra("status_id", -1L) + 1L));
			}
		}
	}

	/**
	 * A position of -1 means the record is not in that tab, and nothing else happens. Otherwise
	 * the list scrolls to it and two runnables are posted, at 1000 ms and 2500 ms.
	 */
	void scrollToRecord(String recordId, int tabIndex) {
		viewPager.setCurrentItem(tabIndex, true);
		BaseDeliveryListFragment fragment = pagerAdapter
				.getFragment(tabIndex);
		int position = fragment.getAdapter().findPositionByRecordId(
				recordId);
		if (position > -1) {
			ListView listView = fragment.getListView();
			listView.setSelectionFromTop(position, 0);
			listView.postDelayed(new FirstListItemClickRunnable(this, listView,
					position), 1000L);
			listView.postDelayed(new SecondListItemClickRunnable(this, listView,
					position), 2500L);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;

		SessionState sessionState = SessionState
				.loadSession(App.prefs);

		int itemId = item.getItemId();

		// Outside dispatch mode the drawer toggle gets the item first and consumes the home
		// button. In dispatch mode the toggle does not exist, so it is bypassed.
		if (isDispatchMode || !drawerToggle.onOptionsItemSelected(item)) {
			if (itemId == R.id.menu_show_map) {
				if (leftPane.isShown()) {
					leftPane.setVisibility(View.GONE);
					// Hiding the list also returns the switcher to child 0 if the details were
					// showing.
					if (viewSwitcher.getDisplayedChild() != 0) {
						viewSwitcher.showNext();
					}
				}

				if (sessionState.getMapFeatureEnabled() && !rightPane.isShown()) {
					showRightPane();
					buttonRow.setVisibility(View.VISIBLE);
				}

				invalidateOptionsMenu();

			} else if (itemId == R.id.menu_show_split) {
				if (!leftPane.isShown()) {
					leftPane.setVisibility(View.VISIBLE);
				}
				if (!rightPane.isShown()) {
					showRightPane();
				}

				invalidateOptionsMenu();
			} else if (itemId == R.id.menu_show_list) {
				if (!leftPane.isShown()) {
					leftPane.setVisibility(View.VISIBLE);
				}
				if (rightPane.isShown()) {
					hideRightPane();
				}

				invalidateOptionsMenu();
			} else if (itemId == R.id.menu_update_status) {
				pendingAction = ServiceAction.UPDATE_STATUS;

				showRouteStatusDialog();

			} else if (itemId == R.id.menu_north_top) {
				item.setChecked(!item.isChecked());

				SharedPreferences.Editor edit = App.prefs.edit();
				edit.putBoolean("north_up", item.isChecked());
				edit.commit();

			} else if (itemId == R.id.menu_sort_sequence) {

				// change location sort
				SharedPreferences.Editor edit = App.prefs.edit();
				// Sorting by sequence stores 0 and clears every fragment's location, so no
				// distances are applied.
				edit.putInt("sort", 0);
				edit.commit();

				item.setChecked(true);

				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					pagerAdapter.getFragment(i).setLocation((Location) null);
				}
			} else if (itemId == R.id.menu_hide_distance) {
				item.setChecked(!item.isChecked());

				SharedPreferences.Editor edit = App.prefs.edit();
				edit.putBoolean("hide_distance", item.isChecked());
				edit.commit();

				// Restarts every tab's loader so the lists are rebuilt with or without distances.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					BaseDeliveryListFragment fragment = pagerAdapter
							.getFragment(i);
					fragment.getLoaderManager().restartLoader(0, null,
							fragment);
				}

			} else if (itemId == R.id.menu_sort_distance) {

				// change location sort
				SharedPreferences.Editor edit = App.prefs.edit();
				// Sorting by distance stores 1 and passes the current fix, which may be null, to
				// every fragment.
				edit.putInt("sort", 1);
				edit.commit();

				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					pagerAdapter.getFragment(i).setLocation(
							mapController.getMyLocation());
				}

				item.setChecked(true);

			} else if (itemId == R.id.menu_color_by_status) {

				SharedPreferences.Editor edit = App.prefs.edit();
				edit.putInt("marker_color", 0);
				edit.commit();

				// Restarting the activity loader redraws all markers with the new colour mode.
				getLoaderManager().restartLoader(0, null, this);
				item.setChecked(true);

			} else if (itemId == R.id.menu_color_by_route) {

				SharedPreferences.Editor edit = App.prefs.edit();
				edit.putInt("marker_color", 1);
				edit.commit();

				getLoaderManager().restartLoader(0, null, this);
				item.setChecked(true);

			} else if (itemId == R.id.menu_about) {
				AboutDialogFragment fragment = new AboutDialogFragment();
				fragment.show(getFragmentManager(), null);

			} else if (itemId == R.id.menu_logout) {
				pendingAction = ServiceAction.LOGOUT;

				confirmLogout();

			} else if (itemId == R.id.menu_replan) {
				// The replan item is shown only on tab 1, and that tab's fragment is cast to
				// ReassignStopsFragment to turn on multi-selection. Tabs, paging and the action
				// row are then disabled, and markers are reloaded with day labels.
				BaseDeliveryListFragment fragment = pagerAdapter
						.getFragment(viewPager.getCurrentItem());
				fragment.getAdapter().setSelectedRecord(
						(ServiceHistory) null);
				((ReassignStopsFragment) fragment)
						.setMultiChoiceEnabled(true);
				routeReplanning = true;

				tabsHidden = true;
				tabStrip.setVisibility(View.GONE);
				hideButtonRow();
				viewPager.setPagingEnabled(false);
				getLoaderManager().restartLoader(0, null, this);
				invalidateOptionsMenu();

			} else if (itemId == R.id.menu_sync_now) {
				if (App.updateNetworkState(this)) {

					// Each sync task starts only when its field is null, so repeated taps do not
					// run a task twice.
					if (syncMessagesTask == null) {
						syncMessagesTask = new SyncTask(
								this);
						syncMessagesTask.execute(new Void[0]);
					}

					if (syncTask == null) {
						syncTask = new ServiceHistoryRetrieveTask(
								this);
						syncTask.execute(new Void[0]);
					}
				} else {
					App.showNoNetworkDialog(this);
				}

			} else if (itemId == R.id.menu_summary) {
				RouteSummaryDialogFragment df = new RouteSummaryDialogFragment();
				df.show(getFragmentManager(), null);

			} else if (itemId == R.id.menu_resume) {
				((ReassignStopsFragment) pagerAdapter.getFragment(viewPager
						.getCurrentItem())).setMultiChoiceEnabled(false);
				routeReplanning = false;
				tabsHidden = false;
				tabStrip.setVisibility(View.VISIBLE);

				viewPager.setPagingEnabled(true);
				getLoaderManager().restartLoader(0, null, this);
				invalidateOptionsMenu();

			} else {
				consumed = super.onOptionsItemSelected(item);
			}
		}

		return consumed;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Clears the selection on the newly shown tab, hides the action row and options, and returns
	 * the switcher to child 0. The loader is then restarted so the markers match the new tab.
	 */
	@Override
	public void onPageSelected(int position) {
		BaseDeliveryListFragment f = pagerAdapter
				.getFragment(viewPager.getCurrentItem());
		if (f != null && f.getAdapter() != null) {
			f.getAdapter().setSelectedRecord((ServiceHistory) null);
		}

		hideButtonRow();
		serviceHistoryOptions.setVisibility(View.GONE);

		detailsOptionsWrapper.setOnFocusChangeListener(new FocusLossHider(this));

		if (viewSwitcher.getDisplayedChild() == 1) {
			viewSwitcher.showNext();
		}

		invalidateOptionsMenu();

		LoaderManager lm = getLoaderManager();
		if (lm != null) {
			lm.restartLoader(0, null, this);
		}
	}

	/**
	 * Any manual pan stops the camera from following location fixes.
	 */
	@Override
	public void onPanEnd() {
		autoCenterMap = false;
	}

	@Override
	public void onPanStart() {

	}

	/**
	 * Clears and collapses an open search and hides the keyboard before the activity leaves the
	 * screen.
	 */
	@Override
	public void onPause() {
		if (this.searchView != null) {
			searchView.setQuery("", false);
			searchView.setIconified(true);
		}

		imm.hideSoftInputFromWindow(viewSwitcher.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (!isDispatchMode) {
			drawerToggle.syncState();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// route replanning is only available in non-dispatch mode with
		// multi-day routes
		menu.findItem(
				R.id.menu_replan)
				.setVisible(
						!isDispatchMode
								&& App.messageStore.getWorkDates() != null
								&& App.messageStore.getWorkDates().size() > 1
								&& viewPager.getCurrentItem() == 1
								&& !routeReplanning);
		menu.findItem(R.id.menu_summary).setVisible(routeReplanning);
		menu.findItem(R.id.menu_resume).setVisible(routeReplanning);
		menu.findItem(
				R.id.menu_logout).setVisible(!isDispatchMode);
		menu.findItem(
				R.id.menu_about).setVisible(!isDispatchMode);
		menu.findItem(R.id.menu_update_status).setVisible(
				!isDispatchMode && !routeReplanning);

		// The layout items offer only layouts other than the current one. For example, with both
		// panes visible, Map and List show and Split stays hidden.
		menu.findItem(R.id.menu_show_list).setVisible(
				rightPane.isShown() && !tabsHidden && !routeReplanning);
		menu.findItem(R.id.menu_show_map).setVisible(
				leftPane.isShown() && !routeReplanning);
		menu.findItem(R.id.menu_show_split).setVisible(
				(!rightPane.isShown() || !leftPane.isShown()) && !tabsHidden
						&& !routeReplanning);

		menu.findItem(R.id.menu_view_options).getSubMenu()
				.findItem(R.id.menu_north_top).setVisible(rightPane.isShown() && !isHeadingUp);
		menu.findItem(R.id.menu_view_options).getSubMenu()
				.findItem(R.id.menu_north_top)
				.setChecked(App.prefs.getBoolean("north_up", false));
		menu.findItem(R.id.menu_view_options).getSubMenu()
				.findItem(R.id.menu_hide_distance)
				.setChecked(App.prefs.getBoolean("hide_distance", false));

		if (tabsHidden) {
			menu.findItem(R.id.menu_view_options).setVisible(false);
			menu.findItem(R.id.menu_search).setVisible(false);
		} else {
			menu.findItem(R.id.menu_view_options).setVisible(true);
			menu.findItem(R.id.menu_search).setVisible(true);

			// the sort settings only apply to the list tabs
			if (!leftPane.isShown() || viewPager.getCurrentItem() == 2
					|| viewPager.getCurrentItem() == 3) {
				menu.findItem(R.id.menu_view_options).getSubMenu()
						.setGroupVisible(R.id.menu_sort_group, false);
			} else {
				menu.findItem(R.id.menu_view_options).getSubMenu()
						.setGroupVisible(R.id.menu_sort_group, true);

				if (App.prefs.getInt("sort", 0) == 0) {
					menu.findItem(
							R.id.menu_sort_sequence).setChecked(true);
				} else {
					menu.findItem(
							R.id.menu_sort_distance).setChecked(true);
				}
			}

			if (isDispatchMode) {
				menu.findItem(R.id.menu_view_options).getSubMenu()
						.setGroupVisible(R.id.menu_marker_color_group, true);
				// In dispatch mode the preference is set to colour by route when it has not been
				// set yet.
				if (!App.prefs.contains("marker_color")) {
					SharedPreferences.Editor edit = App.prefs.edit();
					edit.putInt("marker_color", 1);
					edit.commit();
				}
				if (App.prefs.getInt("marker_color", 1) == 0) {
					menu.findItem(R.id.menu_color_by_status).setChecked(true);
				} else {
					menu.findItem(R.id.menu_color_by_route).setChecked(true);
				}

			} else {
				menu.findItem(R.id.menu_view_options).getSubMenu()
						.setGroupVisible(R.id.menu_marker_color_group, false);
			}
		}

		// Without the map feature, all three layout items are hidden and disabled, whatever was
		// decided above.
		SessionState session = SessionState.loadSession(App.prefs);
		if (session != null && !session.getMapFeatureEnabled()) {
			menu.findItem(R.id.menu_show_list).setVisible(false);
			menu.findItem(R.id.menu_show_list).setEnabled(false);
			menu.findItem(R.id.menu_show_split).setVisible(false);
			menu.findItem(R.id.menu_show_split).setEnabled(false);
			menu.findItem(R.id.menu_show_map).setVisible(false);
			menu.findItem(R.id.menu_show_map).setEnabled(false);
		}

		return true;
	}

	/**
	 * Stores the summary and copy count, then goes through the Bluetooth and printer connection
	 * steps.
	 */
	@Override
	public void onCopiesSelected(int copies, ServiceSummary summary) {
		printPending = true;
		pendingPrinterRecord = summary;
		printType = copies;
		ensurePrinterConnected();
	}

	@Override
	public void setPrintCount(int printCount) {
		printPending = true;
		printType = printCount;
		ensurePrinterConnected();
	}

	/**
	 * Shows Google Play services' own error dialog when services are unavailable, using request
	 * code 10001.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(result, this, 10001).show();
		}

		tabStrip.requestLayout();

		// the return button service is not needed while the activity is shown
		Intent intent = new Intent(this, BackToRWService.class);
		stopService(intent);
	}

	/**
	 * Reopens the step list so the user can choose a step again.
	 */
	@Override
	public void reset() {
		showCompletionStepsDialog();
	}

	/**
	 * The tab strip's first child holds the tab views. The view at itemPosition is taken as that
	 * tab's TextView, and its text becomes the count.
	 */
	@Override
	public void onResult(int itemPosition, String count) {
		TextView countTextView = (TextView) ((ViewGroup) tabStrip.getChildAt(0))
				.getChildAt(itemPosition);

		countTextView.setText(count);
	}

	final void showStopDetails() {
		showDetailFragment(0);
	}

	/**
	 * commitAllowingStateLoss lets this run from dialog callbacks after the activity state is
	 * saved, where a plain commit would throw.
	 */
	final void showDetailFragment(int targetIndex) {
		ItemDetailsFragment detailFragment = ItemDetailsFragment
				.newInstance(serviceRecord.getRowId());
		detailFragment.setScrollTarget(targetIndex);

		getFragmentManager().beginTransaction()
				.replace(R.id.detail_fragment_frame, detailFragment)
				.commitAllowingStateLoss();
	}

	public void showItemDetails(View view) {
	}

	/**
	 * Builds the detail option labels for this record. "Stop info" always comes first, and
	 * services, containers, payments, signatures and notes are added only when the record has
	 * them.
	 */
	private void showServiceDetailsOptions(ServiceHistory serviceRecord) {
		ArrayList<String> labels = new ArrayList<String>();
		labels.add(getString(R.string.service_history_details_stop_info));

		if (serviceRecord.hasRecordSyncRows()) {
			labels.add(getString(R.string.service_history_details_services));
		}

		if (serviceRecord.hasWorkOrderRows()) {
			labels.add(getString(R.string.service_history_details_containers));
		}

		if (serviceRecord.isPayOnSite()) {
			labels.add(getString(R.string.service_history_details_payments));
		}

		if (!TextUtils.isEmpty(serviceRecord.getCustomerSignatureUrl())) {
			labels.add(getString(R.string.service_history_details_signatures));
		}

		Cursor noteCursor = getContentResolver().query(
				ServiceHistoryAdditionalNotesTable.contentUri, null,
				"record_id = ?",
				new String[] { serviceRecord.getRecordId() },
				null);

		// The notes option appears only when at least one additional note row exists for the
		// record.
		if (noteCursor != null && noteCursor.getCount() > 0) {
			labels.add(getString(R.string.service_history_details_notes));
		}

		noteCursor.close();

		detailsOptionsWrapper.removeAllViews();
		for (int count = 0; count < labels.size(); count++) {
			TextView detailOption = (TextView) getLayoutInflater().inflate(
					R.layout.details_option_item, null);

			detailOption.setText(labels.get(count));
			detailOption.setOnClickListener(new ActionLabelClickListener(this));

			detailsOptionsWrapper.addView(detailOption);
		}
	}

	/**
	 * Clears earlier results, shows the blocking progress dialog and starts discovery with this
	 * activity as handler. A failure to start goes straight to discoveryError.
	 */
	private void startPrinterSearch() {
		discoveredPrinters.clear();
		try {
			searchProgressDialog = ProgressDialog.show(this,
					"Searching For Printer", "Please wait...", true,
					false);
			BluetoothDiscoverer.findPrinters(this, this);
		} catch (ConnectionException e) {
			e.printStackTrace();
			discoveryError(e.getMessage());
		}
	}

	/**
	 * Marks the stop completed (status 1) and clears any skip reason. Then it notifies observers
	 * of the service-history table so loaders query it again, and it updates the buttons and
	 * detail view like resetCurrentRecord.
	 */
	private void markServiceCompleted() {

		serviceRecord.setStatusId(1L);
		serviceRecord.setNoncompletedId(-1L);
		// The time is set to now when the record has neither the enabled flag nor a start time
		// requirement, or when no completion time was picked (<= 0). A time picked in the
		// completion-time step is therefore kept.
		if (!serviceRecord.isEnabled()
				&& !serviceRecord.isRequiresStartTime()
				|| serviceRecord.getCompletionTime() <= 0L) {
			serviceRecord.setCompletionTime(System.currentTimeMillis());
		}
		serviceRecord.setCompletionDriverId((int) SessionState.loadSession(App.prefs)
				.getUserId());
		serviceRecord.setActive(false);
		serviceRecord.save(true);

		getContentResolver().notifyChange(
				ServiceHistoryTable.contentUri, null);

		updateActionButtons();

		if (viewPager.getCurrentItem() != 0) {
			hideButtonRow();

			if (viewSwitcher.getDisplayedChild() == 1) {
				viewSwitcher.showNext();
			}
		} else {
			showStopDetails();
		}
	}

	/**
	 * Returns the route's work date and sets the action bar title. In dispatch mode it reads
	 * hidetabs, workdate (default now) and routeIds from the launching intent. Otherwise it parses
	 * the stored yyyy-MM-dd work date and falls back to today if that fails in any way.
	 */
	final Date initWorkDate() {

		ArrayList<String> routeIds = null;
		Date workDate;

		if (isDispatchMode) {
			truckMarkers = new HashMap();

			Intent intent = getIntent();
			tabsHidden = intent.getBooleanExtra("hidetabs", false);

			workDate = new Date();
			workDate.setTime(intent.getLongExtra("workdate",
					System.currentTimeMillis()));

			routeIds = intent.getStringArrayListExtra("routeIds");

			if (routeIds != null) {
				float offset = 0.0F;
				final int routeCount = routeIds.size();

				if (routeCount > 1) {
					// Spreads the routes evenly around a circle: four routes give offsets of 0,
					// 90, 180 and 270 degrees. A single route keeps offset 0.
					offset = 360.0F / routeCount;
				}

				routeOffsetMap = new HashMap();

				for (int i = 0; i < routeCount; i++) {
					routeOffsetMap.put(routeIds.get(i), i * offset);
				}

				routeColorMap = new HashMap();
				int markerCount = markerIcons.size();

				// Route colours repeat every seven routes: the eighth route (index 7) reuses the
				// first icon.
				for (int i = 0; i < routeCount; i++) {
					routeColorMap.put(routeIds.get(i),
							markerIcons.get(i % markerCount));
				}

				driverIds = intent.getStringArrayListExtra("driverIds");
			}

		} else {
			try {
				workDate = new SimpleDateFormat("yyyy-MM-dd",
						App.locale).parse(App.messageStore
						.getWorkDate());
			} catch (Throwable e) {
				e.printStackTrace();
				workDate = new Date();
			}
		}

		StringBuilder titleBuilder = new StringBuilder();
		RouteState messageStore = App.messageStore;

		if (!isDispatchMode && messageStore != null) {
			titleBuilder
					.append(getString(R.string.dialog_select_route_item_route)).append(" ");
			titleBuilder.append(messageStore.getRouteId());

			SessionState session = SessionState
					.loadSession(App.prefs);

			if (session != null) {
				titleBuilder.append(" - ").append(
						session.getFirstname() + " " + session.getLastname());
			}
			// routeStatusIndex is still 0 when onCreate calls this, so the stored status becomes
			// 1.
			App.messageStore.setStatusId(routeStatusIndex + 1L);
		} else if (routeIds != null && routeIds.size() == 1) {
			titleBuilder
					.append(getString(R.string.dialog_select_route_item_route)).append(" ");
			titleBuilder.append(routeIds.get(0));
		}

		actionBar.setTitle(titleBuilder.toString());

		return workDate;
	}

	/**
	 * Each status button is hidden when the record already has that status: skip at 2, pending at
	 * 0, complete at 1. The print button appears once a completion time exists.
	 */
	final void updateActionButtons() {
		long statusId = serviceRecord.getStatusId();

		if (statusId != 2L) {
			skippedButton.setVisibility(View.VISIBLE);
		} else {
			skippedButton.setVisibility(View.GONE);
		}

		if (statusId != 0L) {
			pendingButton.setVisibility(View.VISIBLE);
		} else {
			pendingButton.setVisibility(View.GONE);
		}

		if (statusId != 1L) {
			completedButton.setVisibility(View.VISIBLE);
		} else {
			completedButton.setVisibility(View.GONE);
		}

		if (serviceRecord.isAllowsDisposal()) {
			disposalButton.setVisibility(View.VISIBLE);
		} else {
			disposalButton.setVisibility(View.GONE);
		}

		if (serviceRecord.getCompletionTime() <= 0L) {
			printButton.setVisibility(View.GONE);
		} else {
			printButton.setVisibility(View.VISIBLE);
		}
	}

	final void showActualQuantityDialog(final String title, final int number) {
		// Captions show the step position, e.g. "Quantity - Step 2 of 5" when the quantity step is
		// second of five.
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Any earlier dialog with the same tag is removed, so repeated steps do not stack copies.
		Fragment existingDialog = fragmentManager
				.findFragmentByTag("ActualQuantityDialogFragment");
		if (existingDialog != null) {
			transaction.remove(existingDialog);
		}

		transaction.addToBackStack(null);

		QuantityDialogFragment qtyDialog = new QuantityDialogFragment();
		qtyDialog.setItem(serviceRecord);
		qtyDialog.setTitle(caption);
		qtyDialog.setCanGoBack(number == 1);
		qtyDialog.setFinishOnLast(number == completionSteps.size());

		qtyDialog.show(getFragmentManager(), "ActualQuantityDialogFragment");
	}

	/**
	 * Lists the notes offered for this record and work flow, with the record id and work flow
	 * passed as query arguments. currentState keeps the stored checks, while newState is edited
	 * live by the dialog, so the listeners can compare the two. The cursor is passed on to the
	 * button listeners and is not closed here.
	 */
	private void showNotesDialog() {
		boolean[] currentState;
		boolean[] newState;
		Cursor cursor = getContentResolver().query(
				Uri.withAppendedPath(AdditionalNotes.contentUri, "picker"),
				null,
				null,
				new String[] { serviceRecord.getRecordId(),
						serviceRecord.getWorkFlow() }, null);
		currentState = new boolean[cursor.getCount()];
		newState = new boolean[cursor.getCount()];
		CharSequence[] allNotes = new CharSequence[cursor.getCount()];

		if (cursor.moveToFirst()) {
			do {
				boolean isChecked = cursor.getInt(cursor
						.getColumnIndex("isChecked")) > 0;
				newState[cursor.getPosition()] = isChecked;
				currentState[cursor.getPosition()] = isChecked;
				allNotes[cursor.getPosition()] = cursor.getString(cursor
						.getColumnIndex("note_text"));
			} while (cursor.moveToNext());
		}

		noteIdsToAdd.clear();
		noteTextsToRemove.clear();
		MultiChoiceListener listener = new NoteSelectionListener(this,
				cursor, newState);
		listener.setStates(currentState, newState);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setCancelable(false);
		builder.setTitle(R.string.dialog_add_notes_title);
		builder.setMultiChoiceItems(allNotes, newState, listener);

		builder.setNegativeButton(android.R.string.cancel,
				new CursorCloseListener(this, cursor));
		builder.setPositiveButton(android.R.string.ok,
				new SaveNoteSelectionListener(this, cursor));

		AlertDialog alertDialog = builder.create();
		alertDialog
				.setOnShowListener(new ButtonDisableOnShowListener(this, alertDialog,
						listener));

		alertDialog.show();
	}

	/**
	 * Showing through the transaction commits the removal of the old dialog together with the new
	 * one.
	 */
	@SuppressLint("CommitTransaction")
	void showPictureNotesDialog(String uploadId) {
		PictureNotesDialog notesDialog = PictureNotesDialog.newInstance(
				UploadKind.SERVICE_PHOTO,
				serviceRecord.getRecordId(), uploadId);

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Fragment prevFragment = fragmentManager
				.findFragmentByTag("PictureNotesDialogFragment");
		if (prevFragment != null) {
			transaction.remove(prevFragment);
		}
		notesDialog.show(transaction, "PictureNotesDialogFragment");
	}

	private void showButtonRowIfHidden() {
		if (!this.isDispatchMode) {
			if (!this.buttonRow.isShown()) {
				this.buttonRow.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Lists every completion step. Tapping a row goes to ItemSelectionListener, and Continue goes
	 * to NextIncompleteStepListener.
	 */
	private void showCompletionStepsDialog() {
		CompletionStepAdapter stepAdapter = new CompletionStepAdapter(this,
				completionSteps);
		AlertDialog.Builder stepsDialogBuilder = new AlertDialog.Builder(this);
		stepsDialogBuilder.setTitle(R.string.dialog_completion_steps_title);
		stepsDialogBuilder.setAdapter(stepAdapter, new ItemSelectionListener(this,
				stepAdapter));
		stepsDialogBuilder.setPositiveButton(R.string.text_continue,
				new NextIncompleteStepListener(this));
		stepsDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		stepsDialogBuilder.show();
	}

	/**
	 * Opens the shared picker for the completion time, prefilled when a time already exists.
	 * Setting pickingCompletionTime first sends the result to the right field.
	 */
	final void showCompletionTimePickerDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();
		pickingCompletionTime = true;

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Fragment existingDialog = fragmentManager
				.findFragmentByTag("DateTimePickerDialogFragment");
		if (existingDialog != null) {
			transaction.remove(existingDialog);
		}

		transaction.addToBackStack(null);

		DateTimePickerFragment dateDialog = new DateTimePickerFragment();
		dateDialog.setTitle(caption);
		if (serviceRecord.getCompletionTime() > 0L) {
			dateDialog.setTime(serviceRecord.getCompletionTime());
		}
		dateDialog.setCanGoBack(number == 1);
		dateDialog.setFinishOnLast(number == completionSteps.size());

		dateDialog.show(getFragmentManager(), "DateTimePickerDialogFragment");
	}

	/**
	 * The message string is formatted with the app's name. Exit is handled by its listener, and
	 * Cancel just closes the dialog.
	 */
	final void confirmExit() {
		String msg = String.format(
				getString(R.string.dialog_confirm_exit_msg),
				getString(R.string.app_name));

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(R.string.dialog_confirm_exit_title);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton(R.string.text_exit,
				new SendFMessageClickListener(this));
		alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		alertDialogBuilder.show();
	}

	/**
	 * Cannot be dismissed by Back. Logout and cancel both go to listeners, and the cancel listener
	 * resets state.
	 */
	private void confirmLogout() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(R.string.dialog_confirm_logout_title);
		alertDialogBuilder.setMessage(R.string.dialog_confirm_logout_msg);
		alertDialogBuilder.setPositiveButton(R.string.text_logout,
				new SendEMessageClickListener(this));
		alertDialogBuilder.setNegativeButton(android.R.string.cancel,
				new ResetStateClickListener(this));
		alertDialogBuilder.show();
	}

	final void showConnectionError() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setTitle(R.string.dialog_connection_error_title);
		alertDialogBuilder
				.setMessage(R.string.dialog_connection_error_msg);
		alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
		alertDialogBuilder.show();
	}

	/**
	 * The customer and driver signature steps share one fragment type and tag and differ only in
	 * signer type.
	 */
	final void showCustomerSignatureDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment existingFragment = fragmentManager
				.findFragmentByTag("ReceiptSignatureDialogFragment");
		if (existingFragment != null) {
			transaction.remove(existingFragment);
		}

		transaction.addToBackStack(null);
		SignatureDialogFragment2 signatureDialog = new SignatureDialogFragment2();
		signatureDialog.setItem(serviceRecord);
		signatureDialog.setSignerType(UploadKind.CUSTOMER);
		signatureDialog.setTitle(caption);
		signatureDialog.setCanGoBack(number == 1);
		signatureDialog.setFinishOnLast(number == completionSteps.size());

		signatureDialog.show(getFragmentManager(),
				"ReceiptSignatureDialogFragment");
	}

	final void showDriverSignatureDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment existingFragment = fragmentManager
				.findFragmentByTag("ReceiptSignatureDialogFragment");
		if (existingFragment != null) {
			transaction.remove(existingFragment);
		}

		transaction.addToBackStack(null);

		SignatureDialogFragment2 signatureDialog = new SignatureDialogFragment2();
		signatureDialog.setItem(serviceRecord);
		signatureDialog.setSignerType(UploadKind.DRIVER);

		signatureDialog.setTitle(caption);
		signatureDialog.setCanGoBack(number == 1);
		signatureDialog.setFinishOnLast(number == completionSteps.size());

		signatureDialog.show(getFragmentManager(),
				"ReceiptSignatureDialogFragment");
	}

	/**
	 * The question text comes from the step's extra data read from its table row.
	 */
	void showHalogenTestDialog(final CompletionItem item, final int number) {
		String caption = item.getTitle() + " - Step " + number + " of "
				+ completionSteps.size();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment existingFragment = fragmentManager
				.findFragmentByTag("HalogenTestDialogFragment");

		if (existingFragment != null) {
			transaction.remove(existingFragment);
		}

		transaction.addToBackStack(null);

		HalogenTestDialogFragment halogenTestDialog = new HalogenTestDialogFragment();
		halogenTestDialog.setItem(serviceRecord);
		halogenTestDialog.setTitle(caption);
		halogenTestDialog.setQuestion(item.getExtraData());
		halogenTestDialog.setCanGoBack(number == 1);
		halogenTestDialog.setFinishOnLast(number == completionSteps.size());

		halogenTestDialog.show(getFragmentManager(),
				"HalogenTestDialogFragment");
	}

	void showInventoryActionDialog(final String title,
			final int number, final boolean showMaxDialog) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment existingFragment = fragmentManager
				.findFragmentByTag("inventoryactiondialog");

		if (existingFragment != null) {
			transaction.remove(existingFragment);
		}

		transaction.addToBackStack(null);

		InventoryActionFragment inventoryDialogFragment = new InventoryActionFragment();
		inventoryDialogFragment.setAutoShow(showMaxDialog);
		inventoryDialogFragment.setItem(serviceRecord);
		inventoryDialogFragment.setTitle(caption);
		inventoryDialogFragment.setCanGoBack(number == 1);
		inventoryDialogFragment.setFinishOnLast(number == completionSteps.size());

		inventoryDialogFragment.show(transaction, "inventoryactiondialog");
	}

	final void showContainerTrackingDialog(String title, int stepNumber) {
		String caption = title + " - Step " + stepNumber + " of "
				+ completionSteps.size();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment existingFragment = fragmentManager
				.findFragmentByTag("containertrackingdialog");

		if (existingFragment != null) {
			transaction.remove(existingFragment);
		}

		transaction.addToBackStack(null);

		ContainerTrackingDialogFragment trackingDialogFragment = new ContainerTrackingDialogFragment();
		trackingDialogFragment.setItem(serviceRecord);
		trackingDialogFragment.setTitle(caption);
		trackingDialogFragment.setCanGoBack(stepNumber == 1);
		trackingDialogFragment.setFinishOnLast(stepNumber == completionSteps
				.size());
		trackingDialogFragment.show(transaction, "containertrackingdialog");
	}

	/**
	 * Unlike the other steps, the removal is committed on its own before showing, and no back
	 * stack entry is added.
	 */
	final void showBackerFormDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment existingFragment = fragmentManager
				.findFragmentByTag("BackerFormDialogFragment");

		if (existingFragment != null) {
			transaction.remove(existingFragment);
		}
		transaction.commit();

		BackerSignatureDialog backerSignatureDialog = new BackerSignatureDialog();
		backerSignatureDialog.setItem(serviceRecord);
		backerSignatureDialog.setTitle(caption);
		backerSignatureDialog.setCanGoBack(number == 1);
		backerSignatureDialog.setFinishOnLast(number == completionSteps
				.size());
		backerSignatureDialog.show(fragmentManager, "BackerFormDialogFragment");
	}

	/**
	 * The stored status id minus one selects the checked row: status 2 checks index 1. Whether any
	 * stop is still pending (status_id 0) is passed to the adapter.
	 */
	final void showRouteStatusDialog() {
		routeStatusIndex = App.messageStore.getStatusId() - 1L;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(R.string.dialog_select_route_status_title);

		// are there still stops in pending state?
		boolean hasPending = false;

		Cursor cursor = getContentResolver().query(
				ServiceHistoryTable.contentUri,
				new String[] { "_id" },
				"status_id = ?", new String[] { "0" }, null);

		if (cursor != null) {
			hasPending = cursor.getCount() > 0;
			cursor.close();
		}

		alertDialogBuilder.setSingleChoiceItems(
				new SingleChoiceAdapter(this, getResources().getStringArray(
						R.array.route_statuses), hasPending),
				(int) routeStatusIndex, new SelectIndexClickListener(this));
		alertDialogBuilder.setNegativeButton(android.R.string.cancel,
				new ResetStateClickListener(this));
		alertDialogBuilder.setPositiveButton(android.R.string.ok,
				new IncrementAndSendClickListener(this));
		alertDialogBuilder.show();
	}

	/**
	 * Stores the final status and end time in preferences before the status request is queued. The
	 * request carries the end time both formatted and as client time.
	 */
	protected void finishRoute(long postPlanningId) {

		Date now = new Date();
		App.messageStore.setStatusId(postPlanningId);
		RouteState.endDate = now;
		App.messageStore
				.savePreferences(App.prefs);

		RouteStatusRequest request = new RouteStatusRequest();
		request.setRouteId(App.messageStore.getRouteId());
		request.setStatusId(App.messageStore.getStatusId());
		request.setStatusText(RouteState.DATE_TIME_FORMAT
				.format(RouteState.endDate));
		request.setClientTime(RouteState.endDate);
		request.enqueue();
	}

	/**
	 * Stops the location and message-sending services, then clears the stored session and
	 * credentials and logs out of the API client.
	 */
	final void stopBackgroundServices() {
		Intent locationIntent = new Intent(this, LocationService.class);
		stopService(locationIntent);

		Intent intent = new Intent(this,
				SendCachedMessagesToServer.class);
		stopService(intent);
		SessionState.clearSession(App.prefs);
		UserCredentials.clearCredentials(App.prefs);

		ApiClient.logout();
	}

	/**
	 * Lists disposal facilities, nearest first when a fix exists, with the current designation
	 * checked. The cursor is handed to the dialog and its button listeners.
	 */
	void showDesignatedFacilityDialog(final boolean canCancel) {
		designatedFacilityIndex = -1;

		SelectedItemClickListener2 choiceListener = new SelectedItemClickListener2(this);
		Location location = null;

		if (mapController.hasMyLocation()) {
			location = mapController.getMyLocation();
		}

		// sort by squared distance to the current location when known
		String sortOrder = "name ASC";
		if (location != null) {
			// Orders by squared difference in degrees. At latitude 40.0 and longitude -75.0 the
			// clause reads "(40.0 - latitude) * (40.0 - latitude) + (-75.0 - longitude) * (-75.0 -
			// longitude), name ASC".
			sortOrder = "(" + location.getLatitude() + " - latitude) * ("
					+ location.getLatitude() + " - latitude) + ("
					+ location.getLongitude() + " - longitude) * ("
					+ location.getLongitude() + " - longitude), name ASC";
		}

		Cursor cursor = getContentResolver()
				.query(DisposalLocationsTable.contentUri,
						null, null, null, sortOrder);

		long designatedFacilityId = App.messageStore
				.getDesignatedFacilityId();

		// Only a set facility (id > 0) is searched for. The cursor is rewound so the dialog lists
		// from the first row.
		if (designatedFacilityId > 0L && cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					if (cursor
							.getLong(cursor
									.getColumnIndex("location_id")) == designatedFacilityId) {
						designatedFacilityIndex = cursor.getPosition();
						break;
					}
				} while (cursor.moveToNext());

				cursor.moveToFirst();
			}
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder
				.setTitle(R.string.dialog_select_designated_facility_title);
		alertDialogBuilder.setSingleChoiceItems(cursor,
				designatedFacilityIndex, "name", choiceListener);
		alertDialogBuilder.setNegativeButton(android.R.string.cancel,
				new CursorCloseListener(this, cursor));
		alertDialogBuilder.setPositiveButton(android.R.string.ok,
				new LocationSaveClickListener(this, cursor));

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setOnShowListener(new ButtonEnableOnShowListener(this,
				alertDialog, choiceListener, canCancel));
		alertDialog.show();
	}

	/**
	 * Starts from the record's noncompleted id. The cursor is kept open for the dialog and its
	 * listeners.
	 */
	final void showSkipReasonDialog() {
		skipReasonId = serviceRecord.getNoncompletedId();
		ItemSelectClickListener reasonListener = new ItemSelectClickListener(this);

		Cursor cursor = getContentResolver().query(
				SkipReasons.contentUri, null, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			// The checked row is the one whose reason_id is the noncompleted id, -1 when none is.
			long reasonId = skipReasonId;
			skipReasonId = -1;
			do {
				if (cursor.getLong(cursor.getColumnIndex("reason_id")) == reasonId) {
					skipReasonId = cursor.getPosition();
				}
			} while (cursor.moveToNext());
			cursor.moveToFirst();

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder
					.setTitle(R.string.dialog_select_skipped_reason_title);
			alertDialogBuilder.setSingleChoiceItems(cursor, (int) skipReasonId,
					"name", reasonListener);
			alertDialogBuilder.setNegativeButton(android.R.string.cancel,
					new CursorCloseListener(this, cursor));
			alertDialogBuilder.setPositiveButton(android.R.string.ok,
					new CompleteSelectionClickListener(this, cursor));

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setOnShowListener(new SelectionButtonOnShowListener(this,
					alertDialog, reasonListener));
			alertDialog.show();
		} else {
			// With no skip reasons at all, the stop is skipped directly: status 2, reason 0, time
			// now, current driver, saved as active.
			Toast.makeText(this, "No Skip Reasons Available", Toast.LENGTH_SHORT)
					.show();
			if (cursor != null) {
				cursor.close();
			}
			serviceRecord.setStatusId(2L);
			serviceRecord.setNoncompletedId(0L);
			serviceRecord.setCompletionTime(System.currentTimeMillis());
			SessionState sessionState = SessionState
					.loadSession(App.prefs);

			serviceRecord.setCompletionDriverId((int) sessionState.getUserId());
			serviceRecord.setActive(true);

			serviceRecord.save(true);
		}
	}

	/**
	 * "New search" is offered only when a printer address is stored. Cancel goes to
	 * ResetDailySummaryListener.
	 */
	final void showPrinterNotFoundDialog() {
		String printerId = App.prefs.getString("printerMAC", null);
		StringBuilder message = new StringBuilder(
				"The printer could not be found.\n\nPlease verify that the printer is on and that this device is within 30 feet of the printer and try again.");
		if (!TextUtils.isEmpty(printerId)) {
			message.append("\n\nYou can also search for a new printer by clicking New search.");
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Printer Not Found");
		alertDialogBuilder.setMessage(message.toString());
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("Try again",
				new RefreshClickListener(this));

		if (!TextUtils.isEmpty(printerId)) {
			alertDialogBuilder.setNeutralButton("New search",
					new ClearPrinterClickListener(this));
		}

		alertDialogBuilder.setNegativeButton(android.R.string.cancel,
				new ResetDailySummaryListener(this));
		alertDialogBuilder.show();
	}

	final void showPayOnSiteDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();
		PaymentAmountFragment paymentDialog = new PaymentAmountFragment();
		paymentDialog.setItem(serviceRecord);
		paymentDialog.setTitle(caption);
		paymentDialog.setCanGoBack(number == 1);
		paymentDialog.setFinishOnLast(number == completionSteps.size());
		paymentDialog.show(getFragmentManager(), "PayOnSiteDialogFragment");
	}

	/**
	 * Lists the discovered printers, sorted when there are several. The stored address is matched
	 * without regard to case to pre-check its row. macAddresses stays parallel to the rows, so the
	 * OK listener can map the checked index to an address.
	 */
	private void showPrinterSelectionDialog() {
		selectedPrinterIndex = -1;
		if (discoveredPrinters.size() > 1) {
			Collections.sort(discoveredPrinters, new PrinterAddressComparator(this));
		}

		String[] macAddresses = new String[discoveredPrinters.size()];
		ArrayList<HashMap<String, String>> printerList = new ArrayList<HashMap<String, String>>();

		for (int count = 0; count < discoveredPrinters.size(); count++) {
			DiscoveredPrinterBluetooth printer = (DiscoveredPrinterBluetooth) discoveredPrinters
					.get(count);
			macAddresses[count] = printer.address;
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("name", printer.friendlyName);
			item.put("mac", printer.address);
			printerList.add(item);
		}

		String storedMac = App.prefs.getString("printerMAC", null);
		if (!TextUtils.isEmpty(storedMac)) {
			for (int count = 0; count < macAddresses.length; count++) {
				if (storedMac.equalsIgnoreCase(macAddresses[count])) {
					selectedPrinterIndex = count;
					break;
				}
			}
		}

		SimpleAdapter adapter = new SimpleAdapter(this, printerList,
				R.layout.item_bluetooth_printer,
				new String[] { "name", "mac" }, new int[] { android.R.id.text1,
						android.R.id.text2 });

		PrinterSelectClickListener clickListener = new PrinterSelectClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Printer");
		builder.setCancelable(false);

		builder.setSingleChoiceItems(adapter, selectedPrinterIndex,
				clickListener);
		builder.setPositiveButton(android.R.string.ok,
				new PrinterSaveClickListener(this, macAddresses));
		builder.setNeutralButton("Search again", new ClearPrinterPrefClickListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new ResetDailySummaryListener(this));

		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new PrinterSelectShowListener(this, dialog,
				clickListener));
		dialog.show();
	}

	/**
	 * Sets the document type to receipt, so a print started from this step prints a receipt.
	 */
	final void showCustomerReceiptDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();
		ReceiptDialogFragment receiptDialog = new ReceiptDialogFragment();
		printDocumentType = PrintType.RECEIPT;
		receiptDialog.setItem(serviceRecord);
		receiptDialog.setTitle(caption);
		receiptDialog.setCanGoBack(number == 1);
		receiptDialog.setFinishOnLast(number == completionSteps.size());
		receiptDialog.show(getFragmentManager(), "CustomerReceiptDialogFragment");
	}

	/**
	 * Prepares a one-copy daily summary print and starts the task that loads its data.
	 */
	final void showDailySummary() {
		drawerLayout.closeDrawers();
		this.printPending = true;
		this.printType = 1;
		this.printDocumentType = PrintType.DAILY_SUMMARY;

		ServiceHistoryLoader loader = new ServiceHistoryLoader(this);
		loader.execute(new Void[0]);
	}

	/**
	 * Edit and Reschedule go to separate listeners, so a stop that was already worked can be
	 * edited or put back.
	 */
	private void showCompletionEditDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.dialog_completion_edit_title);
		alertDialogBuilder.setMessage(R.string.dialog_completion_edit_msg);
		alertDialogBuilder.setNegativeButton(R.string.text_edit,
				new PerformClickListener(this));
		alertDialogBuilder.setPositiveButton(R.string.text_reschedule,
				new InvokeActionListener(this));
		alertDialogBuilder.show();
	}

	private void showRightPane() {
		rightPane.setVisibility(View.VISIBLE);
		invalidateOptionsMenu();
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			ServiceHistoryAdapter adapter = pagerAdapter.getFragment(i)
					.getAdapter();
			adapter.setLayoutStyle(ListLayoutStyle.THREE_LINE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checks the current route if the list contains it. Each row reads line of business, route and
	 * stop count, for example "Residential - Route 12 - 3 stops", with the noun taken from the
	 * plurals resource.
	 */
	void showRouteSelectionDialog(final ArrayList routes) {
		selectedRouteIndex = -1;
		String currentRouteId = App.messageStore.getRouteId();

		for (int count = 0; count < routes.size(); count++) {
			if (((RouteState) routes.get(count)).getRouteId().equals(
					currentRouteId)) {
				selectedRouteIndex = count;
				break;
			}
		}

		String lastWorkDate = null;

		CharSequence[] items = new CharSequence[routes.size()];

		final String routePrefix = getString(R.string.dialog_select_route_item_route);
		Resources r = getResources();
		for (int count = 0; count < routes.size(); count++) {
			RouteState message = (RouteState) routes.get(count);

			StringBuilder item = new StringBuilder();

			if (!TextUtils.isEmpty(message.getLineOfBusiness())) {
				item.append(message.getLineOfBusiness());
			}

			if (!TextUtils.isEmpty(message.getRouteId())) {
				item.append(" - ").append(routePrefix).append(" ")
						.append(message.getRouteId());
			}

			int stopCount = message.getStops();
			item.append(" - ").append(stopCount).append(" ")
					.append(r.getQuantityString(R.plurals.stops, stopCount,
							Integer.valueOf(stopCount)));

			items[count] = item.toString();

			if (TextUtils.isEmpty(lastWorkDate)) {
				lastWorkDate = message.getWorkDate();
			}
		}

		SelectionClickListener choiceListener = new SelectionClickListener(this);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(R.string.dialog_select_route_title);
		alertDialogBuilder.setSingleChoiceItems(items, selectedRouteIndex,
				choiceListener);
		alertDialogBuilder.setPositiveButton(android.R.string.ok,
				new RouteSelectionListener(this, routes));
		alertDialogBuilder.setNegativeButton(android.R.string.cancel,
				new NoOpClickListener(this));

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setOnShowListener(new ButtonEnableOnShowListener2(this,
				alertDialog, choiceListener));
		alertDialog.show();
	}

	final void showSampleIdDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();
		SimpleEditBoxDialogFragment sampleIdFragment = new SimpleEditBoxDialogFragment();
		sampleIdFragment.setItem(serviceRecord);
		sampleIdFragment.setTitle(caption);
		sampleIdFragment.setCanGoBack(number == 1);
		sampleIdFragment.setFinishOnLast(number == completionSteps.size());
		sampleIdFragment.show(getFragmentManager(), "SampleIdDialogFragment");
	}

	final void showServicesDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();
		ServicesDialogFragment servicesDialogFragment = new ServicesDialogFragment();
		servicesDialogFragment.setItem(serviceRecord);
		servicesDialogFragment.setTitle(caption);
		servicesDialogFragment.setCanGoBack(number == 1);
		servicesDialogFragment.setFinishOnLast(number == completionSteps.size());
		servicesDialogFragment.show(getFragmentManager(), "ServicesDialogFragment");
	}

	/**
	 * Prefills the stop's quantity. The OK listener receives the edit box to read the value
	 * entered.
	 */
	final void showSkippedQuantityDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_simple_edit_box, null);
		final EditText skippedQtyEdit = (EditText) contentView
				.findViewById(R.id.edit_box);
		skippedQtyEdit.setText(String.valueOf(serviceRecord.getQuantity()));
		skippedQtyEdit.setHint(R.string.text_skipped_quantity_hint);
		skippedQtyEdit.requestFocus();

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_skipped_quantity_title)
				.setView(contentView)
				.setPositiveButton(android.R.string.ok,
						new QuantityAdjustListener(this, skippedQtyEdit));
		alertDialogBuilder.show();
	}

	/**
	 * Uses the same tag as the completion picker but does not remove an existing copy first, and
	 * setting pickingCompletionTime false sends the result to the start time.
	 */
	final void showStartTimePickerDialog(final String title, final int number) {

		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();

		pickingCompletionTime = false;

		DateTimePickerFragment dateDialog = new DateTimePickerFragment();
		dateDialog.setTitle(caption);
		if (serviceRecord.getStartTime() > 0L) {
			dateDialog.setTime(serviceRecord.getStartTime());
		}

		dateDialog.setCanGoBack(number == 1);
		dateDialog.setFinishOnLast(number == completionSteps.size());

		dateDialog.show(getFragmentManager(), "DateTimePickerDialogFragment");
	}

	final void showSurveyDialog(final String title, final int number) {
		String caption = title + " - Step " + number + " of "
				+ completionSteps.size();
		SurveyDialogFragment surveyDialog = new SurveyDialogFragment();
		surveyDialog.setItem(serviceRecord);
		surveyDialog.setTitle(caption);
		surveyDialog.setCanGoBack(number == 1);
		surveyDialog.setFinishOnLast(number == completionSteps.size());
		surveyDialog.show(getFragmentManager(), "SurveyDialogFragment");
	}
}
