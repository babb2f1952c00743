package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.CommandConfirmRequest;
import com.dralerix.android.routewarrior.sync.TimedEvent;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;

import java.util.List;

/**
 * Acts on remote commands delivered as a list of TimedEvent objects in the REMOTE_COMMANDS_DATA
 * extra. Each command's type is matched case-insensitively against string resources. A sync
 * command starts the message and service history sync tasks. A message command shows a blocking
 * dialog. A new-work-order command loads the order if the content provider lacks it. Commands of
 * any other type are skipped and never confirmed.
 */
class RemoteCommandReceiver extends BroadcastReceiver {
    final ServiceHistoryActivity activity;

    RemoteCommandReceiver(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
    
	@SuppressWarnings("unchecked")
	@Override
    public void onReceive(Context context, Intent intent) {
		List<TimedEvent> commands = (List<TimedEvent>)intent.getSerializableExtra("com.dralerix.android.routewarrior.REMOTE_COMMANDS_DATA");
		// A null or empty list does nothing here, though it is still printed below.
		if(commands != null && commands.size() > 0) {
			for(TimedEvent command : commands) {
				if(activity.getString(R.string.remote_command_sync).equalsIgnoreCase(command.getType())) {
					// Syncing starts only when App.updateNetworkState reports a connection.
					if(App.updateNetworkState(activity)) {
						// A task is started only when its field is null, so a sync already running
						// is not duplicated.
						if(activity.syncMessagesTask == null) {
							activity.syncMessagesTask = new SyncTask(activity);
							activity.syncMessagesTask.execute();
						}
						if(activity.syncTask == null) {
							activity.syncTask = new ServiceHistoryRetrieveTask(activity);
							activity.syncTask.execute();
						}
					}
					// The confirmation is queued even when there is no network and nothing was
					// synced.
					new CommandConfirmRequest(command.getId()).enqueue();
				} else if(activity.getString(R.string.remote_command_message).equalsIgnoreCase(command.getType())) {
					// pop up message dialog
					AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("System Message")
					.setMessage(command.getData())
					.setPositiveButton("OK", new SystemMessageOkListener(this, command))
					.create();
					// With cancel disabled, only the OK button closes the dialog. That button,
					// through SystemMessageOkListener, is the one path that confirms a message
					// command.
					dialog.setCancelable(false);
					dialog.show();
				}
				else if(activity.getString(R.string.remote_command_new_wo).equalsIgnoreCase(command.getType())) {
					// check to see if contentProvider has work order
					String workOrderId = command.getData();
					Uri workOrderUri = ServiceHistoryTable.contentUri;
					String selection = "work_order_id = ?";
					String[] selectionArgs = { workOrderId };
					// Looks the work order up by its id in the service history table.
					Cursor cursor = activity.getContentResolver().query(workOrderUri, null, selection, selectionArgs, null);
					// A null cursor is treated as "not found" and also triggers a load.
					if(cursor != null) {
						if(!cursor.moveToFirst()) {
							// if not, load it
							new LoadWorkOrderTask(activity, workOrderId).execute();
						}
						// The cursor is closed whether or not a row was found.
						cursor.close();
					} else {
						new LoadWorkOrderTask(activity, workOrderId).execute();
					}
					new CommandConfirmRequest(command.getId()).enqueue();
				}
			}
		}
		// Prints the command list, or null, to standard output on every broadcast.
		System.out.println(commands);
    }
}
