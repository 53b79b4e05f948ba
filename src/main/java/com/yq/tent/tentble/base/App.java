/*
 * Sets the static instance when the process starts and binds BleService with BIND_AUTO_CREATE,
 * which creates the service if needed. onServiceConnected then stores the local binder's service
 * in mBleService, which stays null until that callback and is cleared again on disconnect.
 * getClient builds its BluetoothClient from the static instance, so it relies on onCreate having
 * run.
 */
package com.yq.tent.tentble.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.inuker.bluetooth.library.BluetoothClient;
import com.yq.tent.tentble.service.BleService;

/**
 * Holds the one BluetoothClient and binds BleService for the whole process.
 */
public class App extends Application {
    private static App instance;
    private static BluetoothClient mClient;

    /**
     * Set once BleService is bound.
     */
    public BleService mBleService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBleService = ((BleService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBleService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bindService(new Intent(this, BleService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public static App getInstance() {
        return instance;
    }

    public static BluetoothClient getClient() {
        // Built on first use; setting mClient back to null makes the next call build a new client.
        if (mClient == null) {
            mClient = new BluetoothClient(instance);
        }
        return mClient;
    }
}
