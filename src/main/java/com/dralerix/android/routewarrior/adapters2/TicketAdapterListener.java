/*
 * Declares no methods; TicketCursorAdapter takes an instance in its constructor.
 */
package com.dralerix.android.routewarrior.adapters2;

public interface TicketAdapterListener {
}
