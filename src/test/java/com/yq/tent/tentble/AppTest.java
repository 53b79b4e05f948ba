/*
 * Before each test, the shadows switch on the adapter and GPS, declare BLE support and grant
 * location and camera permissions. The test then registers on the default EventBus, where each
 * subscriber turns an app event into a short string in events. After each test the EventBus and
 * App client singletons are nulled by reflection. The helpers link a desk through the real
 * BleService, start activities and follow the intents they started, and click views or dialog
 * buttons, each followed by Host.idle.
 */
package com.yq.tent.tentble;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.yq.tent.tentble.base.App;
import com.yq.tent.tentble.event.ConnectFailEvent;
import com.yq.tent.tentble.event.ConnectStatusEvent;
import com.yq.tent.tentble.event.CurrentHeight;
import com.yq.tent.tentble.event.DataErrorEvent;
import com.yq.tent.tentble.event.DeviceInfoEvent;
import com.yq.tent.tentble.event.DisableEvent;
import com.yq.tent.tentble.service.BleService;
import com.yq.tent.tentble.ui.ControlFragment;
import com.yq.tent.tentble.utils.DeviceSp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A phone with Bluetooth and location on and the app's permissions held, one desk in reach, and
 * the app's events recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default desk; its second argument is the code ConnectTest hands to ConnectActivity, and
     * a desk with another code is not connected there.
     */
    final Desk desk = new Desk("AA:BB:CC:DD:EE:01", "12345678");
    /**
     * Kept in arrival order, so tests compare it with an exact list.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void phone() {
        shadowOf(Desk.adapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        EventBus.getDefault().register(this);
    }

    /**
     * The process ends between tests: its singletons go with it.
     */
    @After
    public void endProcess() throws Exception {
        // Without this, EventBus.getDefault() and App.getClient() would hand the next test the
        // same bus, with this test still subscribed, and the same client.
        for (Field field : new Field[]{EventBus.class.getDeclaredField("defaultInstance"), App.class.getDeclaredField("mClient")}) {
            field.setAccessible(true);
            // A null target sets the static field; setAccessible lifts the private modifier first.
            field.set(null, null);
        }
    }

    @Subscribe
    public void on(ConnectStatusEvent event) {
        events.add("status " + event.type);
    }

    @Subscribe
    public void on(DataErrorEvent event) {
        events.add("data " + event.type);
    }

    @Subscribe
    public void on(DeviceInfoEvent event) {
        events.add("info " + event.info);
    }

    @Subscribe
    public void on(CurrentHeight event) {
        events.add("height " + event.info);
    }

    @Subscribe
    public void on(DisableEvent event) {
        events.add("disable");
    }

    @Subscribe
    public void on(ConnectFailEvent event) {
        events.add("fail");
    }

    /**
     * Null until App's onServiceConnected has run.
     */
    BleService ble() {
        return App.getInstance().mBleService;
    }

    /**
     * Links the desk as ConnectActivity does: connect, save it, ask for and receive its info.
     */
    void link(Desk desk) {
        ble().connectBle(desk.mac);
        desk.accept();
        // Stored as ConnectActivity would; API.operate addresses every write to this mac.
        DeviceSp.setCurrentDeviceMac(app, desk.mac);
        ble().getDeviceInfo();
        Host.idle();
        // The reply comes only after Host.idle, so it follows the request.
        desk.send(Desk.INFO);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible, so BaseActivity has already called
        // initView and initEvent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * Follows to the activity that from started last.
     */
    static Activity next(Activity from) throws Exception {
        // peek leaves the intent queued, so a later getNextStartedActivity on from still returns
        // it, as ConnectTest relies on.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // The class comes from the intent's component, so only explicit intents can be followed.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static MainActivity main(boolean connectSuccess) {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("connectSuccess", connectSuccess));
    }

    static ControlFragment control(MainActivity main) {
        // Takes the first fragment, the ControlFragment that MainActivity's initView put in
        // R.id.content.
        return (ControlFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    /**
     * Presses a button of the dialog fragment shown under tag.
     */
    static void clickDialog(FragmentActivity activity, String tag, int id) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id).performClick();
        Host.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // Only the view's own flag counts: INVISIBLE and GONE both read as hidden, and parents are
        // not checked.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
