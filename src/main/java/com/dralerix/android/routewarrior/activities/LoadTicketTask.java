/*
 * Fetches one ticket by number in the background, with a five second notice before and a result
 * notice after. doInBackground pulls the ticket, its notes and its mrfm data through ApiClient;
 * onPostExecute hands the ticket response to showLoadResult, which reports failures through the
 * activity or, on HTTP 200, confirms the load and may offer to open the ticket. The public
 * ticketNumber is read again by ViewTicketClickListener when View is tapped.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.TicketsSync;
import com.dralerix.android.routewarrior.dev.R;

import org.apache.http.HttpStatus;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class LoadTicketTask extends AsyncTask<Void, String, TicketsSync> {
    final TicketsActivity activity;
    public String ticketNumber;

    public LoadTicketTask(TicketsActivity ticketsActivity, String ticketNumber) {
        this.activity = ticketsActivity;
        this.ticketNumber = ticketNumber;
    }

    protected void onPreExecute() {
        Configuration configuration = new Configuration.Builder().setDuration(5000).build();
        Crouton.showText(this.activity, "Loading New Ticket: #" + this.ticketNumber, Style.INFO, R.id.tickets_view, configuration);
    }

    protected TicketsSync loadTicket(Void... params) {
        TicketsSync ticketsSync = null;
        try {
            // Only this call's response is returned; the notes and mrfm calls run for their
            // effects. If either of those throws, the ticket response already held is still
            // returned.
            ticketsSync = ApiClient.getTicketById(this.ticketNumber);
            ApiClient.getTicketNotes(this.ticketNumber);
            ApiClient.getMrfm(this.ticketNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ticketsSync;
    }

    /**
     * Also reached from showLoadResult. This task is not held in refreshTask, so it leaves that
     * handle, and any RetrieveTicketsTask it names, alone.
     */
    protected void onCancelled() {
    }

    protected void showLoadResult(TicketsSync ticketsSync) {
        onCancelled();
        // A null result from a failed fetch and a sync that reports complete both end as a
        // connection error.
        if ((ticketsSync == null) || (ticketsSync.isComplete())) {
            activity.showConnectionError();
        } else {
            switch (ticketsSync.getStatusLine().getStatusCode()) {
                default:
                    activity.showConnectionError();
                    break;
                case HttpStatus.SC_OK:
                    Configuration configuration = new Configuration.Builder().setDuration(5000).build();
                        String resultString = "New Ticket: #" + this.ticketNumber + " Loaded Successfully";
                    Crouton.showText(this.activity, resultString, Style.CONFIRM, R.id.tickets_view, configuration);
                    // The dialog is offered only while the activity has no incomplete steps;
                    // otherwise the crouton alone reports the load.
                    if (!this.activity.hasIncompleteSteps()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(this.activity).setMessage(resultString).setTitle("New Ticket").setPositiveButton("View", new ViewTicketClickListener(this)).setNegativeButton("Dismiss", null).create();
                        // Not cancelable, so it closes only through View or Dismiss.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                    break;
            }
        }
    }

    @Override
    protected TicketsSync doInBackground(Void... params) {
        return loadTicket(params);
    }

    @Override
    protected void onPostExecute(TicketsSync ticketsSync) {
        showLoadResult(ticketsSync);
    }
}
