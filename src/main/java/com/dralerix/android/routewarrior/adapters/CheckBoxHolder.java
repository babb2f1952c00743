package com.dralerix.android.routewarrior.adapters;

import android.widget.CheckBox;

/**
 * Holds the check box of a list row.
 */
final class CheckBoxHolder {
    /**
     * Stays null until the code that creates the row assigns it.
     */
    public CheckBox checkBox;
}
