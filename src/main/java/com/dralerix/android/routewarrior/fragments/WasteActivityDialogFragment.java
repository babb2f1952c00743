package com.dralerix.android.routewarrior.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters.WasteAdapter;
import com.dralerix.android.routewarrior.content.WasteTypesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.Ticket;

/**
 * Waste step of a ticket's completion wizard: one row per waste type, in display order, with the
 * quantity of that type for the ticket (argument "ticketId", the ticket's _id). Quantities are
 * saved to the ticket's mrfm rows by the adapter as each field loses focus.
 */
public class WasteActivityDialogFragment extends WizardStepDialog {
    private WasteAdapter adapter;

    /**
     * The field being edited still has focus when a step button is tapped, so focus is cleared
     * first to save its quantity before the step moves on.
     */
    @Override
    public void onClick(View v) {
        View focused = getDialog() != null ? getDialog().getCurrentFocus() : null;
        if (focused != null) {
            focused.clearFocus();
        }
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_waste_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Ticket ticket = new Ticket();
        ticket.setId(getArguments().getLong("ticketId"));
        ticket.load();
        Cursor cursor = getActivity().getContentResolver().query(WasteTypesTable.contentUri, null, null, null,
                WasteTypesTable.TABLE_COLUMN_DISPLAY_ORDER);
        adapter = new WasteAdapter(getActivity(), ticket, cursor, 0);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Closes the waste types cursor.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroyView();
    }

    public void setStepTitle(String title) {
        setTitle(title);
    }

    /**
     * On the first step, Previous goes back to the list of steps.
     */
    public void setFirstStep(boolean first) {
        setCanGoBack(first);
    }

    /**
     * On the last step, Next reads Finish.
     */
    public void setLastStep(boolean last) {
        setFinishOnLast(last);
    }
}
