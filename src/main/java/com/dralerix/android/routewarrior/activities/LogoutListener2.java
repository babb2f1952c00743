package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.UserCredentials;

class LogoutListener2 implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    LogoutListener2(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Session and credentials are cleared before the logout call and finish, the same order as
        // the LOGOUT branch in TicketMessageHandler.
        SessionState.clearSession(App.prefs);
        UserCredentials.clearCredentials(App.prefs);
        ApiClient.logout();
        activity.finish();
    }
}
