/*
 * Looks up each required view of the detail screen from a root view, stores it in the activity's
 * fields, and connects click and page-selection events to the activity's handler methods. Views
 * that carry a listener are also kept in this object's own fields, so that unbind can detach those
 * exact listeners later. Each lookup throws IllegalStateException if the view is absent or of the
 * wrong type, so binding must happen after the layout holding these views is in place. After
 * unbind clears the activity's fields and listeners, a second unbind throws.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class NorletiaSearchDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private NorletiaSearchDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view; the same holds for the other
   * view fields below.
   */
  private View view2131494043;

  private View view2131495565;

  /**
   * Stored because removeOnPageChangeListener needs the same instance that was added, and an
   * anonymous listener cannot be recreated to match it.
   */
  private ViewPager.OnPageChangeListener view2131495565OnPageChangeListener;

  private View view2131495386;

  private View view2131495356;

  private View view2131493670;

  private View view2131495266;

  @UiThread
  public NorletiaSearchDetailActivity_ViewBinding(NorletiaSearchDetailActivity target) {
    // Uses the window's decor view as the search root, so every id must be reachable from the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NorletiaSearchDetailActivity_ViewBinding(final NorletiaSearchDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted text only labels the field in the exception message when the view is missing or
    // cannot be cast.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    // Found as a plain View first because the same object is cast into the field, stored for
    // unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_search_pic, "field 'mIvSearchPic' and method 'search'");
    target.mIvSearchPic = Utils.castView(view, R.id.iv_search_pic, "field 'mIvSearchPic'", ImageView.class);
    view2131494043 = view;
    // The debouncing listener drops a tap that arrives while a previous tap is still being
    // handled, so a fast double tap calls search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search(p0);
      }
    });
    target.mTabRecyclerView = Utils.findRequiredViewAsType(source, R.id.tabRecyclerView, "field 'mTabRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onViewPagerPageSelected'");
    target.mViewPager = Utils.castView(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    view2131495565 = view;
    // Only onPageSelected is forwarded; scroll position and scroll state changes are ignored.
    view2131495565OnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onViewPagerPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view2131495565OnPageChangeListener);
    target.mNlSpecial = Utils.findRequiredViewAsType(source, R.id.ns_special, "field 'mNlSpecial'", NestedScrollView.class);
    target.mRlBootomView = Utils.findRequiredViewAsType(source, R.id.rl_bootom_view, "field 'mRlBootomView'", RelativeLayout.class);
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'mLoadingBar'", ProgressBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ImageView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'mTvShare' and method 'share'");
    target.mTvShare = Utils.castView(view, R.id.tv_share, "field 'mTvShare'", TextView.class);
    view2131495386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'mTvMore' and method 'more'");
    target.mTvMore = Utils.castView(view, R.id.tv_more, "field 'mTvMore'", TextView.class);
    view2131495356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_more, "field 'mFlMore' and method 'flMore'");
    target.mFlMore = Utils.castView(view, R.id.fl_more, "field 'mFlMore'", FrameLayout.class);
    view2131493670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flMore(p0);
      }
    });
    // Bound with no listener, so it needs no stored copy for unbind.
    target.mTvOper = Utils.findRequiredViewAsType(source, R.id.tv_oper, "field 'mTvOper'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_addError, "field 'mAddError' and method 'addError'");
    target.mAddError = Utils.castView(view, R.id.tv_addError, "field 'mAddError'", TextView.class);
    view2131495266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addError(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NorletiaSearchDetailActivity target = this.target;
    // Checked before anything is cleared, so a second call fails without touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released while the activity object itself may
    // live on.
    target.mHeaderView = null;
    target.mIvSearchPic = null;
    target.mTabRecyclerView = null;
    target.mViewPager = null;
    target.mNlSpecial = null;
    target.mRlBootomView = null;
    target.mLoadingBar = null;
    target.mEmptyView = null;
    target.mErrorView = null;
    target.mTvShare = null;
    target.mTvMore = null;
    target.mFlMore = null;
    target.mTvOper = null;
    target.mAddError = null;

    // Removing the listeners releases the anonymous classes that capture the activity; each stored
    // view is then nulled so this object holds nothing either.
    view2131494043.setOnClickListener(null);
    view2131494043 = null;
    ((ViewPager) view2131495565).removeOnPageChangeListener(view2131495565OnPageChangeListener);
    view2131495565OnPageChangeListener = null;
    view2131495565 = null;
    view2131495386.setOnClickListener(null);
    view2131495386 = null;
    view2131495356.setOnClickListener(null);
    view2131495356 = null;
    view2131493670.setOnClickListener(null);
    view2131493670 = null;
    view2131495266.setOnClickListener(null);
    view2131495266 = null;
  }
}
