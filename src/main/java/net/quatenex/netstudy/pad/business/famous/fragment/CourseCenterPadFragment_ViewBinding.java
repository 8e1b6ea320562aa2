/*
 * Binds the course-center fragment's views to its fields and click handlers, and later detaches
 * them. The constructor finds each required view by id in the source view and casts it to the
 * field's declared type. For five of them it also installs a DebouncingOnClickListener that
 * forwards the click to a named method on the fragment, and keeps the view so unbind can remove
 * that listener. unbind nulls every bound field and removes the listeners, and it may run only
 * once per binding.
 */
package net.quatenex.netstudy.pad.business.famous.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.base.view.SpecialView;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.exer.util.NoScrollViewPager;

import pl.droidsonroids.gif.GifImageView;

public class CourseCenterPadFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private CourseCenterPadFragment target;

  /**
   * Views that received a click listener are kept here so unbind can remove the listener after it
   * has already nulled the fragment's own fields.
   */
  private View gradeBtnListenerView;

  private View searchBtnListenerView;

  private View buyCartRlListenerView;

  private View floatingViewListenerView;

  private View closeIvListenerView;

  @UiThread
  public CourseCenterPadFragment_ViewBinding(CourseCenterPadFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the description string, naming
    // both the field and the method, is what that error reports.
    view = Utils.findRequiredView(source, R.id.gradeBtn, "field 'gradeBtn' and method 'onGradeBtnClicked'");
    // castView fails if the view under this id is not a TextView, so changing the widget in the
    // layout means changing the field type too.
    target.gradeBtn = Utils.castView(view, R.id.gradeBtn, "field 'gradeBtn'", TextView.class);
    gradeBtnListenerView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a double tap
    // triggers onGradeBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGradeBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchBtn, "field 'searchBtn' and method 'onSearchBtnClicked'");
    target.searchBtn = Utils.castView(view, R.id.searchBtn, "field 'searchBtn'", TextView.class);
    searchBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchBtnClicked();
      }
    });
    // Views bound with findRequiredViewAsType get no listener, so unbind only nulls their fields.
    target.buyCart = Utils.findRequiredViewAsType(source, R.id.buy_cart, "field 'buyCart'", ImageView.class);
    target.shopTip = Utils.findRequiredViewAsType(source, R.id.shop_tip, "field 'shopTip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.buy_cart_rl, "field 'buyCartRl' and method 'onBuyCartRlClicked'");
    target.buyCartRl = Utils.castView(view, R.id.buy_cart_rl, "field 'buyCartRl'", RelativeLayout.class);
    buyCartRlListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyCartRlClicked();
      }
    });
    target.padHeaderView = Utils.findRequiredViewAsType(source, R.id.padHeaderView, "field 'padHeaderView'", BorderRelativeLayout.class);
    target.NoScrollViewPager = Utils.findRequiredViewAsType(source, R.id.NoScrollViewPager, "field 'NoScrollViewPager'", NoScrollViewPager.class);
    target.specialView = Utils.findRequiredViewAsType(source, R.id.specialView, "field 'specialView'", SpecialView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    // The id pad_floating_view differs from the field name, and lookup errors name the field
    // floatingView rather than the id.
    view = Utils.findRequiredView(source, R.id.pad_floating_view, "field 'floatingView' and method 'onFloatingViewClicked'");
    target.floatingView = Utils.castView(view, R.id.pad_floating_view, "field 'floatingView'", GifImageView.class);
    floatingViewListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFloatingViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pad_close_iv, "field 'closeIv' and method 'onCloseIvClicked'");
    target.closeIv = Utils.castView(view, R.id.pad_close_iv, "field 'closeIv'", ImageView.class);
    closeIvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseIvClicked();
      }
    });
    // The last binding has no listener, so no reference to it is stored in this class.
    target.floatingRl = Utils.findRequiredViewAsType(source, R.id.pad_floating_rl, "field 'floatingRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and cleared before any other work, so the rest of unbind runs
    // on the local and a repeated call sees null.
    CourseCenterPadFragment target = this.target;
    // A second unbind call throws here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references into the view hierarchy, so those views
    // are not held through the fragment after unbinding.
    target.gradeBtn = null;
    target.searchBtn = null;
    target.buyCart = null;
    target.shopTip = null;
    target.buyCartRl = null;
    target.padHeaderView = null;
    target.NoScrollViewPager = null;
    target.specialView = null;
    target.tabLayout = null;
    target.floatingView = null;
    target.closeIv = null;
    target.floatingRl = null;

    // Each stored view has its listener removed, which breaks the link from the view back to this
    // binding and the fragment.
    gradeBtnListenerView.setOnClickListener(null);
    gradeBtnListenerView = null;
    searchBtnListenerView.setOnClickListener(null);
    searchBtnListenerView = null;
    buyCartRlListenerView.setOnClickListener(null);
    buyCartRlListenerView = null;
    floatingViewListenerView.setOnClickListener(null);
    floatingViewListenerView = null;
    closeIvListenerView.setOnClickListener(null);
    closeIvListenerView = null;
  }
}
