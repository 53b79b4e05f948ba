/*
 * Drives MainActivity's scan button through to a connected desk, with the desk field playing the
 * hardware. listed turns Bluetooth off so that the scan starts an activity, answers it, and lets
 * the desk advertise twice into the list. pick lays out the RecyclerView and taps a row. The tests
 * then check the list, the progress dialog, the saved mac and the frames both ways, the 15-second
 * give-up, and the route through the location settings when GPS is off.
 */
package com.yq.tent.tentble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.yq.tent.tentble.ui.DeviceListActivity;
import com.yq.tent.tentble.utils.DeviceSp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting a desk picked from the list of those in reach.
 */
public class DeviceListTest extends AppTest {

    private DeviceListActivity listed() throws Exception {
        shadowOf(Desk.adapter()).setEnabled(false);
        MainActivity main = main(false);
        click(main, R.id.iv_scan);
        shadowOf(Desk.adapter()).setEnabled(true);
        // Answers with RESULT_OK whatever the scan started while Bluetooth was off; the adapter is
        // on again by now, so the app goes on to the list.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        DeviceListActivity list = (DeviceListActivity) next(main);
        // Two adverts come from one desk, so the single row asserted below shows that repeats are
        // merged.
        desk.advertise();
        desk.advertise();
        return list;
    }

    private static void pick(DeviceListActivity list, int row) {
        RecyclerView recycle = list.findViewById(R.id.recycle);
        // RecyclerView makes its view holders only during layout, so without measure and layout
        // the holder looked up below would be null.
        recycle.measure(0, 0);
        recycle.layout(0, 0, 1000, 1000);
        recycle.findViewHolderForAdapterPosition(row).itemView.performClick();
        Host.idle();
    }

    @Test
    public void listsEachDeskOnceAndConnectsThePickedOne() throws Exception {
        DeviceListActivity list = listed();
        RecyclerView recycle = list.findViewById(R.id.recycle);
        assertEquals(1, recycle.getAdapter().getItemCount());
        pick(list, 0);
        assertEquals("BLE SPP 12345678", text(recycle.getChildAt(0).findViewById(R.id.tv_name)));
        assertEquals("12345678", text(recycle.getChildAt(0).findViewById(R.id.tv_info)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        desk.accept();
        assertEquals(desk.mac, DeviceSp.getCurrentDeviceMac(app));
        // The test lets 300 ms of main-looper time pass before it expects the app's first frame on
        // fee2.
        Host.later(300);
        assertEquals("5a0321", desk.written());
        desk.send(Desk.INFO);
        assertFalse(progress.isShowing());
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void aDeskThatNeverConnectsClosesTheDialogAfterFifteenSeconds() throws Exception {
        DeviceListActivity list = listed();
        pick(list, 0);
        // At 14.9 s the dialog still shows and by 15 s it is closed, so the limit lies above 14
        // 900 ms and at most 15 000 ms of looper time.
        Host.later(14900);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.later(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(list.getString(R.string.connect_device_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffLeadsToItsSettingsFirst() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = main(false);
        click(main, R.id.iv_scan);
        assertEquals(main.getString(R.string.gpsNotifyMsg), text(main.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.tv_message)));
        clickDialog(main, "dialog", R.id.yes);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result is CANCELED, yet the list must still open, because GPS is now on.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(DeviceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(android.view.View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
