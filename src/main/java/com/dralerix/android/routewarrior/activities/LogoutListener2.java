package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class LogoutListener2 implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    LogoutListener2(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The background services stop and the session and credentials are cleared before the
        // logout call and finish, as in TicketsActivity.stopBackgroundServices.
        activity.stopBackgroundServices();
        activity.finish();
    }
}
