/*
 * Scans for BLE devices whose advertised name starts with "BLE SPP", lists them, and connects to
 * the one the user taps. For each match, the manufacturer-specific advertising data becomes an
 * info text, and the device is appended to mDeviceInfos unless its address is already listed. A
 * tap starts a connection through the app's BLE service, arms a 3 s retry check and a 15 s failure
 * timeout, stops the scan and shows a progress dialog. EventBus events drive the rest: a connected
 * status saves the address and requests device info after 300 ms, and a device-info event closes
 * the screen with RESULT_OK.
 */
package com.yq.tent.tentble.ui;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.yq.tent.tentble.R;
import com.yq.tent.tentble.base.App;
import com.yq.tent.tentble.base.BaseActivity;
import com.yq.tent.tentble.bean.DeviceInfo;
import com.yq.tent.tentble.event.ConnectFailEvent;
import com.yq.tent.tentble.event.ConnectStatusEvent;
import com.yq.tent.tentble.event.DataErrorEvent;
import com.yq.tent.tentble.event.DeviceInfoEvent;
import com.yq.tent.tentble.utils.DeviceSp;
import com.yq.tent.tentble.utils.ToHexString;
import com.yq.tent.tentble.utils.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描设备
 */
public class DeviceListActivity extends BaseActivity implements DeviceListAdapter.onItemClickListener {

    @BindView(R.id.recycle)
    RecyclerView mRecycle;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    /**
     * This is the same list instance the adapter reads, so the scan callback adds to it and then
     * notifies the adapter.
     */
    List<DeviceInfo> mDeviceInfos;
    DeviceListAdapter mDeviceListAdapter;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Address of the tapped device, stored as the current device once a connected status arrives.
     */
    private String mac;
    private ProgressDialog pd;
    private Handler handler;
    private Handler mConnectHandler;
    /**
     * Address that the retry handler checks and reconnects to.
     */
    private String tempMac;
    private boolean fail = false;


    @Override
    public int getLayoutView() {
        return R.layout.activity_device_list;
    }

    @Override
    public void initView() {
        super.initView();
        setNavigtor(mToolbar);
        mToolbarTitle.setText(getString(R.string.desk_list));
        // Bound to the looper of the thread running initView, so every posted runnable runs on
        // that thread.
        handler = new Handler();
        // Subscriber methods can fire from this point on; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Retries the connection once if the device is still not connected
        mConnectHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // If the device already reports connected, the retry is skipped; otherwise the
                // pending connection is dropped before connecting again.
                if (App.getClient().getConnectStatus(tempMac)==BluetoothProfile.STATE_CONNECTED){
                    return;
                }
                App.getClient().disconnect(tempMac);
                App.getInstance().mBleService.connectBle(tempMac);
            }
        };
        // Posted 300 ms after a connected status to ask the BLE service for device info.
        runnable = new Runnable() {
            @Override
            public void run() {
                App.getInstance().mBleService.getDeviceInfo();
            }
        };
        // Fires 15 s after a tap unless a connected status removes it first.
        failRunnable = new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                ToastUitl.showShort(getString(R.string.connect_device_failed));
            }
        };
        // Posted 3 s after a DataErrorEvent of type 1, and removed by an event of any other type.
        mErrorRunnable = new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                ToastUitl.showShort(getString(R.string.connect_device_failed));
            }
        };
        mDeviceInfos = new ArrayList<>();
        mDeviceListAdapter = new DeviceListAdapter(mDeviceInfos, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(layoutManager);
        mRecycle.setAdapter(mDeviceListAdapter);
        pd = new ProgressDialog(this);
        // The back key can cancel the dialog, but a touch outside it cannot.
        pd.setMessage("Connecting");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
    }



    @Override
    public void initEvent() {
        super.initEvent();
        // Search plan: three BLE scans of 3000 ms each, then one BLE scan of 2000 ms.
        SearchRequest request = new SearchRequest.Builder()

                .searchBluetoothLeDevice(3000, 3)

                .searchBluetoothLeDevice(2000)
                .build();
        App.getClient().search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Beacon splits the raw scan record into advertising items in mItems, each with a
                // type and its bytes.
                final Beacon beacon = new Beacon(device.scanRecord);

                // Devices with no name, or with a name that has another prefix, are ignored.
                if (!TextUtils.isEmpty(device.getName()) && device.getName().startsWith("BLE SPP")) {

                    for (int i = 0; i < beacon.mItems.size(); i++) {
                        // Manufacturer specific data carries the device info text
                        if (beacon.mItems.get(i).type == 0xff) {
                            byte[] model = beacon.mItems.get(i).bytes;
                            // The item bytes are written as hex text and then decoded back into
                            // characters, which gives the info string shown in the list.
                            String info = ToHexString.bytesToHexString(model);
                            info = ToHexString.convertHexToString(info);
                            // A device seen again in a later scan round returns here, so each
                            // address is listed once.
                            for (int k = 0; k < mDeviceInfos.size(); k++) {
                                if (mDeviceInfos.get(k).getMac().equals(device.getAddress())) {
                                    return;
                                }
                            }
                            // Only the first 0xff item of a record is used: once it is added, a
                            // second 0xff item finds the address in the list and returns.
                            DeviceInfo deviceInfo = new DeviceInfo(device.getName(), info, device.getAddress());
                            mDeviceInfos.add(deviceInfo);
                            mDeviceListAdapter.notifyDataSetChanged();

                        }
                    }

                }
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {

            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceInfoEvent event) {
        // Any device-info event ends the flow: the dialog closes and RESULT_OK goes back to the
        // caller.
        pd.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEvent(ConnectStatusEvent event) {
        // Only type 1 counts as connected; other types are ignored here.
        if (event.type == 1) {
            // Removing the 15 s failure runnable stops the timeout toast once the link is up.
            handler.removeCallbacks(failRunnable);
            DeviceSp.setCurrentDeviceMac(this, mac);
            handler.postDelayed(runnable, 300);
        }
    }

    private Runnable runnable;
    private Runnable failRunnable;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFailEvent(ConnectFailEvent event) {
        // Shows a toast only; the dialog stays open and the pending runnables keep running.
        ToastUitl.showShort(getString(R.string.connect_device_failed));
    }

    private Runnable mErrorRunnable;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataErrorEvent(DataErrorEvent event) {
        // For example, a type 1 event followed by another type within 3 s shows no error toast.
        if (event.type == 1) {
            handler.postDelayed(mErrorRunnable, 3000);
        } else {
            handler.removeCallbacks(mErrorRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the search keeps scan results from reaching this activity after it is
        // destroyed.
        App.getClient().stopSearch();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(failRunnable);
        handler.removeCallbacks(mErrorRunnable);
        // A null token removes every pending message, including the 3 s retry check.
        mConnectHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(int position) {
        mac = mDeviceInfos.get(position).getMac();
        // Both fields receive the same address: mac is saved on connect, and tempMac is used by
        // the retry handler.
        tempMac = mDeviceInfos.get(position).getMac();
        App.getInstance().mBleService.connectBle(mDeviceInfos.get(position).getMac());

        // After 3 s, mConnectHandler checks the status and reconnects if the device is still not
        // connected.
        mConnectHandler.sendMessageDelayed(new Message(),3000);
        // If no connected status arrives within 15 000 ms, failRunnable closes the dialog and
        // shows the failure toast.
        handler.postDelayed(failRunnable, 15 * 1000);
        // Scanning stops as soon as a connection attempt begins.
        App.getClient().stopSearch();
        pd.show();

    }
}
