package com.zebra.sdk.printer.discovery;

/**
 * Stand-in for com.zebra.sdk.printer.discovery.DiscoveryHandler of the Zebra Link-OS SDK (not
 * served by a public repository): what a discovery reports to.
 */
public interface DiscoveryHandler {

    void foundPrinter(DiscoveredPrinter printer);

    void discoveryFinished();

    void discoveryError(String message);
}
