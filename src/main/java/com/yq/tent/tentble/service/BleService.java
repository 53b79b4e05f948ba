/*
 * Connects to a device through App.getClient() and keeps the link alive. connectBle first drops
 * any other link, either the one remembered in mac or the one DeviceSp saved, and then connects
 * with the three-retry options. Only a successful connectBle registers the two listeners, and both
 * call reConnect, which uses the one-retry options and on success calls getDeviceInfo.
 * getDeviceInfo enables notifications, writes the request from API.getDeviceInfo(), and sorts each
 * notified frame into DataErrorEvent, DeviceInfoEvent or CurrentHeight posts. The mac,
 * mConnectionState and notifyNum fields are shared between these asynchronous callbacks and the
 * public methods.
 */
package com.yq.tent.tentble.service;

import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.yq.tent.tentble.base.API;
import com.yq.tent.tentble.base.App;
import com.yq.tent.tentble.event.ConnectFailEvent;
import com.yq.tent.tentble.event.ConnectStatusEvent;
import com.yq.tent.tentble.event.CurrentHeight;
import com.yq.tent.tentble.event.DataErrorEvent;
import com.yq.tent.tentble.event.DeviceInfoEvent;
import com.yq.tent.tentble.event.DisableEvent;
import com.yq.tent.tentble.utils.DeviceSp;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound service that keeps one BLE link. mac is the device it last connected or reconnected to,
 * and results reach the UI through EventBus; a connect and a drop are also broadcast.
 */
public class BleService extends Service {
    /**
     * Action of the plain broadcast sent when connectBle succeeds; the Intent carries no extras.
     */
    public final static String ACTION_GATT_CONNECTED
            = "bluetooth.ACTION_GATT_CONNECTED";
    /**
     * Action broadcast when the status listener sees a drop, just before reConnect is started.
     */
    public final static String ACTION_GATT_DISCONNECTED
            = "bluetooth.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_READ_DEVICE_INFO = "bluetooth.ACTION_GATT_READ_DEVICE_INFO";

    /**
     * Set before each connect attempt begins, so after a failed attempt it still names the failed
     * target; unRegister, getDeviceInfo and onDestroy all act on this value.
     */
    public String mac;

    private final IBinder mBinder = new LocalBinder();

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private int mConnectionState = STATE_DISCONNECTED;
    /**
     * Counts consecutive failed notification setups in getDeviceInfo; it is reset on a successful
     * setup or once the retry limit is passed.
     */
    public int notifyNum = 0;

    /**
     * Used by connectBle for a connection the user asked for.
     */
    private final BleConnectOptions options = new BleConnectOptions.Builder()
            .setConnectRetry(3)   // 连接如果失败重试3次
            .setConnectTimeout(18000)   // 连接超时18s
            .setServiceDiscoverRetry(1)  // 发现服务如果失败重试1次
            .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
            .build();

    /**
     * Used by reConnect: the same timeouts as options, but only one connect retry.
     */
    private final BleConnectOptions reconnectOptions = new BleConnectOptions.Builder()
            .setConnectRetry(1)   // 连接如果失败重试1次
            .setConnectTimeout(18000)   // 连接超时18s
            .setServiceDiscoverRetry(1)  // 发现服务如果失败重试1次
            .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
            .build();

