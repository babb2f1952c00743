package com.dralerix.android.routewarrior.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters.NameChoiceAdapter;
import com.dralerix.android.routewarrior.content.MechanicsTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.Mechanic;

/**
 * Lets the user pick the mechanic from the stored mechanics or add a new one by name. OK passes
 * the picked mechanic to the listener.
 */
public class MechanicDialogFragment extends DialogFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener {
    protected MechanicListener listener;
    /**
     * The current mechanic, or null when none has been chosen. Its row is checked in the list.
     */
    protected Mechanic mechanic;
    private NameChoiceAdapter adapter;
    private ListView listView;
    private EditText editBox;
    private Button okButton;
    private Mechanic selectedMechanic;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add) {
            String name = editBox.getText().toString().trim();
            // An empty name is ignored and the box keeps its state.
            if (!TextUtils.isEmpty(name)) {
                Mechanic newMechanic = new Mechanic();
                newMechanic.setName(name);
                newMechanic.save(true);
                editBox.setText(null);
            }
        } else if (id == R.id.ok) {
            // OK without a selection just closes the dialog.
            if (selectedMechanic != null && listener != null) {
                listener.onMechanicSelected(selectedMechanic);
            }
            dismiss();
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // Not cancelable by back or outside touch, so only OK or Cancel closes it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setTitle("Select Mechanic");

        return dlg;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All mechanics, ordered by name.
        return new CursorLoader(getActivity(), MechanicsTable.contentUri, null, null, null,
                "name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_trailer, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedMechanic = adapter.nameAt(position);
        // OK is enabled only when the picked mechanic differs from the current one, or when there
        // is no current mechanic.
        okButton.setEnabled(mechanic == null || !TextUtils.equals(mechanic.getMechId(), selectedMechanic.getMechId()));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.changeCursor(cursor);
        listView.clearChoices();
        // Nothing is checked for a null or empty cursor, or when there is no current mechanic.
        if (cursor == null || !cursor.moveToFirst() || mechanic == null || TextUtils.isEmpty(mechanic.getMechId())) {
            return;
        }

        do {
            if (mechanic.getMechId().equals(cursor.getString(cursor.getColumnIndex("mech_id")))) {
                listView.setItemChecked(cursor.getPosition(), true);
                break;
            }
        } while (cursor.moveToNext());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new NameChoiceAdapter(getActivity(), null, 0);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        editBox = (EditText) view.findViewById(R.id.edit_box);
        view.findViewById(R.id.add).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        okButton = (Button) view.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        // Stays disabled until a mechanic other than the current one is picked.
        okButton.setEnabled(false);

        getLoaderManager().initLoader(0, null, this);
    }
}
