package com.yq.tent.tentble;

import com.yq.tent.tentble.base.BaseActivity;
import com.yq.tent.tentble.ui.ControlFragment;

/**
 * Hosts the control screen. The extra connectSuccess=true restores the control panel of a live
 * connection.
 */
public class MainActivity extends BaseActivity {

    @Override
    public int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        super.initView();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, ControlFragment.getInstance(getIntent().getBooleanExtra("connectSuccess", false)))
                .commit();
    }
}
