/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry here serves:
 * own code written from this app's calls, on the platform's android.bluetooth API.
 */
package com.inuker.bluetooth.library.beacon;

/**
 * One AD structure of an advertisement: its length byte, its type (0–255) and its data.
 */
public class BeaconItem {
    public int len;
    public int type;
    public byte[] bytes;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(String.format("len %d, type 0x%02X:", len, type));
        for (byte b : bytes) {
            builder.append(String.format(" %02X", b & 0xFF));
        }
        return builder.toString();
    }
}
