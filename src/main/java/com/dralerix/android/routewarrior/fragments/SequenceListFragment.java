/*
 * Retained list of service history rows whose loader query comes from subclasses, since
 * onCreateLoader is left to them. Each load swaps the new cursor into the adapter while keeping
 * the scroll position. Tapping a row opens an edit box for its route sequence, and
 * SequenceSaveListener writes the result back.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters.OnRowClickListener;
import com.dralerix.android.routewarrior.adapters.ServiceHistoryAdapter;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.dev.R;

abstract class SequenceListFragment extends ListFragment implements LoaderManager.LoaderCallbacks, OnRowClickListener {
    protected ListView listView;
    protected ServiceHistoryAdapter adapter;
    /**
     * Index of the first visible row, captured just before each cursor swap.
     */
    private int scrollPosition;
    /**
     * Pixel offset of that row's top edge, restored together with the index.
     */
    private int scrollOffset;
    protected long sequenceId;
    protected long lastActionTime;
    
    public SequenceListFragment() {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateList(loader, (Cursor) data);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // With a retained instance the adapter survives recreation, so it is built and attached
        // only the first time.
        if (adapter == null) {
            adapter = new ServiceHistoryAdapter(getActivity(), null, -1, this);
            setListAdapter(adapter);
        }
        
        listView = getListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        
        // initLoader with id 0 reconnects to an existing loader instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }
    
    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor keeps the adapter from reading one the loader is about to release.
        // changeCursor also closes the old cursor.
        adapter.changeCursor(null);
    }

    public void updateList(Loader loader, Cursor cursor) {
        // The position is read before the swap because changing the cursor lays the rows out
        // again. For example, row 12 showing at -40 pixels is put back at row 12, -40.
        scrollPosition = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // An empty list has no child view, so the offset keeps its last value.
        if (v != null) {
            scrollOffset = v.getTop();
        }
        
        adapter.changeCursor(cursor);
        setListShown(true);

        // An empty result shows the "no records" text; otherwise the saved position is restored.
        if (cursor.getCount() == 0) {
            setEmptyText(getString(R.string.text_no_records));
        } else {
            listView.setSelectionFromTop(scrollPosition, scrollOffset);
        }
    }

    @Override
    public void onRowClicked(int position) {
        editSequence((ServiceHistory) getListView().getItemAtPosition(position));
    }
    
    private void editSequence(ServiceHistory item) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_simple_edit_box, null);
        EditText editText = (EditText) view.findViewById(R.id.edit_box);
        // The box starts with the row's current sequence, so the user edits the existing value.
        editText.setText(String.valueOf(item.getRouteSequence()));
        editText.setHint(R.string.text_sequence_number_hint);

        AlertDialog.Builder saveDialog = new AlertDialog.Builder(getActivity());
        saveDialog.setTitle(R.string.dialog_edit_sequence_title);
        saveDialog.setView(view);
        saveDialog.setNegativeButton(android.R.string.cancel, null);
        // The listener keeps the edit box and reads its text only when Save is pressed.
        saveDialog.setPositiveButton(R.string.text_save, new SequenceSaveListener(this, item, editText));

        saveDialog.show();
    }
    
}
