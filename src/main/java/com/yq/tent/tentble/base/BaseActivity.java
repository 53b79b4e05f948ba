package com.yq.tent.tentble.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Sets the layout, binds its views, then calls initView and initEvent.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutView());
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    public void initView() {
    }

    public void initEvent() {
    }

    /**
     * Uses the toolbar as the action bar, with a back arrow that closes the screen. The title is
     * the layout's toolbar_title.
     */
    public void setNavigtor(Toolbar toolbar) {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
