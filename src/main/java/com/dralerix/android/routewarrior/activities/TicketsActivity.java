/*
 * Hosts the ticket screen: tabbed lists of tickets in a pager, a details pane with a status button
 * row, a navigation drawer and an options menu for sorting, sync, logout and summaries. Tapping a
 * ticket in onItemClick makes it selectedTicket, loads its completion steps and shows its details.
 * The status buttons and the step wizard (currentStep, onStateChanged, refreshCurrentStep) then
 * save a new status on that ticket. Other flows share activity state: photo capture and upload go
 * through photoFile and onActivityResult, and Bluetooth printer discovery collects into
 * discoveredPrinters before a chooser dialog. Background tasks live in fields so duplicates are
 * not started, and onDestroy cancels them.
 */
package com.dralerix.android.routewarrior.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.astuetz.PagerSlidingTabStrip;
import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.adapters.CompletionStepAdapter;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.Ticket;
import com.dralerix.android.routewarrior.api.model.FileUpload;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.content.CompletionStepsTable;
import com.dralerix.android.routewarrior.content.TicketAdditionalNotesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.AboutDialogFragment;
import com.dralerix.android.routewarrior.fragments.DateTimeListener;
import com.dralerix.android.routewarrior.fragments.PictureNotesDialog;
import com.dralerix.android.routewarrior.fragments.RouteSummaryDialogFragment;
import com.dralerix.android.routewarrior.fragments.WasteActivityDialogFragment;
import com.dralerix.android.routewarrior.printing.MultiChoiceListener;
import com.dralerix.android.routewarrior.listener.ResultListener;
import com.dralerix.android.routewarrior.listener.StateListener;
import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.UserCredentials;
import com.dralerix.android.routewarrior.adapters2.TabPagerAdapter;
import com.dralerix.android.routewarrior.tickets.LocationTicketListFragment;
import com.dralerix.android.routewarrior.tickets.TicketDetailsFragment;
import com.dralerix.android.routewarrior.widgets.CompletionItem;
import com.dralerix.android.routewarrior.widgets.CustomViewPager;
import com.dralerix.android.routewarrior.widgets.OnPanListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.UUID;

/**
 * The activity is the listener for its own pager, clicks, list items, wizard state, results, pan
 * gestures and Zebra printer discovery, so every callback works on the same fields.
 */
