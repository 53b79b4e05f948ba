/*
 * Covers the splash's way on to MainActivity. The cases are the two-second wait when location is
 * already held, the request the splash makes when location is denied with the outcomes of that
 * request, and a desk link made while the splash still shows. The last test is the settings route
 * after the camera is refused on the main screen. askedForLocation denies both location
 * permissions before starting, so the splash must ask; rationale sets what the system says about
 * asking again; answer calls the result callback by hand, as Robolectric shows no permission
 * dialog.
 */
package com.yq.tent.tentble;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.yq.tent.tentble.ui.ControlFragment;
import com.yq.tent.tentble.ui.SplashActivity;
import com.yq.tent.tentble.utils.UserSp;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the splash, its location permission, and the way on to the control screen.
 */
public class StartTest extends AppTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private SplashActivity splash() {
        return start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private SplashActivity askedForLocation() {
        shadowOf(app).denyPermissions(LOCATION);
        SplashActivity splash = splash();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(SplashActivity.REQUEST_PERMMISION_TIPS, request.requestCode);
        return splash;
    }

    private void rationale(boolean show) {
        for (String permission : LOCATION) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    private static void answer(SplashActivity splash, int result) {
        // Both permissions get the same result, in LOCATION's order.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_PERMMISION_TIPS, LOCATION, new int[]{result, result});
        Host.idle();
    }

    @Test
    public void withLocationHeldTheControlScreenOpensAfterTwoSeconds() throws Exception {
        SplashActivity splash = splash();
        assertFalse(UserSp.getFirst(app));
        // Nothing has started 1.9 s in; at 2 s the splash finishes and MainActivity follows.
        Host.later(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Host.later(100);
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) next(splash);
        assertTrue(ControlFragment.class.isInstance(control(main)));
        // With no desk linked, the test expects ll_empty, the connect panel, to show.
        assertTrue(shown(main, R.id.ll_empty));
    }

    @Test
    public void grantedLocationOpensItAtOnce() {
        SplashActivity splash = askedForLocation();
        // Location is granted before the answer, so that any check the app makes again finds it
        // held.
        shadowOf(app).grantPermissions(LOCATION);
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLocationClosesTheSplashAndRefusedForGoodOffersTheSettings() {
        SplashActivity splash = askedForLocation();
        // With a rationale, a refusal just closes the splash. Without one, the splash stays and
        // offers the app's settings, started for result with REQUEST_PERMMISION.
        rationale(true);
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertTrue(splash.isFinishing());

        rationale(false);
        splash = askedForLocation();
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertFalse(splash.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location permission is off. Please allow it in the app settings.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(SplashActivity.REQUEST_PERMMISION, settings.requestCode);
    }

    @Test
    public void aLinkMadeWhileTheSplashShowsOpensTheControlPanel() {
        SplashActivity splash = splash();
        // The app's own connect call, completed by the desk, is enough: the splash forwards to
        // MainActivity with connectSuccess set to true.
        ble().connectBle(desk.mac);
        desk.accept();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("connectSuccess", false));
    }

    @Test
    public void theCameraRefusedForGoodOffersTheSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = main(false);
        click(main, R.id.iv_connect);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Echoes the request's own code and permission; only one permission was asked, so one
        // result is given.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Host.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
