/*
 * Modal dialog listing route summaries, read from the summary path under the service history
 * content URI and sorted by work date. The view gets a header row and a RouteDateAdapter. The
 * adapter's cursor is swapped in when the loader finishes and cleared on reset. Back and outside
 * touches are disabled, so the OK button is the way out.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters.RouteDateAdapter;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;

public class RouteSummaryDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    private ListView listView;
    private Button okButton;
    /**
     * Created once; because the instance is retained, onViewCreated skips the setup while this
     * field is set.
     */
    private RouteDateAdapter adapter;

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        setCursor(loader, (Cursor) cursor);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok)
            dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the adapter field across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.dialog_route_summary_title);
        return dialog;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), Uri.withAppendedPath(ServiceHistoryTable.contentUri, "summary"), null, null, null, "work_date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_route_summary, container, false);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor on reset keeps the adapter off a cursor the loader is about to
        // close.
        adapter.changeCursor(null);
    }

    public void setCursor(Loader loader, Cursor cursor) {
        adapter.changeCursor(cursor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(android.R.id.list);
        // The header is added before setAdapter, which older platforms require for header views.
        if (adapter == null) {
            adapter = new RouteDateAdapter(getActivity(), null, -1);
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_route_summary_2, null, false);
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
            // Loader id 0 delivers the summary cursor to onLoadFinished.
            getLoaderManager().initLoader(0, null, this);
        }
    }
}
