/*
 * Finds and connects the device whose advertised manufacturer data matches a scanned code, then
 * shows the outcome on a LoadingButton. initView arms a 15 s failure timer and subscribes to
 * EventBus; initEvent drops any connected saved device and starts a BLE search. A matching device
 * goes to BleService.connectBle, with a 3 s follow-up check. ConnectStatusEvent type 1 cancels the
 * timer, saves mac and code, and asks for device info 300 ms later; the DeviceInfoEvent reply
 * marks success, and the end of the success animation returns RESULT_OK.
 */
package com.yq.tent.tentble.ui;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.yq.tent.tentble.R;
import com.yq.tent.tentble.base.App;
import com.yq.tent.tentble.base.BaseActivity;
import com.yq.tent.tentble.event.ConnectFailEvent;
import com.yq.tent.tentble.event.ConnectStatusEvent;
import com.yq.tent.tentble.event.DataErrorEvent;
import com.yq.tent.tentble.event.DeviceInfoEvent;
import com.yq.tent.tentble.utils.DeviceSp;
import com.yq.tent.tentble.utils.ToHexString;
import com.yq.tent.tentble.view.AnimationType;
import com.yq.tent.tentble.view.LoadingButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectActivity extends BaseActivity {
    /**
     * The advertising data type used to pick the manufacturer-specific item out of each scan
     * record.
     */
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 255;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.loading)
    LoadingButton mLoading;
    @BindView(R.id.iv_desk)
    ImageView mIvDesk;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_status)
    TextView mTvStatus;

    /**
     * Runs runnable, failRunnable and mErrorRunnable on the main thread; onDestroy removes all
     * three.
     */
    private Handler handler;
    private Runnable runnable;
    private Runnable failRunnable;
    private Runnable mErrorRunnable;
    /**
     * Matched device address, saved through DeviceSp once the connection reports type 1.
     */
    private String mac;
    /**
     * Scanned payload cut to its last 8 characters; it is compared with the advertised data and
     * saved with the device.
     */
    String code;
    /**
     * Makes setFail change the screen only once; setSuccess clears it.
     */
    private boolean fail = false;

    /**
     * Same address as mac; the 3 s connect check in mConnectHandler reads it.
     */
    private String tempMac;
    private Handler mConnectHandler;

    /**
     * Instance method that starts this screen with the "codedContent" extra, which initView reads.
     */
    public void startActivity(Context context, String code) {
        Intent intent = new Intent(context, ConnectActivity.class);
        intent.putExtra("codedContent", code);
        startActivity(intent);
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_connect;
    }

    @Override
    public void initView() {
        super.initView();

        setNavigtor(mToolbar);
        handler = new Handler();
        // Handles the single message queued 3 s after a match. If that device is still not
        // connected, it disconnects and calls connectBle for it once more.
        mConnectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (App.getClient().getConnectStatus(tempMac) == BluetoothProfile.STATE_CONNECTED) {
                    return;
                } else {
                    App.getClient().disconnect(tempMac);
                    App.getInstance().mBleService.connectBle(tempMac);
                }

            }
        };
        // Posted 300 ms after a type 1 connection event to start the device-info exchange.
        runnable = new Runnable() {
            @Override
            public void run() {
                App.getInstance().mBleService.getDeviceInfo();
            }
        };

        // Fires at the 15 s deadline; only a type 1 ConnectStatusEvent removes it.
        failRunnable = new Runnable() {
            @Override
            public void run() {
                setFail();
            }
        };
        handler.postDelayed(failRunnable, 15 * 1000);
        EventBus.getDefault().register(this);
        code = getIntent().getStringExtra("codedContent");
        // For example, a 12-character code "ABC123456789" becomes substring(4), "23456789"; codes
        // of 8 characters or fewer are kept whole.
        if (code.length() > 8) code = code.substring(code.length() - 8);
        mLoading.startLoading();
        // Only the end of the success animation closes the screen, with RESULT_OK; the failure
        // animation leaves it open.
        mLoading.setAnimationEndAction(new Function1<AnimationType, Unit>() {
            @Override
            public Unit invoke(AnimationType animationType) {
                if (animationType == AnimationType.SUCCESSFUL) {
                    setResult(RESULT_OK);
                    finish();
                }
                return null;
            }
        });
        // Kept separate from failRunnable so DataErrorEvent can cancel it without touching the 15
        // s deadline.
        mErrorRunnable = new Runnable() {
            @Override
            public void run() {
                setFail();
            }
        };

    }

    @Override
    public void initEvent() {
        super.initEvent();
        // 搜索BLE设备，将找到的设备以SearchResult方式回调
        SearchRequest request = new SearchRequest.Builder().
                searchBluetoothLeDevice(3000, 3).
                searchBluetoothLeDevice(2000).
                build();
        // A live link to the saved device is disconnected and its cache refreshed before scanning
        // starts.
        if (!TextUtils.isEmpty(DeviceSp.getCurrentDeviceMac(this))) {
            String currentMac = DeviceSp.getCurrentDeviceMac(this);
            if (App.getClient().getConnectStatus(currentMac) == BluetoothProfile.STATE_CONNECTED) {
                App.getClient().disconnect(currentMac);
                App.getClient().refreshCache(currentMac);

            }
        }

        Log.e("start search", System.currentTimeMillis() + "");

        App.getClient().search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                Beacon beacon = new Beacon(device.scanRecord);

                // Only devices whose name starts with "BLE SPP" have their scan record items
                // checked.
                if (!TextUtils.isEmpty(device.getName()) && device.getName().startsWith("BLE SPP")) {
                    for (int i = 0; i < beacon.mItems.size(); i++) {
                        if (beacon.mItems.get(i).type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                            // Manufacturer bytes go to hex, then hex is decoded back to text, so
                            // they can be compared with code.
                            String value = ToHexString.convertHexToString(ToHexString.bytesToHexString(beacon.mItems.get(i).bytes));
                            // On a match, connects through the service, queues the 3 s check and
                            // stops the search.
                            if (code.equals(value)) {
                                mac = device.getAddress();
                                Log.e("connectBle", System.currentTimeMillis() + "");
                                tempMac = device.getAddress();
                                App.getInstance().mBleService.connectBle(device.getAddress());
                                mConnectHandler.sendMessageDelayed(new Message(), 3000);
                                App.getClient().stopSearch();
                            }
                        }
                    }

                }

                BluetoothLog.v(String.format("beacon for %s\n%s", device.getAddress(), beacon));
            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        });

    }

    /**
     * Shows the failure text and a visible scan-again button; repeat calls change nothing while
     * fail is set.
     */
    public void setFail() {
        if (!fail) {
            mTvTips.setText(getString(R.string.connect_device_failed));
            mTvStatus.setText(getString(R.string.sorry));
            mBtnCommit.setVisibility(View.VISIBLE);
            mBtnCommit.setText(getString(R.string.scan_again));
            mLoading.loadingFailed();
            fail = true;
        }
    }

    /**
     * Hides the button; the screen is closed by the success animation's end action, not here.
     */
    public void setSuccess() {
        fail = false;
        mLoading.loadingSuccessful();
        mBtnCommit.setVisibility(View.GONE);
        mBtnCommit.setText(getString(R.string.enter));
        mTvTips.setText(getString(R.string.connect_device_success));
        mTvStatus.setText(getString(R.string.success));
    }


    /**
     * Disconnects the saved device if it is connected, then finishes without setting a result, so
     * the caller gets RESULT_CANCELED.
     */
    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        if (!TextUtils.isEmpty(DeviceSp.getCurrentDeviceMac(this))) {
            String currentMac = DeviceSp.getCurrentDeviceMac(this);
            if (App.getClient().getConnectStatus(currentMac) == BluetoothProfile.STATE_CONNECTED) {
                App.getClient().disconnect(currentMac);
            }
        }
        finish();
    }

    /**
     * Posted by BleService for a frame whose second byte is 09 and third is 21.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceInfoEvent event) {
        setSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEvent(ConnectStatusEvent event) {
        // Type 2 is ignored here; the 15 s timer or ConnectFailEvent handles failure.
        if (event.type == 1) {
            handler.removeCallbacks(failRunnable);
            // Persisting mac and code lets later connectBle and initEvent calls find this device
            // as the current one.
            DeviceSp.setCurrentDeviceMac(this, mac);
            DeviceSp.setCode(this, code);
            Log.e("getdeviceinfo delay", System.currentTimeMillis() + "");
            handler.postDelayed(runnable, 300);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFailEvent(ConnectFailEvent event) {
        setFail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataErrorEvent(DataErrorEvent event) {
        if (event.type == 1) {
            // A frame not starting with 5A schedules failure in 3 s; any later well-formed frame
            // removes every pending one.
            handler.postDelayed(mErrorRunnable, 3000);
        } else {
            handler.removeCallbacks(mErrorRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the search, unsubscribes and clears all timers and queued messages, so no callback
        // touches views after destruction.
        super.onDestroy();
        App.getClient().stopSearch();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(failRunnable);
        handler.removeCallbacks(mErrorRunnable);
        mConnectHandler.removeCallbacksAndMessages(null);
    }
}
