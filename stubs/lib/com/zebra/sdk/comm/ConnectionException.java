package com.zebra.sdk.comm;

/**
 * Stand-in for com.zebra.sdk.comm.ConnectionException of the Zebra Link-OS SDK (not served by a
 * public repository): the checked exception a printer connection or a discovery throws.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
