/*
 * Orders discovered Bluetooth printers by their address string, so sorting yields address order.
 * The raw compare casts each argument to DiscoveredPrinterBluetooth and delegates to
 * compareAddresses.
 */
package com.dralerix.android.routewarrior.activities;

import com.zebra.sdk.printer.discovery.DiscoveredPrinterBluetooth;

import java.util.Comparator;

class PrinterAddressComparator implements Comparator {
    PrinterAddressComparator(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // An element that is not a DiscoveredPrinterBluetooth makes this throw ClassCastException.
        return compareAddresses((DiscoveredPrinterBluetooth) o1, (DiscoveredPrinterBluetooth) o2);
    }

    public int compareAddresses(DiscoveredPrinterBluetooth leftPrinter, DiscoveredPrinterBluetooth rightPrinter) {
        String leftAddress = leftPrinter.address;
        String rightAddress = rightPrinter.address;
        // Case-sensitive string order of the address fields; a null address on the left throws
        // NullPointerException.
        return leftAddress.compareTo(rightAddress);
    }

    final ServiceHistoryActivity activity;
}
