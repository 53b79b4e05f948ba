/*
 * Runs ControlFragment on a desk linked after MainActivity opened, so the panel appears from the
 * link's events and not from the connectSuccess extra. Only the last test uses that extra, with
 * device info and height already saved. Each command is read back as the last frame the desk
 * received.
 */
package com.yq.tent.tentble;

import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.yq.tent.tentble.base.API;
import com.yq.tent.tentble.base.App;
import com.yq.tent.tentble.event.InchEvent;
import com.yq.tent.tentble.ui.ControlFragment;
import com.yq.tent.tentble.ui.HeightSettingActivity;
import com.yq.tent.tentble.utils.DeviceSp;
import com.yq.tent.tentble.utils.UserSp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control screen of a linked desk: moving it, lock, disconnect and restore.
 */
public class ControlTest extends AppTest {

    private MainActivity linkedMain() {
        MainActivity main = main(false);
        link(desk);
        return main;
    }

    @Test
    public void longPressMovesTheDeskAndReleaseOrCancelStopsIt() {
        MainActivity main = linkedMain();
        assertTrue(shown(main, R.id.ll_control));
        assertEquals("100", text(main, R.id.tv_current_height));

        // A long press sends lift, 5a0301 (5A, length 3, command 01), and queues message 1 on
        // mHandler, which has been handled by 200 ms.
        main.findViewById(R.id.btn_up).performLongClick();
        assertEquals("5a0301", desk.written());
        assertTrue(control(main).mHandler.hasMessages(1));
        Host.later(200);
        assertFalse(control(main).mHandler.hasMessages(1));
        // Releasing the button sends stop, 5a0303.
        main.findViewById(R.id.btn_up).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.idle();
        assertEquals("5a0303", desk.written());

        main.findViewById(R.id.btn_down).performLongClick();
        assertEquals("5a0302", desk.written());
        Host.later(200);
        // A cancelled touch stops the desk just as a release does.
        main.findViewById(R.id.btn_down).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Host.idle();
        assertEquals("5a0303", desk.written());
    }

    @Test
    public void sitAndStandGoToTheSavedHeights() {
        MainActivity main = linkedMain();
        UserSp.setSit(app, "90");
        click(main, R.id.btn_sit);
        // 90 cm is 900 tenths, hex 0384, so operationSpecifyHeight gives 5A, length 05, command
        // 04, then 03 84.
        assertEquals("5a050403 84".replace(" ", ""), desk.written());
        // Pressing sit a second time sends stop instead of moving.
        click(main, R.id.btn_sit);
        assertEquals("5a0303", desk.written());

        click(main, R.id.btn_stand);
        // With no stand height saved, stand shows control_tips and opens HeightSettingActivity.
        assertEquals(main.getString(R.string.control_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(HeightSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        UserSp.setStand(app, "131");
        click(main, R.id.btn_stand);
        // A stand height of 131 is refused with control_max_tips, and the last frame is still the
        // stop.
        assertEquals(main.getString(R.string.control_max_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("5a0303", desk.written());
    }

    @Test
    public void heightFramesShowInTheUnitAndErrorsDuringAMove() {
        MainActivity main = linkedMain();
        Host.later(300);
        // The table-top image's top margin is set from the current height, here half of dp2px(70).
        assertEquals((int) (control(main).dp2px(70) * 0.5f), ((RelativeLayout.LayoutParams) main.findViewById(R.id.iv_table_top).getLayoutParams()).topMargin);
        desk.send("5a0601" + "0400" + "00");
        // 0400 hex is 1024 tenths, shown as 102 cm; after the switch to inches, cmTOInch("102")
        // gives 40.2.
        assertEquals("102", text(main, R.id.tv_current_height));
        UserSp.setUnit(app, "inch");
        EventBus.getDefault().post(new InchEvent());
        assertEquals("40.2", text(main, R.id.tv_current_height));
        assertEquals("inch", text(main, R.id.tv_unit));

        // The last byte is the error code: 07 with the desk not moving shows no toast, but after a
        // long press it shows API.getErrorMsg for 07.
        desk.send("5a0601" + "0400" + "07");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_up).performLongClick();
        desk.send("5a0601" + "0400" + "07");
        assertEquals(API.getErrorMsg(false, "07"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedControlsAreIgnoredUntilUnlocked() {
        MainActivity main = linkedMain();
        click(main, R.id.btn_lock);
        clickDialog(main, "dialog", R.id.yes);
        main.findViewById(R.id.btn_up).performLongClick();
        click(main, R.id.btn_disconnect);
        // While locked, the long press and disconnect write nothing: the last frame is still the
        // info request and the status stays 2.
        assertEquals("5a0321", desk.written());
        assertEquals(2, App.getClient().getConnectStatus(desk.mac));

        click(main, R.id.btn_lock);
        // Lock while locked offers unlock_tips; confirming brings the controls back, and a long
        // press sends 5a0301 again.
        assertEquals(main.getString(R.string.unlock_tips), text(main.getSupportFragmentManager().findFragmentByTag("dialog").getView(), R.id.tv_message));
        clickDialog(main, "dialog", R.id.yes);
        main.findViewById(R.id.btn_up).performLongClick();
        assertEquals("5a0301", desk.written());
    }

    @Test
    public void disconnectDropsTheLinkAndADropReconnects() {
        MainActivity main = linkedMain();
        // A dropped link swaps the panel for ll_empty. When the desk accepts again, the app
        // reconnects by itself and asks for the info, and the reply restores ll_control.
        desk.drop();
        assertTrue(shown(main, R.id.ll_empty));
        desk.accept();
        assertEquals(2, App.getClient().getConnectStatus(desk.mac));
        assertEquals("5a0321", desk.written());
        desk.send(Desk.INFO);
        assertTrue(shown(main, R.id.ll_control));

        // Disconnect asks first; confirming drops the link, which then reads status 0, and shows
        // ll_empty.
        click(main, R.id.btn_disconnect);
        clickDialog(main, "dialog", R.id.yes);
        assertEquals(0, App.getClient().getConnectStatus(desk.mac));
        assertTrue(shown(main, R.id.ll_empty));
        assertFalse(shown(main, R.id.ll_control));
    }

    @Test
    public void restoresTheControlPanelOfALiveConnection() {
        DeviceSp.saveDeviceHeight(app, Desk.INFO);
        UserSp.setCurHeight(app, 111);
        // The panel shows without any link, with the stored height 111.
        MainActivity main = main(true);
        assertTrue(shown(main, R.id.ll_control));
        assertFalse(shown(main, R.id.ll_empty));
        assertEquals("111", text(main, R.id.tv_current_height));
    }

    /**
     * Reads a TextView inside any view, such as a dialog's, where AppTest.text needs an activity.
     */
    private static String text(android.view.View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
