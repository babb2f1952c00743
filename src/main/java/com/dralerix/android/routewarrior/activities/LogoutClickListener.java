/*
 * On a dialog click, hides login progress, removes the saved truck and trailer from App.prefs and
 * drops the activity's loaded profile.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.TrailerInfo;
import com.dralerix.android.routewarrior.storage.TruckInfo;

class LogoutClickListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress(false);
        TruckInfo.clearTruck(App.prefs);
        activity.profileStore = null;
        TrailerInfo.clearTrailer(App.prefs);
    }

    LogoutClickListener(LoginActivity activity){
        this.activity = activity;
    }

    private final LoginActivity activity;
}
