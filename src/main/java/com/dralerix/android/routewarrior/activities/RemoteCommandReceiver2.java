/*
 * Handles remote commands broadcast to the tickets screen. Each TimedEvent in the intent's list is
 * compared, ignoring case, with three command names from string resources. A sync command starts
 * the sync and ticket refresh tasks when the network is up. A message command shows a system
 * message dialog. A new-ticket command loads a ticket that is not stored yet. Sync and new-ticket
 * commands are confirmed at once by queuing a CommandConfirmRequest, while message commands are
 * confirmed only when OK is pressed, through SystemMessageOkListener2.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.CommandConfirmRequest;
import com.dralerix.android.routewarrior.sync.TimedEvent;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;

import java.util.List;

class RemoteCommandReceiver2 extends BroadcastReceiver {
    final TicketsActivity activity;

    RemoteCommandReceiver2(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // extract the action variables
        @SuppressWarnings("unchecked")
        List<TimedEvent> remoteCommands = (List<TimedEvent>) intent.getSerializableExtra("com.dralerix.android.routewarrior.REMOTE_COMMANDS_DATA");

        // A missing extra or an empty list skips the loop. An event whose type matches none of the
        // three names is ignored and never confirmed.
        if (remoteCommands != null && remoteCommands.size() > 0) {
            for (TimedEvent timedEvent : remoteCommands) {
                if (activity.getString(R.string.remote_command_sync).equalsIgnoreCase(timedEvent.getType())) {
                    if (App.updateNetworkState(activity)) {
                        // Each task starts only when its field is null, so a sync command that
                        // arrives while a task is running does not start a second copy of that
                        // task.
                        if (activity.syncTask == null) {
                            activity.syncTask = new SyncTask2(activity);
                            activity.syncTask.execute();
                        }

                        if (activity.refreshTask == null) {
                            activity.refreshTask = new RetrieveTicketsTask(activity);
                            activity.refreshTask.execute();
                        }
                    }
                    // The confirm is queued even when the network is down and no task was started.
                    CommandConfirmRequest commandConfirmRequest = new CommandConfirmRequest(timedEvent.getId());
                    commandConfirmRequest.enqueue();
                } else if (activity.getString(R.string.remote_command_message).equalsIgnoreCase(timedEvent.getType())) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setTitle("System Message")
                            .setMessage(timedEvent.getData())
                            .setPositiveButton("OK", new SystemMessageOkListener2(this, timedEvent))
                            .create();
                    // The dialog is not cancelable, so OK is the only way out, and OK is what
                    // confirms the command.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else if (activity.getString(R.string.remote_command_new_ticket).equalsIgnoreCase(timedEvent.getType())) {
                    // If the ticket is not stored locally yet, load it in background
                    String ticketNumber = timedEvent.getData();
                    Cursor cursor = activity.getContentResolver().query(TicketTable.CONTENT_URI, null, "ticket_number = ?", new String[]{ticketNumber}, null);
                    // A null cursor is treated like a missing row, so the ticket is loaded in both
                    // cases. The ticket is skipped only when a stored row is found.
                    if (cursor != null) {
                        if (!cursor.moveToFirst())
                            new LoadTicketTask(activity, ticketNumber).execute();
                        cursor.close();
                    } else {
                        new LoadTicketTask(activity, ticketNumber).execute();
                    }
                    CommandConfirmRequest commandConfirmRequest = new CommandConfirmRequest(timedEvent.getId());
                    commandConfirmRequest.enqueue();
                }
            }
        }
        // Prints the received list, or null, after all commands are handled.
        System.out.println(remoteCommands);
    }
}
