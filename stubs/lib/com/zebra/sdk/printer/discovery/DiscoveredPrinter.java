package com.zebra.sdk.printer.discovery;

/**
 * Stand-in for com.zebra.sdk.printer.discovery.DiscoveredPrinter of the Zebra Link-OS SDK (not
 * served by a public repository): a printer found by a discovery.
 */
public class DiscoveredPrinter {

    public final String address;

    public DiscoveredPrinter(String address) {
        this.address = address;
    }
}
