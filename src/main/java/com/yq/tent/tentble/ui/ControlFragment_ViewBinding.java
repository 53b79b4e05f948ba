/*
 * Connects a ControlFragment's view fields and click handling to views found under a given root
 * view, and undoes both on unbind. The constructor looks up each id in source, checks the view's
 * widget type and stores it in the target's field. For eight clickable views it also installs a
 * listener that forwards the clicked view to target.onViewClicked. Those eight views are kept in
 * private fields so unbind can remove their listeners after the target's fields are cleared.
 * unbind may run once per instance; a second call throws.
 */
package com.yq.tent.tentble.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yq.tent.tentble.R;

public class ControlFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the binding as cleared.
   */
  private ControlFragment target;

  /**
   * Kept here, apart from target.mIvScan, so unbind can still detach the listener after the
   * fragment's field is nulled; the seven fields below serve the same role for their views.
   */
  private View viewIvScan;

  private View viewBtnSit;

  private View viewBtnStand;

  private View viewBtnLock;

  private View viewBtnDisconnect;

  private View viewBtnUp;

  private View viewBtnDown;

  private View viewIvConnect;

  @UiThread
  public ControlFragment_ViewBinding(final ControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source; the string only names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'mIvScan' and method 'onViewClicked'");
    // castView checks that the found view is a Button, so a layout with another widget type at
    // this id fails here instead of assigning a wrong type.
    target.mIvScan = Utils.castView(view, R.id.iv_scan, "field 'mIvScan'", Button.class);
    viewIvScan = view;
    // Butter Knife's debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight clickable views share this one handler, so onViewClicked has to tell them
        // apart by the view it receives, for example by its id.
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and type-checked in a single call.
    target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLlEmpty'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLlControl = Utils.findRequiredViewAsType(source, R.id.ll_control, "field 'mLlControl'", LinearLayout.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mIvTableMiddle = Utils.findRequiredViewAsType(source, R.id.iv_table_middle, "field 'mIvTableMiddle'", ImageView.class);
    target.mIvTableTop = Utils.findRequiredViewAsType(source, R.id.iv_table_top, "field 'mIvTableTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_sit, "field 'mBtnSit' and method 'onViewClicked'");
    // Sit and stand are bound as CheckBox, so a click toggles their checked state and also reaches
    // onViewClicked.
    target.mBtnSit = Utils.castView(view, R.id.btn_sit, "field 'mBtnSit'", CheckBox.class);
    viewBtnSit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stand, "field 'mBtnStand' and method 'onViewClicked'");
    target.mBtnStand = Utils.castView(view, R.id.btn_stand, "field 'mBtnStand'", CheckBox.class);
    viewBtnStand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onViewClicked'");
    target.mBtnLock = Utils.castView(view, R.id.btn_lock, "field 'mBtnLock'", Button.class);
    viewBtnLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_disconnect, "field 'mBtnDisconnect' and method 'onViewClicked'");
    target.mBtnDisconnect = Utils.castView(view, R.id.btn_disconnect, "field 'mBtnDisconnect'", Button.class);
    viewBtnDisconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvCurrentHeight = Utils.findRequiredViewAsType(source, R.id.tv_current_height, "field 'mTvCurrentHeight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_up, "field 'mBtnUp' and method 'onViewClicked'");
    target.mBtnUp = Utils.castView(view, R.id.btn_up, "field 'mBtnUp'", Button.class);
    viewBtnUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "field 'mBtnDown' and method 'onViewClicked'");
    target.mBtnDown = Utils.castView(view, R.id.btn_down, "field 'mBtnDown'", Button.class);
    viewBtnDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_connect gets a click handler but no fragment field, so this private reference is its only
    // binding.
    view = Utils.findRequiredView(source, R.id.iv_connect, "method 'onViewClicked'");
    viewIvConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach the already nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view references lets the view tree be released while the fragment
    // object itself lives on.
    target.mIvScan = null;
    target.mLlEmpty = null;
    target.mToolbar = null;
    target.mLlControl = null;
    target.mToolbarTitle = null;
    target.mIvTableMiddle = null;
    target.mIvTableTop = null;
    target.mBtnSit = null;
    target.mBtnStand = null;
    target.mBtnLock = null;
    target.mBtnDisconnect = null;
    target.mTvUnit = null;
    target.mTvCurrentHeight = null;
    target.mBtnUp = null;
    target.mBtnDown = null;

    // Removing each listener drops the anonymous class, and with it the captured reference to the
    // fragment.
    viewIvScan.setOnClickListener(null);
    viewIvScan = null;
    viewBtnSit.setOnClickListener(null);
    viewBtnSit = null;
    viewBtnStand.setOnClickListener(null);
    viewBtnStand = null;
    viewBtnLock.setOnClickListener(null);
    viewBtnLock = null;
    viewBtnDisconnect.setOnClickListener(null);
    viewBtnDisconnect = null;
    viewBtnUp.setOnClickListener(null);
    viewBtnUp = null;
    viewBtnDown.setOnClickListener(null);
    viewBtnDown = null;
    viewIvConnect.setOnClickListener(null);
    viewIvConnect = null;
  }
}
