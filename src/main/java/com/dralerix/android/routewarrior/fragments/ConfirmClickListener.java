/*
 * Dialog button handler that reports any press to the owning confirmation dialog's listener as an
 * accept. Nothing happens when no listener is set, and the button index is ignored.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ConfirmationDialog owner;

    ConfirmClickListener(ConfirmationDialog aOwner) {
        owner = aOwner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null) {
            owner.listener.onAccept();
        }
    }
}
