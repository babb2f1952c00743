package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;

import java.util.Date;
import java.util.UUID;

class LoginSuccessListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {

        // The route start date and the message session id are both fresh on every successful
        // login.
        RouteState.startDate = new Date();

        // set a new session id for the set of messages being sent
        App.messageStore.setSessionId(UUID.randomUUID().toString());
        App.messageStore.savePreferences(App.prefs);

        //Save the route to the content provider
        activity.sendRouteStart();
        //Start the Route by setting current data/time as previous LAST_REPORTING_TIME
        SharedPreferences.Editor editor_date = App.prefs.edit();
        // commit writes synchronously, so the start time is stored before the activity moves on.
        editor_date.putLong("LAST_REPORTING_TIME", new Date().getTime());
        editor_date.commit();

        // The session is reloaded from preferences, not taken from activity.settingsStore.
        SessionState prefs = SessionState.loadSession(App.prefs);

        // Only the disabled branch opens ServiceHistoryActivity here. The enabled branch hands off
        // to runMotivationTask.
        if(prefs.getMotivationalMessageEnabled()) {
            activity.runMotivationTask();
        }
        else {
            activity.startActivity(new Intent(activity, ServiceHistoryActivity.class));
            activity.finish();           
        }
    }

    LoginSuccessListener(LoginActivity activity){
        this.activity = activity;
    }

    private final LoginActivity activity;
}
