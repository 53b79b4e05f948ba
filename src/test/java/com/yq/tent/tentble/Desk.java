/*
 * Plays one BLE desk on Robolectric's Bluetooth shadows, using the same adapter the app gets. A
 * test calls advertise so that a running scan finds the desk, lets the app open a connection, and
 * calls accept to complete it. It then calls send to push notification frames and written to read
 * what the app wrote. These last steps act on the latest connection, so the app must have opened
 * one first. Each step ends with Host.idle because the app's Bluetooth answers are posted to the
 * main looper.
 */
package com.yq.tent.tentble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.yq.tent.tentble.service.BleService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the desk through Robolectric's Bluetooth shadows: it advertises as "BLE SPP" with
 * its code as manufacturer data, offers service fee0 (notify fee1, write fee2) and sends frames.
 */
public class Desk {
    /**
     * 03e8, 02bc and 0514 are 1000, 700 and 1300, so heights travel in tenths of a centimetre:
     * 1000 is the 100 cm above.
     */
    public static final String INFO = "5a0921" + "03e8" + "02bc" + "0514"; // at 100 cm, 70 to 130 cm

    final String mac;
    final String code;
    final BluetoothDevice device;
    final BluetoothGattService service = new BluetoothGattService(uuid("fee0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("fee1"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    boolean allowNotify = true;

    Desk(String mac, String code) {
        this.mac = mac;
        this.code = code;
        device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName("BLE SPP " + code);
        // BluetoothClient.notify writes this 2902 descriptor to switch notifications on; without
        // it, notify reports success and writes nothing.
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("fee2"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Answers every running LE scan once.
     */
    void advertise() {
        byte[] data = code.getBytes();
        // Flags come first (length 2, type 0x01, value 0x06), then manufacturer data (type 0xFF),
        // whose length counts the type byte plus the code: an 8-byte code gives 13 bytes with 9 at
        // index 3.
        byte[] record = new byte[data.length + 5];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (data.length + 1);
        record[4] = (byte) 0xFF;
        System.arraycopy(data, 0, record, 5, data.length);
        // Walks a copy, so a callback that starts or stops a scan cannot change the list mid-walk.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, record);
        }
        Host.idle();
    }

    /**
     * The latest connection asked of this desk, or null.
     */
    BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    int gattsCount() {
        return shadowOf(device).getBluetoothGatts().size();
    }

    /**
     * Takes the latest connection and offers its service.
     */
    void accept() {
        // The service and the notification allowance must be in place before the connection is
        // reported, because BluetoothClient discovers services as soon as it sees the link up.
        shadowOf(gatt()).addDiscoverableService(service);
        if (allowNotify) {
            shadowOf(gatt()).allowCharacteristicNotification(notify);
        }
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        Host.idle();
    }

    void drop() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        Host.idle();
    }

    void send(String hex) {
        // Each pair of hex digits becomes one byte, so ff01 gives {-1, 1}; a trailing odd digit is
        // dropped and a non-hex pair throws NumberFormatException.
        byte[] frame = new byte[hex.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        notify.setValue(frame);
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), notify);
        Host.idle();
    }

    /**
     * The last frame that the app wrote to fee2, as hex.
     */
    String written() {
        return BleService.bytesToHexString(shadowOf(gatt()).getLatestWrittenBytes());
    }
}
