/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry here serves:
 * own code written from this app's calls, on the platform's android.bluetooth API.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * LE scans, GATT links by mac, notifications and writes. Every answer arrives on the main thread.
 */
public class BluetoothClient {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;
    public static final int CODE_BLUETOOTH_DISABLED = -5;
    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 32;

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> mLinks = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> mStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> mStateListeners = new ArrayList<>();
    private BroadcastReceiver mStateReceiver;
    private Search mSearch;

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Runs the request's scans one after another, ending with onSearchStopped.
     */
    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        // Every step of the request runs as an LE scan; BluetoothKit also runs classic Bluetooth
        // discovery for the classic steps that a request can hold.
        mSearch = new Search(request.getDurations(), response);
        response.onSearchStarted();
        mSearch.next();
    }

    /**
     * Ends a running search with onSearchCanceled.
     */
    public void stopSearch() {
        Search search = mSearch;
        if (search != null) {
            mSearch = null;
            search.stop();
            search.response.onSearchCanceled();
        }
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !adapter.isEnabled()) {
            response.onResponse(CODE_BLUETOOTH_DISABLED, null);
            return;
        }
        Link link = mLinks.get(mac);
        if (link == null) {
            link = new Link(adapter.getRemoteDevice(mac));
            mLinks.put(mac, link);
        }
        if (link.state == BluetoothProfile.STATE_CONNECTED) {
            response.onResponse(CODE_SUCCESS, link.profile);
        } else {
            link.start(options, response);
        }
    }

    /**
     * BluetoothProfile's states: 2 connected, 1 connecting, 0 not.
     */
    public int getConnectStatus(String mac) {
        Link link = mLinks.get(mac);
        return link == null ? BluetoothProfile.STATE_DISCONNECTED : link.state;
    }

    /**
     * Drops the link, or gives up a connect in progress without answering it. Status listeners are
     * told only of drops that the app did not ask for.
     */
    public void disconnect(String mac) {
        Link link = mLinks.get(mac);
        if (link != null) {
            link.stop();
        }
    }

    /**
     * Clears the platform's cached services of the device (a hidden call, where there is one).
     */
    public void refreshCache(String mac) {
        Link link = mLinks.get(mac);
        if (link != null && link.gatt != null) {
            try {
                link.gatt.getClass().getMethod("refresh").invoke(link.gatt);
            } catch (Exception ignored) {
            }
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Link link = connectedLink(mac);
        BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(service, character);
        if (characteristic == null || !link.gatt.setCharacteristicNotification(characteristic, true)) {
            response.onResponse(CODE_FAILED);
            return;
        }
        link.notifies.put(character, response);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            response.onResponse(CODE_SUCCESS);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The descriptor write goes straight to the platform; BluetoothKit would queue it behind
        // the device's other requests.
        if (link.gatt.writeDescriptor(descriptor)) {
            link.subscribing.add(response);
        } else {
            link.notifies.remove(character);
            response.onResponse(CODE_FAILED);
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Link link = connectedLink(mac);
        BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(service, character);
        if (characteristic == null) {
            response.onResponse(CODE_FAILED);
            return;
        }
        characteristic.setValue(value);
        // BluetoothKit queues a device's requests and runs them one at a time. Here the write goes
        // straight to the platform, so a write made while another GATT operation is pending can be
        // refused at once by writeCharacteristic and answered with CODE_FAILED.
        if (link.gatt.writeCharacteristic(characteristic)) {
            link.writes.add(response);
        } else {
            response.onResponse(CODE_FAILED);
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(mac);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mStatusListeners.put(mac, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void dispatchStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(mac);
        if (listeners != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (!mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
        if (mStateReceiver == null) {
            mStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BluetoothStateListener l : new ArrayList<>(mStateListeners)) {
                            l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                }
            };
            mContext.registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        mStateListeners.remove(listener);
        if (mStateListeners.isEmpty() && mStateReceiver != null) {
            mContext.unregisterReceiver(mStateReceiver);
            mStateReceiver = null;
        }
    }

    private Link connectedLink(String mac) {
        Link link = mLinks.get(mac);
        return link != null && link.state == BluetoothProfile.STATE_CONNECTED ? link : null;
    }

    private class Search implements BluetoothAdapter.LeScanCallback, Runnable {
        final List<Integer> durations;
        final SearchResponse response;
        int index;

        Search(List<Integer> durations, SearchResponse response) {
            this.durations = durations;
            this.response = response;
        }

        void next() {
            if (index == durations.size()) {
                mSearch = null;
                response.onSearchStopped();
                return;
            }
            adapter().startLeScan(this);
            mHandler.postDelayed(this, durations.get(index++));
        }

        /**
         * One scan's time is up.
         */
        @Override
        public void run() {
            adapter().stopLeScan(this);
            next();
        }

        void stop() {
            mHandler.removeCallbacks(this);
            adapter().stopLeScan(this);
        }

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSearch == Search.this) {
                        response.onDeviceFounded(new SearchResult(device, rssi, scanRecord));
                    }
                }
            });
        }
    }

    /**
     * One device's GATT link: connect with retries and timeouts, then service discovery.
     */
    private class Link extends BluetoothGattCallback {
        final BluetoothDevice device;
        BluetoothGatt gatt;
        int state = BluetoothProfile.STATE_DISCONNECTED;
        BleGattProfile profile;
        BleConnectOptions options;
        BleConnectResponse response;
        int connectTries;
        int discoverTries;
        final Map<UUID, BleNotifyResponse> notifies = new HashMap<>();
        final Queue<BleNotifyResponse> subscribing = new ArrayDeque<>();
        final Queue<BleWriteResponse> writes = new ArrayDeque<>();

        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                attemptFailed();
            }
        };
        final Runnable discoverTimeout = new Runnable() {
            @Override
            public void run() {
                discoverFailed();
            }
        };

        Link(BluetoothDevice device) {
            this.device = device;
        }

        void start(BleConnectOptions options, BleConnectResponse response) {
            stop();
            this.options = options;
            this.response = response;
            connectTries = 0;
            attempt();
        }

        void attempt() {
            state = BluetoothProfile.STATE_CONNECTING;
            discoverTries = 0;
            gatt = device.connectGatt(mContext, false, this);
            mHandler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        void discover() {
            mHandler.removeCallbacks(connectTimeout);
            if (gatt.discoverServices()) {
                mHandler.postDelayed(discoverTimeout, options.getServiceDiscoverTimeout());
            } else {
                discoverFailed();
            }
        }

        void discoverFailed() {
            mHandler.removeCallbacks(discoverTimeout);
            if (discoverTries++ < options.getServiceDiscoverRetry()) {
                discover();
            } else {
                attemptFailed();
            }
        }

        void attemptFailed() {
            close();
            if (connectTries++ < options.getConnectRetry()) {
                attempt();
            } else {
                state = BluetoothProfile.STATE_DISCONNECTED;
                answer(CODE_FAILED);
            }
        }

        void answer(int code) {
            BleConnectResponse r = response;
            response = null;
            if (r != null) {
                r.onResponse(code, code == CODE_SUCCESS ? profile : null);
            }
        }

        void close() {
            mHandler.removeCallbacks(connectTimeout);
            mHandler.removeCallbacks(discoverTimeout);
            notifies.clear();
            subscribing.clear();
            writes.clear();
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        void stop() {
            close();
            response = null;
            state = BluetoothProfile.STATE_DISCONNECTED;
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (state == BluetoothProfile.STATE_CONNECTING) {
                            discover();
                        }
                    } else if (state == BluetoothProfile.STATE_CONNECTING) {
                        attemptFailed();
                    } else if (state == BluetoothProfile.STATE_CONNECTED) {
                        stop();
                        dispatchStatus(device.getAddress(), STATUS_DISCONNECTED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || state != BluetoothProfile.STATE_CONNECTING) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mHandler.removeCallbacks(discoverTimeout);
                        state = BluetoothProfile.STATE_CONNECTED;
                        profile = new BleGattProfile(g.getServices());
                        answer(CODE_SUCCESS);
                        dispatchStatus(device.getAddress(), STATUS_CONNECTED);
                    } else {
                        discoverFailed();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse r = g == gatt ? subscribing.poll() : null;
                    if (r == null) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        notifies.remove(descriptor.getCharacteristic().getUuid());
                    }
                    r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAILED);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse r = g == gatt ? notifies.get(characteristic.getUuid()) : null;
                    if (r != null) {
                        r.onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), value);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleWriteResponse r = g == gatt ? writes.poll() : null;
                    if (r != null) {
                        r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? CODE_SUCCESS : CODE_FAILED);
                    }
                }
            });
        }
    }
}
