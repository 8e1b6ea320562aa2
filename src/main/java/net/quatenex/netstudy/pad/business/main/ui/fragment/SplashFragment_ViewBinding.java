/*
 * Binds SplashFragment's views and listeners to a view tree and undoes that on unbind. The
 * constructor looks up six required views and stores them in the fragment's fields. It forwards
 * pager selection to onViewPagerChange and routes enter and login clicks through debouncing
 * listeners. It keeps the pager, its listener and both clickable views, so unbind can detach
 * exactly what it attached.
 */
package net.quatenex.netstudy.pad.business.main.ui.fragment;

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

import net.quatenex.netstudy.pad.R;

public class SplashFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private SplashFragment target;

  private View view2131495324;
  private ViewPager.OnPageChangeListener view2131495324PageChangeListener;
  private View view2131495112;
  private View view2131495126;

  @UiThread
  public SplashFragment_ViewBinding(final SplashFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so each of these
    // ids must exist in the layout.
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onViewPagerChange'");
    target.mViewPager = Utils.castView(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    view2131495324 = view;
    // Only onPageSelected is forwarded to the fragment; scroll and scroll-state callbacks do
    // nothing.
    view2131495324PageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int arg0) {
      }

      @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override public void onPageSelected(int p0) {
        target.onViewPagerChange(p0);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131495324PageChangeListener);
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_enter, "field 'mTvEnter' and method 'onMTvEnterClicked'");
    target.mTvEnter = Utils.castView(view, R.id.tv_enter, "field 'mTvEnter'", TextView.class);
    view2131495112 = view;
    // Clicks pass through DebouncingOnClickListener before reaching the fragment method, whose
    // body then runs under SingleClickAspect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMTvEnterClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onMTvLoginClicked'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    view2131495126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMTvLoginClicked(p0);
      }
    });
    target.mLlIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mLlIndicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields is what the null checks in SplashFragment.initData detect when its
    // delayed Runnable fires after unbind.
    target.mIvLogo = null;
    target.mViewPager = null;
    target.mRlBottom = null;
    target.mTvEnter = null;
    target.mTvLogin = null;
    target.mLlIndicator = null;

    ((ViewPager) view2131495324).removeOnPageChangeListener(view2131495324PageChangeListener);
    view2131495324PageChangeListener = null;
    view2131495324 = null;
    view2131495112.setOnClickListener(null);
    view2131495112 = null;
    view2131495126.setOnClickListener(null);
    view2131495126 = null;
  }
}
