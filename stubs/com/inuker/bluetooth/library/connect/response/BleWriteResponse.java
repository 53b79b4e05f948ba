/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry here serves:
 * own code written from this app's calls, on the platform's android.bluetooth API.
 */
package com.inuker.bluetooth.library.connect.response;

/**
 * 0 once the write is acknowledged, -1 otherwise.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
