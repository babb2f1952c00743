/*
 * Opens the BackToRWService popup list, anchored to the floating icon, whenever the icon is
 * tapped.
 */
package com.dralerix.android.routewarrior.services;

import android.view.View;

class ShowPopupClickListener implements View.OnClickListener {
    final BackToRWService service;

    ShowPopupClickListener(BackToRWService service) { this.service = service; }

    @Override
    public void onClick(View view) { service.showPopupMenu(service.floatingIcon); }
}
