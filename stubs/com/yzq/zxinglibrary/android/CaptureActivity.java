/*
 * Stand-in for the zxing QR scanner library (com.yzq.zxinglibrary), which no registry here serves. The camera is a
 * device: the code is typed into the project's own InputDialog instead.
 */
package com.yzq.zxinglibrary.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.yzq.zxinglibrary.view.InputDialog;

/**
 * Asks for the code and returns it as RESULT_OK with the extra "codedContent"; closing the dialog
 * without a code returns RESULT_CANCELED.
 */
public class CaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                finish();
            }
        }, false);
        if (savedInstanceState == null) {
            InputDialog dialog = new InputDialog();
            dialog.setConnectListener(new InputDialog.onConnectListener() {
                @Override
                public void onConnect(String key) {
                    setResult(RESULT_OK, new Intent().putExtra("codedContent", key));
                }
            });
            dialog.show(getSupportFragmentManager(), "input");
        }
    }
}
