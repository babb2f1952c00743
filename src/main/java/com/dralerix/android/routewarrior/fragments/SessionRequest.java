/*
 * Request whose JSON body is whatever the held session builds at the moment build is called. The
 * caller sets its path and method and enqueues it.
 */
package com.dralerix.android.routewarrior.fragments;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.storage.SessionState;

class SessionRequest extends BaseRequest {
    final EulaAgreeClickListener owner;
    final SessionState session;

    SessionRequest(EulaAgreeClickListener anOwner, SessionState aSession) {
        owner = anOwner;
        session = aSession;
    }

    /* (non-Javadoc)
     * @see com.dralerix.android.routewarrior.api.model.BaseRequest#build()
     */
    @Override
    public JSONObject build() {
        return session.build();
    }
}
