/*
 * Handles choices in the BackToRWService popup by list position. Position 0 leaves the overlay for
 * ServiceHistoryActivity, position 1 only closes the popup, and any other position does nothing.
 */
package com.dralerix.android.routewarrior.services;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final ListPopupWindow popupWindow;
    final BackToRWService service;

    PopupItemClickListener(BackToRWService service, ListPopupWindow popupWindow) {
        this.service = service;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        switch (position) {
            case 0:
                // stopSelf leads to onDestroy removing the floating icon. FLAG_ACTIVITY_NEW_TASK
                // is required because a service has no task of its own to start the activity in.
                service.stopSelf();
                Intent i = new Intent(service, ServiceHistoryActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(i);
                break;

            // Dismiss closes only the popup, so the service and its icon stay alive.
            case 1:
                popupWindow.dismiss();
                break;

        }
    }
}
