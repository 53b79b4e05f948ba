/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry here serves:
 * own code written from this app's calls, on the platform's android.bluetooth API.
 */
package com.inuker.bluetooth.library.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a scan record into its AD structures; a zero length ends the record.
 */
public class Beacon {
    public List<BeaconItem> mItems = new ArrayList<>();

    public Beacon(byte[] scanRecord) {
        byte[] bytes = scanRecord == null ? new byte[0] : scanRecord;
        int i = 0;
        while (i + 1 < bytes.length) {
            int len = bytes[i] & 0xFF;
            if (len == 0) {
                break;
            }
            BeaconItem item = new BeaconItem();
            item.len = len;
            item.type = bytes[i + 1] & 0xFF;
            item.bytes = Arrays.copyOfRange(bytes, i + 2, Math.min(i + 1 + len, bytes.length));
            mItems.add(item);
            i += len + 1;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (BeaconItem item : mItems) {
            builder.append(item).append('\n');
        }
        return builder.toString();
    }
}
