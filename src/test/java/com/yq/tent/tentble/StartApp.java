/*
 * Launches the activity the manifest marks as launcher and lets two seconds of main-looper time
 * pass so the splash can start the next screen. It then builds that screen in turn and prints its
 * title, the visibility of its two panels, its button labels and the shown height. Location is
 * granted up front so that the splash does not stop to ask for it.
 */
package com.yq.tent.tentble;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, with Robolectric as the host, and prints what it shows. It
 * asserts nothing: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user allowed location when the app asked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so whatever the manifest marks as launcher is
        // started; setup takes it through create, start and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + splash.getLocalClassName() + ": " + text(splash, R.id.tv_name));

        Host.later(2000);
        // If the splash has started nothing by now, next is null and the run ends on a
        // NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Host.idle();
        System.out.println("then " + main.getLocalClassName() + (splash.isFinishing() ? ", the splash closed" : ""));
        System.out.println("  title: " + text(main, R.id.toolbar_title));
        System.out.println("  connect panel (ll_empty): " + shown(main, R.id.ll_empty));
        System.out.println("  control panel (ll_control): " + shown(main, R.id.ll_control));
        System.out.println("  buttons: " + text(main, R.id.iv_connect) + " | " + text(main, R.id.iv_scan));
        System.out.println("  height: " + text(main, R.id.tv_current_height) + " " + text(main, R.id.tv_unit));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity, int id) {
        // Anything not VISIBLE, INVISIBLE included, prints as gone.
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "visible" : "gone";
    }
}
