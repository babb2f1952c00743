package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

/**
 * Forwards the dialog's negative button to the owner's listener, if set.
 */
class DeclineClickListener implements DialogInterface.OnClickListener {
    final ConfirmationDialog owner;

    DeclineClickListener(ConfirmationDialog aOwner) {
        owner = aOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null) {
            owner.listener.onDecline();
        }
    }
}
