package com.zebra.sdk.comm;

/**
 * Stand-in for com.zebra.sdk.comm.Connection of the Zebra Link-OS SDK (not served by a public
 * repository): a connection to a printer. Only the members the app calls.
 */
public interface Connection {

    void open() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    void close() throws ConnectionException;

    boolean isConnected();
}
