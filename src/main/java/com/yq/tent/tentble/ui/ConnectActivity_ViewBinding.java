/*
 * Butter Knife binding for ConnectActivity. The constructor looks up each bound view in source,
 * defaulting to the window's decor view, and assigns it to the activity's fields. It then wires
 * btn_commit clicks to onViewClicked. unbind must run at most once: it nulls the fields and
 * detaches the click listener, and a second call throws.
 */
package com.yq.tent.tentble.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yq.tent.tentble.R;
import com.yq.tent.tentble.view.LoadingButton;

public class ConnectActivity_ViewBinding implements Unbinder {
  private ConnectActivity target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View btnCommitView;

  @UiThread
  public ConnectActivity_ViewBinding(ConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectActivity_ViewBinding(final ConnectActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", LoadingButton.class);
    target.mIvDesk = Utils.findRequiredViewAsType(source, R.id.iv_desk, "field 'mIvDesk'", ImageView.class);
    // The plain lookup is used here because the same view also gets the listener, then it is cast
    // to Button.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onViewClicked'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    btnCommitView = view;
    // Debouncing listener that drops rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectActivity target = this.target;
    // Clearing target first makes any second call fail instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.mLoading = null;
    target.mIvDesk = null;
    target.mBtnCommit = null;
    target.mTvTips = null;
    target.mTvStatus = null;

    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
