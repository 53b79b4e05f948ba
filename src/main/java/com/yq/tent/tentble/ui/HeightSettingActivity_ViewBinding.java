/*
 * Assigns HeightSettingActivity's view fields from a view tree and attaches click listeners to the
 * four rows that forward to its click methods. The constructor does all the lookups, and unbind
 * later clears the fields and detaches the listeners. The four row views are kept in fields only
 * so that unbind can reach them. Any lookup throws an exception naming the field when the id is
 * absent or the view has another type.
 */
package com.yq.tent.tentble.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yq.tent.tentble.R;

public class HeightSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the bindings as already cleared.
   */
  private HeightSettingActivity target;

  private View llSitView;
  private View llStandView;
  private View llUnitView;
  private View llHeightView;

  @UiThread
  public HeightSettingActivity_ViewBinding(HeightSettingActivity target) {
    // With no explicit root, views are searched in the activity window's decor view, so the
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeightSettingActivity_ViewBinding(final HeightSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvSit = Utils.findRequiredViewAsType(source, R.id.tv_sit, "field 'mTvSit'", TextView.class);
    // Looked up as a plain View because the same instance serves both as the LinearLayout field
    // and as the click source kept for unbind. The description names both the field and the
    // method, so an error message covers both uses.
    view = Utils.findRequiredView(source, R.id.ll_sit, "field 'mLlSit' and method 'onLlSitClicked'");
    target.mLlSit = Utils.castView(view, R.id.ll_sit, "field 'mLlSit'", LinearLayout.class);
    llSitView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap does
    // not open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSitClicked();
      }
    });
    target.mTvStand = Utils.findRequiredViewAsType(source, R.id.tv_stand, "field 'mTvStand'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_stand, "field 'mLlStand' and method 'onLlStandClicked'");
    target.mLlStand = Utils.castView(view, R.id.ll_stand, "field 'mLlStand'", LinearLayout.class);
    llStandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlStandClicked();
      }
    });
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_unit, "field 'mLlUnit' and method 'onLlUnitClicked'");
    target.mLlUnit = Utils.castView(view, R.id.ll_unit, "field 'mLlUnit'", LinearLayout.class);
    llUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlUnitClicked();
      }
    });
    target.mTvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'mTvHeight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_height, "field 'mLlHeight' and method 'onLlHeightClicked'");
    target.mLlHeight = Utils.castView(view, R.id.ll_height, "field 'mLlHeight'", LinearLayout.class);
    llHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlHeightClicked();
      }
    });
    target.tvSitUnit = Utils.findRequiredViewAsType(source, R.id.tv_sit_unit, "field 'tvSitUnit'", TextView.class);
    target.tvStandUnit = Utils.findRequiredViewAsType(source, R.id.tv_stand_unit, "field 'tvStandUnit'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeightSettingActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that the check above catches any later call.
    this.target = null;

    target.mToolbarTitle = null;
    target.mToolbar = null;
    target.mTvSit = null;
    target.mLlSit = null;
    target.mTvStand = null;
    target.mLlStand = null;
    target.mTvUnit = null;
    target.mLlUnit = null;
    target.mTvHeight = null;
    target.mLlHeight = null;
    target.tvSitUnit = null;
    target.tvStandUnit = null;
    target.tvName = null;

    // Removing the listeners drops the anonymous objects that hold target, so the views no longer
    // keep the activity reachable.
    llSitView.setOnClickListener(null);
    llSitView = null;
    llStandView.setOnClickListener(null);
    llStandView = null;
    llUnitView.setOnClickListener(null);
    llUnitView = null;
    llHeightView.setOnClickListener(null);
    llHeightView = null;
  }
}
