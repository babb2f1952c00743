package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.Mechanic;

public interface MechanicListener {
    /**
     * Called with the mechanic picked in the mechanic dialog when OK is pressed.
     */
    void onMechanicSelected(Mechanic mechanic);
}
