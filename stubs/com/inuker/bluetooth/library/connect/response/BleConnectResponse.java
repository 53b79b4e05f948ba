/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry here serves:
 * own code written from this app's calls, on the platform's android.bluetooth API.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * code 0 with the discovered profile, -1 on failure, -5 while Bluetooth is off.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
