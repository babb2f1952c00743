/*
 * The six actions a tickets menu choice can lead to, including NONE.
 */
package com.dralerix.android.routewarrior.activities;

enum TicketsMenuAction {
    NONE, SWITCH_ROUTE, UPDATE_STATUS, LOGOUT, END_OF_DAY, EXIT;

    private TicketsMenuAction() {
    }
}
