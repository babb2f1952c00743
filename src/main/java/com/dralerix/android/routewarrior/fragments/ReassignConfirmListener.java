/*
 * Handles the OK button of the route picker. With the network up, it starts one ReassignTask for
 * the route at the owner's selected index; otherwise it shows the no-network dialog.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.RouteState;

import java.util.ArrayList;

class ReassignConfirmListener implements DialogInterface.OnClickListener {
    final ReassignStopsFragment owner;
    final ArrayList<RouteState> routes;

    ReassignConfirmListener(ReassignStopsFragment owner, ArrayList<RouteState> routes) {
        this.owner = owner;
        this.routes = routes;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (App.updateNetworkState(owner.getActivity())) {
            // The null check keeps a second tap from starting a parallel task; ReassignTask clears
            // the field again when it ends.
            if (!App.isMessageStale(owner.locationHelper) && owner.reassignTask == null) {
                owner.reassignTask = new ReassignTask(owner);
                owner.reassignTask.execute(new RouteState[]{routes.get(owner.selectedRouteIndex)});
            }
        } else {
            App.showNoNetworkDialog(owner.getActivity());
        }
    }
}
