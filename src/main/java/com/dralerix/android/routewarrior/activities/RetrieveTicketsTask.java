/*
 * Replaces the locally stored tickets with a fresh download while a progress dialog blocks the
 * screen. clearAndRetrieve empties the mrfm, notes and ticket tables through the content resolver,
 * then fetches tickets, notes, mrfm and completion setup. finishRetrieve clears
 * activity.refreshTask and shows a connection error unless the ticket response came back with HTTP
 * 200.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.TicketsSync;
import com.dralerix.android.routewarrior.content.TicketMrfmTable;
import com.dralerix.android.routewarrior.content.TicketNotesTable;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;

import org.apache.http.HttpStatus;

final class RetrieveTicketsTask
        extends AsyncTask<Void, String, TicketsSync> {
    final TicketsActivity activity;
    private ProgressDialog progressDialog;

    RetrieveTicketsTask(TicketsActivity ticketsActivity) {
        this.activity = ticketsActivity;
    }

    protected TicketsSync clearAndRetrieve(Void... params) {
        ContentResolver resolver = this.activity.getContentResolver();
        TicketsSync ticketsSync = null;
        try {
            // The deletes run before any fetch, so if a fetch throws, the tables stay empty and
            // null is returned.
            resolver.delete(TicketMrfmTable.contentUri, null, null);
            resolver.delete(TicketNotesTable.contentUri, null, null);
            resolver.delete(TicketTable.CONTENT_URI, null, null);
            ticketsSync = ApiClient.getTickets();
            ApiClient.getTicketNotes();
            ApiClient.getMrfm();
            // Tickets have no line of business: their completion steps come with none.
            ApiClient.getCsSetup(null);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure throws away even a ticket response that was already received.
            ticketsSync = null;
        }
        return ticketsSync;
    }

    protected void onCancelled() {
        // The dialog may not exist yet, so it is dismissed only when it has been set.
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
        this.activity.refreshTask = null;
    }

    protected void finishRetrieve(TicketsSync ticketsSync) {
        onCancelled();
        // A null result or a sync reporting complete counts as a connection error.
        if ((ticketsSync == null) || (ticketsSync.isComplete())) {
            this.activity.showConnectionError();
        } else {
            switch (ticketsSync.getStatusLine().getStatusCode()) {
                default:
                    this.activity.showConnectionError();
                    break;
                case HttpStatus.SC_OK:
                    // HTTP 200 needs no further action here.
                    break;
            }
        }
    }

    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, "Retrieving Tickets", "Please wait...", true, false);
    }

    @Override
    protected TicketsSync doInBackground(Void... params) {
        return clearAndRetrieve(params);
    }

    @Override
    protected void onPostExecute(TicketsSync result) {
        finishRetrieve(result);
    }
}
