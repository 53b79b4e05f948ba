/*
 * The first test walks the whole flow: MainActivity with Bluetooth off, the enable request, a code
 * typed into the capture screen's input dialog, that result handed back to MainActivity, and
 * ConnectActivity linking the advertising desk whose code matches. The others start
 * ConnectActivity directly with a codedContent extra and check the fifteen-second timeout, the
 * Bluetooth-off case and bad frames.
 */
package com.yq.tent.tentble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;

import com.yq.tent.tentble.ui.ConnectActivity;
import com.yq.tent.tentble.utils.DeviceSp;
import com.yzq.zxinglibrary.R;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting by code: the scanner stand-in, ConnectActivity and its failures.
 */
public class ConnectTest extends AppTest {

    /**
     * codedContent carries the code; the intent needs no component since start builds the activity
     * by class.
     */
    private static ConnectActivity connect(String code) {
        return start(ConnectActivity.class, new Intent().putExtra("codedContent", code));
    }

    private static void type(CaptureActivity capture, String code) {
        ((EditText) capture.getSupportFragmentManager().findFragmentByTag("input").getView().findViewById(R.id.et_code)).setText(code);
        // Sets the text of et_code in the dialog tagged input, then presses its yes button.
        clickDialog(capture, "input", R.id.yes);
    }

    @Test
    public void aTypedCodeConnectsTheDeskAndShowsItsHeight() throws Exception {
        shadowOf(Desk.adapter()).setEnabled(false);
        MainActivity main = main(false);
        click(main, com.yq.tent.tentble.R.id.iv_connect);
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        // With the adapter off, the connect button first asks for Bluetooth via
        // ACTION_REQUEST_ENABLE for a result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(Desk.adapter()).setEnabled(true);
        // The adapter is on before the OK result arrives, as after the user agrees.
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);

        CaptureActivity capture = (CaptureActivity) next(main);
        type(capture, "SN-AB12345678");
        assertTrue(capture.isFinishing());
        Intent scanned = shadowOf(main).getNextStartedActivity();
        // Results are delivered by hand with receiveResult; Robolectric does not pass them between
        // activities itself.
        shadowOf(main).receiveResult(scanned, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        ConnectActivity connect = (ConnectActivity) next(main);
        Desk other = new Desk("AA:BB:CC:DD:EE:02", "87654321");
        other.advertise();
        // A desk with a different code is advertised but never gets a gatt.
        assertNull(other.gatt());
        desk.advertise();
        desk.accept();
        Host.later(300);
        // By Host.later(300) after the link, the info request 5a0321 has been written.
        assertEquals("5a0321", desk.written());
        desk.send(Desk.INFO);
        Host.later(1000);
        assertTrue(connect.isFinishing());
        // The saved code lacks the "SN-" prefix and two more characters: "AB12345678".substring(2)
        // is "12345678", the default desk's code.
        assertEquals("AB12345678".substring(2), DeviceSp.getCode(app));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(connect).getResultCode(), null);
        assertTrue(shown(main, com.yq.tent.tentble.R.id.ll_control));
        assertEquals("100", text(main, com.yq.tent.tentble.R.id.tv_current_height));
    }

    @Test
    public void anEmptyCodeIsRefusedAndNoCancels() {
        CaptureActivity capture = start(CaptureActivity.class, new Intent());
        type(capture, "");
        // An empty code is refused with the code string as a toast, and the capture screen stays
        // open.
        assertEquals(capture.getString(R.string.code), ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        // The no button on the input dialog finishes the capture screen with RESULT_CANCELED.
        clickDialog(capture, "input", R.id.no);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    @Test
    public void failsAfterFifteenSecondsWithoutALink() {
        ConnectActivity connect = connect("12345678");
        desk.advertise();
        Host.later(12000);
        // At 12 s the commit button is still hidden; after 3 s more, 15 s in all, the failure text
        // and scan_again show.
        assertFalse(shown(connect, com.yq.tent.tentble.R.id.btn_commit));
        Host.later(3000);
        assertEquals(connect.getString(com.yq.tent.tentble.R.string.connect_device_failed), text(connect, com.yq.tent.tentble.R.id.tv_tips));
        assertEquals(connect.getString(com.yq.tent.tentble.R.string.scan_again), text(connect, com.yq.tent.tentble.R.id.btn_commit));
    }

    @Test
    public void failsAtOnceWhenBluetoothIsOff() {
        ConnectActivity connect = connect("12345678");
        shadowOf(Desk.adapter()).setEnabled(false);
        desk.advertise();
        // Bluetooth off when the desk advertises brings a fail event and the commit button at
        // once, with no wait.
        assertTrue(events.contains("fail"));
        assertTrue(shown(connect, com.yq.tent.tentble.R.id.btn_commit));
    }

    @Test
    public void aBadFrameFailsUnlessAGoodOneFollowsWithinThreeSeconds() {
        ConnectActivity connect = connect("12345678");
        desk.advertise();
        desk.accept();
        Host.later(300);
        // A bad frame (a5 first) followed by a good one within 3 s keeps the attempt going; a bad
        // one left alone for 3 s shows the commit button.
        desk.send("a50601040000");
        desk.send("5a0601040000");
        Host.later(3000);
        assertFalse(shown(connect, com.yq.tent.tentble.R.id.btn_commit));
        desk.send("a50601040000");
        Host.later(3000);
        assertTrue(shown(connect, com.yq.tent.tentble.R.id.btn_commit));
    }
}
