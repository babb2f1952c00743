/*
 * Routes handler messages by the menu action the tickets activity is waiting on. pendingAction
 * picks the branch and msg.what picks the step. A refresh ends a route switch or status update, a
 * logout clears the session and credentials and logs out, and end of day moves on to inspection or
 * exit confirmation. Returning false for NONE, or for any action not listed, passes the message on
 * to the Handler's own handleMessage.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.UserCredentials;

class TicketMessageHandler implements Handler.Callback {
    final TicketsActivity activity;

    TicketMessageHandler(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (activity.pendingAction) {
            case SWITCH_ROUTE:
                if (TicketsActivity.MSG_REFRESH == msg.what)
                    activity.pendingAction = TicketsMenuAction.NONE;
                break;
            case UPDATE_STATUS:
                if (TicketsActivity.MSG_REFRESH == msg.what)
                    activity.pendingAction = TicketsMenuAction.NONE;
                break;
            case LOGOUT:
                // On MSG_LOAD, logout clears the session and credentials, calls logout and
                // finishes. On MSG_REFRESH it only stops the background services and resets
                // pendingAction, so the session is kept.
                if (msg.what == TicketsActivity.MSG_LOAD) {
                    SessionState.clearSession(App.prefs);
                    UserCredentials.clearCredentials(App.prefs);
                    ApiClient.logout();
                    activity.finish();
                }
                if (TicketsActivity.MSG_REFRESH == msg.what) {
                    activity.stopBackgroundServices();
                    activity.pendingAction = TicketsMenuAction.NONE;
                }
                break;
            case END_OF_DAY:
                // MSG_REFRESH is accepted but does nothing, so pendingAction stays END_OF_DAY for
                // the messages that follow.
                if (TicketsActivity.MSG_REFRESH == msg.what) {
                    // nothing to do on refresh
                } else if (TicketsActivity.MSG_DAILY_SUMMARY == msg.what || TicketsActivity.MSG_UPDATE == msg.what) {
                    // When inspections are enabled, InspectionActivity starts first with request
                    // code 10004; otherwise exit is confirmed at once.
                    SessionState sessionState = SessionState.loadSession(App.prefs);
                    if (sessionState.getInspectionsEnabled()) {
                        Intent intent = new Intent(activity, InspectionActivity.class);
                        activity.startActivityForResult(intent, 10004);
                    } else
                        activity.confirmExit();
                } else if (TicketsActivity.MSG_CLOSE_DIALOG == msg.what) {
                    activity.confirmExit();
                } else if (TicketsActivity.MSG_SYNC == msg.what)
                    activity.finish();
                break;
            case EXIT:
                if (TicketsActivity.MSG_SYNC == msg.what)
                    activity.finish();
                if (TicketsActivity.MSG_REFRESH == msg.what)
                    activity.finish();
                break;
            default:
                return false;
        }
        // Every listed action returns true even when msg.what matched none of its checks, so those
        // messages are consumed here.
        return true;
    }
}
