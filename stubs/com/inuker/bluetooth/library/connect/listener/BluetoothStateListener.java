/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry here serves:
 * own code written from this app's calls, on the platform's android.bluetooth API.
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * Told when the adapter is switched on (true) or off (false).
 */
public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
