/*
 * Non-cancelable dialog that lists trailers by number, lets the user add a trailer by number and
 * choose one as the current trailer. The current trailer is read from preferences in the
 * constructor, and its row is checked each time the loader delivers. OK is enabled only after a
 * tap on a trailer other than the current one. On OK the choice is written to preferences, the
 * trailer pre-route and post-route flags of every inspection point are cleared, and the host
 * activity is told.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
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

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.adapters.ChoiceCursorAdapter;
import com.dralerix.android.routewarrior.model.Trailer;
import com.dralerix.android.routewarrior.content.InspectionPointsTable;
import com.dralerix.android.routewarrior.content.TrailersTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.TrailerInfo;

public class TrailerSelectDialog extends DialogFragment
        implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener {
    private ChoiceCursorAdapter adapter;
    /**
     * Read once at construction; a choice saved through OK does not update this field.
     */
    private TrailerInfo currentTrailer;
    private ListView listView;
    private EditText editBox;
    private Button addButton;
    private Button cancelButton;
    private Button okButton;
    /**
     * Null until a row is tapped, in which case OK just closes the dialog.
     */
    private Trailer selectedTrailer;
    private TrailerSelectListener listener;

    public TrailerSelectDialog() {
        currentTrailer = TrailerInfo.loadTrailer(App.prefs);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        restoreCheckedItem(loader, (Cursor) data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement TrailerSelectListener; any other activity fails this
        // cast with a ClassCastException.
        listener = (TrailerSelectListener) activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add) {
            String number = editBox.getText().toString();
            // An empty entry is ignored. The number is not checked against existing trailers here.
            if (!TextUtils.isEmpty(number)) {
                Trailer trailer = new Trailer();
                trailer.setNumber(number);
                trailer.save(true);
                // The box is emptied after saving so the next number can be typed.
                editBox.setText(null);
            }
        } else if (id == R.id.ok) {
            if (selectedTrailer != null) {
                TrailerInfo info = new TrailerInfo();
                info.setTrailerNumber(selectedTrailer.getNumber());
                info.setTrailerId(selectedTrailer.getTrailerId());
                info.saveTrailer(App.prefs);

                ContentResolver cr = getActivity().getContentResolver();
                ContentValues values = new ContentValues();
                values.put("trailer_postroute", false);
                values.put("trailer_preroute", false);
                // With no selection clause, the update touches every inspection point row.
                cr.update(InspectionPointsTable.contentUri, values, null, null);
                // An explicit notification so observers of the inspection points reload the
                // cleared flags.
                cr.notifyChange(InspectionPointsTable.contentUri, null);
                
                // The listener is called after the preferences are written, so it sees the new
                // trailer stored.
                listener.onTrailerSelected(info);
            }
            dismiss();
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setTitle(R.string.dialog_select_trailer_title);

        return dlg;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // All trailer rows, sorted by the number column.
        return new CursorLoader(getActivity(), TrailersTable.contentUri, null, null, null,
                "number");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_trailer, container, false);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        selectedTrailer = adapter.recordAt(position);
        // With a stored trailer "T1", tapping T1 disables OK and tapping any other trailer enables
        // it. With no stored trailer, any tap enables OK.
        okButton.setEnabled(currentTrailer == null ? true : !currentTrailer.getTrailerId().equals(selectedTrailer.getTrailerId()));
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    /**
     * Swaps in the loaded cursor and checks the row of the current trailer again.
     */
    public void restoreCheckedItem(Loader loader, Cursor cursor) {
        adapter.changeCursor(cursor);
        // Clearing first keeps a check from an older cursor from staying on a position that now
        // holds another trailer.
        listView.clearChoices();
        if (cursor == null || !cursor.moveToFirst() || currentTrailer == null || TextUtils.isEmpty(currentTrailer.getTrailerId())) {
            return;
        }

        do {
            // Rows are matched on trailer_id, and the cursor position is used as the list position
            // because the adapter shows rows in cursor order.
            if (cursor.getString(cursor.getColumnIndex("trailer_id"))
                    .equals(currentTrailer.getTrailerId())) {
                listView.setItemChecked(cursor.getPosition(), true);

                break;
            }
        } while (cursor.moveToNext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new ChoiceCursorAdapter(getActivity(), null, 2);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        editBox = (EditText) view.findViewById(R.id.edit_box);
        addButton = (Button) view.findViewById(R.id.add);
        addButton.setOnClickListener(this);

        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        okButton = (Button) view.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        // OK stays disabled until onItemClick judges a tapped row.
        okButton.setEnabled(false);

        // The loader starts only after the list view exists, since restoreCheckedItem writes into
        // it.
        getLoaderManager().initLoader(0, null, this);
    }

}
