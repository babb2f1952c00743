package com.dralerix.android.routewarrior.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Implementation of listener interface to handle editor actions on the quantity edit box
 */
class QuantityEditorActionListener implements TextView.OnEditorActionListener {

    /** The container dialog fragment view */
    final InventoryActionFragment owner;

    /**
     * QuantityEditorActionListener Constructor
     * @param dialog The dialog fragment containing the quantity edit box
     */
    QuantityEditorActionListener(final InventoryActionFragment dialog) {
        this.owner = dialog;
    }

    /**
     * Moves on to the unit of measure picker
     *
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Any editor action, including Enter, opens the unit picker. Returning true consumes it,
        // so the keyboard's default action does not run.
        owner.uomButton.performClick();
        return true;
    }
}
