/*
 * Drives a height-adjustable desk over BLE from one screen. The screen shows either a control
 * panel or a connect prompt. It sends lift, drop, stop and preset-height commands through
 * API.operate, and animates a desk drawing to match the heights the device reports back. EventBus
 * events deliver device limits, live height, unit changes and disconnects, and each updates the
 * shared minHeight, maxHeight and curHeight before setDeskMargin redraws. Connecting runs camera
 * permission (QR path only), then location, then Bluetooth, then either the QR scanner or a device
 * list, chained through onActivityResult. A lock flag disables the motion and disconnect controls
 * until unlocked.
 */
package com.yq.tent.tentble.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.yq.tent.tentble.R;
import com.yq.tent.tentble.base.API;
import com.yq.tent.tentble.base.App;
import com.yq.tent.tentble.base.BaseFragment;
import com.yq.tent.tentble.event.CloseCheckAliveEvent;
import com.yq.tent.tentble.event.ConnectStatusEvent;
import com.yq.tent.tentble.event.CurrentHeight;
import com.yq.tent.tentble.event.DeviceInfoEvent;
import com.yq.tent.tentble.event.DisableEvent;
import com.yq.tent.tentble.event.InchEvent;
import com.yq.tent.tentble.utils.CommonUtils;
import com.yq.tent.tentble.utils.DeviceSp;
import com.yq.tent.tentble.utils.UserSp;
import com.yq.tent.tentble.view.CommonDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so the camera request made in checkPemission
 * reports back through onPermissionsGranted and onPermissionsDenied.
 */
