/*
 * Agree button handler for the EULA confirmation. If the checkbox is unticked it only shows an
 * error on it and the dialog stays open. Otherwise it stamps the session loaded from preferences
 * with the current time and enqueues a POST to "session" built from that session object. It then
 * sets the stamp to 0, saves the session to preferences, notifies the accept listener and
 * dismisses the owner.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.View;
import android.widget.CheckBox;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.storage.SessionState;

import java.util.Date;

class EulaAgreeClickListener implements View.OnClickListener {
    final ConfirmationDialog owner;
    final CheckBox eulaCheckBox;

    EulaAgreeClickListener(ConfirmationDialog aOwner, CheckBox aCheckBox) {
        owner = aOwner;
        eulaCheckBox = aCheckBox;
    }
    
    @Override
    public void onClick(View v) {
        if (!eulaCheckBox.isChecked()) {
            eulaCheckBox.setError("You have to agree on the EULA");
        } else {
            SessionState session = SessionState.loadSession(App.prefs);
            session.setEulaAcceptedTimestamp((Long) new Date().getTime());
            
            // The request holds this same session object and builds its body from it.
            BaseRequest request = new SessionRequest(this, session);
            request.setPath("session");
            request.setMethod(HttpMethod.POST);
            request.enqueue();
            
            session.setEulaAcceptedTimestamp((Long) 0L);
            session.saveSession(App.prefs);
            
            if (owner.listener != null) {
                owner.listener.onAccept();
            }
            owner.dismiss();
        }
    }
}
