/*
 * Shows disposal entries from DisposalEntriesTable, newest arrival first, loaded through a
 * CursorLoader into a DisposalEntryAdapter. Tapping a row switches the list into modal
 * multi-choice mode, which opens a contextual action bar for editing one entry or deleting the
 * checked ones. The hosting activity must implement SelectionCallback. It receives the chosen id
 * for editing, and it is told to enable a button while the action mode is open and to disable it
 * afterwards. checkedCount is reset when the action mode starts, so the edit item can be limited
 * to a single selection.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters.DisposalEntryAdapter;
import com.dralerix.android.routewarrior.content.DisposalEntriesTable;
import com.dralerix.android.routewarrior.dev.R;

public class DisposalEntryListFragment extends ListFragment implements LoaderManager.LoaderCallbacks, AbsListView.MultiChoiceModeListener {

    private DisposalEntryAdapter adapter;
    /**
     * Earliest time at which the next action item click is accepted; each accepted click pushes it
     * 500 ms ahead.
     */
    private long lastActionTime;
    private int checkedCount;
    /**
     * Assigned in onAttach by casting the activity, so an activity that does not implement
     * SelectionCallback fails there with a ClassCastException.
     */
    private SelectionCallback listener;

    ListView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (SelectionCallback) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        adapter = new DisposalEntryAdapter(getActivity(), null, -1);
        setListAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;
        long now = System.currentTimeMillis();
        // Click guard: a click at 1000 ms sets the gate to 1500, so a second click at 1200 is
        // ignored and returns false.
        if (now >= lastActionTime) {
            lastActionTime = now + 500;
            int type = item.getItemId();
            final long[] ids = listView.getCheckedItemIds();
            if (type == R.id.menu_edit) {
                // ids[0] is the only checked id here, because onPrepareActionMode shows the edit
                // item only when exactly one row is checked.
                listener.onDeliveryChosen(ids[0]);
                mode.finish();
                handled = true;
            } else if (type == R.id.menu_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.dialog_confirm_delete_item_title);
                // The count both picks the plural form and fills it in, so 3 checked rows give the
                // plural message for 3.
                builder.setMessage(getResources().getQuantityString(R.plurals.delete_entries, ids.length, ids.length));
                builder.setPositiveButton(R.string.text_delete,
                        new DeleteEntriesClickListener(DisposalEntryListFragment.this, ids, mode));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.disposal_entry_context_action_menu, menu);
        // Each new action mode counts from zero; onItemCheckedStateChanged then counts the row
        // that opened it.
        checkedCount = 0;
        if (listener != null) {
            listener.setButtonEnabled(true);
        }
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new CursorLoader(getActivity(),
                DisposalEntriesTable.contentUri, null, null, null, "arrive_time DESC");
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (listener != null) {
            listener.setButtonEnabled(false);
        }
        // deselect checked items
        listView.clearChoices();
        listView.requestLayout();
        // Posted rather than run now, so it executes after this teardown callback has returned.
        listView.post(new ResetChoiceModeRunnable(this));
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int i, long l, boolean checked) {
        if (checked) {
            checkedCount++;
        } else {
            checkedCount--;
        }
        mode.setTitle(getResources().getQuantityString(R.plurals.select_entries, checkedCount, checkedCount));
        // invalidate makes the framework call onPrepareActionMode again, which re-evaluates edit
        // visibility for the new count.
        mode.invalidate();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // set the ListView into CHOICE_MODE_MULTIPLE_MODAL mode
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // immediately check the clicked item
        listView.setItemChecked(position, true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor) data);
    }

    public void swapCursor(Loader loader, Cursor cursor) {
        setListShown(false);
        adapter.changeCursor(cursor);
        setListShown(true);
        if (cursor.getCount() == 0) {
            setEmptyText(getString(R.string.text_no_records));
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem editItem = menu.findItem(R.id.menu_edit);
        editItem.setVisible(checkedCount == 1);
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = getListView();
        // The fragment is its own multi-choice listener, so the action mode callbacks above run
        // for this list.
        listView.setMultiChoiceModeListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_horizontal));
    }
}
