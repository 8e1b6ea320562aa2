/*
 * Connects SplashFragment to its layout. The constructor finds each required view by id, casts it,
 * and assigns it to the fragment's field. It also attaches debouncing click listeners to the
 * enter, login and ad views that call the fragment's click handlers, and keeps those three views.
 * unbind clears every field and listener and can succeed only once. Because unbind sets the
 * fragment's view fields to null, the fragment's delayed code checks them before use.
 */
package net.quatenex.netstudy.phone.business.main.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.widget.CountDownView;
import net.quatenex.netstudy.phone.R;

/**
 * 启动页
 */
public class SplashFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; a null value marks the bindings as already cleared.
   */
  private SplashFragment target;

  /**
   * The three click views are kept here so unbind can remove their listeners after the fragment's
   * fields are cleared.
   */
  private View tvEnterView;

  private View tvLoginView;

  private View ivAdView;

  @UiThread
  public SplashFragment_ViewBinding(final SplashFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups fail with an exception if the id is missing from the layout
    // or the view has another type.
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_enter, "field 'mTvEnter' and method 'onMTvEnterClicked'");
    target.mTvEnter = Utils.castView(view, R.id.tv_enter, "field 'mTvEnter'", TextView.class);
    tvEnterView = view;
    // This debouncing listener adds ButterKnife's own guard against rapid repeat clicks, in front
    // of SingleClickAspect in the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMTvEnterClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onMTvLoginClicked'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMTvLoginClicked(clicked);
      }
    });
    target.mLlIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mLlIndicator'", LinearLayout.class);
    target.mRlAd = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'mRlAd'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_ad, "field 'mIvAd' and method 'onMIvAdClicked'");
    target.mIvAd = Utils.castView(view, R.id.iv_ad, "field 'mIvAd'", ImageView.class);
    ivAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMIvAdClicked(clicked);
      }
    });
    target.mCountDownView = Utils.findRequiredViewAsType(source, R.id.countDownView, "field 'mCountDownView'", CountDownView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLogo = null;
    target.mRlBottom = null;
    target.mTvEnter = null;
    target.mTvLogin = null;
    target.mLlIndicator = null;
    target.mRlAd = null;
    target.mIvAd = null;
    target.mCountDownView = null;
    target.mViewPager = null;

    // Removing the listeners stops the views from calling the fragment's handlers after unbind.
    tvEnterView.setOnClickListener(null);
    tvEnterView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    ivAdView.setOnClickListener(null);
    ivAdView = null;
  }
}