    /**
     * Registered for a device only after connectBle succeeds; the mac parameter hides the field of
     * the same name.
     */
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16:已连接  32:已断开
            if (status == 16) {
                mConnectionState = STATE_CONNECTED;
            } else if (status == 32) {
                // A drop records the state, tells EventBus subscribers and broadcast receivers,
                // then immediately starts reConnect for the same device, so each reported drop
                // leads to one reconnect attempt.
                if (mac != null) {
                    mConnectionState = STATE_DISCONNECTED;
                    EventBus.getDefault().post(new ConnectStatusEvent(2));
                    broadcastUpdate(ACTION_GATT_DISCONNECTED);
                    reConnect(mac);
                }
            }
        }
    };

    private final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            // Only the adapter turning on, with a device already remembered, starts a reconnect;
            // turning off is ignored here.
            if(openOrClosed&&!TextUtils.isEmpty(mac)){
                reConnect(mac);
            }
        }
    };

    /**
     * 解绑监听器
     */
    public void unRegister() {
        // Unregisters by the current mac, which is why connectBle calls this before it overwrites
        // mac with the new device.
        App.getClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
        App.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
    }

    /**
     * Lets a client in the same process get this service instance straight from the binder.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Cases are checked in this order. If the same device is already connected, it posts type 1
     * and returns. If it is the same device but not connected, the old listeners are dropped and
     * it reconnects. A different remembered device is unregistered and, if connected or
     * connecting, disconnected with a DisableEvent. Success only posts type 1 and broadcasts;
     * asking for device info is left to the subscriber.
     */
    public void connectBle(final String mac) {
        mConnectionState = STATE_CONNECTING;
        if (!TextUtils.isEmpty(this.mac)) {
            if (mac.equals(this.mac)) {
                if (App.getClient().getConnectStatus(this.mac) == BluetoothProfile.STATE_CONNECTED) {
                    EventBus.getDefault().post(new ConnectStatusEvent(1));
                    return;
                } else {
                    unRegister();
                }
            } else {
                int status = App.getClient().getConnectStatus(this.mac);
                unRegister();
                if (status == BluetoothProfile.STATE_CONNECTED || status == BluetoothProfile.STATE_CONNECTING) {
                    App.getClient().disconnect(this.mac);
                    EventBus.getDefault().post(new DisableEvent());
                }
            }
        } else if (!TextUtils.isEmpty(DeviceSp.getCurrentDeviceMac(this))) {
            String currentMac = DeviceSp.getCurrentDeviceMac(this);
            if (App.getClient().getConnectStatus(currentMac) == BluetoothProfile.STATE_CONNECTED) {
                if (mac.equals(currentMac)) {
                    EventBus.getDefault().post(new ConnectStatusEvent(1));
                    return;
                } else {
                    App.getClient().disconnect(currentMac);
                }
            }
        }

        Log.e("connectBle now", System.currentTimeMillis() + "");
        // Stored before the result arrives, so the listeners, unRegister and getDeviceInfo all
        // address the new device.
        this.mac = mac;
        App.getClient().connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {

                if (code == 0) {
                    // Listeners are added only here, so drops and adapter changes are watched only
                    // for a device that has connected at least once through connectBle.
                    App.getClient().registerConnectStatusListener(mac, mConnectStatusListener);
                    App.getClient().registerBluetoothStateListener(mBluetoothStateListener);
                    // 连接成功后，通过BleConnectStatusListener监听连接状态

                    mConnectionState = STATE_CONNECTED;
                    Log.e("connectBle success", System.currentTimeMillis() + "");
                    EventBus.getDefault().post(new ConnectStatusEvent(1));
                    broadcastUpdate(ACTION_GATT_CONNECTED);
                } else if (code == -5) {
                    mConnectionState = STATE_DISCONNECTED;
                    EventBus.getDefault().post(new ConnectStatusEvent(2));
                    EventBus.getDefault().post(new ConnectFailEvent());
                } else {
                    EventBus.getDefault().post(new ConnectStatusEvent(2));
                    mConnectionState = STATE_DISCONNECTED;
                }
            }
        });
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Sends an Intent that has only the action set, with no extras and no explicit target.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Unlike connectBle, it registers nothing and posts no ConnectStatusEvent. Success goes
     * straight to getDeviceInfo; failure only records the disconnected state and makes no further
     * attempt.
     */
    private void reConnect(final String mac) {
        this.mac = mac;
        App.getClient().connect(mac, reconnectOptions, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {

                if (code == 0) {
                    mConnectionState = STATE_CONNECTED;
                    //重连成功，获取设备信息
                    getDeviceInfo();
                } else if (code == -5) {
                    mConnectionState = STATE_DISCONNECTED;
                } else {
                    mConnectionState = STATE_DISCONNECTED;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the link to the last device before its listeners are removed by the same mac.
        App.getClient().disconnect(mac);
        unRegister();
    }

    /**
     * Enables notifications on the fee1 characteristic; once that succeeds, it writes the
     * device-info request to fee2 of the same service, and the reply arrives as a frame in
     * onNotify. A failed setup retries by calling this method again.
     */
    public void getDeviceInfo() {
        Log.e("getdeviceinfo start", System.currentTimeMillis() + "");
        App.getClient().notify(mac, UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb"),
                new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        Log.e("device_notify_sunccess",System.currentTimeMillis()+"");
                        // Lower-case hex with two characters per byte; it is null for an empty
                        // value, which ends handling here.
                        String s = bytesToHexString(value);
                        Log.e("haha", s);
                        if(TextUtils.isEmpty(s)){
                            return;
                        }else {
                            // Upper-cased because bytesToHexString emits lower case, so a leading
                            // 5a would otherwise never match. Every non-empty frame posts exactly
                            // one DataErrorEvent.
                            if (!s.toUpperCase().startsWith("5A")) {
                                EventBus.getDefault().post(new DataErrorEvent(1));
                            } else {
                                EventBus.getDefault().post(new DataErrorEvent(2));
                            }
                        }

                        // Characters 2–4 are the second byte, the frame's length, and 4–6 the third,
                        // its command. A frame starting xx0921 posts DeviceInfoEvent; one starting
                        // xx06 posts CurrentHeight.
                        String length = s.substring(2, 4);
                        if ("09".equals(length)) {
                            String command = s.substring(4, 6);
                            if ("21".equals(command)) {
                                EventBus.getDefault().post(new DeviceInfoEvent(bytesToHexString(value)));
                            }
                        } else if ("06".equals(length)) {
                            EventBus.getDefault().post(new CurrentHeight(bytesToHexString(value)));
                        }

                    }

                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            // Reset so that a later run of failures gets the full retry count
                            // again.
                            notifyNum = 0;
                            Log.e("notify sunccess",System.currentTimeMillis()+"");
                            // The request is written only after notifications are on, so its reply
                            // can come back through onNotify.
                            App.getClient().write(mac, UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb"),
                                    UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb"), API.getDeviceInfo(), new BleWriteResponse() {

                                        @Override
                                        public void onResponse(int code) {
                                            if (code == 0) {

                                                Log.e("haha", "Write success");
                                            } else {
                                                Log.e("haha", "Write success");
                                            }
                                        }
                                    });
                            Log.e("haha", "notify success");
                        } else {
                            Log.e("haha", "notify fail" + code);
                            // Retries while notifyNum is 0–3, so a fifth failure gives up. Success
                            // or giving up starts the count again.
                            if (notifyNum > 3) {
                                notifyNum = 0;
                                EventBus.getDefault().post(new ConnectStatusEvent(2));
                                Log.e("haha", "notify fail" + code);
                            } else {
                                notifyNum++;
                                // Retries immediately with no delay, passing a fresh notify
                                // response each time.
                                getDeviceInfo();
                            }
                        }
                    }
                });
    }

    /**
     * Masks each byte with 0xFF to its unsigned value, so a negative byte prints as two hex digits
     * rather than a sign-extended int. Values below 16 get a leading 0: for example, {0x05, (byte)
     * 0xFF} gives "05ff". Null or empty input returns null, not an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