@SuppressLint("InflateParams")
public class TicketsActivity extends UnauthorizedActionActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, StateListener, ResultListener,
		DateTimeListener, OnPanListener, DiscoveryHandler {

	/**
	 * Formatter patterns are fixed to App.locale. DATE_FORMAT builds the action bar title in
	 * updateTitle.
	 */
	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MM-dd-yyyy h:mm a", App.locale);
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("E, MM/dd/yyyy", App.locale);
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("h:mm a", App.locale);

	/**
	 * Seven marker drawables, added by the static block in order from day 1 to day 7.
	 */
	private static final ArrayList DAY_MARKER_ICONS = new ArrayList();
	/**
	 * Static, so it is shared by every instance; onCreate resets it to false.
	 */
	public static boolean isLoading;

	static {
		DAY_MARKER_ICONS.add(R.drawable.ic_marker_day_1);
		DAY_MARKER_ICONS.add(R.drawable.ic_marker_day_2);
		DAY_MARKER_ICONS.add(R.drawable.ic_marker_day_3);
		DAY_MARKER_ICONS.add(R.drawable.ic_marker_day_4);
		DAY_MARKER_ICONS.add(R.drawable.ic_marker_day_5);
		DAY_MARKER_ICONS.add(R.drawable.ic_marker_day_6);
		DAY_MARKER_ICONS.add(R.drawable.ic_marker_day_7);
	}

	/**
	 * Message codes for messageHandler. connectPrinter sends MSG_DAILY_SUMMARY and
	 * onActivityResult sends MSG_CLOSE_DIALOG.
	 */
	public static int MSG_REFRESH = 1;
	public static int MSG_LOAD = 2;
	public static int MSG_SYNC = 3;
	public static int MSG_UPDATE = 4;
	public static int MSG_DAILY_SUMMARY = 5;
	public static int MSG_CLOSE_DIALOG = 6;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private ActionBar actionBar;

	private ImageButton detailsToggleButton;
	private LinearLayout detailsOptionsWrapper;
	private PagerSlidingTabStrip tabStrip;
	private TabPagerAdapter pagerAdapter;
	private CustomViewPager viewPager;
	private SearchView searchView;
	private InputMethodManager inputMethodManager;

	/**
	 * Cleared by loadCompletionSteps and onItemClick.
	 */
	boolean needsReload;
	private boolean tabsDisabled;
	boolean selectionHandled;
	/**
	 * Starts true; cleared by a list click or by the end of a map pan in onPanEnd.
	 */
	private boolean scrollPending = true;
	
	/**
	 * One-based position of the wizard in completionSteps, moved by onStateChanged. A value of 0
	 * or above the list size makes refreshCurrentStep advance the ticket status instead of
	 * touching a step.
	 */
	int currentStep;
	
	/**
	 * Set by capturePhoto before the camera starts, so onActivityResult can check that the file
	 * was actually written.
	 */
	private File photoFile;
	
	/**
	 * Set to EXIT, LOGOUT or UPDATE_STATUS just before the matching dialog or menu action runs.
	 */
	TicketsMenuAction pendingAction = TicketsMenuAction.NONE;
	
	ImageView completedButton;
	ImageView pendingButton;
	private ImageView skippedButton;
	private ImageView printButton;
	private ImageView moreButton;

	private ViewSwitcher detailsSwitcher;
	private LinearLayout buttonRow;

	ArrayList<CompletionItem> completionSteps = new ArrayList<CompletionItem>();

	/**
	 * Both sets are emptied each time showNotesDialog opens, so picks from an earlier dialog do
	 * not carry over.
	 */
	HashSet<Long> checkedNoteIds = new HashSet<Long>();
	HashSet<Long> pendingNoteIds = new HashSet<Long>();

	/**
	 * Starts as a blank Ticket, so the status and button code has an object to call before any
	 * list row is clicked.
	 */
	Ticket selectedTicket = new Ticket();
	private HashMap cachedValues = new HashMap();
	
	/**
	 * A non-null field blocks starting a second task of the same kind from connectPrinter or the
	 * sync menu item; onDestroy cancels each one that is set.
	 */
	RetrieveTicketsTask refreshTask;
	SyncTask2 syncTask;
	PrinterConnectTask2 printTask;
	PrintReceiptTask2 dataTask;
	private Timer timer;

	private int printerRetries = 1;
	private ProgressDialog progressDialog;
	private ArrayList discoveredPrinters = new ArrayList();
	private float textSize = 12;

	Connection printerConnection;

	/**
	 * connectPrinter and the printer dialogs check this for DAILY_SUMMARY to decide whether a
	 * failure should still post MSG_DAILY_SUMMARY.
	 */
	PrintType2 viewMode = PrintType2.RECEIPT;

	/**
	 * Index into the sorted discoveredPrinters list; -1 means no printer is checked in the
	 * chooser.
	 */
	int selectedPrinterIndex;

	protected int lastSelectedPosition = -1;

	/**
	 * Messages are handled by a TicketMessageHandler callback that is given this activity.
	 */
	Handler messageHandler = new Handler(new TicketMessageHandler(this));
	/**
	 * Registered for the REMOTE_COMMANDS local broadcast in onCreate and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver remoteCommandReceiver = new RemoteCommandReceiver2(this);

	/**
	 * Picks one of four paths. With no adapter it shows a toast. With Bluetooth off it asks to
	 * enable it, and onActivityResult re-enters here on success. With no saved MAC it runs a
	 * discovery. Otherwise it starts a connect task, unless one is already held in printTask.
	 */
	final void connectPrinter() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth not supported on this device.", Toast.LENGTH_LONG).show();
			// Even with no Bluetooth, a daily-summary run still gets its MSG_DAILY_SUMMARY
			// message, so that flow goes on without a printer.
			if (viewMode == PrintType2.DAILY_SUMMARY) {
				messageHandler.sendEmptyMessage(MSG_DAILY_SUMMARY);
			}
		} else if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 10002);
		} else {
			String mac = App.prefs.getString("printerMAC", null);
			if (TextUtils.isEmpty(mac)) {
				searchPrinter();
			} else {
				if (printTask == null) {
					printTask = new PrinterConnectTask2(this);
					printTask.execute();
				}
			}
		}
	}

	/**
	 * Walks completionSteps and stops at the first step whose isRequired is true, returning true.
	 * A null or empty list, or one with no such step, returns false.
	 */
	final boolean hasIncompleteSteps() {
		boolean complete = false;
		if (completionSteps != null && completionSteps.size() > 0) {
			Iterator iter = completionSteps.iterator();
			while (iter.hasNext() && !complete) {
				CompletionItem step = (CompletionItem) iter.next();
				complete = step.isRequired();
			}
		}
		return complete;
	}

	/**
	 * Runs only when a stored session loads. It rebuilds completionSteps from the steps table rows
	 * whose code equals the work-order-level resource string, wrapping only the first row in a
	 * WasteDialogItem. The cursor is closed once that row is read.
	 */
	private void loadCompletionSteps() {
		if (SessionState.loadSession(App.prefs) != null) {
			completionSteps.clear();
			needsReload = false;
			Cursor cursor = getContentResolver().query(CompletionStepsTable.contentUri, null, "code = ?",
					new String[] { getString(R.string.completion_step_work_order_level)} , null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					CompletionItem item = new WasteDialogItem(this);
					item.readFromCursor(cursor);
					completionSteps.add(item);
				}
				cursor.close();
			}
			if (completionSteps.size() > 1) {
				Collections.sort(completionSteps, new WidgetPositionComparator(this));
			}
		}
	}

	/**
	 * Called by the discovery callbacks and by searchPrinter when findPrinters throws. It closes
	 * the progress dialog and offers to try again or to cancel.
	 */
	@Override
	public void discoveryError(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Printer Disovery Error");
		builder.setCancelable(false);
		builder.setMessage("There was an error while searching for the printer.");
		builder.setPositiveButton("Try again", new ReloadTicketsClickListener(this));
		builder.setNegativeButton(android.R.string.cancel, new ResetFlagsClickListener(this));
		builder.show();
	}

	/**
	 * Closes the progress dialog opened in searchPrinter. An empty result shows the not-found
	 * dialog; one or more printers show the chooser.
	 */
	@Override
	public void discoveryFinished() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (discoveredPrinters.size() == 0) {
			showPrinterNotFound();
		} else {
			showPrinterChooser();
		}
	}

	/**
	 * Called once per printer found. Printers lacking an address or a friendly name are dropped,
	 * so every chooser row has both a label and a MAC.
	 */
	@Override
	public void foundPrinter(DiscoveredPrinter bluetoothDiscoveredPrinter) {
		DiscoveredPrinterBluetooth btPrinter = (DiscoveredPrinterBluetooth) bluetoothDiscoveredPrinter;
		if (btPrinter != null) {
			if (!TextUtils.isEmpty(btPrinter.address) && !TextUtils.isEmpty(btPrinter.friendlyName)) {
				discoveredPrinters.add(btPrinter);
			}
		}
	}

	/**
	 * Builds a random UUID file name under the uploads folder of the external cache and asks the
	 * camera app to write there. Request code 10003 routes the result back to onActivityResult.
	 */
	final void capturePhoto() {
		Intent picCap = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoFile = null;
		File cacheFolder = getExternalCacheDir();
		File uploadFolder = new File(cacheFolder, "uploads");
		uploadFolder.mkdirs();
		photoFile = new File(uploadFolder, UUID.randomUUID().toString() + ".jpg");
		picCap.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(picCap, 10003);
	}

	private void hideButtonRow() {
		if (buttonRow.isShown()) {
			buttonRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts the one-based currentStep to a list index. With 3 steps, currentStep 3 reads index
	 * 2, while 0 or 4 fall to advanceTicketStatus. The ticket is reloaded before the step's done
	 * flag is set.
	 */
	private void refreshCurrentStep(boolean isComplete) {
		if (completionSteps.size() > 0 && currentStep >= 1 && currentStep <= completionSteps.size()) {
			CompletionItem step = (CompletionItem) completionSteps.get(currentStep - 1);
			if (step != null) {
				selectedTicket.load();
				step.setDone(isComplete);
			}
		} else {
			advanceTicketStatus();
		}
	}

	/**
	 * Dispatches on the request codes started here: 10002 for the Bluetooth enable prompt, 10003
	 * for the camera and 10004 only posts MSG_CLOSE_DIALOG.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10002) {
			if (resultCode == RESULT_OK) {
				connectPrinter();
			} else {
				showPrinterNotFound();
			}
		} else if (requestCode == 10003) {
			if (resultCode == RESULT_OK) {
				// The camera can return OK without writing a file, so a missing or zero-length
				// file is reported as a capture error rather than queued.
				if (photoFile != null && photoFile.exists() && photoFile.length() > 0L) {
					// This upload UUID is separate from the UUID in the file name; it is the one
					// handed to the notes dialog, so notes attach to this upload.
					String uuid = UUID.randomUUID().toString();
					FileUpload upload = new FileUpload(selectedTicket, UploadKind.TICKET_PHOTO, uuid);
					upload.setFilename(photoFile.getPath());
					upload.enqueue();
					new AlertDialog.Builder(this).setTitle("What's Next?").setMessage("Image Uploaded.")
							.setPositiveButton("Add Notes", new PhotoNotesClickListener(this, uuid))
							.setNeutralButton("Take Another Picture", new RetryClickListener(this))
							.setNegativeButton("Dismiss", null)
							.create().show();
				} else {
					Crouton.showText(this, "Error Capturing Picture", Style.ALERT, R.id.tickets_view);
				}
			}
		} else if (requestCode == 10004) {
			messageHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
		}
	}

	/**
	 * Scrolls to the ticket named in the intent extras, if any.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Both extras must be present. The tab index is status_id + 1, so status 0 opens tab 1,
		// and a missing status (default -1) opens tab 0.
		if (intent.hasExtra("ticket_number") && intent.hasExtra("status_id")) {
			String ticketNumber = intent.getStringExtra("ticket_number");
			if (!TextUtils.isEmpty(ticketNumber)) {
				long statusId = intent.getLongExtra("status_id", -1);
				scrollToTicket(ticketNumber, (int) (statusId + 1));
			}
		}
	}

	/**
	 * Scrolls a tab to a matching ticket.
	 * @param ticketNumber Ticket number to scroll to
	 * @param column Index of the tab to show
	 */
	void scrollToTicket(String ticketNumber, int column) {
		// The tab switches first, and the match is then looked up in that tab's own adapter. When
		// the number is not in the list (position -1), the tab changes but nothing scrolls.
		viewPager.setCurrentItem(column, true);
		LocationTicketListFragment frag = pagerAdapter.getFragment(column);
		final int position = frag.getTicketAdapter().findPositionByTicketNumber(ticketNumber);
		if (position > -1) {
			final ListView listView = frag.getListView();
			listView.setSelectionFromTop(position, 0);
			// Two runnables holding the list and position are posted, at 1 second and at 2.5
			// seconds after the row is brought to the top.
			listView.postDelayed(new ListItemClickRunnable(this, listView, position), 1000);
			listView.postDelayed(new DelayedListItemClickRunnable(this, listView, position), 2500);
		}
	}

	/**
	 * Stops the background services and clears the stored session and credentials.
	 */
	final void stopBackgroundServices() {
		stopService(new Intent(this, LocationService.class));
		stopService(new Intent(this, SendCachedMessagesToServer.class));
		SessionState.clearSession(App.prefs);
		UserCredentials.clearCredentials(App.prefs);
		ApiClient.logout();
	}

	@Override
	public void onBackPressed() {
		// While the search box is open, Back clears the query and collapses it; only with search
		// collapsed does Back ask to exit.
		if (searchView.isIconified()) {
			pendingAction = TicketsMenuAction.EXIT;
			confirmExit();
		} else {
			searchView.setQuery("", false);
			searchView.setIconified(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_add_note) {
			showNotesDialog();
		} else if (id == R.id.btn_skipped) {
			// the skipped button has no action here
		} else if (id == R.id.btn_pending) {
			// With completion steps present, the pending button is disabled and a task is posted
			// for 1 second later, which guards against repeated taps.
			setStatusPending();
			if (completionSteps.size() > 0) {
				pendingButton.setEnabled(false);
				new Handler().postDelayed(new EnableButtonTask(this), 1000);
			}
		} else if (id == R.id.btn_completed) {
			// A ticket with steps opens the steps dialog instead of changing status; without steps
			// the status advances at once.
			if (completionSteps.size() > 0) {
				completedButton.setEnabled(false);
				showCompletionSteps();
				new Handler().postDelayed(new EnableButtonRunnable(this), 1000);
			} else {
				advanceTicketStatus();
			}
		} else if (id == R.id.ticket_processing) {
			drawerLayout.closeDrawers();
		} else if (id == R.id.material_inventory) {
			drawerLayout.closeDrawers();
		} else if (id == R.id.material_sales) {
			drawerLayout.closeDrawers();
		} else if (id == R.id.leeds_processing) {
			drawerLayout.closeDrawers();
		} else if (id == R.id.end_of_day) {
			drawerLayout.closeDrawers();
			confirmLogout();
		} else if (id == R.id.btn_add_photo) {
			capturePhoto();
		} else if (id == R.id.toggle_details_option || id == R.id.details_option_prompt) {
			if (detailsOptionsWrapper.getVisibility() == View.GONE) {
				detailsOptionsWrapper.setVisibility(View.VISIBLE);
				detailsToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_close));
			} else {
				detailsOptionsWrapper.setVisibility(View.GONE);
				detailsToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_open));
			}
		} else if (id == R.id.btn_more) {
			// Child 0 is the view without details, so the details fragment is rebuilt before
			// flipping to show it. From child 1, showNext wraps back to child 0.
			if (detailsSwitcher.getDisplayedChild() == 0) {
				showTicketDetails();
			}
			detailsSwitcher.showNext();
		}
	}

	/**
	 * Marks the selected ticket pending, saves it, then refreshes the buttons so the pending
	 * button hides.
	 */
	private void setStatusPending() {
		// status 0 = pending
		selectedTicket.setStatus(0);
		selectedTicket.setImmediate(true);
		selectedTicket.save(true);
		updateButtonVisibility();
	}

	private void showNotesDialog() {
		AlertDialog.Builder builder;
		MultiChoiceListener listener;
		// The picker URI takes the selected ticket number as its only selection argument. The
		// cursor is not closed here: it goes to the dialog's button and choice listeners while the
		// dialog is open.
		final Cursor cursor = getContentResolver().query(Uri.withAppendedPath(
				TicketAdditionalNotesTable.contentUri, "picker"), null, null,
				new String[] { selectedTicket.getTicketNumber() }, null);

		// All three arrays are sized from the cursor count and filled by cursor position, so entry
		// i in each describes the same note row.
		boolean[] initialCheckedStates = new boolean[cursor.getCount()];
		boolean[] checkedItems = new boolean[cursor.getCount()];
		CharSequence[] noteText = new CharSequence[cursor.getCount()];
		if (cursor.moveToFirst()) {
			do {
				// A positive isChecked column counts as checked. Both arrays get the same start
				// value: checkedItems is the array the dialog updates as boxes are toggled, and
				// initialCheckedStates keeps the starting picks.
				boolean checkedState = cursor.getInt(cursor.getColumnIndex("isChecked")) > 0 ? true : false;
				checkedItems[cursor.getPosition()] = checkedState;
				initialCheckedStates[cursor.getPosition()] = checkedState;
				noteText[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("note_text"));
			} while (cursor.moveToNext());
		}

		checkedNoteIds.clear();
		pendingNoteIds.clear();

		listener = new NoteChoiceListener(this, cursor, checkedItems);
		listener.setStates(initialCheckedStates, checkedItems);
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.dialog_add_notes_title);
		builder.setMultiChoiceItems(noteText, checkedItems, listener);
		builder.setNegativeButton(android.R.string.cancel, new CloseCursorListener(this, cursor));
		builder.setPositiveButton(android.R.string.ok, new ApplyChangesListener(this, cursor));
		final AlertDialog dialog = builder.create();
		// The show listener receives the dialog and the choice listener, so it can change the
		// dialog's buttons once the dialog exists.
		dialog.setOnShowListener(new DisableButtonOnShowListener(this, dialog, listener));
		dialog.show();
	}

	@Override
	public void onStateChanged(boolean advance) {
		if (advance) {
			currentStep = currentStep + 1;
			refreshCurrentStep(true);
		} else {
			currentStep = currentStep - 1;
			refreshCurrentStep(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The session is loaded before any view is built; the menu and step loading read it again
		// later.
		super.onCreate(savedInstanceState);
		SessionState.loadSession(App.prefs);
		setContentView(R.layout.activity_tickets);


		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		isLoading = false;

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer toggle is also the drawer listener, so opening and closing the drawer updates
		// the action bar icon; onPostCreate syncs its state after restore.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
				R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		updateTitle();

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new TabPagerAdapter(getFragmentManager(),
				getResources().getStringArray(R.array.tickets_tab_titles));
		viewPager.setAdapter(pagerAdapter);

		// The pager opens on the second tab. The off-screen limit of count − 1 keeps every tab's
		// page alive, so later loops can call into each tab's fragment.
		viewPager.setCurrentItem(1);
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);

		tabStrip.setViewPager(viewPager);

		// Page changes go to the tab strip rather than the pager, because the strip takes the
		// pager's listener slot once setViewPager has run.
		tabStrip.setOnPageChangeListener(this);

		if (tabsDisabled) {
			tabStrip.setVisibility(View.GONE);
			viewPager.setPagingEnabled(false);
		}

		detailsSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher);

		buttonRow = (LinearLayout) findViewById(R.id.button_row);
		detailsOptionsWrapper = (LinearLayout) findViewById(R.id.details_options_wrapper);
		detailsToggleButton = (ImageButton) findViewById(R.id.toggle_details_option);

		skippedButton = (ImageView) buttonRow.findViewById(R.id.btn_skipped);
		pendingButton = (ImageView) buttonRow.findViewById(R.id.btn_pending);
		completedButton = (ImageView) buttonRow.findViewById(R.id.btn_completed);
		moreButton = (ImageView) buttonRow.findViewById(R.id.btn_more);
		printButton = (ImageView) buttonRow.findViewById(R.id.btn_print);

		String[] stockTickAsList = getResources().getStringArray(R.array.service_history_details_action_labels);
		ArrayAdapter<String> actionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stockTickAsList);
		actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		
		viewPager.postDelayed(new EmptyRunnable(this), 1000);
		IntentFilter filter = new IntentFilter("com.dralerix.android.routewarrior.REMOTE_COMMANDS");
		LocalBroadcastManager.getInstance(this).registerReceiver(remoteCommandReceiver, filter);

		// Stored route preferences are cleared before the first ticket fetch starts.
		RouteState.clearPreferences(App.prefs);

		new RetrieveTicketsTask(this).execute();

		// The launch intent gets the same scroll-to-ticket handling as later intents; it runs last
		// because scrollToTicket needs the pager and adapter set up.
		onNewIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ticket_activity_menu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		// The search widget's built-in button and magnifier views are found by framework id name
		// and given the app's search icon.
		int searchButtonId = getResources().getIdentifier("android:id/search_button", null, null);
		ImageView searchButton = (ImageView) searchView.findViewById(searchButtonId);
		searchButton.setImageResource(R.drawable.ic_menu_search);
		int searchMagIconId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
		ImageView searchIcon = (ImageView) searchView.findViewById(searchMagIconId);
		searchIcon.setImageResource(R.drawable.ic_menu_search);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setSubmitButtonEnabled(true);

		return true;
	}

	@Override
	public void onTimeSelected(long time) {
	}

	@Override
	public void onDestroy() {
		// Stops the timer and cancels every held task, closes an open printer connection, and
		// unregisters the receiver before the framework tears down the activity.
		if (timer != null) {
			timer.cancel();
		}
		if (printTask != null) {
			printTask.cancel(true);
		}
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		if (dataTask != null) {
			dataTask.cancel(true);
		}
		if (syncTask != null) {
			syncTask.cancel(true);
		}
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

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectionHandled = false;
		needsReload = false;
		scrollPending = false;

		selectedTicket = (Ticket) parent.getItemAtPosition(position);
		loadCompletionSteps();

		showTicketDetails();
		buttonRow.setVisibility(View.VISIBLE);
		messageHandler.postDelayed(new ScrollToPositionRunnable(this, parent, position), 1000);
		updateButtonVisibility();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		SharedPreferences.Editor editor;
		// The session is reloaded on every menu pick, before any branch runs.
		SessionState.loadSession(App.prefs);
		int itemId = item.getItemId();
		// The drawer toggle gets the first chance, so the home icon opens the drawer instead of
		// reaching another branch.
		if (drawerToggle.onOptionsItemSelected(item)) {
			handled = true;
		} else if (itemId == R.id.menu_update_status) {
			pendingAction = TicketsMenuAction.UPDATE_STATUS;
			handled = true;
		} else if (itemId == R.id.menu_north_top) {
			item.setChecked(!item.isChecked());
			editor = App.prefs.edit();
			editor.putBoolean("north_up", item.isChecked());
			editor.commit();
			handled = true;
		} else if (itemId == R.id.menu_sort_sequence) {
			editor = App.prefs.edit();
			// Sort mode 0 is by sequence and 1 (below) is by distance. Each tab fragment gets
			// onLocationChanged(null) so it re-sorts right away rather than on the next fix.
			editor.putInt("sort", 0);
			editor.commit();
			item.setChecked(true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				pagerAdapter.getFragment(i).onLocationChanged((Location) null);
			}
			handled = true;
		} else if (itemId == R.id.menu_hide_distance) {
			item.setChecked(!item.isChecked());
			editor = App.prefs.edit();
			editor.putBoolean("hide_distance", item.isChecked());
			editor.commit();
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				LocationTicketListFragment frag = pagerAdapter.getFragment(i);
				// Hiding the distance changes the rows, so each tab restarts loader 0 with itself
				// as the callbacks.
				frag.getLoaderManager().restartLoader(0, null, frag);
			}
			handled = true;
		} else if (itemId == R.id.menu_sort_distance) {
			editor = App.prefs.edit();
			editor.putInt("sort", 1);
			editor.commit();
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				pagerAdapter.getFragment(i).onLocationChanged((Location) null);
			}
			item.setChecked(true);
			handled = true;
		} else if (itemId == R.id.menu_color_by_status) {
			editor = App.prefs.edit();
			editor.putInt("marker_color", 0);
			editor.commit();
			item.setChecked(true);
			handled = true;
		} else if (itemId == R.id.menu_color_by_route) {
			editor = App.prefs.edit();
			editor.putInt("marker_color", 1);
			editor.commit();
			item.setChecked(true);
			handled = true;
		} else if (itemId == R.id.menu_about) {
			AboutDialogFragment aboutDialog = new AboutDialogFragment();
			aboutDialog.show(getFragmentManager(), null);
			handled = true;
		} else if (itemId == R.id.menu_logout) {
			pendingAction = TicketsMenuAction.LOGOUT;
			confirmLogout();
			handled = true;
		} else if (itemId == R.id.menu_sync_now) {
			// The sync and refresh tasks start only with a network, and each only when its field
			// is null, so repeated taps do not queue duplicates.
			if (App.updateNetworkState(this)) {
				if (syncTask == null) {
					syncTask = new SyncTask2(this);
					syncTask.execute();
				}
				if (refreshTask == null) {
					refreshTask = new RetrieveTicketsTask(this);
					refreshTask.execute();
				}
			} else {
				App.showNoNetworkDialog(this);
			}
			handled = true;
		} else if (itemId == R.id.menu_summary) {
			new RouteSummaryDialogFragment().show(getFragmentManager(), null);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Reads the pager's current item, which is the newly selected tab. It clears that tab's
		// highlighted ticket, hides the buttons and flips the details back to child 0, since no
		// ticket is selected on the new tab.
		LocationTicketListFragment frag = pagerAdapter.getFragment(viewPager.getCurrentItem());
		if (frag != null && frag.getTicketAdapter() != null) {
			frag.getTicketAdapter().setSelectedTicket((Ticket) null);
		}
		hideButtonRow();

		if (detailsSwitcher.getDisplayedChild() == 1) {
			detailsSwitcher.showNext();
		}
		invalidateOptionsMenu();
	}

	@Override
	public void onPanEnd() {
		scrollPending = false;
	}

	@Override
	public void onPanStart() {}

	@Override
	public void onPause() {
		// Searching is reset when leaving the screen, and the keyboard is hidden using the details
		// switcher's window token.
		if (searchView != null) {
			searchView.setQuery("", false);
			searchView.setIconified(true);
		}
		inputMethodManager.hideSoftInputFromWindow(detailsSwitcher.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.menu_logout).setVisible(true);
		menu.findItem(R.id.menu_about).setVisible(true);
		menu.findItem(R.id.menu_search).setVisible(true);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A failed Google Play services check shows the library's error dialog when it supplies
		// one; a null dialog is skipped.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0x2711);
			if (errorDialog != null) {
				errorDialog.show();
			}
		}
		tabStrip.requestLayout();
	}

	@Override
	public void reset() {
		showCompletionSteps();
	}

	@Override
	public void onInventoryActionFinished(boolean autoShow) {
		// The step closed itself without a form; the flag is the direction the wizard was going.
		onStateChanged(autoShow);
	}

	@Override
	public void onResult(int position, String text) {
		((TextView) ((ViewGroup) tabStrip.getChildAt(0)).getChildAt(position)).setText(text);
	}

	public void showItemDetails(View view) {
	}

	private void searchPrinter() {
		// The list is cleared before each discovery. The progress dialog can't be cancelled and
		// stays until discoveryFinished or discoveryError dismisses it.
		discoveredPrinters.clear();
		try {
			progressDialog = ProgressDialog.show(this, "Searching For Printer", "Please wait...", true, false);
			BluetoothDiscoverer.findPrinters(this, this);
		} catch (ConnectionException ex) {
			ex.printStackTrace();
			discoveryError(ex.getMessage());
		}
	}

	/**
	 * A ticket with units becomes completed, otherwise pending. On any tab but the first, the
	 * button row hides and the details flip back; on the first tab, the details are rebuilt from
	 * the saved ticket.
	 */
	private void advanceTicketStatus() {
		selectedTicket.setImmediate(true);
		if (selectedTicket.hasUnits()) {
			// status 1 = completed
			selectedTicket.setStatus(1);
			selectedTicket.save(true);
		} else {
			// status 0 = pending
			selectedTicket.setStatus(0);
			selectedTicket.save(true);
		}
		updateButtonVisibility();
		if (viewPager.getCurrentItem() != 0) {
			hideButtonRow();
			if (detailsSwitcher.getDisplayedChild() == 1) {
				detailsSwitcher.showNext();
			}
		} else {
			showTicketDetails();
		}
	}

	private void updateTitle() {
		// The title is today's date in the "E, MM/dd/yyyy" pattern, followed by " - Scale
		// Processing".
		String date = DATE_FORMAT.format(new Date());
		actionBar.setTitle(date + " - Scale Processing");
	}

	/**
	 * Hides only the button matching the current status. For a skipped ticket (2), the skipped
	 * button hides while pending and completed stay; any other value leaves all three shown. Print
	 * is always hidden.
	 */
	private void updateButtonVisibility() {
		// status values: 0 = pending, 1 = completed, 2 = skipped
		long status = selectedTicket.getStatus();
		if (status != 2L) {
			skippedButton.setVisibility(View.VISIBLE);
		} else {
			skippedButton.setVisibility(View.GONE);
		}
		if (status != 0L) {
			pendingButton.setVisibility(View.VISIBLE);
		} else {
			pendingButton.setVisibility(View.GONE);
		}
		if (status != 1L) {
			completedButton.setVisibility(View.VISIBLE);
		} else {
			completedButton.setVisibility(View.GONE);
		}
		printButton.setVisibility(View.GONE);
	}

	@SuppressLint("CommitTransaction")
	void showPictureNotesDialog(String uuid) {
		PictureNotesDialog fragment = PictureNotesDialog.newInstance(UploadKind.TICKET_PHOTO,
				selectedTicket.getTicketNumber(), uuid);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		if (fm.findFragmentByTag("PictureNotesDialogFragment") != null) {
			trans.remove(fm.findFragmentByTag("PictureNotesDialogFragment"));
		}
		fragment.show(trans, "PictureNotesDialogFragment");
	}

	private void showCompletionSteps() {
		// The adapter wraps the live completionSteps list. Picking a row or pressing continue goes
		// to the listeners given this activity.
		CompletionStepAdapter adapter = new CompletionStepAdapter(this, completionSteps);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_completion_steps_title);
		builder.setAdapter(adapter, new SelectOptionListener(this, adapter));
		builder.setPositiveButton(R.string.text_continue, new FirstIncompleteSelector(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	final void confirmExit() {
		// The app name is put into the exit message's format string.
		String msg = String.format(getString(R.string.dialog_confirm_exit_msg), getString(R.string.app_name));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.dialog_confirm_exit_title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.text_exit, new FinishActivityListener2(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	private void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.dialog_confirm_logout_title);
		builder.setMessage(R.string.dialog_confirm_logout_msg);
		builder.setPositiveButton(R.string.text_logout, new LogoutListener2(this));
		// Cancel gets its own listener instead of null, so backing out of logout can undo state
		// set before the dialog opened.
		builder.setNegativeButton(android.R.string.cancel, new ResetStatusListener(this));
		builder.show();
	}

	final void showConnectionError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_connection_error_title);
		builder.setMessage(R.string.dialog_connection_error_msg);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	/**
	 * Shows the waste activity dialog for the given completion step.
	 */
	final void showWasteActivityDialog(String description, int position) {
		// The step number and the list size make the title: "Sort" at position 2 of 3 steps
		// becomes "Sort - Step 2 of 3". Position 1 sets the first-step flag and position equal to
		// the size sets the last-step flag.
		description = description + " - Step " + position + " of " + completionSteps.size();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		Fragment fragPrev = fm.findFragmentByTag("WasteActivityDialogFragment");
		if (fragPrev != null) {
			trans.remove(fragPrev);
		}
		// The removal of any earlier copy and the new dialog share one transaction on the back
		// stack, so Back undoes them together.
		trans.addToBackStack(null);
		WasteActivityDialogFragment fragment = new WasteActivityDialogFragment();
		Bundle args = new Bundle();
		// The dialog is given only the ticket id, not the Ticket object.
		args.putLong("ticketId", selectedTicket.getId());
		fragment.setArguments(args);
		fragment.setStepTitle(description);
		fragment.setFirstStep(position == 1);
		fragment.setLastStep(position == completionSteps.size());
		fragment.show(trans, "WasteActivityDialogFragment");
	}

	/**
	 * The "New search" button and its hint appear only when a printer MAC is saved, since they
	 * offer to drop that saved printer.
	 */
	final void showPrinterNotFound() {
		String mac = App.prefs.getString("printerMAC", null);
		StringBuilder builder = new StringBuilder();
		builder.append("The printer could not be found.\n\n");
		builder.append("Please verify that the printer is on and that this device is within 30 feet of the printer and try again.");
		if (!TextUtils.isEmpty(mac)) {
			builder.append("\n\nYou can also search for a new printer by clicking New search.");
		}
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(this);
		dBuilder.setTitle("Printer Not Found");
		dBuilder.setMessage(builder.toString());
		dBuilder.setCancelable(false);
		dBuilder.setPositiveButton("Try again", new ReloadListener(this));
		if (!TextUtils.isEmpty(mac)) {
			dBuilder.setNeutralButton("New search", new ClearPrinterClickListener2(this));
		}
		dBuilder.setNegativeButton(android.R.string.cancel, new DailySummaryDismissListener(this));
		dBuilder.show();
	}

	/**
	 * Builds the chooser. Printers are sorted, then each gives a MAC into printerArray and a
	 * name/MAC row for the adapter at the same index. The saved MAC is pre-checked, matched
	 * case-insensitively: a match with the third printer checks row 2, and no match leaves -1 with
	 * nothing checked.
	 */
	private void showPrinterChooser() {
		selectedPrinterIndex = -1;
		if (discoveredPrinters.size() > 1) {
			Collections.sort(discoveredPrinters, new PrinterBluetoothComparator(this));
		}

		final String[] printerArray = new String[discoveredPrinters.size()];
		final ArrayList dataSource = new ArrayList();
		for (int index = 0; index < discoveredPrinters.size(); index++) {
			DiscoveredPrinterBluetooth printer = (DiscoveredPrinterBluetooth) discoveredPrinters.get(index);
			printerArray[index] = printer.address;
			HashMap rowItem = new HashMap();
			rowItem.put("name", printer.friendlyName);
			rowItem.put("mac", printer.address);
			dataSource.add(rowItem);
		}

		String preferredPrinter = App.prefs.getString("printerMAC", null);
		if (!TextUtils.isEmpty(preferredPrinter)) {
			for (int i = 0; i < printerArray.length; i++) {
				if (preferredPrinter.equalsIgnoreCase(printerArray[i])) {
					selectedPrinterIndex = i;
					break;
				}
			}
		}

		SimpleAdapter adapter = new SimpleAdapter(this, dataSource, R.layout.item_bluetooth_printer,
				new String[] { "name", "mac" }, new int[] { android.R.id.text1, android.R.id.text2 });
		PrinterSelectListener selectListener = new PrinterSelectListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Printer");
		builder.setCancelable(false);
		builder.setSingleChoiceItems(adapter, selectedPrinterIndex, selectListener);
		// The OK listener gets printerArray, the MACs in sorted row order, so a checked row index
		// maps straight to an address.
		builder.setPositiveButton(android.R.string.ok, new PrinterSaveListener(this, printerArray));
		builder.setNeutralButton("Search again", new ForgetPrinterClickListener(this));
		builder.setNegativeButton(android.R.string.cancel, new DailySummaryCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new PrinterDialogShowListener(this, dialog, selectListener));
		dialog.show();
	}

	private void showTicketDetails() {
		// Builds a new details fragment for the current selectedTicket and swaps it into the
		// detail frame, removing any older copy first. It is not added to the back stack.
		TicketDetailsFragment frag = TicketDetailsFragment.newInstance(selectedTicket);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		if (fm.findFragmentByTag("TicketDetailsFragment") != null) {
			trans.remove(fm.findFragmentByTag("TicketDetailsFragment"));
		}
		trans.replace(R.id.detail_fragment_frame, frag);
		trans.commit();
	}

}
