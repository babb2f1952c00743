package com.zebra.sdk.printer.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zebra.sdk.comm.ConnectionException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.zebra.sdk.printer.discovery.BluetoothDiscoverer of the Zebra Link-OS SDK (not
 * served by a public repository). Instead of a radio inquiry it hands on the devices bonded with
 * Android's BluetoothAdapter, then reports the end of the discovery. The handler is called on the
 * main looper, as the callers show dialogs from it.
 */
public class BluetoothDiscoverer {

    private BluetoothDiscoverer() {
    }

    public static void findPrinters(Context context, final DiscoveryHandler handler) throws ConnectionException {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.discoveryError("Bluetooth is not available");
                }
            });
            return;
        }

        final List<DiscoveredPrinterBluetooth> printers = new ArrayList<DiscoveredPrinterBluetooth>();
        try {
            for (BluetoothDevice device : adapter.getBondedDevices())
                printers.add(new DiscoveredPrinterBluetooth(device.getAddress(), device.getName()));
        } catch (final SecurityException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.discoveryError(e.getMessage());
                }
            });
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DiscoveredPrinterBluetooth printer : printers)
                    handler.foundPrinter(printer);
                handler.discoveryFinished();
            }
        });
    }
}
