/*
 * Drives BleService against the desk helper and compares the recorded events in exact order, so an
 * extra, missing or reordered event fails a test.
 */
package com.yq.tent.tentble;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.yq.tent.tentble.base.App;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * BleService's rules: one link, notify retries, reconnects and how frames are sorted.
 */
public class BleServiceTest extends AppTest {

    @Test
    public void sortsTheDesksFrames() {
        link(desk);
        // A height frame: 5A, length 06, command 01, height 0400 (1024 tenths, shown as 102 cm in
        // ControlTest) and error byte 00.
        desk.send("5a0601" + "0400" + "00");
        desk.send("a50601040000");
        desk.send("5a0922");
        // Read in pairs: each frame first posts a data event, 2 for frames starting 5a and 1 for
        // the a5 frame, then its info or height event. 5a0922 posts only the data event, while the
        // a5 frame still reaches the height event.
        assertEquals(Arrays.asList("status 1", "data 2", "info " + Desk.INFO, "data 2", "height 5a0601040000", "data 1", "height a50601040000", "data 2"),
                events);
    }

    @Test
    public void keepsOneLinkAtATime() {
        link(desk);
        ble().connectBle(desk.mac);
        assertEquals(1, desk.gattsCount());
        Desk other = new Desk("AA:BB:CC:DD:EE:02", "87654321");
        ble().connectBle(other.mac);
        // Connecting the second desk drops the first, which then reads 0, and posts status 1 then
        // disable.
        assertEquals(0, App.getClient().getConnectStatus(desk.mac));
        assertEquals(Arrays.asList("status 1", "data 2", "info " + Desk.INFO, "status 1", "disable"), events);
    }

    @Test
    public void givesUpTheSubscriptionAfterFiveTries() {
        desk.allowNotify = false;
        ble().connectBle(desk.mac);
        desk.accept();
        ble().getDeviceInfo();
        Host.idle();
        // With notify refused, notifyNum is counted down to 0, nothing is written and status 2
        // follows status 1.
        assertEquals(0, ble().notifyNum);
        assertNull(desk.written());
        assertEquals(Arrays.asList("status 1", "status 2"), events);
    }

    @Test
    public void reconnectsWhenBluetoothIsSwitchedOn() {
        link(desk);
        shadowOf(Desk.adapter()).setEnabled(false);
        desk.drop();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Host.idle();
        Object first = desk.gatt();
        shadowOf(Desk.adapter()).setEnabled(true);
        // Enabling the adapter alone does not reconnect; only the STATE_ON broadcast below opens a
        // new gatt.
        assertSame(first, desk.gatt());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Host.idle();
        assertNotSame(first, desk.gatt());
        desk.accept();
        // After the new link the service asks for the info by itself: 5a0321 is API.getDeviceInfo,
        // that is 5A, length 3, command 21.
        assertEquals("5a0321", desk.written());
    }
}
