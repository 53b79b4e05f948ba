package com.yq.tent.tentble;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.yq.tent.tentble.base.App;
import com.yq.tent.tentble.service.BleService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, what Android itself would do: robolectric.properties makes this the
 * application, so that App's bindService gets the real BleService's binder.
 */
public class Host extends App {

    @Override
    public void onCreate() {
        Intent intent = new Intent(this, BleService.class);
        ServiceController<BleService> service = Robolectric.buildService(BleService.class, intent);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, BleService.class), service.get().onBind(intent));
        super.onCreate();
        service.create();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
