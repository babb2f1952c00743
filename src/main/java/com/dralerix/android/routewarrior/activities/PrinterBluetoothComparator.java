/*
 * Orders discovered Bluetooth printers by their address strings in ascending lexicographic order,
 * through the raw Comparator interface.
 */
package com.dralerix.android.routewarrior.activities;

import com.zebra.sdk.printer.discovery.DiscoveredPrinterBluetooth;

import java.util.Comparator;

class PrinterBluetoothComparator implements Comparator {
    final TicketsActivity activity;

    PrinterBluetoothComparator(TicketsActivity activity) {
        this.activity = activity;
    }

    public int compare(Object o, Object t1) {
        // Both arguments must be DiscoveredPrinterBluetooth, or the cast throws
        // ClassCastException.
        return compareByAddress ((DiscoveredPrinterBluetooth) o, (DiscoveredPrinterBluetooth) t1);
    }

    public int compareByAddress(DiscoveredPrinterBluetooth p1, DiscoveredPrinterBluetooth p2) {
        // Throws NullPointerException when p1.address is null.
        return p1.address.compareTo(p2.address);
    }
}
