package com.zebra.sdk.printer.discovery;

/**
 * Stand-in for com.zebra.sdk.printer.discovery.DiscoveredPrinterBluetooth of the Zebra Link-OS SDK
 * (not served by a public repository): a Bluetooth printer, with the device's name.
 */
public class DiscoveredPrinterBluetooth extends DiscoveredPrinter {

    public String friendlyName;

    public DiscoveredPrinterBluetooth(String address, String friendlyName) {
        super(address);
        this.friendlyName = friendlyName;
    }
}