public class ControlFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    //操作
    @BindView(R.id.btn_up)
    Button mBtnUp;
    @BindView(R.id.btn_down)
    Button mBtnDown;
    @BindView(R.id.btn_sit)
    CheckBox mBtnSit;
    @BindView(R.id.btn_stand)
    CheckBox mBtnStand;
    @BindView(R.id.btn_lock)
    Button mBtnLock;
    @BindView(R.id.btn_disconnect)
    Button mBtnDisconnect;

    //桌板
    @BindView(R.id.iv_table_top)
    ImageView mIvTableTop;
    @BindView(R.id.iv_table_middle)
    ImageView mIvTableMiddle;

    //高度
    @BindView(R.id.tv_current_height)
    TextView mTvCurrentHeight;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;

    //标题
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    //控制面板
    @BindView(R.id.ll_control)
    LinearLayout mLlControl;
    //连接设备
    @BindView(R.id.ll_empty)
    LinearLayout mLlEmpty;

    @BindView(R.id.iv_scan)
    Button mIvScan;

    /**
     * Set when a sit or stand preset command is sent, and cleared when the stop for it is sent;
     * unchecking the matching box sends stop only while this is true.
     */
    private boolean isSitOrStand = false;
    /**
     * Limits and current height in whole centimetres as parsed from the device; the defaults 70,
     * 130 and 130 stay in use until initView loads stored values or a DeviceInfoEvent arrives. All
     * three feed the rate (curHeight - minHeight) / (maxHeight - minHeight).
     */
    private int minHeight = 70;//最小
    private int maxHeight = 130;//最大
    private int curHeight = 130;
    private int sitHeight = 90;

    /**
     * Request code shared by the QR capture screen, DeviceListActivity and ConnectActivity, so all
     * three results go through the same branch of onActivityResult.
     */
    private int REQUEST_CODE_SCAN = 111;

    /**
     * While true, the up/down touch and long-click listeners and the sit, stand and disconnect
     * clicks return early; only lock() and unLock() change it.
     */
    private boolean lock = false;//是否锁定

    /**
     * Set whenever a motion command is sent; onEvent clears it after reporting a non-zero status,
     * so a failure toasts once until the next command sets it again.
     */
    private boolean isOperateing = false;

    public int operateType = 0;

    /**
     * True between the long click that starts an up or down move and the touch release that stops
     * it.
     */
    private boolean isUpOrDown = false;

    public static final int REQUEST_PERMMISION = 10;// 系统权限管理页面的参数
    public static final int REQUEST_ENABLE_BT = 100;//蓝牙

    /**
     * Chooses where checkBle leads once Bluetooth is on: true for the device list (iv_scan), false
     * for the QR scanner (iv_connect). It also picks the branch in onActivityResult after
     * Bluetooth is enabled.
     */
    private boolean isScan = false;

    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2;

    /**
     * The lock/unlock, disconnect and location-settings dialogs are created on first use and
     * reused; later taps only refresh text where needed and show them again.
     */
    private CommonDialog mCommonDialog;

    private CommonDialog mConnectDialog;

    private CommonDialog mServiceDialog;


    /**
     * Stores connectSuccess in the arguments Bundle so it survives fragment recreation; initView
     * reads it and, when true, opens on the control panel with heights from DeviceSp.
     */
    public static ControlFragment getInstance(boolean connectSuccess) {
        ControlFragment controlFragment = new ControlFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("connectSuccess", connectSuccess);
        controlFragment.setArguments(bundle);
        return controlFragment;
    }

    @Override
    public int getLayoutView() {
        return R.layout.fragment_control;
    }

    @Override
    public void initView() {
        super.initView();

        // Registered here and unregistered in onDestroy; every @Subscribe handler below runs on
        // the main thread, so it may touch views directly.
        EventBus.getDefault().register(this);

        // getArguments() must be non-null, which holds when the fragment is built through
        // getInstance.
        boolean connectSuccess = getArguments().getBoolean("connectSuccess", false);

        mTvUnit.setText(UserSp.getUnit(getActivity()));
        // Any item in the menu opens HeightSettingActivity; the item itself is not inspected.
        mToolbar.inflateMenu(R.menu.menu_question);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(getActivity(), HeightSettingActivity.class));
                return false;
            }
        });
        // Without a prior connection the layout's default visibility stays as it is. With one, the
        // stored limits replace the defaults. Example: low 70, high 130, current 100 gives rate 30
        // / 60 = 0.5.
        if (connectSuccess) {
            mLlControl.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
            minHeight = DeviceSp.getDeviceLowHeight(getActivity());
            maxHeight = DeviceSp.getDeviceHighHeight(getActivity());
            curHeight = DeviceSp.getCurrentHeight(getActivity());
            setDeskMargin((float) (curHeight - minHeight) / (float) (maxHeight - minHeight));
        }
    }

    /**
     * Handles a live height report. info must have at least 12 characters with hex digits at 6–10,
     * or substring or parseInt throws. Example: 0385 is 901, and 90.1 rounds to 90; 038A is 906,
     * and 90.6 rounds to 91. Characters 10–12 are a status; anything but 00 during an operation
     * shows API.getErrorMsg's text, with CommonUtils.isZh choosing the language.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentHeight currentHeight) {
        String currentHight = currentHeight.info;
        //桌子高度 = 第6到10位字符组成的16进制数转十进制结果 除以10
        double curHeightResult = Integer.parseInt(currentHight.substring(6, 10), 16) / 10.0;
        // Math.round takes the nearest whole centimetre, while onDeviceEvent truncates, so a raw
        // 905 becomes 91 here but 90 there.
        curHeight = (int) Math.round(curHeightResult);
        setDeskMargin((float) (curHeight - minHeight) / (float) (maxHeight - minHeight));
        //执行运动失败，通过下位机告知处理方式
        if (!"00".equals(currentHight.substring(10, 12)) && isOperateing) {
            toast(API.getErrorMsg(CommonUtils.isZh(getActivity()), currentHight.substring(10, 12)));
            isOperateing = false;
        }
    }

    /**
     * Redraws the height label after a unit change; curHeight stays in centimetres and only the
     * displayed text goes through CommonUtils.cmTOInch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInchEvent(InchEvent inchEvent) {
        mTvUnit.setText(UserSp.getUnit(getActivity()));
        if ("cm".equals(UserSp.getUnit(getActivity()))) {
            mTvCurrentHeight.setText(curHeight + "");
        } else {
            mTvCurrentHeight.setText(CommonUtils.cmTOInch(curHeight + ""));
        }
    }

    /**
     * 延时发送桌子操作指令
     */
    public Handler mHandler = new Handler() {
        // Each what code repeats a command that was just sent directly. 1 is lift and 2 is drop,
        // 200 ms after a long click. 5 is stop, 200 ms after release. 3 and 4 are the stand and
        // sit presets, 100 ms after the first preset ever. Preset heights are re-read from UserSp
        // when the message runs, so that value is the one sent.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    API.operate(getActivity(), API.liftingDesk(), mWriteRsp);
                    break;
                case 2:
                    API.operate(getActivity(), API.dropDesk(), mWriteRsp);
                    break;
                case 3:
                    API.operate(getActivity(), API.operationSpecifyHeight(Integer.parseInt(UserSp.getStand(getActivity()))), mWriteRsp);
                    break;
                case 4:
                    API.operate(getActivity(), API.operationSpecifyHeight(Integer.parseInt(UserSp.getSit(getActivity()))), mWriteRsp);
                    break;
                case 5:
                    API.operate(getActivity(), API.stopDesk(), mWriteRsp);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Acts only on type 2: if the control panel is showing, it swaps to the connect prompt and
     * posts CloseCheckAliveEvent. Any other type, or a panel already hidden, changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEvent(ConnectStatusEvent connectStatusEvent) {
        if (connectStatusEvent.type == 2) {
            //是否正在控制面板
            if (mLlControl.getVisibility() == View.VISIBLE) {
                mLlControl.setVisibility(View.GONE);
                mLlEmpty.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new CloseCheckAliveEvent());
            }
        }
    }

    /**
     * Handles the device's limits report. It shows the control panel if hidden and stores the raw
     * info through DeviceSp. It then parses three 4-digit hex fields, each divided by 10 with
     * integer truncation: current at 6–10, minimum at 10–14, maximum at 14–18. info needs at least
     * 18 characters. Example: 02BC at 10–14 is 700, giving minHeight 70.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(DeviceInfoEvent deviceInfoEvent) {
        if (mLlControl.getVisibility() == View.GONE) {
            mLlControl.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
        }
        String tableHeight = deviceInfoEvent.info;
        DeviceSp.saveDeviceHeight(getActivity(), deviceInfoEvent.info);
        //设备最小高度
        minHeight = Integer.parseInt(tableHeight.substring(10, 14), 16) / 10;
        //设备最大高度
        maxHeight = Integer.parseInt(tableHeight.substring(14, 18), 16) / 10;
        //桌子高度 = 第6到10位字符组成的16进制数转十进制结果 除以10
        curHeight = Integer.parseInt(tableHeight.substring(6, 10), 16) / 10;
        setDeskMargin((float) (curHeight - minHeight) / (float) (maxHeight - minHeight));
    }

    /**
     * 写入回调
     */
    private final BleWriteResponse mWriteRsp = new BleWriteResponse() {
        // Shared by every command sent from this class; code 0 only logs, and any other code shows
        // the setup_failed toast with no retry.
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                Log.e("haha", "Write success");
            } else {
                Toast.makeText(getActivity(), getString(R.string.setup_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * True only when the current process's name equals the package name, ignoring case; a null
     * name from getProcessNames gives false.
     */
    public boolean isAppProcess() {
        String processName = getProcessNames();
        return !(processName == null || !processName.equalsIgnoreCase(getActivity().getPackageName()));
    }

    /**
     * Walks the running app processes for the entry whose pid equals this process's pid and
     * returns its name, or null when none matches.
     */
    public String getProcessNames() {
        int pid = android.os.Process.myPid();
        ActivityManager mgr = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mgr.getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Checks at most 30 running services and returns true at the first one with the given class
     * name, false otherwise.
     */
    private boolean isWorked() {
        ActivityManager myManager = (ActivityManager) getActivity().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals("com.spfe.smartdesk.CheckAliveService")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Drops pending delayed commands so none is written after the fragment is destroyed, and
     * releases the EventBus registration made in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Up and down each use two listeners: the long click starts motion and the touch listener
     * sends stop on release. Both return false, so neither consumes the event and the view's own
     * press handling still runs; the resulting click reaches onViewClicked, which has no case for
     * these buttons.
     */
    @Override
    public void initEvent() {
        super.initEvent();
        mBtnUp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (lock) {
                    return false;
                }
                isOperateing = true;
                isUpOrDown = true;
                // Clears both preset boxes without sending a stop, because setChecked does not
                // fire the click listener that onViewClicked relies on.
                mBtnSit.setChecked(false);
                mBtnStand.setChecked(false);
                // Sends lift now and repeats it 200 ms later through mHandler message 1.
                API.operate(getActivity(), API.liftingDesk(), mWriteRsp);
                mHandler.sendEmptyMessageDelayed(1, 200);
                return false;
            }
        });
        mBtnDown.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (lock) {
                    return false;
                }
                isOperateing = true;
                isUpOrDown = true;
                mBtnSit.setChecked(false);
                mBtnStand.setChecked(false);
                // Mirror of the up button: drop now and again after 200 ms through message 2.
                API.operate(getActivity(), API.dropDesk(), mWriteRsp);
                mHandler.sendEmptyMessageDelayed(2, 200);
                return false;
            }
        });

        mBtnUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (lock) {
                    return false;
                }
                // Stop is sent only on release or cancel of a press that began with a long click
                // (isUpOrDown). A short tap starts no motion and so sends no stop.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && isUpOrDown) {
                    // Sends stop now and again after 200 ms through message 5; clearing isUpOrDown
                    // first means a later up or cancel event for the same press sends nothing.
                    isOperateing = true;
                    isUpOrDown = false;
                    API.operate(getActivity(), API.stopDesk(), mWriteRsp);
                    mHandler.sendEmptyMessageDelayed(5, 200);
                }
                return false;
            }
        });
        mBtnDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (lock) {
                    return false;
                }
                // Same release handling as mBtnUp, so releasing either button after a long click
                // stops the desk.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && isUpOrDown) {
                    isOperateing = true;
                    isUpOrDown = false;
                    API.operate(getActivity(), API.stopDesk(), mWriteRsp);
                    mHandler.sendEmptyMessageDelayed(5, 200);
                }
                return false;
            }
        });
    }

    //点击事件绑定
    @OnClick({R.id.btn_sit, R.id.btn_disconnect, R.id.iv_scan, R.id.btn_stand, R.id.btn_lock, R.id.iv_connect, R.id.btn_up, R.id.btn_down})
    public void onViewClicked(View view) {
        // A CheckBox toggles before its click callback runs, so isChecked below already reports
        // the new state.
        switch (view.getId()) {
            case R.id.btn_lock:
                // The confirm listener reads lock when pressed, not when the dialog was built, so
                // one dialog serves both locking and unlocking; on reuse only the title and
                // message are refreshed.
                if (mCommonDialog == null) {
                    mCommonDialog = new CommonDialog();
                    mCommonDialog.setTitle(getString(R.string.notifyTitle));
                    if (lock) {
                        mCommonDialog.setMessage(getString(R.string.unlock_tips));
                        mCommonDialog.setTitle(getString(R.string.unlocktitle));
                    } else {
                        mCommonDialog.setMessage(getString(R.string.lock_tips));
                        mCommonDialog.setTitle(getString(R.string.locktitle));
                    }
                    mCommonDialog.setCommitClickListener(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (lock) {
                                unLock();
                            } else {
                                lock();
                            }
                            mCommonDialog.dismiss();
                        }
                    });
                    mCommonDialog.show(getFragmentManager(), "dialog");
                } else {
                    if (lock) {
                        mCommonDialog.setMessage(getString(R.string.unlock_tips));
                        mCommonDialog.setTitle(getString(R.string.unlocktitle));
                    } else {
                        mCommonDialog.setMessage(getString(R.string.lock_tips));
                        mCommonDialog.setTitle(getString(R.string.locktitle));
                    }
                    mCommonDialog.show(getFragmentManager(), "dialog");
                }
                break;
            case R.id.iv_connect:
                // QR path: clears isScan so checkBle later opens CaptureActivity, and asks for the
                // camera permission first.
                isScan = false;
                checkPemission();
                break;
            case R.id.btn_sit:
                //如果是锁定
                if (lock) {
                    return;
                }
                // Checks run in order: no saved sit height, then below DeviceSp's low limit, then
                // above its high limit. Each failure unchecks the box, shows a tip and opens
                // HeightSettingActivity. Heights are stored as strings and parsed, so a
                // non-numeric value makes parseInt throw. Example: sit 65 with limits 70–130 hits
                // the minimum tip.
                if (mBtnSit.isChecked()) {
                    if (TextUtils.isEmpty(UserSp.getSit(getActivity()))) {
                        mBtnSit.setChecked(false);
                        toast(getString(R.string.control_tips));
                        startActivity(new Intent(getActivity(), HeightSettingActivity.class));
                    } else if (Integer.parseInt(UserSp.getSit(getActivity())) < Integer.parseInt(DeviceSp.getLowHeight(getActivity()))) {
                        toast(getString(R.string.control_min_tips));
                        mBtnSit.setChecked(false);
                        startActivity(new Intent(getActivity(), HeightSettingActivity.class));
                    } else if (Integer.parseInt(UserSp.getSit(getActivity())) > Integer.parseInt(DeviceSp.getHighHeight(getActivity()))) {
                        toast(getString(R.string.control_max_tips));
                        mBtnSit.setChecked(false);
                        startActivity(new Intent(getActivity(), HeightSettingActivity.class));
                    } else {
                        // A valid sit height sends the preset command and unchecks stand, so at
                        // most one preset box stays checked.
                        isOperateing = true;
                        isSitOrStand = true;
                        mBtnStand.setChecked(false);
                        API.operate(getActivity(), API.operationSpecifyHeight(Integer.parseInt(UserSp.getSit(getActivity()))), mWriteRsp);
                        // Only the first preset command ever is repeated after 100 ms (message 4);
                        // the flag is then cleared in UserSp, so later presets are sent once.
                        if (UserSp.getFirstControl(getActivity())) {
                            mHandler.sendEmptyMessageDelayed(4, 100);
                            UserSp.setFirstControl(getActivity(), false);
                        }
                    }
                } else {
                    //只有运动的情况下才需要暂停
                    if (isSitOrStand) {
                        isSitOrStand = false;
                        isOperateing = true;
                        // The stop here is sent once, with no delayed repeat, unlike the up/down
                        // release.
                        API.operate(getActivity(), API.stopDesk(), mWriteRsp);
                    }
                }
                break;
            case R.id.btn_stand:
                if (lock) {
                    return;
                }
                // Same checks and flow as sit, using the stand height and message 3 for the
                // first-time repeat.
                if (mBtnStand.isChecked()) {
                    if (TextUtils.isEmpty(UserSp.getStand(getActivity()))) {
                        mBtnStand.setChecked(false);
                        toast(getString(R.string.control_tips));
                        startActivity(new Intent(getActivity(), HeightSettingActivity.class));
                    } else if (Integer.parseInt(UserSp.getStand(getActivity())) < Integer.parseInt(DeviceSp.getLowHeight(getActivity()))) {
                        mBtnStand.setChecked(false);
                        toast(getString(R.string.control_min_tips));
                        startActivity(new Intent(getActivity(), HeightSettingActivity.class));
                    } else if (Integer.parseInt(UserSp.getStand(getActivity())) > Integer.parseInt(DeviceSp.getHighHeight(getActivity()))) {
                        mBtnStand.setChecked(false);
                        toast(getString(R.string.control_max_tips));
                        startActivity(new Intent(getActivity(), HeightSettingActivity.class));
                    } else {
                        isOperateing = true;
                        isSitOrStand = true;
                        mBtnSit.setChecked(false);
                        API.operate(getActivity(), API.operationSpecifyHeight(Integer.parseInt(UserSp.getStand(getActivity()))), mWriteRsp);
                        if (UserSp.getFirstControl(getActivity())) {
                            mHandler.sendEmptyMessageDelayed(3, 100);
                            UserSp.setFirstControl(getActivity(), false);
                        }
                    }
                } else {
                    //只有运动的情况下才需要暂停
                    if (isSitOrStand) {
                        isSitOrStand = false;
                        isOperateing = true;
                        API.operate(getActivity(), API.stopDesk(), mWriteRsp);
                    }
                }
                break;
            case R.id.btn_disconnect:
                if (lock) {
                    return;
                }
                // On confirm, App's mBleService is unregistered before the client disconnects the
                // stored MAC. The panel then switches to the connect prompt and
                // CloseCheckAliveEvent is posted, as the disconnect events do.
                if (mConnectDialog == null) {
                    mConnectDialog = new CommonDialog();
                    mConnectDialog.setTitle(getString(R.string.disconnecttitle));
                    mConnectDialog.setMessage(getString(R.string.disconnect_tips));
                    mConnectDialog.setCommitClickListener(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.getInstance().mBleService.unRegister();
                            App.getClient().disconnect(DeviceSp.getCurrentDeviceMac(getActivity()));
                            mLlControl.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new CloseCheckAliveEvent());
                            mConnectDialog.dismiss();
                        }
                    });
                    mConnectDialog.show(getFragmentManager(), "dialog");
                } else {
                    mConnectDialog.show(getFragmentManager(), "dialog");
                }
                break;
            case R.id.iv_scan:
                // Device-list path: sets isScan and skips the camera permission, going straight to
                // the location check.
                isScan = true;
                if (isLocationEnable(getActivity())) {
                    checkBle();
                } else {
                    setLocationService();
                }
                break;
        }
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncating so the result
     * rounds. Example: 40 dp at density 1.5 is 60.5, which truncates to 60.
     */
    public int dp2px(int dpValue) {
        Resources res = getActivity().getResources();
        int pix = (int) (dpValue * res.getDisplayMetrics().density + 0.5f);
        return pix;
    }

    /**
     * On the QR path the camera permission comes first. If it is granted, location and then
     * Bluetooth follow; otherwise EasyPermissions asks with request code 1, and the answer returns
     * through onPermissionsGranted or onPermissionsDenied.
     */
    private void checkPemission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            if (isLocationEnable(getActivity())) {
                checkBle();
            } else {
                setLocationService();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_tips), 1, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QR capture screen, the device list and ConnectActivity return under REQUEST_CODE_SCAN.
        // A scanned code starts ConnectActivity; OK with no data shows the control panel.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                startActivityForResult(new Intent(getActivity(), ConnectActivity.class).putExtra("codedContent", data.getStringExtra("codedContent")), REQUEST_CODE_SCAN);
            } else {
                mLlControl.setVisibility(View.VISIBLE);
                mLlEmpty.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK && isScan) {
            checkBle();
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            //开启成功
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            // Bluetooth was just enabled for the QR path, so the scanner opens directly with the
            // same config checkBle builds, passing DeviceSp's code as the code extra.
            ZxingConfig config = new ZxingConfig();
            config.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色
            config.setFrameLineColor(R.color.colorAccent);//设置扫描框边框颜色
            intent.putExtra("zxingConfig", config);
            intent.putExtra("code", DeviceSp.getCode(getActivity()));
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            // A refused Bluetooth request only shows a tip, and the flow stops until the user taps
            // again.
            toast(R.string.open_ble_tips);
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (isLocationEnable(getActivity())) {
                checkBle();
            } else {
                toast(R.string.open_gps_tips);
            }
        } else if (requestCode == REQUEST_PERMMISION) {
            String[] perms = {Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                if (isLocationEnable(getActivity())) {
                    checkBle();
                } else {
                    setLocationService();
                }
            }
        }
    }

    /**
     * Hands results to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied on
     * this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The camera is the only permission requested here, so any grant continues straight to the
     * location check.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (isLocationEnable(getActivity())) {
            checkBle();
        } else {
            setLocationService();
        }
    }

    /**
     * Builds the rationale from the camera label followed by persmisson_tips2. The settings dialog
     * appears only when a permission is permanently denied; a plain denial does nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        StringBuffer sb = new StringBuffer();
        for (String str : perms) {
            if (Manifest.permission.CAMERA.equals(str)) {
                sb.append(getString(R.string.camera));
            }
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(sb + getString(R.string.persmisson_tips2))
                    .setPositiveButton(getString(R.string.confirm))
                    .setNegativeButton(getString(R.string.cancel))
                    .setRequestCode(REQUEST_PERMMISION)
                    .build()
                    .show();

        }
    }

    /**
     * 判断定位是否开启，网络定位或者GPS开启一个就认为是开启的
     *
     * @param context
     * @return true 表示开启
     */
    public static final boolean isLocationEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider
                = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider
                = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }


    /**
     * 提示用户去设置中打开定位服务
     *
     */
    private void setLocationService() {
        // Confirm opens the system location settings under REQUEST_CODE_LOCATION_SETTINGS, so
        // onActivityResult rechecks location when the user returns.
        if (mServiceDialog == null) {
            mServiceDialog = new CommonDialog();
            mServiceDialog.setTitle(getString(R.string.notifyTitle));
            mServiceDialog.setMessage(getString(R.string.gpsNotifyMsg));
            mServiceDialog.setCommitClickListener(getString(R.string.setting), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                    mServiceDialog.dismiss();
                }
            });
            mServiceDialog.show(getFragmentManager(), "dialog");
        } else {
            mServiceDialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * 检测蓝牙是否开启
     */
    private void checkBle() {
        // 首先判断设备是否支持指定蓝牙
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//获取包管理器来判断设备是否支持蓝牙
            toast(R.string.ble_not_supported);//显示不支持BLE
            return;
        }
        // Reaching here means BLE is supported as a feature, but a null adapter still ends with a
        // toast.
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);//获取蓝牙管理器
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();//通过蓝牙适配器来获取蓝牙
        //判断手机是否支持蓝牙功能
        if (bluetoothAdapter == null) {
            toast(R.string.error_bluetooth_not_supported);//显示手机不支持蓝牙
            return;
        }
        //打开蓝牙功能
        //首先判断蓝牙是否开启
        if (!bluetoothAdapter.isEnabled()) {
            // Asks the system to turn Bluetooth on; the result arrives in onActivityResult under
            // REQUEST_ENABLE_BT, where isScan decides what opens next.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);//开启蓝牙功能
        } else {
            // Both destinations return under REQUEST_CODE_SCAN.
            if (isScan) {
                Intent intent = new Intent(getActivity(), DeviceListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            } else {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色
                config.setFrameLineColor(R.color.colorAccent);//设置扫描框边框颜色
                intent.putExtra("zxingConfig", config);
                intent.putExtra("code", DeviceSp.getCode(getActivity()));
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
        }
    }

    /**
     * rate is the desk's position between its limits, 0 at minHeight and 1 at maxHeight. The
     * method saves curHeight, shows it in the current unit, then animates two top margins linearly
     * over 250 ms from their present values. The middle piece moves toward 40 dp × (1 − rate) and
     * the top piece toward 70 dp × (1 − rate). Example at density 2 with rate 0.5: the middle
     * target is 80 − 40 = 40 px and the top target 140 − 70 = 70 px.
     */
    public void setDeskMargin(float rate) {
        UserSp.setCurHeight(getActivity(), curHeight);
        if ("cm".equals(UserSp.getUnit(getActivity()))) {
            mTvCurrentHeight.setText(curHeight + "");
        } else {
            mTvCurrentHeight.setText(CommonUtils.cmTOInch(curHeight + ""));
        }
        // The same LayoutParams object is changed on each frame and set back on the view so the
        // next layout pass uses the new margin.
        final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mIvTableMiddle.getLayoutParams();
        ValueAnimator vaWidthFirst = ValueAnimator.ofFloat(param.topMargin, dp2px(40) - dp2px(40) * rate);
        vaWidthFirst.setInterpolator(new LinearInterpolator());
        vaWidthFirst.setDuration(250);
        vaWidthFirst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated float is truncated to whole pixels for the margin.
                Float value = (Float) animation.getAnimatedValue();
                param.setMargins(0, value.intValue(), 0, 0);
                mIvTableMiddle.setLayoutParams(param);
            }
        });
        vaWidthFirst.start();
        final RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) mIvTableTop.getLayoutParams();
        ValueAnimator vaWidthSecond = ValueAnimator.ofFloat(param2.topMargin, dp2px(70) - dp2px(70) * rate);
        vaWidthSecond.setInterpolator(new LinearInterpolator());
        vaWidthSecond.setDuration(250);
        vaWidthSecond.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                param2.setMargins(0, value.intValue(), 0, 0);
                mIvTableTop.setLayoutParams(param2);
            }
        });
        vaWidthSecond.start();
    }

    /**
     * Same effect as type 2 in onConnectStatusEvent, with no type test: if the panel is showing,
     * it switches to the connect prompt and posts CloseCheckAliveEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisableEvent(DisableEvent disableEvent) {
        //是否正在控制面板
        if (mLlControl.getVisibility() == View.VISIBLE) {
            mLlControl.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new CloseCheckAliveEvent());
        }
    }

    /**
     * Does nothing when already locked. Otherwise it sets the flag and swaps the sit, stand, lock
     * and disconnect top icons and the up/down backgrounds for their locked images. The lock
     * button is never gated by the flag, so its dialog can still unlock.
     */
    public void lock() {
        if (lock) {
            return;
        }
        lock = true;
        // setCompoundDrawables uses the drawable's own bounds, so each drawable is sized to its
        // minimum width and height first.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_control_sit_lock);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnSit.setCompoundDrawables(null, drawable, null, null);//只放上面


        Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_control_stand_lock);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        mBtnStand.setCompoundDrawables(null, drawable2, null, null);//只放上面

        Drawable drawable3 = getResources().getDrawable(R.mipmap.ic_control_lock);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        mBtnLock.setCompoundDrawables(null, drawable3, null, null);//只放上面

        Drawable drawable4 = getResources().getDrawable(R.mipmap.ic_control_ble_lock);
        drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
        mBtnDisconnect.setCompoundDrawables(null, drawable4, null, null);//只放上面

        mBtnUp.setBackgroundResource(R.mipmap.ic_control_up_lock);
        mBtnDown.setBackgroundResource(R.mipmap.ic_control_down_lock);
    }

    /**
     * Reverse of lock(): it restores the normal icons and backgrounds and unchecks both preset
     * boxes, which by itself sends no stop command.
     */
    public void unLock() {
        if (!lock) {
            return;
        }
        lock = false;
        Drawable drawable = getResources().getDrawable(R.drawable.ic_control_sit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnSit.setCompoundDrawables(null, drawable, null, null);//只放上面


        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_control_stand);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        mBtnStand.setCompoundDrawables(null, drawable2, null, null);//只放上面

        Drawable drawable3 = getResources().getDrawable(R.drawable.ic_control_lock);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        mBtnLock.setCompoundDrawables(null, drawable3, null, null);//只放上面

        Drawable drawable4 = getResources().getDrawable(R.mipmap.ic_control_ble);
        drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
        mBtnDisconnect.setCompoundDrawables(null, drawable4, null, null);//只放上面

        mBtnUp.setBackgroundResource(R.mipmap.ic_control_up);
        mBtnDown.setBackgroundResource(R.mipmap.ic_control_down);

        mBtnSit.setChecked(false);
        mBtnStand.setChecked(false);

    }
}
