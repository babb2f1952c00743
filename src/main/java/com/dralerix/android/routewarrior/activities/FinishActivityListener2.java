/*
 * Finishes the tickets activity when the dialog button it is attached to is clicked, whatever
 * button index is passed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class FinishActivityListener2 implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    FinishActivityListener2(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        activity.finish();
    }
}
