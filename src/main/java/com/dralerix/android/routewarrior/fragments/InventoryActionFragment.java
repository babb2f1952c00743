package com.dralerix.android.routewarrior.fragments;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters.InventoryActionAdapter;
import com.dralerix.android.routewarrior.model.InventoryActivity;
import com.dralerix.android.routewarrior.content.DispatchServicesTable;
import com.dralerix.android.routewarrior.content.InventoryActivities;
import com.dralerix.android.routewarrior.dev.R;

/**
 * Add an inventory action
 */
public class InventoryActionFragment extends WizardStepDialog
        implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher,
        android.widget.AdapterView.OnItemSelectedListener {

    /** Cached manager service instance for managing the keyboard input method */
    InputMethodManager inputMethodManager;

    /** The result cursor of the dispatch service items query */
    Cursor cursor;

    /** The data adapter for the inventory items activity cursor */
    private InventoryActionAdapter adapter;

    /** The container of the list of inventory activity items */
    private ListView listView;

    /** The model instance of the activity for which the dialog is collecting data */
    InventoryActivity inventoryItem;

    /** Place holder for the index of the selected item */
    int selectedIndex;

    /** The serial number input edit box */
    EditText serialEdit;

    /** The volume input edit box */
    EditText volumeEdit;

    /** The quantity input edit box */
    EditText quantityEdit;

    /** The service type picker button */
    Button servicesButton;

    /** The service action type picker button */
    Button actionsButton;

    /** The unit of measure picker button */
    Button uomButton;

    /** The container class code picker button */
    Button typeButton;

    /** The save button */
    Button saveButton;

    /** Flag passed to the callback when there are no dispatch items to pick from */
    private boolean autoShow = true;

    /**
     * Default constructor
     */
    public InventoryActionFragment() {
        super();
    }

    /**
     * Text change listener. Re-evaluates the save button state
     *
     * @param editable ignored
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        // Re-checks validity on every edit of quantity or volume.
        saveButton.setEnabled(canSave());
    }

    /**
     * Empty text change listener. No-op
     *
     * @param s ignored
     * @param start ignored
     * @param count ignored
     * @param after ignored
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * Evaluate the validity of the inventory activity data that has been entered by the user.<br/>
     * The save button should be disabled on failure.
     *
     * @return True if valid, false otherwise
     */
    final boolean canSave() {
        // Valid when quantity is a positive integer and volume is above zero. A service must also
        // be chosen whenever the work order has dispatch items to pick from.
        boolean canSave = false;
        String quantity = quantityEdit.getText().toString().trim();
        try {
        if(!TextUtils.isEmpty(quantity)) {
            int parsed = Integer.parseInt(quantity);
            if(parsed>0) {
                String volume = volumeEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(volume)) {
                    double volumeValue = Float.parseFloat(volume);
                    if(!(volumeValue<=0)) {
                        // With no dispatch cursor, or an empty one, no service (dsliId 0) is
                        // required.
                        if(cursor == null || cursor.getCount()<=0 ||
                                inventoryItem.getDsliId()!=0) {
                            canSave = true;
                        }
                    }
                }
            }
        }
        } catch(NumberFormatException e) {
            canSave = false;
        }
        return canSave;
    }

    /**
     * On-click listener implementation. Calls handlers for the buttons on the dialog:<br/>
     * <ul>
     * <li>{@link #showServicePicker()}</li>
     * <li>{@link #showActionPicker()}</li>
     * <li>{@link #showUomPicker()}</li>
     * <li>{@link #showContainerTypePicker()}</li>
     * </ul><br/>
     * On the save action click, validates the data and, if valid, commits it via
     * {@link InventoryActivity#save}
     *
     * @param view The button on which the click occurred
     */
    @Override
    public void onClick(final View view) {
        int id = view.getId();

        if(id == R.id.actions) {
            showActionPicker();
        } else if(id == R.id.services) {
            showServicePicker();
        } else if(id == R.id.uom) {
            showUomPicker();
        } else if(id == R.id.type) {
            showContainerTypePicker();
        } else if(id == R.id.save) {
            if(canSave()) {
                inventoryItem.setQuantity(Integer.parseInt(quantityEdit.getText().toString()));
                inventoryItem.setVolume(Double.parseDouble(volumeEdit.getText().toString()));
                inventoryItem.setSerialNumber(serialEdit.getText().toString());
                // After saving, the form starts fresh and loader 0 reloads the list to show the
                // new entry.
                inventoryItem.save(true);
                resetForm();
                getLoaderManager().restartLoader(0, null, this);
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * {@link LoaderManager.LoaderCallbacks} implementation Returns
     * an instance of the cursor loader suitable to retrieve inventory activities  that have been
     * entered for the unit, or the dispatch items of the work order that have quantity available
     * for pick-up
     *
     * @param id The data identifier code
     * @param arguments Ignored
     *
     * @return A new instanceof {@link CursorLoader}
     */
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle arguments) {
        Loader<Cursor> loader;
        // Loader 0 returns activities for the current record, newest first. Any other id returns
        // dispatch items of the work order that are included and still have quantity above zero.
        if(id==0) {
            loader = new CursorLoader(getActivity(),
                InventoryActivities.contentUri, null,
                "record_id = ?", new String[]{item.getRecordId()}, "timestamp DESC");
        } else {
            // This is the same query as the synchronous check in onViewCreated; keep the two in
            // step.
            Uri uri = Uri.withAppendedPath(DispatchServicesTable.contentUri, "picker");

            loader = new CursorLoader(getActivity(), uri, null,
                    "A.workorder_id = ? AND C.included = 1 AND C.quantity > ?",
                    new String[]{String.valueOf(item.getWorkOrderId()), "0.0"},
                    null);
        }
        return loader;
    }

    /**
     * Attempt to inflate the layout to a container suitable to the dialog.
     *
     * @param inflater The inflater to use
     * @param container The container of the inflated layout
     * @param instanceState Ignored
     *
     * @return the inflated layout's root view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle instanceState) {
        return inflater.inflate(R.layout.fragment_dialog_inventory_action,
                container, false);
    }

    /**
     * On exit, close the dispatch service items cursor and call the superclass handler
     */
    @Override
    public void onDestroy() {
        // Releases the dispatch cursor kept from loader 1.
        if(cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * Item selection listener implementation. Re-evaluates the save button state
     *
     * @param parent The container of the drop-down selection list
     * @param view The anchor point for the list
     * @param position The index of the selected item
     * @param id The data identifier
     */
    @Override
    public void onItemSelected(final android.widget.AdapterView<?> parent, final View view,
            final int position, final long id) {

        saveButton.setEnabled(canSave());
    }

    /**
     * {@link LoaderManager.LoaderCallbacks} implementation. Clears the adapter content, or closes
     * the dispatch service items cursor
     *
     * @param loader The cursor loader being reset.  The application should at this point remove
     * any references it has to the Loader's data.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        int id = loader.getId();
        if(id == 0) {
            // Loader 0 data lives in the adapter; loader 1 data lives in the cursor field, which
            // is closed here.
            adapter.setCursor((Cursor)null);
        } else if(id == 1) {
            if(cursor!=null) {
                cursor.close();
            }
            cursor = null;
        }
    }

    /**
     * {@link LoaderManager.LoaderCallbacks} implementation. Forwards data to {@link #swapCursor(Loader, Cursor)}
     * if the inventory activity data has been retrieved. For the dispatch item cursor, tests the
     * item count and sets the service type picker button state accordingly
     *
     * @param loader The loader for which the new data is delivered
     * @param data The active dataset
     */
    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        int id = loader.getId();
        if(id == 0) {
            swapCursor(loader, data);
        } else if(id == 1) {
            // The previous dispatch cursor is closed before being replaced, so only one stays
            // open.
            if(cursor!=null && cursor!=data) {
                cursor.close();
            }
            cursor = data;
            boolean enable = cursor!=null&&cursor.getCount()>0;
            // The service picker is usable only when there are items to pick.
            servicesButton.setEnabled(enable);
        }
    }

    /**
     * Item selection listener implementation. Re-evaluates the save button state
     *
     * @param parent The container of the drop-down selection list
     */
    @Override
    public void onNothingSelected(final android.widget.AdapterView<?> parent) {
        saveButton.setEnabled(canSave());
    }

    /**
     * Empty text changed listener. No-op
     *
     * @param charSequence ignored
     * @param start ignored
     * @param before ignored
     * @param count ignored
     */
    @Override
    public void onTextChanged(final CharSequence charSequence, final int start,
            final int before, final int count) {
    }

    /**
     * Fragment lifecycle listener. Modulates the dialog window size based on screen resolution
     */
    @Override
    public void onStart() {
        DisplayMetrics metrics;
        WindowManager.LayoutParams params;
        int width;
        super.onStart();
        if(getDialog()!=null) {
            metrics = getResources().getDisplayMetrics();
            params = getDialog().getWindow().getAttributes();
            // Same 85% width rule as the signature dialog; for example, 1080 px gives 918 px.
            width = (int)Math.round(metrics.widthPixels * 0.85);
            getDialog().getWindow().setLayout(width, params.height);
        }
    }

    /**
     * Delivers loaded data. Updates the adapter with the inventory activity cursor, or keeps the
     * dispatch service items cursor and sets the service type picker button state accordingly
     *
     * @param loader The loader that delivered the data
     * @param data The result cursor
     */
    public void swapCursor(final Loader<Cursor> loader, final Cursor data) {
        // Same handling as onLoadFinished, so callers may use either.
        int id = loader.getId();
        if(id == 0) {
            adapter.setCursor(data);
        } else if(id == 1) {
            if(cursor != null && cursor != data){
                cursor.close();
            }
            cursor = data;
            boolean enable = cursor!=null&&cursor.getCount()>0;
            servicesButton.setEnabled(enable);
        }
    }

    /**
     * Activity lifecycle listener implementation. Turns off dialog mode when the fragment has no
     * dialog
     *
     *  @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in onSaveInstanceState(Bundle).  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        // Must come before super, which attaches the view to a dialog only while showsDialog is
        // set. Without a dialog, the fragment is shown inline.
        if(getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fragment lifecycle listener implementation. Binds the views, instantiates the list adapter
     * and starts the loaders; dismisses the dialog when the work order has no dispatch items to
     * pick from
     *
     * @param view The created view
     * @param savedInstanceState Saved state
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        servicesButton = (Button)view.findViewById(R.id.services);
        actionsButton = (Button)view.findViewById(R.id.actions);
        quantityEdit = (EditText)view.findViewById(R.id.quantity);
        uomButton = (Button)view.findViewById(R.id.uom);
        typeButton = (Button)view.findViewById(R.id.type);
        volumeEdit = (EditText)view.findViewById(R.id.volume);
        serialEdit = (EditText)view.findViewById(R.id.serialnumber);

        servicesButton.setOnClickListener(this);
        actionsButton.setOnClickListener(this);
        quantityEdit.setOnEditorActionListener(new QuantityEditorActionListener(this));
        quantityEdit.setOnFocusChangeListener(new EditTextFocusListener(this));
        quantityEdit.addTextChangedListener(this);
        uomButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        volumeEdit.setOnFocusChangeListener(new SecondEditTextFocusListener(this));
        volumeEdit.addTextChangedListener(this);
        serialEdit.setOnFocusChangeListener(new FocusSelectAllListener(this));
        saveButton = (Button)view.findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        // The adapter and loader 0 are set up once per fragment instance, not on each view
        // creation.
        if(adapter==null) {
            adapter = new InventoryActionAdapter(getActivity(), null, -1);
            listView = (ListView)view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            getLoaderManager().initLoader(0, null, this);
        }

        Uri uri = Uri.withAppendedPath(DispatchServicesTable.contentUri, "picker");

        // A synchronous check, using the same query as loader 1, decides whether the form is
        // needed at all.
        Cursor c = getActivity().getContentResolver().query(uri, null,
                "A.workorder_id = ? AND C.included = 1 AND C.quantity > ?",
                new String[]{String.valueOf(item.getWorkOrderId()), "0.0"},
                null);
        if (c != null && c.getCount() > 0) {
            // Closed at once; loader 1 supplies the cursor that is kept.
            c.close();
            getLoaderManager().initLoader(1, null, this);

            // Monitor soft keyboard events on the drawer layout
            View drawerLayout = getActivity().findViewById(R.id.drawer_layout);
            watchKeyboard(drawerLayout, new KeyboardVisibilityListener2(this, drawerLayout));

            // Reset the form on entry
            resetForm();
        } else {
            // With no dispatch items, reports autoShow to the callback and closes without showing
            // the form.
            if (c != null) {
                c.close();
            }
            callback.onInventoryActionFinished(autoShow);
            dismiss();
        }
    }

    /**
     * Clear the selection lists and the data fields
     */
    private void resetForm() {
        // A new model each time, so a saved one is never changed again. It is tied to the current
        // record.
        inventoryItem = new InventoryActivity();
        inventoryItem.setRecordId(item.getRecordId());
        // The type and unit ids set here go with the captions set below; change them together.
        inventoryItem.setTypeId(12L);
        inventoryItem.setUomId(0L);
        servicesButton.setText(R.string.text_select);
        actionsButton.setText(R.string.inventory_action_none);
        uomButton.setText("G");
        typeButton.setText("TT");
        volumeEdit.setText(null);
        quantityEdit.setText(null);
        serialEdit.setText(null);
        // Save stays disabled until quantity and volume are entered again.
        saveButton.setEnabled(false);
    }

    /**
     * Reset and display the picker for the service action type code
     *
     */
    private void showActionPicker() {
        // -1 leaves no choice checked when the caption matches no option.
        selectedIndex = -1;
        String currentActionType = actionsButton.getText().toString();
        String[] options = this.getResources().getStringArray(R.array.inventory_actions);
        if(!TextUtils.isEmpty(currentActionType)) {
            for(int a=0; a<options.length; a++) {
                if(currentActionType.equals(options[a])) {
                    selectedIndex = a;
                    break;
                }
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // Not cancelable, so only Cancel or OK close it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Select Action");
        dialogBuilder.setSingleChoiceItems(options, selectedIndex,
                new SpinnerIndexListener(this));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new ServiceChoiceListener(this, options));
        dialogBuilder.show();
    }

    /**
     * Reset and display the picker for the service type
     */
    private void showServicePicker() {
        selectedIndex = -1;
        long dsliId = inventoryItem.getDsliId();
        // Preselects the row whose service_id matches the chosen service; dsliId 0 means none has
        // been chosen.
        if(dsliId > 0&&cursor!=null&&cursor.moveToFirst()) {
            do {
                if(cursor.getLong(cursor.getColumnIndex("service_id")) == dsliId) {
                    selectedIndex = cursor.getPosition();
                    break;
                }
            } while(cursor.moveToNext());
            // Rewinds because the picker reads this same cursor.
            cursor.moveToFirst();
        }

        ChoiceEnableListener buttonStyler = new ChoiceEnableListener(this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Select Service");
        // The styler receives the OK button from ServiceDialogShowListener once the dialog is
        // shown.
        dialogBuilder.setSingleChoiceItems(cursor, selectedIndex, "name", buttonStyler);
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new CursorChoiceListener(this));
        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new ServiceDialogShowListener(this, dialog, buttonStyler) );
        dialog.show();
    }

    /**
     * Reset and display the picker for the container type code
     */
    private void showContainerTypePicker() {
        selectedIndex = -1;
        String currentType = typeButton.getText().toString();
        String[] options = this.getResources().getStringArray(R.array.dot_codes);
        if(!TextUtils.isEmpty(currentType)) {
            for(int a=0; a<options.length; a++) {
                if(currentType.equals(options[a])) {
                    selectedIndex = a;
                    break;
                }
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Select Container Type");
        dialogBuilder.setSingleChoiceItems(options, selectedIndex,
                new ContainerTypeSelectListener(this));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new ContainerTypeConfirmListener(this, options));
        dialogBuilder.show();
    }

    /**
     * Reset and display the picker for the unit of measure code
     */
    private void showUomPicker() {
        selectedIndex = -1;
        String currentUom = uomButton.getText().toString();
        String[] options = this.getResources().getStringArray(R.array.dot_uoms);
        if(!TextUtils.isEmpty(currentUom)) {
            for(int a=0; a<options.length; a++) {
                if(currentUom.equals(options[a])) {
                    selectedIndex = a;
                    break;
                }
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Select Unit of Measure");
        dialogBuilder.setSingleChoiceItems(options, selectedIndex,
                new ChoiceSelectListener(this));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new ChoiceConfirmListener(this, options));
        dialogBuilder.show();
    }

    /**
     * Auto-show of the inventory action dialog
     *
     */
    public void setAutoShow(boolean autoShowTest) {
        // Stored and passed to the callback when there are no dispatch items.
        this.autoShow = autoShowTest;
    }
}
