/*
 * Confirms a remote system message once its OK button is pressed, by queuing a
 * CommandConfirmRequest with the command's id.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.api.model.CommandConfirmRequest;
import com.dralerix.android.routewarrior.sync.TimedEvent;

class SystemMessageOkListener2 implements DialogInterface.OnClickListener {
    final RemoteCommandReceiver2 receiver;
    final TimedEvent command;

    SystemMessageOkListener2(RemoteCommandReceiver2 receiver, TimedEvent command) {
        this.receiver = receiver;
        this.command = command;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirm waits for this click, unlike sync and new-ticket commands, which the
        // receiver confirms as soon as they arrive.
        CommandConfirmRequest commandConfirmRequest = new CommandConfirmRequest(command.getId());
        commandConfirmRequest.enqueue();
    }
}
