/*
 * Lets the user record container services for one work order, one record per press of the add
 * button, and lists the records already saved for that work order. In onViewCreated it reads two
 * container lists straight from the content resolver: every container on the work order, and the
 * deliverable ones. The services spinner picks which list fills the container and container-number
 * spinners, and validateSelection swaps those spinners for a message when that list is empty.
 * Pressing add copies the chosen items into the pending Container record, saves it, starts a new
 * record and restarts loader 0 so the list below re-queries.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.adapters.ContainerServiceAdapter;
import com.dralerix.android.routewarrior.content.CurrentInventories;
import com.dralerix.android.routewarrior.content.DispatchContainersTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.Container;
import com.dralerix.android.routewarrior.model.ContainerItem;

import java.util.ArrayList;
import java.util.UUID;

public class ContainerTrackingDialogFragment extends WizardStepDialog
            implements LoaderManager.LoaderCallbacks, TextWatcher, AdapterView.OnItemSelectedListener {
    /**
     * Looked up in onViewCreated.
     */
    private InputMethodManager inputMethodManager;
    private ListView listView;
    /**
     * Feeds the saved-records list; it starts with no cursor and gets one from loader 0 through
     * onLoadFinished.
     */
    private ContainerServiceAdapter cursorAdapter;
    /**
     * Closed in onDestroy when it is non-null.
     */
    private Cursor cursor;
    private Spinner servicesSpinner;
    private Spinner containersSpinner;
    private SpinnerAdapter containersAdapter;
    private Spinner containerNumbersSpinner;
    private SpinnerAdapter containerNumbersAdapter;
    /**
     * ContainerItem lists built once in onViewCreated; each is null rather than empty when its
     * query returned no rows, so every reader checks for both.
     */
    private ArrayList workOrderContainers;
    private ArrayList deliverableContainers;


    private Button addButton;
    private TextView selectContainerLabel;
    private TextView selectContainerNumberLabel;
    private TextView noContainersMessage;

    /**
     * The record being filled in; resetDeliveryForm replaces it with a new one after each save.
     */
    private Container deliveryForm;

    /**
     * Re-runs validation and enables the add button only when the current service has containers
     * to choose from.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        addButton.setEnabled(validateSelection());
    }

    /**
     * Service position 0 checks deliverableContainers and any other position checks
     * workOrderContainers. An empty or null list hides both labels (INVISIBLE keeps their space),
     * removes the spinners and add button (GONE), shows the matching message and returns false.
     * Callers such as onItemSelected and onViewCreated ignore the result and call it only to
     * update which widgets are visible.
     */
    private boolean validateSelection()
    {
        boolean isValid = true;

        if(servicesSpinner.getSelectedItemPosition() == 0) // deliver
        {
            if (deliverableContainers == null || deliverableContainers.size() == 0) {
                selectContainerLabel.setVisibility(View.INVISIBLE);
                selectContainerNumberLabel.setVisibility(View.INVISIBLE);
                containersSpinner.setVisibility(View.GONE);
                containerNumbersSpinner.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                noContainersMessage.setVisibility(View.VISIBLE);
                noContainersMessage.setText(R.string.error_no_containers_to_deliver);
                isValid = false;
            }
            else
            {
                containersSpinner.setVisibility(View.VISIBLE);
                selectContainerLabel.setVisibility(View.VISIBLE);
                selectContainerNumberLabel.setVisibility(View.VISIBLE);
                containerNumbersSpinner.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                noContainersMessage.setVisibility(View.GONE);
            }
        }
        else // list all containers for work order
        {
            if(workOrderContainers == null || workOrderContainers.size() == 0)
            {
                selectContainerLabel.setVisibility(View.INVISIBLE);
                selectContainerNumberLabel.setVisibility(View.INVISIBLE);
                containersSpinner.setVisibility(View.GONE);
                containerNumbersSpinner.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                noContainersMessage.setVisibility(View.VISIBLE);
                noContainersMessage.setText(R.string.error_no_containers_for_wo);
                isValid = false;
            }
            else {
                containersSpinner.setVisibility(View.VISIBLE);
                selectContainerLabel.setVisibility(View.VISIBLE);
                selectContainerNumberLabel.setVisibility(View.VISIBLE);
                containerNumbersSpinner.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                noContainersMessage.setVisibility(View.GONE);
            }
        }

        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {  }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.add)
        {
            if(validateSelection())
            {
                // Stored as spinner position plus one, so the first service (position 0) is saved
                // as 1, the second as 2.
                deliveryForm.setServiceType(servicesSpinner.getSelectedItemPosition() + 1);
                deliveryForm.setWorkorderId(item.getWorkOrderId());

                // the list the spinners currently show for the selected service
                ArrayList source = servicesSpinner.getSelectedItemPosition() == 0
                        ? deliverableContainers : workOrderContainers;

                // Both spinner positions index straight into source, because their labels and
                // numbers were built from that same list in the same order; for example, position
                // 2 reads source.get(2). Size, type and unit come from the containers spinner, and
                // the number comes from the separate numbers spinner, so they can belong to
                // different items.
                if(containersAdapter != null && containersAdapter.getCount() > -1) {
                    ContainerItem selectedContainer = (ContainerItem) source.get(containersSpinner.getSelectedItemPosition());
                    deliveryForm.setContainerId(selectedContainer.getContainerId());
                    deliveryForm.setContainerSize(selectedContainer.getContainerSize());
                    deliveryForm.setContainerType(selectedContainer.getContainerType());
                    deliveryForm.setUom(selectedContainer.getUom());
                }

                if(containerNumbersAdapter != null && containerNumbersAdapter.getCount() > -1) {
                    ContainerItem selectedContainer = (ContainerItem) source.get(containerNumbersSpinner.getSelectedItemPosition());
                    deliveryForm.setContainerNumber(selectedContainer.getContainerNumber());
                }

                // Saves and then starts a fresh record at once, so a second add cannot overwrite
                // the record just saved.
                deliveryForm.save(true);
                resetDeliveryForm();

                // Re-runs the work order query so the newly saved record appears in the list.
                getLoaderManager().restartLoader(0, null, this);

            }
        }
        else
            super.onClick(view);
    }
    /**
     * Only id 0 is handled. It selects all columns of the dispatch containers for the current work
     * order in default order; any other id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;

        switch (id)
        {
            case 0: // containers for the work order
                {
                    cursorLoader = new CursorLoader(getActivity(), DispatchContainersTable.contentUri, null,
                            "workorder_id = ? ",
                            new String[]{String.valueOf(item.getWorkOrderId())}, null);
                }
                break;
        }

        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_container_tracking, container, false);
        return v;
    }

    /**
     * Releases the fragment's cursor field, if one was set, before the fragment is torn down.
     */
    @Override
    public void onDestroy()
    {
        if(cursor != null)
            cursor.close();
        super.onDestroy();
    }

    /**
     * Only a change on the services spinner rebuilds the two container adapters, which resets both
     * container spinners to their first entry. Selections on the container spinners fall through
     * to validateSelection alone.
     */
    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.services:
                String[] containerLabels;
                String[] containerNumbers;

                if(i == 0) // deliverable list
                {
                    containerLabels =  buildContainerLabels(deliverableContainers);
                    containerNumbers = buildContainerNumbers(deliverableContainers);
                }
                else // list of all containers for this workorder
                {
                    containerLabels =  buildContainerLabels(workOrderContainers);
                    containerNumbers = buildContainerNumbers(workOrderContainers);
                }

                containersAdapter = new ArrayAdapter<String> (getActivity(),
                        android.R.layout.simple_spinner_item, containerLabels);
                containerNumbersAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, containerNumbers);

                containersSpinner.setAdapter(containersAdapter);
                containerNumbersSpinner.setAdapter(containerNumbersAdapter);
                break;
        }

        validateSelection();
    }


    /**
     * Takes the loader's cursor away from the list adapter before the loader discards it.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        switch (loader.getId())
        {
            case 0:
                cursorAdapter.changeCursor(null);
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.swapCursor(loader, (Cursor) data);
    }


    /**
     * Hands loader 0's cursor to the list adapter; results from any other loader id are ignored.
     */
    public void swapCursor(Loader loader, Cursor cursor)
    {
        switch (loader.getId()) {
            case 0:
                cursorAdapter.swapCursor(cursor);
                break;

        }
    }

    /**
     * Re-runs validation and sets the add button's enabled state from the result.
     */
    @Override
    public void onNothingSelected(AdapterView adapterView) {
        addButton.setEnabled(validateSelection());
    }

    /**
     * Makes the dialog 85% of the screen width and keeps its current height; a 1080-pixel-wide
     * screen gives round(918.0) = 918 pixels. Nothing is done when the fragment is not shown as a
     * dialog.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams layoutParams=getDialog().getWindow().getAttributes();

            final int width = (int)Math.round(displayMetrics.widthPixels*.85);
            getDialog().getWindow().setLayout(width, layoutParams.height);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {    }

    /**
     * With no dialog, meaning the fragment is embedded in a layout, showsDialog is turned off
     * before super runs, so DialogFragment does not try to put the view into a dialog window.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null)
        {
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Widgets are looked up before anything that touches them. Both container lists load before
     * the spinners are filled, and resetDeliveryForm and validateSelection run last because they
     * use the services spinner, the add button and the message view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        noContainersMessage = (TextView) view.findViewById(R.id.no_containers_to_deliver);
        selectContainerLabel = (TextView) view.findViewById(R.id.label_select_container);
        selectContainerNumberLabel = (TextView) view.findViewById(R.id.label_select_container_number);

        servicesSpinner = (Spinner) view.findViewById(R.id.services);
        containersSpinner = (Spinner) view.findViewById(R.id.containers);
        containerNumbersSpinner = (Spinner) view.findViewById(R.id.container_numbers);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.container_services, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        servicesSpinner.setAdapter(adapter);

        // Both lists are queried synchronously on the calling thread, not through the loader.
        workOrderContainers = loadContainers(item.getWorkOrderId());
        deliverableContainers = loadDeliverableContainers(item.getWorkOrderId());

        // The first adapters come from the work-order list. When the services spinner reports its
        // selection, onItemSelected replaces them with adapters built from the list for that
        // service.
        String[] containerLabels =  buildContainerLabels(workOrderContainers);
        String[] containerNumbers = buildContainerNumbers(workOrderContainers);

        containersAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, containerLabels);
        containerNumbersAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, containerNumbers);

        containersSpinner.setAdapter(containersAdapter);
        containerNumbersSpinner.setAdapter(containerNumbersAdapter);

        servicesSpinner.setOnItemSelectedListener(this);
        containersSpinner.setOnItemSelectedListener(this);
        containerNumbersSpinner.setOnItemSelectedListener(this);

        addButton = (Button) view.findViewById(R.id.add);
        addButton.setOnClickListener(this);

        // Created with no cursor; loader 0 supplies one once its query finishes.
        cursorAdapter = new ContainerServiceAdapter(getActivity(), null, -1);

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setAdapter(cursorAdapter);

        getLoaderManager().initLoader(0, null, this);

        // Keyboard watching uses the activity's drawer layout, not this fragment's own view.
        final View rootView = getActivity().findViewById(R.id.drawer_layout);

        // The listener enables or disables the wizard's next and previous buttons as the visible
        // window height changes.
        watchKeyboard(rootView, new KeyboardVisibilityListener5(this, rootView));

        resetDeliveryForm();
        validateSelection();
    }

    /**
     * Each label reads "size uom type" in list order; for example, size 20, unit "Y" and type "R"
     * give "20 Y R". A null or empty list gives an empty array, so the spinner shows no entries.
     */
    private String[] buildContainerLabels(ArrayList source)
    {
        ArrayList<String> containerLabels = new ArrayList<>();
        if(source != null && source.size() > 0) {
            ContainerItem currentContainer = null;
            for (Object obj : source) {
                currentContainer = (ContainerItem) obj;
                containerLabels.add(currentContainer.getContainerSize() + " " + currentContainer.getUom()
                        + " " + currentContainer.getContainerType());
            }
        }

        return containerLabels.toArray(new String[0]);
    }

        /**
         * Container numbers in the same order as the source list, so each spinner position matches
         * a list index.
         */
        private String[] buildContainerNumbers(ArrayList source)
        {
            ArrayList<String> containerNumbers = new ArrayList<>();
            if(source != null && source.size() > 0) {
                ContainerItem currentContainer = null;
                for (Object obj : source) {
                    currentContainer = (ContainerItem) obj;
                    containerNumbers.add(currentContainer.getContainerNumber());
                }
            }
            return containerNumbers.toArray(new String[0]);
        }

    /**
     * Gives each new record a random UUID and returns the services spinner to the first service.
     */
    private void resetDeliveryForm()
    {
        deliveryForm = new Container();
        deliveryForm.setUuid(UUID.randomUUID().toString());
        servicesSpinner.setSelection(0);
    }

    /**
     * Queries the "deliver" path under the current inventories URI, with the work order filter
     * qualified by the "A." table alias, largest container size first. It returns null when the
     * cursor is null or has no rows, and closes the cursor before returning.
     */
    private ArrayList loadDeliverableContainers(long workOrderId)
    {
        Cursor c = ResolverHolder.getResolver().query(Uri.withAppendedPath(CurrentInventories.contentUri, "deliver"),
                null, "A.workorder_id = ?",
                new String[]{String.valueOf(workOrderId)}, "container_size DESC");

        ArrayList<ContainerItem> containers = null;

        if(c != null && c.moveToFirst())
        {
            containers = new ArrayList<>(c.getCount());
            ContainerItem container;
            do
            {
                container = new ContainerItem();
                container.fromCursor(c);
                containers.add(container);
            }while(c.moveToNext());
        }
        if(c != null)
            c.close();

        return containers;

    }

    /**
     * Same read as loadDeliverableContainers, but on the plain inventories URI with an unqualified
     * work order filter.
     */
    private ArrayList loadContainers(long workOrderId)
    {
        Cursor c = ResolverHolder.getResolver().query(CurrentInventories.contentUri,
                null, "workorder_id = ?",
                new String[]{String.valueOf(workOrderId)}, "container_size DESC");

        ArrayList<ContainerItem> containers = null;

        if(c != null && c.moveToFirst())
        {
            containers = new ArrayList<>(c.getCount());
            ContainerItem container;
            do
            {
                container = new ContainerItem();
                container.fromCursor(c);
                containers.add(container);
            }while(c.moveToNext());
        }
        if(c != null)
            c.close();

        return containers;
    }


}
