/*
 * Shows a splash screen, checks the location permissions and then hands over to MainActivity. If
 * both permissions are already held, MainActivity opens after 2000 ms; otherwise EasyPermissions
 * asks for them. The grant, denial and settings-dialog paths each end either in MainActivity or in
 * finishing the activity. A receiver for BLE connect and disconnect broadcasts can switch to
 * MainActivity earlier, adding connectSuccess on connect, and onDestroy releases both the receiver
 * and the delayed task.
 */
package com.yq.tent.tentble.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yq.tent.tentble.MainActivity;
import com.yq.tent.tentble.R;
import com.yq.tent.tentble.base.BaseActivity;
import com.yq.tent.tentble.service.BleService;
import com.yq.tent.tentble.utils.UserSp;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the app settings dialog shown after a permanent denial; its result arrives
     * in onActivityResult.
     */
    public static final int REQUEST_PERMMISION = 10;
    /**
     * Request code for the runtime permission request.
     */
    public static final int REQUEST_PERMMISION_TIPS = 11;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_desk)
    ImageView mIvDesk;

    private Receiver mReceiver = new Receiver();
    private Handler mHandler = new Handler();

    @Override
    public void initView() {
        super.initView();
        // Clears the first-launch flag the first time the splash runs.
        if (UserSp.getFirst(this))
            UserSp.setFirst(this);
        ViewGroup.LayoutParams params = mIvDesk.getLayoutParams();
        // The desk image is 81% of the screen width and its height 80% of that width. For example,
        // a 1080 px screen gives 874 px wide (874.8 truncated) and 699 px tall (699.2 truncated).
        params.width = (int) (getScreenWidth(this) * 0.81);
        params.height = (int) (params.width * 0.8);
        mIvDesk.setLayoutParams(params);

        // Registered before the permission check so that a connection broadcast during the splash
        // still moves on; it is unregistered in onDestroy.
        registerReceiver(mReceiver, makeGattUpdateIntentFilter());
        checkPemission();
    }


    private void checkPemission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {// 已经获取
            // Keeps the splash visible for two seconds. onDestroy removes this task, so an
            // activity destroyed earlier never starts MainActivity from it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        } else {// 没有获取
            EasyPermissions.requestPermissions(this, getString(R.string.location_tips), REQUEST_PERMMISION_TIPS, perms);
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BleService.ACTION_GATT_DISCONNECTED);
        return intentFilter;
    }

    @Override
    public int getLayoutView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings dialog: the flow continues only when both permissions are now
        // held, and otherwise closes.
        if (requestCode == REQUEST_PERMMISION) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                finish();
            }
        }else if (requestCode == REQUEST_PERMMISION_TIPS){
            // For the permission request code, only a cancelled result closes the splash; any
            // other result leaves it open.
            if (resultCode == Activity.RESULT_CANCELED){
                finish();
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /********************************************
     * 权限
     ******************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only both permissions open MainActivity; a partial grant is left to onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        StringBuffer stringBuffer = new StringBuffer();
        // Only the coarse-location entry appends text, so the location label appears once even
        // when both permissions are denied.
        for (String perm : perms) {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm))
                stringBuffer.append(getString(R.string.location));
        }
        // A permanent denial shows the settings dialog, whose result returns with
        // REQUEST_PERMMISION; a plain denial closes the activity.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(stringBuffer + getString(R.string.persmisson_tips2))
                    .setPositiveButton(getString(R.string.confirm))
                    .setNegativeButton(getString(R.string.cancel))
                    .setRequestCode(REQUEST_PERMMISION)
                    .build()
                    .show();
        } else {
            finish();
        }

    }

    /**
     * Either BLE action leaves the splash for MainActivity, and only a connection adds
     * connectSuccess=true. Calling finish keeps the splash off the back stack.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleService.ACTION_GATT_CONNECTED.equals(action)) {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.putExtra("connectSuccess", true);
                startActivity(i);
                finish();
            } else if (BleService.ACTION_GATT_DISCONNECTED.equals(action)) {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }
    }
}
