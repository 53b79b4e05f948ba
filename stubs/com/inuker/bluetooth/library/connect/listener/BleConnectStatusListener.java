/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry here serves:
 * own code written from this app's calls, on the platform's android.bluetooth API.
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * Told when a connected link comes up (16) or drops (32).
 */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
