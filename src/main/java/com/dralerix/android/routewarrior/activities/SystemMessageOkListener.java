package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.api.model.CommandConfirmRequest;
import com.dralerix.android.routewarrior.sync.TimedEvent;

/**
 * When the system message dialog's OK button is pressed, queues a CommandConfirmRequest for the
 * command's id. This confirms the message command only after the user acknowledges it.
 */
class SystemMessageOkListener implements DialogInterface.OnClickListener {
	final RemoteCommandReceiver receiver;
	final TimedEvent command;
	SystemMessageOkListener(RemoteCommandReceiver receiver, TimedEvent command) {
		this.receiver = receiver;
		this.command = command;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new CommandConfirmRequest(command.getId()).enqueue();
	}
}
