/*
 * Binds QuickPublicHomeActivity's layout. The header, tab strip, two action texts and pager are
 * looked up by id and written into the activity's fields. The cancel and next texts get debounced
 * listeners that call onTvCancelClicked and onTvDoNextClicked. Construct after the layout is
 * inflated, because a missing id fails at once; unbind clears the five fields and both listeners
 * and throws if called a second time.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.util.NoScrollViewPager;
import net.quatenex.netstudy.phone.business.widget.NativeHeaderView;

public class QuickPublicHomeActivity_ViewBinding implements Unbinder {
  private QuickPublicHomeActivity target;

  /**
   * Kept only so unbind can remove the listener from this same view.
   */
  private View tvCancelView;

  private View tvDoNextView;

  @UiThread
  public QuickPublicHomeActivity_ViewBinding(QuickPublicHomeActivity target) {
    // Uses the decor view, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickPublicHomeActivity_ViewBinding(final QuickPublicHomeActivity target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", NativeHeaderView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    // The description string becomes the error message if the id is missing; castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onTvCancelClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_do_next, "field 'tvDoNext' and method 'onTvDoNextClicked'");
    target.tvDoNext = Utils.castView(view, R.id.tv_do_next, "field 'tvDoNext'", TextView.class);
    tvDoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvDoNextClicked();
      }
    });
    target.NoScrollViewPager = Utils.findRequiredViewAsType(source, R.id.NoScrollViewPager, "field 'NoScrollViewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickPublicHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.tabLayout = null;
    target.tvCancel = null;
    target.tvDoNext = null;
    target.NoScrollViewPager = null;

    // Each listener captures the activity, so detaching them keeps the views from holding on to it
    // after unbind.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvDoNextView.setOnClickListener(null);
    tvDoNextView = null;
  }
}
