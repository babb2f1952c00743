package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.zebra.sdk.comm.BluetoothConnection of the Zebra Link-OS SDK (not served by a
 * public repository). It opens only to a printer bonded with Android's BluetoothAdapter, and
 * instead of sending over RFCOMM it keeps the bytes written to each printer (by MAC address), so
 * that a run can read what was printed with {@link #getBytesSent(String)}.
 */
public class BluetoothConnection implements Connection {

    private static final Map<String, ByteArrayOutputStream> sent = new HashMap<String, ByteArrayOutputStream>();

    private final String macAddress;
    private boolean connected;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        if (macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress))
            throw new ConnectionException("Invalid printer address: " + macAddress);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            throw new ConnectionException("Bluetooth is not available");
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (macAddress.equalsIgnoreCase(device.getAddress())) {
                    connected = true;
                    return;
                }
            }
        } catch (SecurityException e) {
            throw new ConnectionException(e.getMessage());
        }
        throw new ConnectionException("Could not connect to printer " + macAddress);
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!connected)
            throw new ConnectionException("The connection is not open");
        synchronized (sent) {
            ByteArrayOutputStream out = sent.get(macAddress.toUpperCase());
            if (out == null) {
                out = new ByteArrayOutputStream();
                sent.put(macAddress.toUpperCase(), out);
            }
            out.write(data, 0, data.length);
        }
    }

    @Override
    public void close() throws ConnectionException {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /** The bytes written so far to the printer at this address (empty when none). */
    public static byte[] getBytesSent(String macAddress) {
        synchronized (sent) {
            ByteArrayOutputStream out = sent.get(macAddress.toUpperCase());
            return out == null ? new byte[0] : out.toByteArray();
        }
    }

    /** Forgets the bytes written to every printer. */
    public static void clearBytesSent() {
        synchronized (sent) {
            sent.clear();
        }
    }
}
