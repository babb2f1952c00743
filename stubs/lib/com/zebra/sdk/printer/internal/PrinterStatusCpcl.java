package com.zebra.sdk.printer.internal;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

/**
 * Stand-in for com.zebra.sdk.printer.internal.PrinterStatusCpcl of the Zebra Link-OS SDK (not
 * served by a public repository): the status of a CPCL printer, read once when it is built. The
 * stand-in printer has no sensors of its own; it is ready while its connection is open and its
 * paper is in ({@link #paperOut}, which a run may set).
 */
public class PrinterStatusCpcl {

    /** The stand-in printer's paper sensor. */
    public static volatile boolean paperOut;

    public boolean isReadyToPrint;
    public boolean isPaperOut;

    public PrinterStatusCpcl(Connection connection) throws ConnectionException {
        if (!connection.isConnected())
            throw new ConnectionException("The connection is not open");
        isPaperOut = paperOut;
        isReadyToPrint = !isPaperOut;
    }
}
